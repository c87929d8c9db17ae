package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * One stage of a CameraRecorder's chain: a filter the frames are drawn through, or the
 * RecordFilter at the end that writes them to a file.
 */
public interface RecorderElement {
}
