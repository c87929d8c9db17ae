/*
 * Collects a model and options, then into() hands the load to ImageRequests together with a
 * Delivery that puts the result into the view. When a thumbnail is set, it is started first and
 * shares this request's asBitmap flag. cacheKey combines model, signature, asBitmap and fitTarget,
 * so the same model loaded with different options is cached separately.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One image load: set up with thumbnail, cache strategy and options, then run with into().
 * GIF files load as an animated drawable where the GIF library can run.
 */
public class DrawableRequest<T> {
    final ImageRequests requests;
    final T model;
    DrawableRequest<?> thumbnail;
    CacheStrategy strategy;
    ImageSignature signature;
    boolean fitTarget;
    boolean asBitmap;

    DrawableRequest(ImageRequests requests, T model) {
        this.requests = requests;
        this.model = model;
    }

    /** Shown in the view while this request loads. */
    public DrawableRequest<T> thumbnail(DrawableRequest<?> thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public DrawableRequest<T> cacheStrategy(CacheStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    /** Decodes no larger than the target view (or the screen when the view has no size yet). */
    public DrawableRequest<T> applyOptions() {
        this.fitTarget = true;
        return this;
    }

    public BitmapRequest<T> asBitmap() {
        return new BitmapRequest<>(this);
    }

    String cacheKey() {
        // A uri model with no signature, not asBitmap and fitted to its target gives
        // "<uri>|null|false|true".
        return model + "|" + signature + "|" + asBitmap + "|" + fitTarget;
    }

    public void into(final ImageView view) {
        final ImageRequests.Delivery delivery = new ImageRequests.Delivery() {
            public void deliver(Object result) {
                if (result instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) result);
                } else {
                    // Any result that is not a Bitmap must be a Drawable, or this cast throws
                    // ClassCastException.
                    view.setImageDrawable((Drawable) result);
                }
            }
        };
        if (thumbnail != null) {
            // The thumbnail takes this request's asBitmap before starting, so it decodes the same
            // kind of result.
            thumbnail.asBitmap = asBitmap;
            requests.startThumbnail(thumbnail, this, view, delivery);
        }
        // The main request starts after the thumbnail, with the same view and the same delivery.
        requests.start(this, view, delivery);
    }
}
