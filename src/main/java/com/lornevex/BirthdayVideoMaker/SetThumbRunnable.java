/*
 * Finishes a strip item after its thumbnail animation ends. It shows the MINI_KIND bitmap and the
 * delete button, then clears the flying ImageView's bitmap and removes that view from moveArea. It
 * needs AddThumbRunnable to have set thumbView and deleteButton first.
 */
package com.lornevex.BirthdayVideoMaker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

class SetThumbRunnable implements Runnable {
    final ThumbAnimationListener listener;
    final Bitmap bitmap;

    SetThumbRunnable(ThumbAnimationListener thumbAnimationListener, Bitmap bitmap) {
        this.listener = thumbAnimationListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.thumbView.setImageBitmap(bitmap);
        listener.thumbView.setBackgroundColor(Color.TRANSPARENT);
        listener.deleteButton.setVisibility(View.VISIBLE);
        this.listener.view.setImageBitmap(null);
        listener.activity.moveArea.removeView(listener.view);
    }
}
