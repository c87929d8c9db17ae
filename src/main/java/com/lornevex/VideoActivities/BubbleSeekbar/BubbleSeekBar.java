/*
 * Wraps the platform SeekBar, whose progress always starts at 0, and adds a stored minimum to it
 * so callers see values from min to max. The builder keeps the settings and calls applyRange when
 * apply() runs. The constructor installs the bar's one change listener and turns its events into
 * the three OnProgressChangedListener calls.
 */
package com.lornevex.VideoActivities.BubbleSeekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar over whole numbers from a minimum to a maximum, set through getConfigBuilder(). While
 * the user drags, onChanged reports the value; when the touch ends, onActionUp and then onFinally
 * report the value chosen.
 */
public class BubbleSeekBar extends SeekBar {
    private final BubbleSeekBarBuilder configBuilder = new BubbleSeekBarBuilder(this);
    /**
     * Offset added to the raw progress. Only applyRange sets it, so it stays 0 until the builder's
     * apply() runs.
     */
    private int minValue;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onChanged(int progress, float progressFloat);

        void onFinally(int progress, float progressFloat);

        void onActionUp(int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SeekBar keeps a single change listener, so calling setOnSeekBarChangeListener from
        // outside would replace this one and silence all three callbacks.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set in code, as applyRange does, arrives with fromUser false and
                // reports nothing.
                if (fromUser && listener != null) {
                    listener.onChanged(getValue(), getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onActionUp(getValue(), getValue());
                    listener.onFinally(getValue(), getValue());
                }
            }
        });
    }

    public BubbleSeekBarBuilder getConfigBuilder() {
        return configBuilder;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The value shown: the bar's own position counts up from the minimum.
     */
    public int getValue() {
        return minValue + getProgress();
    }

    /**
     * A start value outside min..max is moved to the nearer end.
     */
    void applyRange(float min, float max, float progress) {
        minValue = Math.round(min);
        // Max is set before progress so the new progress is checked against the new range. Min 1,
        // max 7 and start 2 give max 6, progress 1 and value 2; a start of 9 is clamped to 7,
        // giving progress 6.
        setMax(Math.round(max) - minValue);
        setProgress(Math.round(Math.max(min, Math.min(max, progress))) - minValue);
    }
}
