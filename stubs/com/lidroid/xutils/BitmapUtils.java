// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils: display(ImageView, uri) loads a local
// file path (or file:// URI) or an http(s) URL on a worker thread, decodes it within the max size
// (the screen by default) and sets it on the main thread; the loading / failed images, bitmap
// config, EXIF auto-rotation (local files) and a memory cache follow the config... calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    private int loadingImage;
    private int failedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean autoRotation;
    private BitmapSize maxSize;
    private LruCache<String, Bitmap> memoryCache = newMemoryCache();
    /** The uri each ImageView waits for (main thread only); a later display() call wins. */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
        maxSize = BitmapCommonUtils.getScreenSize(context);
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void configDefaultAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
        this.maxSize = maxSize;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        if (!enabled) {
            memoryCache = null;
        } else if (memoryCache == null) {
            memoryCache = newMemoryCache();
        }
    }

    /**
     * Only a memory cache is kept here; xUtils' BitmapUtils also keeps a disk cache by default, so
     * here an image that has left memory is read or downloaded again.
     */
    public void display(final ImageView view, final String uri) {
        final LruCache<String, Bitmap> cache = memoryCache;
        Bitmap cached = cache == null || uri == null ? null : cache.get(uri);
        if (cached != null) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        pending.put(view, uri);
        final Handler main = new Handler(Looper.getMainLooper());
        final Bitmap.Config config = bitmapConfig;
        final BitmapSize size = maxSize;
        final boolean rotate = autoRotation;
        HttpUtils.POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, config, size, rotate);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!pending.containsKey(view) || !equal(uri, pending.get(view))) {
                            return;
                        }
                        pending.remove(view);
                        if (bitmap != null) {
                            if (cache != null) {
                                cache.put(uri, bitmap);
                            }
                            view.setImageBitmap(bitmap);
                        } else if (failedImage != 0) {
                            view.setImageResource(failedImage);
                        }
                    }
                });
            }
        });
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static LruCache<String, Bitmap> newMemoryCache() {
        return new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Reads and decodes uri; null when it cannot be read or decoded. */
    private static Bitmap load(String uri, Bitmap.Config config, BitmapSize max, boolean rotate) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        try {
            byte[] data;
            if (remote) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    if (conn.getResponseCode() >= 300) {
                        return null;
                    }
                    data = readAll(conn.getInputStream());
                } finally {
                    conn.disconnect();
                }
            } else {
                data = readAll(new FileInputStream(new File(path)));
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = config;
            opts.inSampleSize = 1;
            while (max != null && max.getWidth() > 0 && max.getHeight() > 0
                    && (opts.outWidth / (opts.inSampleSize * 2) >= max.getWidth()
                    || opts.outHeight / (opts.inSampleSize * 2) >= max.getHeight())) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (bitmap == null || !rotate || remote) {
                return bitmap;
            }
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
