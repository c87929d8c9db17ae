/*
 * Animates the removal of a strip item by narrowing it 30 px every 100 ms until its width reaches
 * zero, then removes it from the strip. It re-posts itself on the handler that DeleteClickListener
 * supplied.
 */
package com.lornevex.BirthdayVideoMaker;

import android.os.Handler;
import android.widget.LinearLayout;

class ShrinkRunnable implements Runnable {
    final DeleteClickListener clickListener;
    final LinearLayout layout;
    int width;
    final Handler handler;

    ShrinkRunnable(DeleteClickListener deleteClickListener, LinearLayout linearLayout, Handler handler) {
        this.clickListener = deleteClickListener;
        this.layout = linearLayout;
        this.handler = handler;
        // Starts one step below imageSize. For example, imageSize 100 gives widths 40, 10 and -20,
        // so the third run, about 300 ms after the click, removes the item.
        this.width = deleteClickListener.addThumb.listener.activity.imageSize - 30;
    }

    @Override
    public void run() {
        if (this.width > 0) {
            this.width -= 30;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.width, clickListener.addThumb.listener.activity.imageSize);
            this.layout.setLayoutParams(layoutParams);
            if (this.width <= 0) {
                ImageselectionActivity.selectedImagesLayout.removeView(layout);
                // Ends the chain; a run that reaches this point does not post again.
                this.handler.removeCallbacks(this);
                return;
            }
            this.handler.postDelayed(this, 100);
        }
    }
}
