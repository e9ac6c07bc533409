/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.r): the base
 * of DataUploader/DataDownloader. a_4 is the context, e the running session; a(name) starts the
 * thread a session runs on, after checking b_() (true: the SDK must be set up with
 * SpeechUtility.createUtility first, else error 21001). r.a hands a listener's calls to the main thread.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechUtility;

public abstract class r extends q {
    protected Context a_4;
    protected Object e;

    protected r(Context context) {
        a_4 = context;
    }

    protected abstract boolean b_();

    protected HandlerThread a(String name) throws SpeechError {
        if (b_() && SpeechUtility.getUtility() == null) {
            throw new SpeechError(SpeechError.NOT_INIT);
        }
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    public static class a implements SpeechListener {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final SpeechListener l;

        public a(SpeechListener listener) {
            l = listener;
        }

        @Override
        public void onEvent(final int eventType, final Bundle params) {
            post(() -> l.onEvent(eventType, params));
        }

        @Override
        public void onBufferReceived(final byte[] buffer) {
            post(() -> l.onBufferReceived(buffer));
        }

        @Override
        public void onCompleted(final SpeechError error) {
            post(() -> l.onCompleted(error));
        }

        private void post(Runnable call) {
            if (l != null) {
                main.post(call);
            }
        }
    }
}
