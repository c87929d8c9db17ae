/*
 * Binds AssetAdapter to the photo editor: the "sticker" folder and the names go to the base class,
 * and a pick passes the tapped position to ImageEditor.loadSticker.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import com.lornevex.BirthdayVideoMaker.ImageEditor;

/**
 * The sticker/ assets under the photo editor; a tap adds that sticker to the photo.
 */
public class StickerAdapter extends AssetAdapter {
    private final ImageEditor activity;

    public StickerAdapter(ImageEditor activity, String[] names) {
        super(activity, "sticker", names);
        this.activity = activity;
    }

    @Override
    void onPick(int position) {
        activity.loadSticker(position);
    }
}
