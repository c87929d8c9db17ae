/*
 * Contract for turning a DecodeRequest into a Bitmap.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;

public interface BitmapDecoder {

    Bitmap decode(DecodeRequest request);

}
