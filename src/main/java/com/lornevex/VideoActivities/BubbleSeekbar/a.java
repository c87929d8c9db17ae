package com.lornevex.VideoActivities.BubbleSeekbar;

/**
 * BubbleSeekBarBuilder under its short names: d min, c max, e start value, g section count,
 * o f n colours, h j i text settings, m l k display switches, a touch to seek, b apply.
 */
public class a extends BubbleSeekBarBuilder {
    a(BubbleSeekBar seekBar) {
        super(seekBar);
    }

    public void d(float min) {
        setMinProgress(min);
    }

    public void c(float max) {
        setSectionOffset(max);
    }

    public void e(float progress) {
        setBubbleRadius(progress);
    }

    public void g(int sectionCount) {
        setBubbleWidth(sectionCount);
    }

    public void o(int color) {
        setBubbleColor(color);
    }

    public void f(int color) {
        setTrackSize(color);
    }

    public void n(int color) {
        setThumbRadius(color);
    }

    public void m() {
        showSectionMarks();
    }

    public void h(int color) {
        setThumbTextSize(color);
    }

    public void j(int size) {
        setSectionTextPadding(size);
    }

    public void l() {
        showBubbleAlways();
    }

    public void k() {
        showSectionTextOnly();
    }

    public void a() {
        enableTouchToSeek();
    }

    public void i(int size) {
        setBubbleTextSize(size);
    }

    public void b() {
        apply();
    }
}
