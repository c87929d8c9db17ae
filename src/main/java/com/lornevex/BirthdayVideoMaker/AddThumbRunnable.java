/*
 * Adds an empty item for a newly picked image to the selected-images strip on the main thread. It
 * stores the item's thumbnail view and delete button on the shared ThumbAnimationListener so
 * SetThumbRunnable can fill them later, and it wires that button to DeleteClickListener.
 */
package com.lornevex.BirthdayVideoMaker;

import android.graphics.Color;
import android.view.View;

class AddThumbRunnable implements Runnable {
    final ThumbAnimationListener listener;

    AddThumbRunnable(ThumbAnimationListener thumbAnimationListener) {
        this.listener = thumbAnimationListener;
    }

    @Override
    public void run() {
        View itemView = View.inflate(listener.activity, R.layout.selected_images_item, null);
        listener.thumbView = itemView.findViewById(R.id.ivThumb);
        listener.deleteButton = itemView.findViewById(R.id.btnDelete);
        // The button and its item get the same counter tag, which DeleteClickListener uses to find
        // the item to shrink. Incrementing afterwards gives the next item a new tag.
        listener.deleteButton.setTag(ImageselectionActivity.tagCounter + "");
        itemView.setTag(ImageselectionActivity.tagCounter + "");
        ImageselectionActivity.tagCounter++;
        // Stays hidden until SetThumbRunnable shows the thumbnail, so it remains hidden when
        // thumbsDisabled is set.
        listener.deleteButton.setVisibility(View.GONE);
        listener.deleteButton.setOnClickListener(new DeleteClickListener(this));
        ImageselectionActivity.selectedImagesLayout.addView(itemView);
        listener.thumbView.setBackgroundColor(Color.TRANSPARENT);
        listener.activity.scrollView.scrollInDirection(View.FOCUS_RIGHT);
    }
}
