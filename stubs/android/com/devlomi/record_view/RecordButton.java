// Stand-in for RecordView's RecordButton (com.devlomi.record_view), which is not served: a microphone
// button whose press, slide and release drive its RecordView.
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RecordButton extends ImageView {
    private RecordView recordView;
    private float downX;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) setImageResource(android.R.drawable.ic_btn_speak_now);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                recordView.onPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding towards the start side by a third of the screen cancels the recording.
                float moved = event.getRawX() - downX;
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) moved = -moved;
                if (moved < -getResources().getDisplayMetrics().widthPixels / 3f) recordView.onSlideCancel();
                break;
            case MotionEvent.ACTION_UP:
                recordView.onRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                recordView.onSlideCancel();
                break;
        }
        return true;
    }
}
