/*
 * Reuses AssetAdapter with the "frames" folder and the given names. The only behaviour added is
 * forwarding a picked position to VideoEffect.loadFrame.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The frames/ assets under the video editor; a tap shows that frame, and position 0 takes the frame away.
 */
public class FrameAdapter extends AssetAdapter {
    private final VideoEffect activity;

    public FrameAdapter(VideoEffect activity, String[] names) {
        super(activity, "frames", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.loadFrame(position);
    }
}
