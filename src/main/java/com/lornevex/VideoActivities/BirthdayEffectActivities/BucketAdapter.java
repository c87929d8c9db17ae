/*
 * Backs a grid of Bucket items. getView reuses a recycled folder_item view when one is given, then
 * sets its name, count and cover and attaches a click listener. The click hides
 * ImageselectionActivity's static bucketGrid, shows its static imageGrid and calls
 * onBucketSelected with the position, so both grids must be set before a folder is tapped.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevex.BirthdayVideoMaker.ImageselectionActivity;
import com.lornevex.BirthdayVideoMaker.R;

import java.util.List;

/**
 * The folder grid: cover, name and image count of each folder. A tap swaps the folder grid for
 * the image grid and loads that folder's images.
 */
public class BucketAdapter extends BaseAdapter {
    private final ImageselectionActivity activity;
    private final List<Bucket> buckets;
    private final ImageLoader imageLoader;

    public BucketAdapter(ImageselectionActivity activity, List<Bucket> buckets, ImageLoader imageLoader) {
        this.activity = activity;
        this.buckets = buckets;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Bucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the folder when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.folder_item, parent, false);
        }
        Bucket bucket = buckets.get(position);
        ((TextView) convertView.findViewById(R.id.tvFolderName)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.tvFolderCount)).setText(String.valueOf(bucket.getCount()));
        // Runs on every getView, so a recycled view starts loading the new folder's cover with the
        // loader's default options.
        imageLoader.displayImage(bucket.uri.toString(), (ImageView) convertView.findViewById(R.id.ivFolderCover));
        // A new listener replaces the old one on every bind, so a recycled view reports its
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageselectionActivity.bucketGrid.setVisibility(View.GONE);
                ImageselectionActivity.imageGrid.setVisibility(View.VISIBLE);
                activity.onBucketSelected(position);
            }
        });
        return convertView;
    }
}
