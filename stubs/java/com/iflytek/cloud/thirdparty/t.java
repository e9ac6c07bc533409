/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.t): a data
 * session and, in place of the cloud, a store of named data kept in memory for the process.
 * Upload keeps the data under its name (empty data or no name: error 10109 at once); download
 * answers the data named by the parameter "data_name" (none stored: completes with 10109).
 * The work runs on the session's thread, which ends with it.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;

import java.util.HashMap;
import java.util.Map;

public class t {
    private static final Map<String, byte[]> CLOUD = new HashMap<>();

    private final String dataName;
    private final HandlerThread thread;

    public t(Context context, Map<String, String> params, HandlerThread thread) {
        this.dataName = params.get("data_name");
        this.thread = thread;
    }

    /** 下载 data_name 的数据. */
    public void a(final SpeechListener l) {
        run(() -> {
            byte[] data;
            synchronized (CLOUD) {
                data = CLOUD.get(dataName);
            }
            if (data == null) {
                l.onCompleted(new SpeechError(SpeechError.INVALID_DATA));
            } else {
                l.onBufferReceived(data.clone());
                l.onCompleted(null);
            }
        });
    }

    /** 上传数据，保存在 name 下. */
    public void a(final SpeechListener l, final String name, byte[] data) throws SpeechError {
        if (name == null || data == null || data.length == 0) {
            thread.quit();
            throw new SpeechError(SpeechError.INVALID_DATA);
        }
        final byte[] copy = data.clone();
        run(() -> {
            synchronized (CLOUD) {
                CLOUD.put(name, copy);
            }
            l.onCompleted(null);
        });
    }

    private void run(final Runnable work) {
        new Handler(thread.getLooper()).post(() -> {
            work.run();
            thread.quit();
        });
    }
}
