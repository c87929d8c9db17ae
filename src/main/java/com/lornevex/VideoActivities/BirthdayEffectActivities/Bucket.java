/*
 * Value object for one image folder, built once with all fields final. count is reached through
 * getCount and is the only field the comparator looks at.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A folder of images shown in the folder grid: its name, cover image and images.
 */
public class Bucket {
    /** Orders folders by how many images they hold, fewest first. */
    public static final Comparator<Bucket> comparator = new Comparator<Bucket>() {
        @Override
        public int compare(Bucket first, Bucket second) {
            // Integer.compare gives the order without the overflow a subtraction could hit. For
            // counts 3 and 12 it returns a negative number, so the three-image folder comes first.
            return Integer.compare(first.count, second.count);
        }
    };

    public final String bucketId;
    public final String bucketName;
    public final String details;
    public final int imageId;
    public final Uri uri;
    private final int count;
    public final ArrayList<BucketEntry> entries;

    public Bucket(String bucketId, String bucketName, String details, int imageId, Uri uri, int count, ArrayList<BucketEntry> entries) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.details = details;
        this.imageId = imageId;
        this.uri = uri;
        this.count = count;
        this.entries = entries;
    }

    public int getCount() {
        return count;
    }
}
