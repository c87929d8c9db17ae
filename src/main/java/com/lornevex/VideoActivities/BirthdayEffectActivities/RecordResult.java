package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The element of a CameraRecorder's chain that produces its recording.
 */
public interface RecordResult {
}
