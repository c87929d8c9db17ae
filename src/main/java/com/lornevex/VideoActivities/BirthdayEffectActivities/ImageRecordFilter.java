package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * A recording element whose result is a still image rather than a video. The camera screen checks
 * its record result for one; the pipelines here record video only, so none of them builds one.
 */
public abstract class ImageRecordFilter implements RecorderElement, RecordResult {
}
