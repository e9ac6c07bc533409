/*
 * Stand-in for the thin download library (com.thin.downloadmanager.ThinDownloadManager), which is
 * not served: a real HTTP download on a small thread pool to the request's destination file
 * (its path), reporting progress, completion or failure to the request's listener on the main
 * thread. query answers 64 for an id that is not queued or running (what the callers test for).
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_NOT_FOUND = 64;
    public static final int ERROR_DOWNLOAD_FAILED = 1001;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final ExecutorService pool;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> states = new ConcurrentHashMap<>();

    public ThinDownloadManager(int threadPoolSize) {
        int size = Math.max(1, threadPoolSize);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // 空闲的下载线程会结束：调用方常为每次下载新建一个管理器
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        request.setDownloadId(id);
        states.put(id, STATUS_PENDING);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                states.put(id, STATUS_RUNNING);
                try {
                    download(request);
                    post(request, -1, null);
                } catch (Exception e) {
                    // Every failure, a non-2xx status or a file error alike, reports
                    // ERROR_DOWNLOAD_FAILED with the exception's message, whereas the library
                    // tells such cases apart with their own error codes.
                    post(request, ERROR_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                } finally {
                    states.remove(id);
                }
            }
        });
        return id;
    }

    public int query(int downloadId) {
        Integer state = states.get(downloadId);
        return state == null ? STATUS_NOT_FOUND : state;
    }

    private void download(final DownloadRequest request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        // A timeout fails the download at once, whereas the library retries as the request's retry
        // policy allows.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        if (connection.getResponseCode() / 100 != 2) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        final long total = connection.getContentLength();
        File file = new File(request.getDestinationURI().getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] chunk = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
                done += n;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long downloaded = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.getStatusListener() != null) {
                                request.getStatusListener().onProgress(request, total, downloaded, progress);
                            }
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }

    /** Completion when errorCode is negative, else failure. */
    private void post(final DownloadRequest request, final int errorCode, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (listener == null) {
                    return;
                }
                if (errorCode < 0) {
                    listener.onDownloadComplete(request);
                } else {
                    listener.onDownloadFailed(request, errorCode, message);
                }
            }
        });
    }
}
