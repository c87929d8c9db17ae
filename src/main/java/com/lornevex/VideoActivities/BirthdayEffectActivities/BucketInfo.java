/*
 * Pairs a bucket id with its image entries; both fields stay null until assigned.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import java.util.ArrayList;

/**
 * A folder (bucket) found by the MediaStore scan, with its images.
 */
public class BucketInfo {
    public String bucketId;
    public ArrayList<BucketEntry> entries;
}
