/*
 * Drives the strip update for one flying thumbnail. At animation start it posts AddThumbRunnable,
 * which creates the strip item and stores its views here. At the end it loads a MINI_KIND
 * thumbnail and posts SetThumbRunnable 100 ms later to show it. Both posts go to the main looper,
 * and the 0 ms post is made first, so the views exist before SetThumbRunnable reads them.
 */
package com.lornevex.BirthdayVideoMaker;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

class ThumbAnimationListener implements Animator.AnimatorListener {
    final ImageselectionActivity activity;
    RoundedImageView thumbView;
    ImageButton deleteButton;
    final Uri uri;
    final ImageView view;

    ThumbAnimationListener(ImageselectionActivity activity, Uri uri, ImageView imageView) {
        this.activity = activity;
        this.uri = uri;
        this.view = imageView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        new Handler().postDelayed(new AddThumbRunnable(this), 0);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        final Bitmap thumbnail;
        if (!ImageselectionActivity.thumbsDisabled) {
            // The same prefix removal as in animateToSelected yields the row id. The thumbnail
            // loads on the main thread in this callback. When thumbsDisabled is set, nothing is
            // posted, so the strip item keeps its empty thumbnail and hidden delete button.
            String imageId = this.uri.toString().replace("content://media/external/images/media/", "");
            thumbnail = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), (long) Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
            new Handler().postDelayed(new SetThumbRunnable(this, thumbnail), 100);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
