/*
 * Values and pixels convert through toX and toValue, which leave one thumb radius free at each end
 * of the width. A down picks the nearer thumb, and each move clamps that thumb against the other
 * thumb and the ends. Every change of either progress tells the listener and redraws.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range seek bar over a video's length (0 to the max value, in milliseconds): two thumbs mark the
 * left and right ends of the slice, never closer than the minimum gap, and a playhead line shows the
 * playing position. While the slice is blocked the thumbs cannot be dragged.
 */
public class VideoSliceSeekBar extends View {
    public interface OnRangeChangeListener {
        void onRangeChanged(int left, int right);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int progressMinDiff = 0;
    /**
     * -1 means no playhead line is drawn; stopPlayhead sets it back.
     */
    private int playhead = -1;
    private boolean sliceBlocked = false;
    /**
     * 1 while the left thumb is dragged, 2 for the right one, 0 otherwise.
     */
    private int draggedThumb = 0;
    private OnRangeChangeListener listener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    /**
     * The public setters don't clamp and also notify the listener, so a value set from code fires
     * onRangeChanged just like a drag.
     */
    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        rangeChanged();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        rangeChanged();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void setPlayhead(int position) {
        this.playhead = position;
        invalidate();
    }

    public void stopPlayhead() {
        this.playhead = -1;
        invalidate();
    }

    private void rangeChanged() {
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(int value) {
        // With width 220, radius 10 and max 1000, the value 250 maps to 10 + 200*250/1000 = 60;
        // the max(…,1) keeps a max of 0 from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    private int toValue(float x) {
        float fraction = (x - thumbRadius) / Math.max(getWidth() - 2 * thumbRadius, 1);
        // The inverse of toX, clamped to 0..max: x = 60 gives 50/200 = 0.25, so 250, and any x
        // past the right end gives max.
        return Math.round(Math.max(0, Math.min(1, fraction)) * maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While blocked every touch is refused, so the event goes to other views.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins and a tie goes to the left one, so when both sit on the
                // same value only the left thumb can be grabbed.
                draggedThumb = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb == 1) {
                    // Left stays between 0 and right minus the gap: with right at 8000 and a gap
                    // of 2000, a drag to 7000 stops at 6000.
                    setLeftProgress(Math.max(0, Math.min(toValue(x), rightProgress - progressMinDiff)));
                } else if (draggedThumb == 2) {
                    // Right mirrors it, staying between left plus the gap and max.
                    setRightProgress(Math.min(maxValue, Math.max(toValue(x), leftProgress + progressMinDiff)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedThumb = 0;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the grey full track, then the slice and both thumbs in yellow, then the white
        // playhead over them.
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
        canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
        if (playhead >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(toX(playhead), 0, toX(playhead), getHeight(), paint);
        }
    }
}
