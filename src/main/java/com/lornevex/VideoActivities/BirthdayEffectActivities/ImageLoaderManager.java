package com.lornevex.VideoActivities.BirthdayEffectActivities;

/**
 * The ImageLoader under the name MultipleImageEditor uses; ImageLoader.getInstance() returns the
 * one instance of this class.
 */
public class ImageLoaderManager extends ImageLoader {
}
