/*
 * The shown bitmap is scaled and centred lazily, on the first draw or touch once both a size and a
 * bitmap exist; setImageBitmap clears it, so a new bitmap is placed afresh. A drag needs a down
 * inside the bitmap, and each move then shifts left and top by the finger's travel since the
 * previous event.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over an editor: a bitmap that the user drags with a finger. The view fills its
 * parent; only touches on the bitmap are taken, so stickers below and the parent get the rest.
 * In edit mode a border and a delete handle (top-left corner) are drawn around the bitmap.
 */
public class StickerView extends View {

    /**
     * Told when this sticker is touched (onActivate, then onMoveToTop) and when its delete
     * handle is tapped.
     */
    public interface OperationListener {
        void onActivate(StickerView stickerView);

        void onMoveToTop(StickerView stickerView);

        void onDelete();
    }

    private Bitmap bitmap;
    /** The bitmap at the size it is shown; drawn unscaled at (left, top). */
    private Bitmap shown;
    private float left;
    private float top;
    private boolean inEdit;
    private OperationListener operationListener;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    public StickerView(Context context) {
        super(context);
        // At density 3 the handle radius is 36 px and the border 6 px wide.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shown = null;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * A sticker is shown at most half as large as the smaller side of the view and starts in the
     * middle of it.
     */
    private void placeIfNeeded() {
        // Skipped before layout gives a size or while no bitmap is set; once placed, later size
        // changes don't recentre the sticker.
        if (shown != null || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The longer bitmap side is fitted to half the smaller view side and never enlarged: an
        // 800x400 bitmap in a 1080x1920 view gives 540/800 = 0.675, so 540x270 px.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // At least 1 px each way, since createScaledBitmap rejects a zero width or height.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        shown = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // With that example, left = (1080-540)/2 = 270 and top = (1920-270)/2 = 825.
        left = (getWidth() - w) / 2;
        top = (getHeight() - h) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        placeIfNeeded();
        if (shown == null) {
            return;
        }
        canvas.drawBitmap(shown, (int) left, (int) top, null);
        if (inEdit) {
            float right = left + shown.getWidth();
            float bottom = top + shown.getHeight();
            canvas.drawLine(left, top, right, top, borderPaint);
            canvas.drawLine(right, top, right, bottom, borderPaint);
            canvas.drawLine(right, bottom, left, bottom, borderPaint);
            canvas.drawLine(left, bottom, left, top, borderPaint);
            // The handle is centred on the top-left corner, half outside the bitmap, and is drawn
            // filled because the paint keeps its default style.
            canvas.drawCircle(left, top, handleRadius, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                placeIfNeeded();
                if (shown == null) {
                    return false;
                }
                // Tested before the bounds check because the handle reaches outside the bitmap; a
                // tap on it consumes the gesture but leaves dragging false.
                if (inEdit && Math.hypot(x - left, y - top) <= handleRadius) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                // Returning false here means this view gets no more events of the gesture.
                if (x < left || y < top || x > left + shown.getWidth() || y > top + shown.getHeight()) {
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onActivate(this);
                    operationListener.onMoveToTop(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the change since the last event, so the grab point stays under the
                    // finger: a down at (300,400) and then a move to (310,395) add 10 to left and
                    // -5 to top.
                    left += x - lastX;
                    top += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // False when this gesture's down missed the bitmap, so those moves aren't claimed.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
