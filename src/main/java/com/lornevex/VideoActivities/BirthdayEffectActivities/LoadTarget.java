/*
 * Subclassed by callers; onLoaded receives the result together with the transition to show it
 * with.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Receives a loaded image on the main thread instead of a view.
 */
public abstract class LoadTarget<T> {
    public abstract void onLoaded(T resource, Transition<? super T> animation);
}
