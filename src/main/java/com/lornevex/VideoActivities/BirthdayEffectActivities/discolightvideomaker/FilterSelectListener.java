/*
 * FilterAdapter2 implements it to forward only the position and item to a FilterClickListener,
 * dropping the list.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterItem;

import java.util.ArrayList;

/**
 * Told which filter of the video screen's list was tapped, with the whole list.
 */
public interface FilterSelectListener {
    void onFilterSelected(int position, FilterItem filterItem, ArrayList<FilterItem> filterItems);
}
