/*
 * Built from a DrawableRequest by copying its requests, model, cache strategy and fit target and
 * setting asBitmap. signature and diskCache return this, so calls chain. intoTarget starts the
 * load through ImageRequests with a delivery that casts the result to Bitmap and passes it to the
 * target, with null as the second argument.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

/**
 * A request whose result is a still Bitmap (the first frame for a GIF).
 */
public class BitmapRequest<T> extends DrawableRequest<T> {

    BitmapRequest(DrawableRequest<T> from) {
        super(from.requests, from.model);
        this.strategy = from.strategy;
        this.fitTarget = from.fitTarget;
        this.asBitmap = true;
    }

    public BitmapRequest<T> signature(ImageSignature signature) {
        this.signature = signature;
        return this;
    }

    public BitmapRequest<T> diskCache(CacheStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public void intoTarget(final LoadTarget<Bitmap> target) {
        requests.start(this, target, new ImageRequests.Delivery() {
            public void deliver(Object result) {
                target.onLoaded((Bitmap) result, null);
            }
        });
    }
}
