// Stand-in for StickyHeadersLinearLayoutManager (com.jay.widget sticky-layoutmanager), which is not
// served: a vertical LinearLayoutManager that draws the header of the rows at the top pinned over
// them, pushed up by the next header as it arrives.
package com.jay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter<?> & StickyHeaders>
        extends LinearLayoutManager {
    private RecyclerView.Adapter<?> boundAdapter;
    private RecyclerView.ViewHolder header;
    private int headerPosition = RecyclerView.NO_POSITION;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };
    /**
     * The pinned header is only drawn over the rows, so a tap on it reaches the row beneath. The
     * library instead lays the header out as a real child view.
     */
    private final RecyclerView.ItemDecoration pinned = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            drawPinnedHeader(c, parent);
        }
    };

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(pinned);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(pinned);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drawPinnedHeader(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only vertical layouts get a pinned header in this stub, though the library also handles
        // horizontal ones.
        if (!(adapter instanceof StickyHeaders) || getOrientation() != VERTICAL || getChildCount() == 0) return;
        StickyHeaders headers = (StickyHeaders) adapter;
        if (adapter != boundAdapter) {
            if (boundAdapter != null) boundAdapter.unregisterAdapterDataObserver(dataObserver);
            adapter.registerAdapterDataObserver(dataObserver);
            boundAdapter = adapter;
            header = null;
            headerPosition = RecyclerView.NO_POSITION;
        }
        View top = getChildAt(0);
        int position = parent.getChildAdapterPosition(top);
        while (position >= 0 && !headers.isStickyHeader(position)) position--;
        if (position < 0) return;
        // A header row that is fully in place needs no pinned copy.
        if (parent.getChildAdapterPosition(top) == position && top.getTop() >= parent.getPaddingTop()) return;

        int viewType = adapter.getItemViewType(position);
        if (header == null || header.getItemViewType() != viewType) {
            header = adapter.createViewHolder(parent, viewType);
            headerPosition = RecyclerView.NO_POSITION;
        }
        View view = header.itemView;
        if (headerPosition != position) {
            adapter.bindViewHolder(header, position);
            headerPosition = position;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        int offset = parent.getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && childPosition != RecyclerView.NO_POSITION
                    && headers.isStickyHeader(childPosition)) {
                offset = Math.min(offset, child.getTop() - view.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        view.draw(c);
        c.restore();
    }
}
