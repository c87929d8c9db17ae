/*
 * Every callback runs on the main thread, so implementations may touch views directly but should
 * not block.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Told about one ffmpeg run, always on the main thread: onStart first, then onSuccess or
 * onFailure, then onStop.
 */
public interface FfmpegListener {
    void onStart();

    void onSuccess();

    /**
     * message is what ffmpeg printed, or the reason the program could not be started.
     */
    void onFailure(String message);

    void onStop();
}
