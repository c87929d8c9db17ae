/*
 * Implementations reach the target view only through ViewAdapter.getView, and receive the loaded
 * resource as current.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.view.View;

/**
 * Shows a newly loaded resource in a view, for example with an animation. Returns true when it
 * has put the resource into the view itself.
 */
public interface Transition<R> {
    boolean transition(R current, ViewAdapter adapter);

    interface ViewAdapter {
        View getView();
    }
}
