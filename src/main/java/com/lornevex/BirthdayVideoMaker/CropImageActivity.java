/*
 * Lets the user rotate, flip and crop the bitmap held in the shared static
 * ImageEditor.sourceBitmap before handing it back. onCreate shows that bitmap in the crop view.
 * Rotate and flip each build a new copy from the untouched original and display it. Next writes
 * the crop view's cropped result back into the same static field, sets RESULT_OK and finishes.
 * Back finishes without touching the field or setting a result.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class CropImageActivity extends Activity {
    Bitmap croppedBitmap;
    ImageView rotateButton;
    ImageView flipButton;
    /**
     * 0 while the shown image is unflipped and 1 after a flip; rotate resets it to 0.
     */
    int flipState = 0;
    /**
     * Total degrees turned so far, starting at 0. It is never reset, so a flip followed by a
     * rotate continues from the last angle.
     */
    float rotation;
    private AdView adView;

    /**
     * Returns a new filtered bitmap rotated by the given degrees. A quarter turn swaps the sides, so
     * 800x600 at 90 becomes 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    Bitmap originalBitmap;
    CropImageView cropImageView;
    ImageButton nextButton;
    ImageButton backButton;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cropimage_activity);

        nextButton = findViewById(R.id.btnnext1);
        cropImageView = findViewById(R.id.cropimage);
        backButton = findViewById(R.id.btnback);
        rotateButton = findViewById(R.id.rotate);
        flipButton = findViewById(R.id.vflip);

        // The banner ad is built from the unit id in resources, placed in the container and loaded
        // at once.
        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        adView.loadAd();



        backButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                CropImageActivity.this.finish();

            }

        });

        // Kept as originalBitmap so that every rotate and flip starts from it rather than from the
        // copy on screen.
        originalBitmap = ImageEditor.sourceBitmap;
        cropImageView.setImageBitmap(originalBitmap);


        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Whatever rotation or flip is on screen is part of the cropped result, because
                // the crop view holds the transformed copy.
                croppedBitmap = cropImageView.getCroppedImage();
                ImageEditor.sourceBitmap = croppedBitmap;
                setResult(RESULT_OK);
                finish();
            }


        });
        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The angle accumulates across taps (90, 180, 270, 360...) and is applied to the
                // original, so each tap yields one fresh copy, unflipped: the next flip mirrors.
                float degrees = CropImageActivity.this.rotation += 90.0f;
                Bitmap rotatedBitmap = rotateBitmap(originalBitmap, degrees);
                cropImageView.setImageBitmap(rotatedBitmap);
                CropImageActivity.this.flipState = 0;
            }
        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both branches copy originalBitmap, not the rotated image, so a flip drops any
                // rotation. After one rotate, a flip shows the unrotated original mirrored top to
                // bottom, since y is scaled by -1.
                if (CropImageActivity.this.flipState == 0) {
                    Matrix matrix = new Matrix();
                    matrix.preScale(1.0f, -1.0f);
                    Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    cropImageView.setImageBitmap(flippedBitmap);
                    CropImageActivity.this.flipState = 1;
                    return;
                }
                // On the second tap a scale of 1,1 is the identity, so this shows a plain copy of
                // the original.
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, 1.0f);
                Bitmap flippedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                cropImageView.setImageBitmap(flippedBitmap);
                CropImageActivity.this.flipState = 0;
            }
        });
    }

}
