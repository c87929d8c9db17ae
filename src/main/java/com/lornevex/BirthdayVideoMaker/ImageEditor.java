/*
 * Activity for editing one photo: a bitmap from MainActivity.selectedBitmap in mode 0, or an image
 * URI from EditorState.imageUris in mode 1. The user can apply colour filters, crop, and lay
 * StickerView overlays for stickers or text over the photo. onCreate loads the photo and, in mode
 * 1, turns it upright using its EXIF orientation. One second later it measures editorFrame, scales
 * the photo to fit, and sizes the frame and image view to the scaled bitmap. The effect button
 * renders 14 filter previews from sourceBitmap into filterBitmaps, and applyFilter shows one of
 * them in imageView. The done button snapshots editorFrame with its stickers and saves it as a PNG
 * through saveBitmap, then returns RESULT_OK in mode 1 or opens SingleImageEditor in mode 0.
 */
package com.lornevex.BirthdayVideoMaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lornevex.VideoActivities.BirthdayEffectActivities.SingleImageEditor;
import com.lornevex.VideoActivities.BirthdayEffectActivities.StickerView;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.FilterAdapter;
import com.lornevex.VideoActivities.BirthdayEffectActivities.StickerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;

public class ImageEditor extends Activity {
    ImageView backButton;
    /**
     * Public and static, so the working photo outlives this instance and other classes can read
     * it. onCreate, the crop-result handler and the startup fit all replace it. Every filter reads
     * from it rather than from what imageView shows.
     */
    public static Bitmap sourceBitmap;
    String[] filterNames = null;
    /**
     * Preview cache indexed by filter position. onCreate allocates 14 slots and the effect button
     * fills slots 0 to 13, the same positions applyFilter accepts.
     */
    public static Bitmap[] filterBitmaps;
    FilterAdapter filterAdapter;
    ImageView doneButton;
    ImageView imageView;
    FrameLayout editorFrame;
    ImageView cropButton;
    ImageView effectButton;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView filterRecycler;
    RecyclerView stickerRecycler;
    StickerAdapter stickerAdapter;
    ImageView stickerButton;
    ImageView textButton;
    /**
     * The sticker currently in edit mode; it is null until the first sticker is added.
     * setActiveSticker and onActivate take the previous sticker out of edit mode before switching.
     */
    StickerView activeSticker;
    /**
     * Stickers in stacking order, with the last one treated as topmost. onMoveToTop and onDelete
     * edit this list, while stickerViews below is only ever appended to.
     */
    private ArrayList<View> overlayViews;
    ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * Bitmap that the next addSticker call places. loadSticker decodes it from assets, and the
     * text-result branch adds whatever it holds at that moment.
     */
    public static Bitmap stickerBitmap;
    String[] stickerFileNames = null;
    /**
     * Frame size captured once, one second after onCreate, before editorFrame is shrunk to the
     * photo. fitBitmapToSavedSize reuses it after a crop, because by then editorFrame only has the
     * old photo's size.
     */
    int frameWidth;
    int frameHeight;
    /**
     * Static result of the last saveBitmap call. onCreate resets it to null, and it is also null
     * after a failed write.
     */
    public static File savedFile;
    LinearLayout progressLayout;
    private AdView adView;
    TextView headingText;
    /**
     * Writes the bitmap as PNG under a timestamped name and stores the target in the static
     * savedFile. PNG is lossless, so the quality value 90 has no effect. When the write fails,
     * savedFile is null.
     */
    public static void saveBitmap(Bitmap savebitmap) {
        // mkdirs may find the folder already present. Either way, success is decided by the write
        // below, through its catch.
        File myDir = new File("/sdcard/2131623966");
        myDir.mkdirs();
        // The target size equals the source size, so b keeps the source dimensions.
        Bitmap b = Bitmap
                .createScaledBitmap(savebitmap, savebitmap.getWidth(),
                        savebitmap.getHeight(), false);
        // The millisecond timestamp keeps names distinct between saves, so the delete below
        // matters only if two saves share one millisecond.
        String iname = "Image-" + System.currentTimeMillis() + ".png";
        savedFile = new File(myDir, iname);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    /**
     * Creates a StickerView for stickerBitmap and wires its move, activate and delete callbacks to
     * overlayViews and editorFrame. It then adds the view over the frame and makes it the active
     * sticker.
     */
    private void addSticker() {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageBitmap(stickerBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onMoveToTop(StickerView stickerView) {
                int position = overlayViews.indexOf(stickerView);
                // A sticker already last in overlayViews is already on top, so nothing moves.
                if (position == overlayViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) overlayViews.remove(position);
                // After the remove, size() is the end of the list, so this appends. With three
                // stickers, the one at index 0 moves to index 2 and the others shift to 0 and 1.
                overlayViews.add(overlayViews.size(), stickerTemp);
            }

            @Override
            public void onActivate(StickerView stickerView) {
                // Takes the current sticker out of edit mode before handing edit mode to the
                // tapped one.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                stickerView.setInEdit(true);
            }

            @Override
            public void onDelete() {
                // Removes the sticker from the order list and from the frame; it is not removed
                // from stickerViews.
                overlayViews.remove(stickerView);
                editorFrame.removeView(stickerView);
            }
        });
        // Full-size params make the sticker view cover all of editorFrame, so it can be placed
        // anywhere over the photo.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editorFrame.addView(stickerView, layoutParams);
        overlayViews.add(stickerView);
        // Order matters: setActiveSticker assigns activeSticker, so the add below records this new
        // sticker.
        setActiveSticker(stickerView);
        stickerViews.add(activeSticker);
    }

