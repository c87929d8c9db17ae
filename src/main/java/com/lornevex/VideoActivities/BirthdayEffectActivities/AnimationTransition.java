/*
 * Restarts a view animation each time a transition is requested. The factory builds a fresh
 * Animation on every call, so runs never share an instance. A null view is skipped, and transition
 * returns false either way.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition<R> {
    private final AnimationFactory animationFactory;

    AnimationTransition(AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public boolean transition(R current, Transition.ViewAdapter adapter) {
        View view = adapter.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(this.animationFactory.build());
        }

        return false;
    }

    interface AnimationFactory {
        Animation build();
    }
}
