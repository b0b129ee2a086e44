/*
 * Downloads card images on a two-thread pool and keeps the decoded bitmaps in an in-memory LRU
 * cache keyed by URL. load shows one image in a view. prefetch warms the cache for a list of
 * assets and signals once every attempt has ended. Both go through fetch, which alone fills the
 * cache, and results reach views and callbacks through a handler on the main looper.
 */
package com.rallelio.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.rallelio.sdk.internal.models.Asset;
import com.rallelio.sdk.internal.util.ButtonLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * ImageLoader
 *
 * Downloads the images of cards off the main thread and keeps the recent ones in memory.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * sizeOf is not overridden, so the limit counts entries: at most 24 bitmaps, with the least
     * recently used evicted first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(24);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ImageLoader() {}

    /** Shows the image in the view, from memory at once or when it has been downloaded. */
    public void load(final String url, final ImageView target) {
        if (url == null) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        // Tagging the view with its URL lets the later post skip the bitmap if the view has since
        // been asked for another image, as happens with recycled list rows.
        target.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download leaves the view as it was.
                        if (bitmap != null && url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Downloads the assets, then runs onReady on the main thread (also when some failed). */
    public void prefetch(final List<Asset> assets, final Runnable onReady) {
        if (assets.isEmpty()) {
            mainHandler.post(onReady);
            return;
        }
        // Counts down once per asset whatever happened to it. With three assets, the task that
        // takes it from 1 to 0 is the only one that posts onReady.
        final AtomicInteger left = new AtomicInteger(assets.size());
        for (final Asset asset : assets) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Null URLs and URLs already cached are not downloaded but still count.
                    if (asset.getUrl() != null && cache.get(asset.getUrl()) == null) {
                        fetch(asset.getUrl());
                    }
                    if (left.decrementAndGet() == 0) {
                        mainHandler.post(onReady);
                    }
                }
            });
        }
    }

    private Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ButtonLog.warnFormat(TAG, "Could not load image %s: %s", url, e.toString());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
