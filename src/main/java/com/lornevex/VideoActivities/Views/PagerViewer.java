/*
 * A horizontal scroll view whose only addition is a scroll to one end, delayed until later on the
 * UI thread.
 */
package com.lornevex.VideoActivities.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of picked images under the image grid.
 */
public class PagerViewer extends HorizontalScrollView {
    public PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls to the end in the given direction (View.FOCUS_LEFT or View.FOCUS_RIGHT) once the
     * strip has laid out a child that was just added.
     */
    public void scrollInDirection(final int direction) {
        // Calling fullScroll directly would use the scroll range from before the new child's
        // layout and stop short of it.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(direction);
            }
        });
    }
}
