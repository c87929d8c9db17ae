/*
 * Receives both the tapped index and the FilterItem at that index.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * Told which filter of the camera screen's list was tapped.
 */
public interface FilterClickListener {
    void onFilterClick(int position, FilterItem filterItem);
}
