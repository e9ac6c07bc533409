/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.IdentityVerifier): the face
 * ("ifr") identity service. Models are kept per auth_id, in memory for the whole process:
 * sst=enroll stores the written face picture, sst=verify compares the written picture with the
 * enrolled one, execute(..., "delete"/"query", ...) removes or looks up the model. The comparison
 * is a plain image rule: both pictures are reduced to a 16x16 grid of mean grey levels, each grid
 * less its own mean brightness; the pictures match when the mean absolute difference of the
 * grids is at most MATCH_DIFF grey levels ("decision":"accepted", else "rejected"). A user
 * without a model gets error 10116. Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier extends EngineParameters {
    private static final int GRID = 16;
    private static final double MATCH_DIFF = 10;
    /** auth_id -> 注册的人脸特征 */
    private static final Map<String, double[]> MODELS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IdentityListener listener;
    private ByteArrayOutputStream data;

    private IdentityVerifier() {
    }

    /** 未调用 SpeechUtility.createUtility 时返回 null（与 SDK 一致）. */
    public static IdentityVerifier createVerifier(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        final IdentityVerifier verifier = new IdentityVerifier();
        if (initListener != null) {
            verifier.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return verifier;
    }

    /** 模型操作：delete 删除、query 查询 auth_id 的人脸模型. */
    public int execute(String scene, String cmd, String cmdParams, IdentityListener l) {
        listener = l;
        String authId = params.get("auth_id");
        boolean exists;
        synchronized (MODELS) {
            exists = MODELS.containsKey(authId);
            if (exists && "delete".equals(cmd)) {
                MODELS.remove(authId);
            }
        }
        if (!exists) {
            fail(l, SpeechError.NO_MODEL);
        } else {
            answer(l, json(cmd).toString());
        }
        return 0;
    }

    public void startWorking(IdentityListener l) {
        listener = l;
        data = new ByteArrayOutputStream();
    }

    public int writeData(String scene, String writeParams, byte[] buffer, int offset, int length) {
        if (data == null) {
            return SpeechError.NOT_INIT;
        }
        data.write(buffer, offset, length);
        return 0;
    }

    public void stopWrite(String scene) {
        if (data == null) {
            return;
        }
        IdentityListener l = listener;
        byte[] picture = data.toByteArray();
        data = null;
        String sst = params.get("sst");
        String authId = params.get("auth_id");
        double[] face = signature(picture);
        if (face == null || authId == null) {
            fail(l, SpeechError.INVALID_DATA);
            return;
        }
        if ("enroll".equals(sst)) {
            synchronized (MODELS) {
                MODELS.put(authId, face);
            }
            answer(l, json("enroll").toString());
            return;
        }
        double[] model;
        synchronized (MODELS) {
            model = MODELS.get(authId);
        }
        if (model == null) {
            fail(l, SpeechError.NO_MODEL);
            return;
        }
        double diff = 0;
        for (int i = 0; i < model.length; i++) {
            diff += Math.abs(model[i] - face[i]);
        }
        diff /= model.length;
        try {
            // The score is 100 less the mean grid difference, floored at 0 (a difference of 4.5
            // gives 95.5); it comes only from this grey-grid rule, not from the SDK's cloud
            // comparison, so accepted or rejected can differ from the SDK for the same pictures.
            answer(l, json("verify").put("decision", diff <= MATCH_DIFF ? "accepted" : "rejected")
                    .put("score", Math.max(0, 100 - diff)).toString());
        } catch (JSONException e) {
            fail(l, SpeechError.INVALID_DATA);
        }
    }

    public void cancel() {
        listener = null;
        data = null;
    }

    private static JSONObject json(String sst) {
        try {
            return new JSONObject().put("ret", 0).put("sst", sst);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 图片 -> 16x16 灰度网格（减去平均亮度）；不是图片时为 null. */
    private static double[] signature(byte[] picture) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        if (bitmap == null || bitmap.getWidth() < GRID || bitmap.getHeight() < GRID) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        double[] sum = new double[GRID * GRID];
        int[] count = new int[GRID * GRID];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int cell = (y * GRID / h) * GRID + x * GRID / w;
                sum[cell] += (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000.0;
                count[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < sum.length; i++) {
            sum[i] /= count[i];
            mean += sum[i] / sum.length;
        }
        for (int i = 0; i < sum.length; i++) {
            sum[i] -= mean;
        }
        return sum;
    }

    private void answer(final IdentityListener l, final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null && l == listener) {
                    l.onResult(new IdentityResult(json), true);
                }
            }
        });
    }

    private void fail(final IdentityListener l, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null && l == listener) {
                    l.onError(new SpeechError(code));
                }
            }
        });
    }
}
