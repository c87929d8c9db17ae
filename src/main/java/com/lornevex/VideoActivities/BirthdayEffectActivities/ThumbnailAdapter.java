/*
 * The position, not a name, goes to EffectActivity.selectEffect, so the names array has to follow
 * that list's order.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The thumbeffect/ previews, in the order of the server's effect list; a tap picks that effect.
 */
public class ThumbnailAdapter extends AssetAdapter {
    private final EffectActivity activity;

    public ThumbnailAdapter(EffectActivity activity, String[] names) {
        super(activity, "thumbeffect", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.selectEffect(position);
    }
}
