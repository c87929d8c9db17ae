/*
 * Draws the bitmap at its own size, with no scaling, when the view's size matches it exactly, so
 * each view pixel equals one bitmap pixel. Any other drawable or size is drawn by ImageView's
 * usual code.
 */
package com.lornevex.BirthdayVideoMaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo in ImageEditor's frame. ImageEditor sizes this view to its bitmap, so the bitmap is
 * then drawn unscaled at the top-left corner: a plain copy of its pixels, which the frame capture
 * on Done keeps. Any other size is drawn as an ImageView draws it.
 */
public class PhotoImageView extends ImageView {
    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            // A null bitmap or a size off by even one pixel takes the ImageView path. For example,
            // a 500 x 400 bitmap in a 500 x 401 view is drawn by ImageView.
            if (bitmap != null && bitmap.getWidth() == getWidth() && bitmap.getHeight() == getHeight()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
