/*
 * Read only in ImageLoader.load, where EXACTLY applies only when the view already had a size.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * How ImageLoader sizes a decoded image: NONE keeps it as decoded, EXACTLY scales it down to fit
 * the target view.
 */
public enum ImageScaleMode {
    NONE,
    EXACTLY
}
