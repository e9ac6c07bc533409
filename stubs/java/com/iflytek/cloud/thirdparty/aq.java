/*
 * Stand-in for the maker's speech/face cloud SDK internals (com.iflytek.cloud.thirdparty.aq): one
 * face-image request to the cloud. In place of the cloud it reads the image: a picture answers
 * {"ret":0,"sst":<parameter sst>,"width":w,"height":h}, anything else completes with error 10109.
 * The answer comes as a message on the main looper; a() (cancel) drops it if not yet delivered.
 */
package com.iflytek.cloud.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RequestListener;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

import java.util.Map;

public class aq {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String sst;

    public aq(Context context, Map<String, String> params) {
        sst = params.get("sst");
    }

    public int a(final byte[] image, final RequestListener l) {
        if (image == null || image.length == 0) {
            return SpeechError.INVALID_DATA;
        }
        handler.post(() -> {
            Bitmap picture = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (picture == null) {
                l.onCompleted(new SpeechError(SpeechError.INVALID_DATA));
                return;
            }
            try {
                l.onBufferReceived(new JSONObject().put("ret", 0).put("sst", sst)
                        .put("width", picture.getWidth()).put("height", picture.getHeight())
                        .toString().getBytes("utf-8"));
                l.onCompleted(null);
            } catch (Exception e) {
                l.onCompleted(new SpeechError(20999));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void a() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        a();
        return true;
    }
}