    /**
     * Returns a new bitmap of source turned clockwise by angle degrees. createBitmap shifts the
     * rotated bounds back to the origin, so for 90 or 270 a 400x300 source gives a 300x400 result.
     * The true flag smooths pixels during the transform.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

    private void setActiveSticker(StickerView stickerView) {
        // The null check covers the first sticker, when no sticker is active yet.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Hue-style filter used at position 13. It splits each pixel into luminance plus two
     * colour-difference terms and rotates those terms by the angle `degrees`. Every caller here
     * passes 5. The red-difference term weights R by 100 rather than 70, so even a grey pixel gets
     * a red push before the rotation.
     */
    public static Bitmap applyTintFilter(Bitmap source, int degrees) {
        int width, height, pos, x, y; // pos is position
        int pixR, pixG, pixB; // different-different position value of R, G, B
        int newR, newG, newB;
        int ry, gy, by, lum, rotRy, rotBy, rotGy;
        Bitmap type;
        double t = degrees;
        double ang = t * 3.14159 / 180.0;

        // Sine and cosine are scaled by 256 and truncated, so the rotation runs in integer math.
        // For degrees 5, sinA is 22 and cosA is 255.
        int sinA = (int) (Math.sin(ang) * 256.0);
        int cosA = (int) (Math.cos(ang) * 256.0);

        width = source.getWidth();
        height = source.getHeight();

        int[] pix = new int[width * height];
        // All pixels are read into one row-major array of width*height ARGB ints, so the whole
        // image is held in memory as ints.
        source.getPixels(pix, 0, width, 0, 0, width, height);

        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++) {
                pos = y * width + x; // mathematical formula to get position
                pixR = (pix[pos] >> 16) & 0xff;
                pixG = (pix[pos] >> 8) & 0xff;
                pixB = pix[pos] & 0xff;

                // Calculations: colour differences against the weighted luminance,
                // rotated by the angle in fixed point (x256)
                ry = (pixR * 100 - pixG * 59 - pixB * 11) / 100;
                gy = (pixR * 30 + pixG * 41 - pixB * 11) / 100;
                by = (pixR * 30 - pixG * 59 + pixB * 89) / 100;
                lum = (pixR * 30 + pixG * 59 + pixB * 11) / 100;
                // Worked example for grey 128,128,128 at degrees 5: ry 38, by 76, lum 128. rotRy
                // is (22*76+255*38)/256 = 44 and rotBy is (76*255-38*22)/256 = 72. rotGy is
                // (44*-51-72*19)/100 = -36, giving 172,92,200. Integer division truncates toward
                // zero at each step.
                rotRy = (sinA * by + cosA * ry) / 256;
                rotBy = (by * cosA - ry * sinA) / 256;
                rotGy = (rotRy * -51 - rotBy * 19) / 100;
                newR = rotRy + lum;
                newG = rotGy + lum;
                newB = lum + rotBy;
                // Each channel is clamped to 0..255 before packing, so no value spills into a
                // neighbouring byte.
                if (newR < 0) {
                    newR = 0;
                } else if (newR > 255) newR = 255;
                if (newG < 0) {
                    newG = 0;
                } else if (newG > 255) newG = 255;
                if (newB < 0) {
                    newB = 0;
                } else if (newB > 255) newB = 255;

                // change the original value
                pix[pos] = (255 << 24) | (newR << 16) | (newG << 8) | newB;
            }
        // create bitmap
        type = Bitmap.createBitmap(width, height, source.getConfig());
        // The result is a new bitmap in the source's config. Alpha is packed as 255, so source
        // transparency is not kept.
        type.setPixels(pix, 0, width, 0, 0, width, height);
        return type;
    }

    /**
     * Same fixed-point rotation as applyTintFilter, used at position 6. Here the red-difference
     * term weights R by 70, so a grey pixel's red difference is zero and only the blue-difference
     * term shifts it. source is left untouched.
     */
    public static Bitmap applyWarmFilter(Bitmap source, int degrees) {
        int width, height, pos, x, y; // pos is position
        int pixR, pixG, pixB; // different-different position value of R, G, B
        int newR, newG, newB;
        int ry, gy, by, lum, rotRy, rotBy, rotGy;
        Bitmap type;
        double t = degrees;
        double ang = t * 3.14159 / 180.0;

        int sinA = (int) (Math.sin(ang) * 256.0);
        int cosA = (int) (Math.cos(ang) * 256.0);

        width = source.getWidth();
        height = source.getHeight();

        int[] pix = new int[width * height];
        source.getPixels(pix, 0, width, 0, 0, width, height);

        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++) {
                pos = y * width + x; // mathematical formula to get position
                pixR = (pix[pos] >> 16) & 0xff;
                pixG = (pix[pos] >> 8) & 0xff;
                pixB = pix[pos] & 0xff;

                // Calculations
                ry = (pixR * 70 - pixG * 59 - pixB * 11) / 100;
                gy = (pixR * -30 + pixG * 41 - pixB * 11) / 100;
                by = (pixR * 30 - pixG * 59 + pixB * 89) / 100;
                lum = (pixR * 30 + pixG * 59 + pixB * 11) / 100;
                // For grey 128 at degrees 5: ry 0, by 76, lum 128. rotRy is 1672/256 = 6, rotBy is
                // 19380/256 = 75 and rotGy is (-306-1425)/100 = -17, so the pixel becomes
                // 134,111,203.
                rotRy = (sinA * by + cosA * ry) / 256;
                rotBy = (by * cosA - ry * sinA) / 256;
                rotGy = (rotRy * -51 - rotBy * 19) / 100;
                newR = rotRy + lum;
                newG = rotGy + lum;
                newB = lum + rotBy;
                // Clamping keeps channels in 0..255. Black stays 0,0,0 because every term is zero,
                // and white becomes 255,220,255 once red and blue are capped.
                if (newR < 0) {
                    newR = 0;
                } else if (newR > 255) newR = 255;
                if (newG < 0) {
                    newG = 0;
                } else if (newG > 255) newG = 255;
                if (newB < 0) {
                    newB = 0;
                } else if (newB > 255) newB = 255;

                // change the original value
                pix[pos] = (255 << 24) | (newR << 16) | (newG << 8) | newB;
            }
        // create bitmap
        type = Bitmap.createBitmap(width, height, source.getConfig());
        type.setPixels(pix, 0, width, 0, 0, width, height);
        return type;
    }

    /**
     * Used at position 9. The red-difference term here is zero or negative for every pixel, and
     * lum weights R by -30, so red lowers brightness and red output is readily clamped to 0.
     */
    public static Bitmap applyCoolFilter(Bitmap source, int degrees) {
        int width, height, pos, x, y; // pos is position
        int pixR, pixG, pixB; // different-different position value of R, G, B
        int newR, newG, newB;
        int ry, gy, by, lum, rotRy, rotBy, rotGy;
        Bitmap type;
        double t = degrees;
        double ang = t * 3.14159 / 180.0;

        int sinA = (int) (Math.sin(ang) * 256.0);
        int cosA = (int) (Math.cos(ang) * 256.0);

        width = source.getWidth();
        height = source.getHeight();

        int[] pix = new int[width * height];
        source.getPixels(pix, 0, width, 0, 0, width, height);

        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++) {
                pos = y * width + x; // mathematical formula to get position
                pixR = (pix[pos] >> 16) & 0xff;
                pixG = (pix[pos] >> 8) & 0xff;
                pixB = pix[pos] & 0xff;
                // Calcutions
                ry = (pixR * -70 - pixG * 59 - pixB * 11) / 100;
                gy = (pixG * 41 + pixR * -30 - pixB * 11) / 100;
                by = (pixR * -30 - pixG * 59 + pixB * 89) / 100;
                // lum can go negative for strong reds: pure red 255,0,0 gives -7650/100 = -76
                // before the clamps.
                lum = (pixR * -30 + pixG * 59 + pixB * 11) / 100;
                // For grey 128 at degrees 5: ry -179, by 0, lum 51. rotRy is -45645/256 = -178,
                // rotBy is 3938/256 = 15 and rotGy is 87. Red -127 clamps to 0, giving 0,138,66.
                rotRy = (sinA * by + cosA * ry) / 256;
                rotBy = (by * cosA - ry * sinA) / 256;
                rotGy = (rotRy * -51 - rotBy * 19) / 100;
                newR = rotRy + lum;
                newG = rotGy + lum;
                newB = lum + rotBy;
                if (newR < 0) {
                    newR = 0;
                } else if (newR > 255) newR = 255;
                if (newG < 0) {
                    newG = 0;
                } else if (newG > 255) newG = 255;
                if (newB < 0) {
                    newB = 0;
                } else if (newB > 255) newB = 255;
                // change the original value
                pix[pos] = (255 << 24) | (newR << 16) | (newG << 8) | newB;

            }
        // create bitmap
        type = Bitmap.createBitmap(width, height, source.getConfig());
        type.setPixels(pix, 0, width, 0, 0, width, height);
        return type;
    }

    /**
     * Used at position 5. lum weights R by 100 instead of 30, so it is never below the 30/59/11
     * luminance and is higher whenever R is above zero. The clamps then cap bright areas at 255.
     */
    public static Bitmap applyVintageFilter(Bitmap source, int degrees) {
        int width, height, pos, x, y; // pos is position
        int pixR, pixG, pixB; // different-different position value of R, G, B
        int newR, newG, newB;
        int ry, gy, by, lum, rotRy, rotBy, rotGy;
        Bitmap type;
        double t = degrees;
        double ang = t * 3.14159 / 180.0;
        int sinA = (int) (Math.sin(ang) * 256.0);
        int cosA = (int) (Math.cos(ang) * 256.0);

        width = source.getWidth();
        height = source.getHeight();

        int[] pix = new int[width * height];
        source.getPixels(pix, 0, width, 0, 0, width, height);

        for (y = 0; y < height; y++)
            for (x = 0; x < width; x++) {
                pos = y * width + x; // mathematical formula to get position
                pixR = (pix[pos] >> 16) & 0xff;
                pixG = (pix[pos] >> 8) & 0xff;
                pixB = pix[pos] & 0xff;
                // Calcutions
                ry = (pixR * 20 - pixG * 59 - pixB * 11) / 100;
                gy = (pixR * -50 + pixG * 41 - pixB * 11) / 100;
                by = (pixR * -10 - pixG * 59 + pixB * 89) / 100;
                lum = (pixR * 100 + pixG * 59 + pixB * 11) / 100;
                // For grey 128 at degrees 5: ry -64, by 25, lum 217. rotRy is -15770/256 = -61,
                // rotBy is 7783/256 = 30 and rotGy is 2541/100 = 25, giving 156,242,247.
                rotRy = (sinA * by + cosA * ry) / 256;
                rotBy = (by * cosA - ry * sinA) / 256;
                rotGy = (rotRy * -51 - rotBy * 19) / 100;
                newR = rotRy + lum;
                newG = rotGy + lum;
                newB = lum + rotBy;
                if (newR < 0) {
                    newR = 0;
                } else if (newR > 255) newR = 255;
                if (newG < 0) {
                    newG = 0;
                } else if (newG > 255) newG = 255;
                if (newB < 0) {
                    newB = 0;
                } else if (newB > 255) newB = 255;
                // change the original value
                pix[pos] = (255 << 24) | (newR << 16) | (newG << 8) | newB;

            }
        // create bitmap
        type = Bitmap.createBitmap(width, height, source.getConfig());
        type.setPixels(pix, 0, width, 0, 0, width, height);
        return type;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Scales sourceBitmap to the largest size that fits editorFrame's measured size while keeping
     * its aspect ratio. Landscape and square photos start from the frame width, portrait ones from
     * the frame height. Either branch shrinks again if the other side overflows.
     */
    public Bitmap fitBitmapToEditor() {
        // The frame must already be laid out. A zero width or height gives a zero target size,
        // which createScaledBitmap rejects.
        int frameWidth = editorFrame.getWidth();
        int frameHeight = editorFrame.getHeight();
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        int expectedImageWidth;
        int expectedImageHeight;
        if (imageWidth >= imageHeight) {
            expectedImageWidth = frameWidth;
            // Example: frame 1080x1200 and photo 4000x3000 give 1080x810, which fits, so the
            // branch ends here.
            expectedImageHeight = imageHeight * frameWidth / imageWidth;
            if (expectedImageHeight > frameHeight) {
                // Example: frame 1080x600 and photo 4000x3000 first give 1080x810. Since 810
                // exceeds 600, width becomes 1080*600/810 = 800 and height becomes 600.
                expectedImageWidth = expectedImageWidth * frameHeight / expectedImageHeight;
                expectedImageHeight = frameHeight;
            }
        } else {
            expectedImageHeight = frameHeight;
            // Example: frame 1080x1200 and photo 3000x4000 give 900x1200.
            expectedImageWidth = imageWidth * frameHeight / imageHeight;
            if (expectedImageWidth > frameWidth) {
                expectedImageHeight = expectedImageHeight * frameWidth / expectedImageWidth;
                expectedImageWidth = frameWidth;
            }
        }
        return Bitmap.createScaledBitmap(sourceBitmap, expectedImageWidth, expectedImageHeight, true);
    }

    /**
     * Same fit as fitBitmapToEditor, but against frameWidth and frameHeight recorded at startup
     * instead of editorFrame's current size.
     */
    public Bitmap fitBitmapToSavedSize() {
        int frameWidth = this.frameWidth;
        int frameHeight = this.frameHeight;
        int imageWidth = sourceBitmap.getWidth();
        int imageHeight = sourceBitmap.getHeight();
        int expectedImageWidth;
        int expectedImageHeight;
        if (imageWidth >= imageHeight) {
            expectedImageWidth = frameWidth;
            expectedImageHeight = imageHeight * frameWidth / imageWidth;
            if (expectedImageHeight > frameHeight) {
                expectedImageWidth = expectedImageWidth * frameHeight / expectedImageHeight;
                expectedImageHeight = frameHeight;
            }
        } else {
            expectedImageHeight = frameHeight;
            expectedImageWidth = imageWidth * frameHeight / imageHeight;
            if (expectedImageWidth > frameWidth) {
                expectedImageHeight = expectedImageHeight * frameWidth / expectedImageWidth;
                expectedImageWidth = frameWidth;
            }
        }
        return Bitmap.createScaledBitmap(sourceBitmap, expectedImageWidth, expectedImageHeight, true);
    }

    /**
     * Sizes editorFrame and imageView to sourceBitmap, then returns a bitmap from view's drawing
     * cache: the photo with its stickers as drawn. editorFrame is resized whatever view is passed.
     */
    public Bitmap captureFrame(FrameLayout view) {
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        editorFrame.setLayoutParams(linearParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        // The cache is enabled and built before it is read, because getDrawingCache returns null
        // while caching is disabled.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.getDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled crop or text screen, leave the editor unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop result: after a one-second delay, refits sourceBitmap to the startup frame
                // size and resizes editorFrame and imageView to match.
                case 111:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // fitBitmapToSavedSize reads the static sourceBitmap, so whatever it
                            // holds when this runs is what gets refit.
                            sourceBitmap = fitBitmapToSavedSize();
                            imageView.setImageBitmap(sourceBitmap);
                            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            editorFrame.setLayoutParams(linearParams);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            params.gravity = Gravity.CENTER;
                            imageView.setLayoutParams(params);
                        }
                    }, 1000);
                    break;
                case 222:
                    // Text result: adds a sticker from whatever the static stickerBitmap holds.
                    addSticker();
                    break;
            }
        }
    }

    /**
     * position indexes stickerFileNames, which the sticker button fills from the assets folder
     * "sticker". The asset is decoded into stickerBitmap and placed as a new sticker.
     */
    public void loadSticker(int position) {
        InputStream stream = null;
        try {
            stream = getAssets().open("sticker/" + stickerFileNames[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerBitmap = BitmapFactory.decodeStream(stream);
        try {
            // If the open failed, stream is still null here and the close is skipped.
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        addSticker();
    }

    /**
     * Shows filter number position, 0 to 13, in imageView, in the same order the effect button
     * fills filterBitmaps. Each choice is computed afresh from sourceBitmap, so filters replace
     * rather than stack, and sourceBitmap itself never changes. The done button captures imageView
     * as displayed, so the shown filter reaches the saved file. Other positions change nothing.
     */
    public void applyFilter(int position) {
        if (position == 0) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new l());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 1) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new r());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 2) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new q());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 3) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new i());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 4) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new g());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 5) {
            // Positions 5, 6, 9 and 13 use this class's CPU pixel filters with an angle of 5; the
            // others run through GPUImage.
            Bitmap bmp = applyVintageFilter(sourceBitmap, 5);
            imageView.setImageBitmap(bmp);
        }
        if (position == 6) {
            Bitmap bmp = applyWarmFilter(sourceBitmap, 5);
            imageView.setImageBitmap(bmp);
        }
        if (position == 7) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new e());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 8) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new p());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 9) {
            Bitmap bmp = applyCoolFilter(sourceBitmap, 5);
            imageView.setImageBitmap(bmp);
        }
        if (position == 10) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new n());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 11) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new h());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 12) {
            GPUImage mGPUImage = new GPUImage(ImageEditor.this);
            mGPUImage.setFilter(new d());
            Bitmap bmp = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
            imageView.setImageBitmap(bmp);
        }
        if (position == 13) {
            Bitmap bmp = applyTintFilter(sourceBitmap, 5);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * onCreate hides this layout in mode 0 and shows it in mode 1.
     */
    LinearLayout llcrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageeditor);
        // Keeps the screen on while this editor is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressLayout = findViewById(R.id.pd1);
        backButton = findViewById(R.id.bck_ed);
        doneButton = findViewById(R.id.done_ed);
        imageView = findViewById(R.id.img);
        cropButton = findViewById(R.id.btn_crop);
        effectButton = findViewById(R.id.btn_effect);
        editorFrame = findViewById(R.id.fl);
        stickerButton = findViewById(R.id.btn_sticker);
        textButton = findViewById(R.id.btn_text);
        headingText = findViewById(R.id.txtheading);
        // A banner ad is loaded into banner_container at startup, with its unit id read from
        // string resources.
        adView = new AdView(this, getString(R.string.banner_ad_unit_idfb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(adView);
        adView.loadAd();
        Typeface tf = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Regular.ttf");
        headingText.setTypeface(tf);
        llcrop=findViewById(R.id.llcrop);
        if(EditorState.editMode==0){
            llcrop.setVisibility(View.GONE);
        }
        else{
            llcrop.setVisibility(View.VISIBLE);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Button sizes scale from a 1080x1920 reference. A 720x1280 screen gets 105*720/1080 = 70
        // by 129*1280/1920 = 86 pixels.
        int buttonWidth = screenWidth * 105 / 1080;
        int buttonHeight = screenHeight * 129 / 1920;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        linearParams.gravity = Gravity.CENTER;
        cropButton.setLayoutParams(linearParams);
        effectButton.setLayoutParams(linearParams);
        stickerButton.setLayoutParams(linearParams);
        textButton.setLayoutParams(linearParams);
        // savedFile is static, so clearing it here stops a path from an earlier session from
        // passing the done button's null check.
        overlayViews = new ArrayList<>();
        savedFile = null;
        // 14 slots, one per filter position in applyFilter.
        filterBitmaps = new Bitmap[14];
        filterRecycler = findViewById(R.id.recycler_view_filter);
        filterRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(ImageEditor.this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        stickerRecycler = findViewById(R.id.recycler_view_sticker);
        stickerRecycler.setHasFixedSize(true);
        // Each RecyclerView gets its own layout manager; afterwards the field holds the sticker
        // list's manager.
        layoutManager = new LinearLayoutManager(ImageEditor.this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);

        if (EditorState.editMode == 1) {
            try {
                // A photo that cannot be decoded is not edited: the screen closes and the caller
                // keeps its photo.
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(EditorState.imageUris.get(ReArrangeImage.selectedPosition).toString()));
            } catch (Exception e) {
                sourceBitmap = null;
            }
            if (sourceBitmap == null) {
                finish();
                return;
            }
            // The MediaStore DATA column gives a file path, which readExifRotation needs because
            // it opens ExifInterface from a path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(Uri.parse(EditorState.imageUris.get(ReArrangeImage.selectedPosition)),
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
            int rotate = readExifRotation(ImageEditor.this, Uri.parse(EditorState.imageUris.get(ReArrangeImage.selectedPosition)), imgDecodableString);
            // Rotating by the EXIF angle makes the bitmap upright before any fitting; an angle of
            // 0 still goes through rotateBitmap.
            sourceBitmap = ImageEditor.rotateBitmap(sourceBitmap, rotate);
        } else if (EditorState.editMode == 0) {
            // Mode 0 takes the bitmap held in MainActivity's static field; the llcrop layout is
            // hidden for this mode above.
            sourceBitmap = MainActivity.selectedBitmap;
        }
        // The fit waits one second so editorFrame has been laid out. frameWidth and frameHeight
        // are recorded before the frame is shrunk, and the null check skips the fit when no photo
        // was set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sourceBitmap != null) {
                    frameHeight = editorFrame.getHeight();
                    frameWidth = editorFrame.getWidth();
                    sourceBitmap = fitBitmapToEditor();
                    imageView.setImageBitmap(sourceBitmap);
                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Shrinking editorFrame to the photo keeps full-size stickers, and the later
                    // capture, within the photo's area.
                    editorFrame.setLayoutParams(linearParams);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(sourceBitmap);
                }
            }
        }, 1000);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editorFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the frame takes the active sticker out of edit mode.
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                // Edit mode is cleared before capture, so the active sticker is drawn without its
                // edit state.
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                // editorFrame and imageView are sized to sourceBitmap before capture, so the
                // snapshot has the photo's dimensions.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editorFrame.setLayoutParams(linearParams);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                // saveBitmap leaves savedFile null when the write fails; mode 0 then stays here.
                saveBitmap(captureFrame(editorFrame));
                // In mode 1 the caller only gets RESULT_OK. The saved image is reached through the
                // static savedFile, which the caller skips when it is null.
                if (EditorState.editMode == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else if (EditorState.editMode == 0 && savedFile != null) {
                    // SingleImageEditor opens only from onAdClosed, so leaving this screen in mode
                    // 0 waits for that callback. The file path travels in the "videourl" extra.
                    AdManager adManager=AdManager.getInstance();
                    adManager.showAd(ImageEditor.this, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(ImageEditor.this, SingleImageEditor.class);
                            intent.putExtra("videourl", savedFile.getAbsolutePath());
                            startActivity(intent);
                            finish();
                        }
                    });

                }
            }
        });
        cropButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both lists close before the crop screen opens; its result comes back under
                // request code 111.
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                Intent intent = new Intent(ImageEditor.this, CropImageActivity.class);
                ImageEditor.this.startActivityForResult(intent, 111);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the sticker list and always hides the filter list. The asset list is
                // reread and a new adapter set on every tap, even when the tap hides the list. If
                // listing fails, stickerFileNames keeps its previous value.
                if (stickerRecycler.getVisibility() == View.VISIBLE) {
                    stickerRecycler.setVisibility(View.GONE);
                } else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);
                try {
                    stickerFileNames = getAssets().list("sticker");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                stickerAdapter = new StickerAdapter(ImageEditor.this, stickerFileNames);
                stickerRecycler.setAdapter(stickerAdapter);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text screen returns under request code 222, which adds a sticker from
                // stickerBitmap.
                Intent intent = new Intent(ImageEditor.this, AddTextActivity.class);
                ImageEditor.this.startActivityForResult(intent, 222);
            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog shows at once, and the Handler runs the filtering two seconds later
                // on the main thread, which stays busy until all 14 previews have rendered.
                final ProgressDialog progressDialog = new ProgressDialog(ImageEditor.this);
                progressDialog.setMessage("Please Wait!");
                progressDialog.show();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Previews fill slots 0 to 13 in the order applyFilter uses, each from the
                        // full-size sourceBitmap.
                        GPUImage mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new l());
                        Bitmap bmp1 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[0] = bmp1;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new r());
                        Bitmap bmp2 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[1] = bmp2;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new q());
                        Bitmap bmp3 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[2] = bmp3;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new i());
                        Bitmap bmp4 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[3] = bmp4;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new g());
                        Bitmap bmp5 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[4] = bmp5;
                        Bitmap bmp6 = applyVintageFilter(sourceBitmap, 5);
                        filterBitmaps[5] = bmp6;
                        Bitmap bmp7 = applyWarmFilter(sourceBitmap, 5);
                        filterBitmaps[6] = bmp7;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new e());
                        Bitmap bmp8 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[7] = bmp8;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new p());
                        Bitmap bmp9 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[8] = bmp9;
                        Bitmap bmp10 = applyCoolFilter(sourceBitmap, 5);
                        filterBitmaps[9] = bmp10;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new n());
                        Bitmap bmp11 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[10] = bmp11;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new h());
                        Bitmap bmp12 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[11] = bmp12;
                        mGPUImage = new GPUImage(ImageEditor.this);
                        mGPUImage.setFilter(new d());
                        Bitmap bmp13 = mGPUImage.getBitmapWithFilterApplied(sourceBitmap);
                        filterBitmaps[12] = bmp13;
                        Bitmap bmp14 = applyTintFilter(sourceBitmap, 5);
                        filterBitmaps[13] = bmp14;
                        // The filter list appears and the dialog closes only after every preview
                        // exists.
                        filterAdapter = new FilterAdapter(ImageEditor.this, filterNames, filterBitmaps);
                        filterRecycler.setVisibility(View.VISIBLE);
                        stickerRecycler.setVisibility(View.GONE);
                        filterRecycler.setAdapter(filterAdapter);
                        progressDialog.cancel();
                    }
                };
                new Handler().postDelayed(r, 2000);

            }
        });

    }

    /**
     * Maps the EXIF orientation of the file at path to a clockwise angle of 0, 90, 180 or 270 for
     * rotateBitmap. Mirrored and transposed orientations fall to the default and give 0. Any
     * exception, such as an unreadable path, also returns 0.
     */
    public int readExifRotation(Context ctx, Uri uri, String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        int rotate = 0;
        try {
            // Sends a change notification for uri to its observers; the EXIF read below goes
            // through the file path, not the URI.
            ctx.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(path);
            orientation = new ExifInterface(
                    imageFile.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotate = 0;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
