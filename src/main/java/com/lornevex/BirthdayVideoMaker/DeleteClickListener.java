/*
 * Handles a tap on a strip item's delete button. It drops the image's URI string from the shared
 * selection, lowers the count in the label, the static field and the grid adapter, and redraws the
 * grid. It then finds the strip item whose tag matches the button's tag, hides the button and
 * hands the item to ShrinkRunnable, which removes it later.
 */
package com.lornevex.BirthdayVideoMaker;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevex.VideoActivities.BirthdayEffectActivities.SlideList;

class DeleteClickListener implements View.OnClickListener {
    final AddThumbRunnable addThumb;

    DeleteClickListener(AddThumbRunnable addThumbRunnable) {
        this.addThumb = addThumbRunnable;
    }

    @Override
    public void onClick(View view) {
        SlideList.selectedImages.remove(addThumb.listener.uri.toString());
        int remaining = ImageselectionActivity.selectedCount - 1;
        ImageselectionActivity.imageAdapter.setSelectionCount(remaining);
        ImageselectionActivity.selectedText.setText("Select " + remaining + " image");
        ImageselectionActivity.selectedCount = remaining;
        addThumb.listener.activity.refreshGrid();
        // AddThumbRunnable gave the button and its item the same tag, so comparing the parsed ints
        // finds the item. The loop stops at the first match or after the last child.
        int tag = Integer.parseInt(view.getTag() + "");
        int childCount = ImageselectionActivity.selectedImagesLayout.getChildCount();
        int i = 0;
        while (true) {
            if (i < childCount) {
                View child = ImageselectionActivity.selectedImagesLayout.getChildAt(i);
                if (Integer.parseInt(child.getTag() + "") == tag) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    ((ImageView) ((FrameLayout) linearLayout.getChildAt(0)).getChildAt(1)).setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.postDelayed(new ShrinkRunnable(this, linearLayout, handler), 100);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        ImageselectionActivity activity = addThumb.listener.activity;
        // childCount was read before ShrinkRunnable removes the item, so it still includes it.
        // With three 100 px items on a 1080 px screen, 300 < 1080, so the next flying thumbnail
        // targets slot 2, the freed one.
        if (childCount * activity.imageSize < activity.screenWidth) {
            activity.animatedCount = childCount - 1;
        }
    }
}
