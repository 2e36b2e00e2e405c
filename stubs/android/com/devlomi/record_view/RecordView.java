// Stand-in for RecordView (com.devlomi.record_view), which is not served: shows the running time of
// a press on its RecordButton and reports start, cancel, finish (with the time held, in ms) or a
// press shorter than a second. The listener does the recording itself (the app's uses MediaRecorder).
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class RecordView extends LinearLayout {
    private final TextView timer;
    private OnRecordListener listener;
    private long startedAt;
    private boolean recording;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            timer.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            if (recording) postDelayed(this, 1000);
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        timer = new TextView(context);
        timer.setTextColor(0xFFD32F2F);
        timer.setText("0:00");
        TextView hint = new TextView(context);
        hint.setText("\u2039\u2039 " + context.getString(android.R.string.cancel));
        hint.setPadding(24, 0, 24, 0);
        addView(timer);
        addView(hint);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    void onPress() {
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        removeCallbacks(tick);
        tick.run();
        if (listener != null) listener.onStart();
    }

    void onSlideCancel() {
        if (!stop()) return;
        if (listener != null) listener.onCancel();
    }

    void onRelease() {
        if (!stop()) return;
        long held = SystemClock.elapsedRealtime() - startedAt;
        if (listener == null) return;
        if (held < 1000) listener.onLessThanSecond();
        else listener.onFinish(held);
    }

    private boolean stop() {
        if (!recording) return false;
        recording = false;
        removeCallbacks(tick);
        return true;
    }
}
