/*
 * loadImage tags the view with the path and returns a cached bitmap at once. Otherwise it queues a
 * decode task in mTasks and submits a pool job that pops one task from the end of the queue chosen
 * by mType. The job and the task it runs need not match, so under LIFO the most recent request is
 * decoded first. Decoded bitmaps go into mCache and are posted to the main thread, where the tag
 * check drops results for views now bound to another path.
 */
package com.iflytek.cip.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按控件大小压缩解码，内存缓存（LruCache），后台线程池按 FIFO 或 LIFO 顺序取任务，
 * 在主线程设置到 ImageView 上（控件已被复用去显示别的图片时不再设置）。
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool;
    /**
     * Shared between callers and pool threads, so every access is inside synchronized (mTasks).
     */
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mPool = Executors.newFixedThreadPool(threadCount);
        // The cache budget is one eighth of the heap limit in bytes, e.g. 8 MB when maxMemory is
        // 64 MB; sizeOf counts each bitmap in bytes to match.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static ImageLoader getInstance() {
        return getInstance(1, Type.LIFO);
    }

    /** 单例：第一次调用时的线程数和顺序生效 */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // Set before any early return, so a pending load for an earlier path on this view is
        // discarded when it finishes.
        imageView.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        final int[] size = targetSize(imageView);
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, size[0], size[1]);
                    if (bitmap == null) {
                        return;
                    }
                    mCache.put(path, bitmap);
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // One pool job is submitted per queued task, so the queue drains even though each job may
        // take a different task.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    task = mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    /** 控件的大小，未布局时用屏幕大小 */
    private static int[] targetSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        // A view that has not been laid out yet reports 0, so the screen size is used instead.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
        return new int[] { width, height };
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while both halved dimensions still cover the target, e.g. a
        // 2000x1500 image for a 500x500 view stops at sample 2, because 1500 / 4 = 375 < 500, and
        // is decoded at about 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    /** 读不了的文件返回 null */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
