/*
 * start records a request as the latest for its target and answers from the memory cache when it
 * may. Otherwise it decodes on two shared daemon threads and posts the result to the main thread,
 * where the current map decides whether the result is still wanted. decode picks the source: a
 * resource id, a local path, or an http(s) address fetched through sourceFile into a disk cache.
 * GIF files become animated drawables unless a bitmap is asked for. startThumbnail uses the same
 * map to show a quick image only until the main result lands.
 */
package com.lornevex.VideoActivities.BirthdayEffectActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small image loader: decodes files, http(s) addresses and resources off the main thread
 * and hands the result to a view or a LoadTarget on the main thread. The last request started for
 * a target wins; earlier ones still loading are dropped.
 */
public class ImageRequests {
    /**
     * Made on the first get and shared by every with call.
     */
    private static ImageRequests instance;
    /**
     * Static, so every instance shares these two threads; daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-requests");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final File diskCacheDir;
    /**
     * There is no sizeOf override, so the limit counts entries: at most 24 results, bitmaps and
     * drawables alike.
     */
    private final LruCache<String, Object> memoryCache = new LruCache<>(24);
    /**
     * Maps each target to its latest request; the weak keys let a target no longer referenced
     * elsewhere fall out of the map.
     */
    private final Map<Object, DrawableRequest<?>> current = Collections.synchronizedMap(new WeakHashMap<Object, DrawableRequest<?>>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called on the main thread with the decoded bitmap or drawable, or on start's calling thread
     * for a cache hit.
     */
    interface Delivery {
        void deliver(Object result);
    }

    private ImageRequests(Context context) {
        this.context = context;
        this.diskCacheDir = new File(context.getCacheDir(), "image_requests");
    }

    public static synchronized ImageRequests get(Context context) {
        if (instance == null) {
            instance = new ImageRequests(context.getApplicationContext());
        }
        return instance;
    }

    public static ImageRequestManager with(Context context) {
        return new ImageRequestManager(get(context));
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    /**
     * Deletes the plain files in the cache folder and keeps the folder itself; listFiles returns
     * null when the folder does not exist.
     */
    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    void start(final DrawableRequest<?> request, final Object target, final Delivery delivery) {
        // Registered before the cache lookup, so any request already loading for this target is no
        // longer current and its result is dropped.
        current.put(target, request);
        final String key = request.cacheKey();
        // Only CacheStrategy.ALL reads and fills the memory cache, and a hit is delivered at once
        // on the caller's thread.
        Object cached = request.strategy == CacheStrategy.ALL ? memoryCache.get(key) : null;
        if (cached != null) {
            current.remove(target);
            delivery.deliver(cached);
            return;
        }
        // Measured now on the calling thread; 0 means decode at full size.
        final int maxSize = request.fitTarget ? targetSize(target) : 0;
        executor.execute(() -> {
            final Object result = decode(request, maxSize);
            if (result != null && request.strategy == CacheStrategy.ALL) {
                memoryCache.put(key, result);
            }
            mainHandler.post(() -> {
                // An identity check: a newer start for the target replaces the entry, so this
                // result is dropped. A null result still clears the entry without delivering
                // anything.
                if (current.get(target) == request) {
                    current.remove(target);
                    if (result != null) {
                        delivery.deliver(result);
                    }
                }
            });
        });
    }

    /** The thumbnail is shown only while the main request for the same target is still loading. */
    void startThumbnail(final DrawableRequest<?> thumbnail, final DrawableRequest<?> main, final Object target, final Delivery delivery) {
        // Decoded at full size without touching the current map. Since start removes the target
        // once the main result is delivered, a thumbnail finishing after that finds no match and
        // is dropped.
        executor.execute(() -> {
            final Object result = decode(thumbnail, 0);
            mainHandler.post(() -> {
                if (result != null && current.get(target) == main) {
                    delivery.deliver(result);
                }
            });
        });
    }

    /**
     * A laid-out view gives its longer side, so 300x500 gives 500. Otherwise, or for a non-view
     * target, the screen width is used.
     */
    private int targetSize(Object target) {
        if (target instanceof ImageView && ((ImageView) target).getWidth() > 0) {
            return Math.max(((ImageView) target).getWidth(), ((ImageView) target).getHeight());
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Integer models are resource ids, decoded to a Bitmap or a Drawable according to asBitmap.
     * Any other model becomes a file through sourceFile, and every failure ends as null.
     */
    private Object decode(DrawableRequest<?> request, int maxSize) {
        try {
            Object model = request.model;
            if (model instanceof Integer) {
                int resId = (Integer) model;
                if (request.asBitmap) {
                    return BitmapFactory.decodeResource(context.getResources(), resId);
                }
                return context.getResources().getDrawable(resId, null);
            }
            // Any cache strategy lets an already downloaded file be reused; a null strategy
            // downloads it again.
            File file = sourceFile(model, request.strategy != null);
            if (file == null || !file.exists()) {
                return null;
            }
            if (!request.asBitmap && isGif(file)) {
                try {
                    return new pl.droidsonroids.gif.GifDrawable(file);
                } catch (Throwable e) {
                    // The GIF library's native part is missing on this host: show the first frame.
                }
            }
            return decodeBitmap(file, maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A local file for the model; an http(s) source is downloaded into the disk cache. */
    private File sourceFile(Object model, boolean reuse) throws IOException {
        String name = model.toString();
        if (!name.startsWith("http://") && !name.startsWith("https://")) {
            return new File(name);
        }
        diskCacheDir.mkdirs();
        // Named by the address's hash in hex plus its length, so a 40-character address gives a
        // name ending in _40.
        File cached = new File(diskCacheDir, Integer.toHexString(name.hashCode()) + "_" + name.length());
        // A missing file also has length 0, so a missing or empty cache file is fetched again.
        if (reuse && cached.length() > 0) {
            return cached;
        }
        // Downloads to a .part file and renames it afterwards, so a download cut short never
        // appears under the cached name.
        File part = new File(diskCacheDir, cached.getName() + ".part");
        try (InputStream input = new URL(name).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        part.renameTo(cached);
        return cached;
    }

    private static boolean isGif(File file) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // Compares the first four bytes with the start of the GIF signature, G I F 8; a file
            // under four bytes is never taken as a GIF.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        }
    }

    private static Bitmap decodeBitmap(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int size = Math.max(options.outWidth, options.outHeight);
            // Picks the largest power-of-two sample size that keeps the longer side at or above
            // maxSize. For 4000 px and maxSize 1080, 2 gives 2000 and 4 would give 1000, so 2 is
            // used.
            options.inSampleSize = 1;
            while (size / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
