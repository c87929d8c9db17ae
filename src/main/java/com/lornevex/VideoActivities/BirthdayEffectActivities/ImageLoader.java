/*
 * displayImage answers memory-cache hits at once and otherwise queues a load on three worker
 * threads. load reads the source through open, optionally through a disk-cache copy, then decodes,
 * processes, scales and caches it; the result is posted back to the main thread. The pending map
 * ties each view to the uri it last asked for, so only the newest request reaches a reused view.
 * init must run before the first displayImage, because the default options and the context both
 * come from the config.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images (content or file uris, or plain paths) into ImageViews off the main thread, with a
 * memory cache and a disk cache of the source bytes. One instance, set up by init; the last init
 * wins.
 */
public class ImageLoader {
    /**
     * Created eagerly; the package-private constructor leaves getInstance as the usual way in.
     */
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoaderConfig config;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The uri each view waits for, so a recycled view shows only its latest image. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();
    /**
     * The budget is in kilobytes: an eighth of the heap limit, so 256 MB gives 32768 KB. sizeOf
     * charges each bitmap its byte count, so a 1000x1000 ARGB_8888 bitmap costs about 3906 KB.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8 / 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Replaces the config for calls made afterwards; loads already queued keep the config they
     * captured.
     */
    public void init(ImageLoaderConfig config) {
        this.config = config;
    }

    /** Shows the image with the default options of the config. */
    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, config.defaultDisplayOptions);
    }

    public void displayImage(final String uri, final ImageView imageView, final DisplayOptions options) {
        // A hit also drops any pending entry for the view, so a slower load started earlier cannot
        // replace this image when it finishes.
        Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            pending.remove(imageView);
            options.displayer.display(cached, imageView);
            return;
        }
        if (options.resetViewBeforeLoading) {
            imageView.setImageDrawable(null);
        }
        if (options.placeholder != 0) {
            imageView.setImageResource(options.placeholder);
        }
        pending.put(imageView, uri);
        // Read now on the main thread. A view not yet laid out reports 0, which makes load skip
        // EXACTLY scaling.
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        final ImageLoaderConfig loaderConfig = config;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(loaderConfig, uri, options, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Delivered only when decoding worked and the view still waits for this
                        // uri; otherwise the bitmap is dropped, though it may already sit in the
                        // memory cache.
                        if (bitmap != null && uri.equals(pending.get(imageView))) {
                            pending.remove(imageView);
                            options.displayer.display(bitmap, imageView);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(ImageLoaderConfig loaderConfig, String uri, DisplayOptions options, int width, int height) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap;
        try {
            // The source bytes are copied to a cache file named by the key generator only when
            // that file is missing; the bitmap is then always decoded from that file.
            if (options.cacheOnDisk) {
                File cacheFile = new File(loaderConfig.context.getCacheDir(), loaderConfig.fileNameGenerator.generateKey(uri));
                if (!cacheFile.exists()) {
                    copy(open(loaderConfig, uri), cacheFile);
                }
                bitmap = BitmapFactory.decodeFile(cacheFile.getPath(), decodeOptions);
            } else {
                InputStream in = open(loaderConfig, uri);
                bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The processor runs before EXACTLY scaling. The cached bitmap is the processed and scaled
        // one, stored under the uri alone.
        if (options.processor != null) {
            bitmap = options.processor.process(bitmap);
        }
        // Fits inside the view and only ever shrinks. A 1600x900 bitmap in a 400x300 view gets
        // scale min(0.25, 0.333) = 0.25 and becomes 400x225; a smaller bitmap keeps its size.
        if (options.scaleMode == ImageScaleMode.EXACTLY && width > 0 && height > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        if (options.cacheInMemory) {
            memoryCache.put(uri, bitmap);
        }
        return bitmap;
    }

    /**
     * A leading slash means a plain file path. Anything else is parsed as a uri and opened through
     * the content resolver, and a null stream from it becomes an IOException.
     */
    private static InputStream open(ImageLoaderConfig loaderConfig, String uri) throws IOException {
        if (uri.startsWith("/")) {
            return new FileInputStream(uri);
        }
        InputStream in = loaderConfig.context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Bytes go to a .part file that is renamed only after a full copy, so an interrupted copy
        // never leaves a file that the exists check in load would accept.
        File part = new File(target.getPath() + ".part");
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        if (!part.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }
}
