/*
 * Callback contract for an owner's start, stop and destroy events.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

public interface LifecycleListener {
    void onDestroy();

    void onStart();

    void onStop();
}
