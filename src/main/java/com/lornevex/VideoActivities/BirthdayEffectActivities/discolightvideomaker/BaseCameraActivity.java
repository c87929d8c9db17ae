/*
 * Keeps one HashMap per activity instance from view id to view, filled the first time each id is
 * looked up.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * The activity both DJ screens extend.
 */
public class BaseCameraActivity extends AppCompatActivity {
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    /**
     * findViewById that keeps each view it found, so later look-ups of the same id are map reads.
     */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        // A null result is stored too but reads as a miss, so an id that finds no view is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
