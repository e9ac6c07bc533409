/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.SpeechSessionBase):
 * a cloud session whose messages run on the thread it is given (started by the caller). Message 21
 * ends the session (notifyCompleted(null)); others go to handleMessage2, whose SpeechError (or any
 * other failure, as 20999) ends it with that error. notifyCompleted drops the messages still queued.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.cloud.SpeechError;

public abstract class SpeechSessionBase {
    protected Context context;
    private final Handler handler;
    private SpeechRequest request;

    public SpeechSessionBase(Context context, HandlerThread thread) {
        this.context = context;
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 21) {
                        notifyCompleted(null);
                    } else {
                        handleMessage2(msg);
                    }
                } catch (SpeechError e) {
                    notifyCompleted(e);
                } catch (Throwable e) {
                    aj.a(e);
                    notifyCompleted(new SpeechError(20999));
                }
            }
        };
    }

    protected abstract void handleMessage2(Message msg) throws Throwable, SpeechError;

    protected void notifyCompleted(SpeechError error) {
        handler.removeCallbacksAndMessages(null);
    }

    protected void setRequest(SpeechRequest request) {
        this.request = request;
    }

    protected Bundle getRequestParams() {
        return request.params;
    }

    protected String getEncoding() {
        return "utf-8";
    }

    protected void sendMsg(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendEmptyMsg(int what) {
        handler.sendEmptyMessage(what);
    }

    public abstract String getParams();

    public abstract String getPayload();

    public abstract String getServiceName();
}
