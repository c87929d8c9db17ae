/*
 * Mirrors StickerAdapter over the same "sticker" folder, but the tapped position goes to
 * VideoEffect.loadSticker instead of the photo editor.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The sticker/ assets under the video editor; a tap adds that sticker over the video.
 */
public class StickerAdapter2 extends AssetAdapter {
    private final VideoEffect activity;

    public StickerAdapter2(VideoEffect activity, String[] names) {
        super(activity, "sticker", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.loadSticker(position);
    }
}
