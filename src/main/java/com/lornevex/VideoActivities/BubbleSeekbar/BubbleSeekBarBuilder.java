/*
 * Collects the settings in fields and touches the bar only in apply(), so earlier calls change
 * nothing on screen, and apply may be run again with the same values.
 */
package com.lornevex.VideoActivities.BubbleSeekbar;

import android.content.res.ColorStateList;

/**
 * Settings of one BubbleSeekBar, put on the bar by apply(): setMin is the smallest value, setMax
 * the largest and setProgress the start value (the slideshow asks for 1 to 7 seconds per slide,
 * starting at 2). The colour setters tint the bar; the plain bar draws no bubble, section marks or
 * section text, so those settings change nothing.
 */
public class BubbleSeekBarBuilder {
    private final BubbleSeekBar seekBar;
    private float min = 0.0f;
    private float max = 100.0f;
    private float progress = 0.0f;
    /**
     * 0 means not set: apply skips the tint then, so a fully transparent colour (0) can't be
     * chosen.
     */
    private int trackColor;
    private int thumbColor;

    BubbleSeekBarBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setBubbleWidth(int width) {
    }

    public void setBubbleColor(int color) {
    }

    public void setTrackColor(int color) {
        trackColor = color;
    }

    public void setThumbColor(int color) {
        thumbColor = color;
    }

    public void showSectionMarks() {
    }

    public void setThumbTextColor(int color) {
    }

    public void setSectionTextPadding(int padding) {
    }

    public void showBubbleAlways() {
    }

    public void showSectionTextOnly() {
    }

    /**
     * A tap on the track moves the thumb there, as a plain seek bar always does.
     */
    public void enableTouchToSeek() {
    }

    public void setBubbleTextSize(int size) {
    }

    /**
     * With no setter called, apply gives the range 0..100 starting at 0.
     */
    public void apply() {
        if (trackColor != 0) {
            seekBar.setProgressTintList(ColorStateList.valueOf(trackColor));
        }
        if (thumbColor != 0) {
            seekBar.setThumbTintList(ColorStateList.valueOf(thumbColor));
        }
        // The range goes last. Min and max are passed as floats and rounded on the bar, so
        // setMin(1.4f) gives 1.
        seekBar.applyRange(min, max, progress);
    }
}
