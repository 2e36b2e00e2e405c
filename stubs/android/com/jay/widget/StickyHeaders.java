// Stand-in for StickyHeaders (com.jay.widget sticky-layoutmanager), which is not served: an adapter
// tells which of its rows are headers that stay pinned at the top.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
