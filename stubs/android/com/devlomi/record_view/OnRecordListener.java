// Stand-in for RecordView's OnRecordListener (com.devlomi.record_view), which is not served: the
// callbacks of one press on the RecordButton.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
