/*
 * Publishes two static fields for ProgressService. isForeground is true only between onResume and
 * onPause. From onCreate onward, progressPercent points at this screen's progress TextView, into
 * which the service writes.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown while ProgressService renders the slideshow. The service opens the finished video only
 * while this screen is in front (isForeground), and writes its progress into progressPercent.
 */
public class RenderingVideoActivity extends Activity {
    public static boolean isForeground = false;
    public static TextView progressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renderingvideo_activity);
        progressPercent = findViewById(R.id.txtProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }
}
