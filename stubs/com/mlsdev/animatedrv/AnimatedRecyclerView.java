// Small replacement for the AnimatedRecyclerView library, which is not served here: a RecyclerView
// whose items fade in when a layout animation is scheduled.
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {
    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always a 300 ms fade; the library takes its animation and duration from the attributes.
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        setLayoutAnimation(new LayoutAnimationController(fadeIn));
    }
}
