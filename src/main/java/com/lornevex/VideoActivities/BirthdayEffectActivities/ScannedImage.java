/*
 * Data only: public mutable fields with Java's default values until set, and no methods or checks.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.net.Uri;

/**
 * The cover image of a folder as the MediaStore scan found it.
 */
public class ScannedImage {
    public String bucketId;
    public String bucketName;
    public String details;
    public int imageId;
    public Uri uri;
}
