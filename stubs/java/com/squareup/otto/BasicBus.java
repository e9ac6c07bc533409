/*
 * Stand-in for the maker's com.squareup.otto.BasicBus (not part of otto): an otto Bus that may be
 * used from any thread and always delivers events on the main thread.
 */
package com.squareup.otto;

import android.os.Handler;
import android.os.Looper;

public class BasicBus extends Bus {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BasicBus() {
        super(ThreadEnforcer.ANY);
    }

    /** 在主线程上直接分发；其他线程发出的事件转到主线程分发 */
    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BasicBus.super.post(event);
                }
            });
        }
    }
}
