/*
 * onStartCommand picks the theme and its folder and copies the photo list, then hands them to a
 * new worker thread. makeFrames decodes each photo once through squarePixels and fills one reused
 * pixel array, either by copying or through the theme's blend. The volatile job field is the only
 * state the threads share: the worker and every posted callback compare it with their own thread
 * and stop, or do nothing, once it differs.
 */
package com.lornevex.VideoActivities.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lornevex.BirthdayVideoMaker.Applicationmainclass;
import com.lornevex.VideoActivities.BirthdayEffectActivities.EditorState;
import com.lornevex.VideoActivities.BirthdayEffectActivities.MediaFileUtils;
import com.lornevex.VideoActivities.BirthdayEffectActivities.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Makes the slideshow's frames for the theme it is started with ("selected_theme"): 30 frames
 * for each gap between two photos of EditorState.imagePaths, the photo held still first, then
 * the theme's change to the next one, then the next one held still, so the first and the last
 * photo are held too. The frames are square, as wide as the screen (even, for libx264), the width
 * the render scales the effect GIF to. Each frame is written as img%05d.jpg into the theme's
 * folder and its path appended to the application's history on the main thread, where the
 * preview reads it. A new start, or stopping the service, drops the frames still to come.
 */
public class Image_animation_Service extends Service {
    static final int FRAMES_PER_GAP = 30;
    static final int HOLD_FRAMES = 9;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Thread job;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent or no extra the theme is Bubble; a name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        String name = intent == null ? null : intent.getStringExtra("selected_theme");
        final ThemeStyle theme = name == null ? ThemeStyle.Bubble : ThemeStyle.valueOf(name);
        final Applicationmainclass app = Applicationmainclass.getInstance();
        app.theme = theme;
        MediaFileUtils.init(getApplicationContext());
        // A copy, so later changes to EditorState.imagePaths don't reach the running worker.
        final List<String> paths = new ArrayList<>(EditorState.imagePaths);
        final File folder = MediaFileUtils.createImageFolder(theme.toString());
        // Assigning job before start replaces any earlier worker: its loops see job != self and
        // stop after the frame in hand.
        job = new Thread() {
            public void run() {
                makeFrames(this, theme, paths, folder, app);
            }
        };
        job.start();
        // If the process is killed, the system does not restart the service to finish the frames.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing job stops the worker at its next check and makes pending posts skip their work;
        // the thread itself is not interrupted.
        job = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void makeFrames(final Thread self, ThemeStyle theme, List<String> paths, File folder, final Applicationmainclass app) {
        // Rounds the width down to an even number: 1081 becomes 1080.
        int size = ScreenUtils.getScreenWidth() / 2 * 2;
        int[] out = new int[size * size];
        Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // next carries the decoded photo into the following gap, so each photo is decoded once.
        // With fewer than two photos no frame is made and only isReady is posted.
        int[] next = paths.isEmpty() ? null : squarePixels(paths.get(0), size);
        int index = 0;
        for (int i = 0; i + 1 < paths.size() && job == self; i++) {
            int[] current = next;
            next = squarePixels(paths.get(i + 1), size);
            for (int f = 0; f < FRAMES_PER_GAP && job == self; f++) {
                // change runs from -8 to 21 and steps is 13. Frames 0..8 copy the current photo,
                // frames 21..29 copy the next, and frames 9..20 blend at t = 1/13 .. 12/13, so
                // blend never sees 0 or 1.
                int change = f - HOLD_FRAMES + 1, steps = FRAMES_PER_GAP - 2 * HOLD_FRAMES + 1;
                if (change <= 0 || change >= steps) {
                    System.arraycopy(change <= 0 ? current : next, 0, out, 0, out.length);
                } else {
                    theme.blend(current, next, out, size, change / (float) steps);
                }
                frame.setPixels(out, 0, size, 0, 0, size, size);
                File file = new File(folder, String.format(Locale.US, "img%05d.jpg", index));
                // try-with-resources closes the stream even when compress fails. A write error
                // ends the worker, and no later frame is made.
                try (OutputStream stream = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                final String path = file.getAbsolutePath();
                // Copies for the posted Runnable, since index keeps counting across gaps: with 3
                // photos the files run from img00000 to img00059.
                final int stored = index++;
                handler.post(new Runnable() {
                    public void run() {
                        // Checked again on the main thread, because the job may have been replaced
                        // between posting and running.
                        if (job == self) {
                            app.history.add(path);
                            if (app.getSettings() != null) {
                                app.getSettings().onFrameStored(stored);
                            }
                        }
                    }
                });
            }
        }
        // Posted after the last frame's post on the same handler, so the main thread adds every
        // frame to history before isReady is set.
        handler.post(new Runnable() {
            public void run() {
                if (job == self) {
                    Applicationmainclass.isReady = true;
                }
            }
        });
    }

    /** The photo's middle square, scaled to size x size; black where the photo can't be read. */
    private static int[] squarePixels(String path, int size) {
        int[] square = new int[size * size];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the smaller side would stay at least size after one more
        // halving. A 4000x3000 photo at size 1080 stops at 2 and decodes to about 2000x1500.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Arrays.fill(square, 0xff000000);
            return square;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        int side = Math.min(w, h);
        // Crops the middle square: for 2000x1500 this gives side 1500, left 250 and top 0.
        int left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < size; y++) {
            // Nearest-neighbour scaling in integer math: output x reads source column x*side/size,
            // so at size 1080, x=1079 reads column 1498 of 1500. Photos smaller than size get
            // their pixels repeated.
            int row = (top + y * side / size) * w + left;
            for (int x = 0; x < size; x++) {
                // Alpha is forced to opaque so every frame is fully opaque.
                square[y * size + x] = pixels[row + x * side / size] | 0xff000000;
            }
        }
        return square;
    }
}
