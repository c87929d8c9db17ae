/*
 * Reuses FilterAdapter unchanged and only adapts its callback: an anonymous FilterSelectListener
 * forwards the tapped position and item to the FilterClickListener given here.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities.discolightvideomaker;

import android.content.Context;

import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterClickListener;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterItem;

import java.util.ArrayList;

/**
 * The camera screen's horizontal list of live filters: the video screen's list, telling a
 * FilterClickListener which filter was tapped.
 */
public class FilterAdapter2 extends FilterAdapter {
    public FilterAdapter2(Context context, ArrayList<FilterItem> filterItems, final FilterClickListener clickListener) {
        // The whole list passed to onFilterSelected is dropped; clickListener is final so the
        // anonymous class can capture it.
        super(context, filterItems, new FilterSelectListener() {
            @Override
            public void onFilterSelected(int position, FilterItem filterItem, ArrayList<FilterItem> filterItems) {
                clickListener.onFilterClick(position, filterItem);
            }
        });
    }
}
