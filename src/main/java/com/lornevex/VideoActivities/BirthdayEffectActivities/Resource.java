/*
 * Generic over Z, the type of the value get returns.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * A loaded resource with its size in bytes; recycle releases it.
 */
public interface Resource<Z> {
    Z get();

    int getSize();

    void recycle();
}
