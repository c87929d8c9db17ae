/*
 * Holds the content uri of one scanned image and nothing else.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.net.Uri;

/**
 * One image of a folder (bucket) found by the MediaStore scan.
 */
public class BucketEntry {
    public Uri uri;
}
