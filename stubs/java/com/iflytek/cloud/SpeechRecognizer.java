/*
 * Stand-in for the maker's speech/face cloud SDK (com.iflytek.cloud.SpeechRecognizer): dictation.
 * The cloud engine cannot be had, and there is no acoustic model here. The stand-in's microphone
 * is writeAudio: between startListening and stopListening the caller writes the audio, and the
 * stand-in "hears" it in one plain, documented way: the audio carries its transcript as UTF-8
 * text (silence, i.e. zero bytes, is dropped). Each write reports a volume (0..30) from the
 * bytes' loudness. stopListening ends the utterance: the text comes back as one final result in
 * the dictation JSON format ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}), or error 10118 when
 * nothing was heard. With asr_ptt=0 punctuation is left out; asr_audio_path, when set, receives
 * the audio. Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SpeechRecognizer extends EngineParameters {
    private static SpeechRecognizer sRecognizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    private SpeechRecognizer() {
    }

    /** 未调用 SpeechUtility.createUtility 时返回 null（与 SDK 一致）. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (initListener != null) {
            sRecognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return sRecognizer;
    }

    /**
     * startListening never opens the microphone and reads no audio_source value in this stub; in
     * the SDK the recognizer records by itself unless audio_source is set to -1, which is what
     * makes it take its audio from writeAudio.
     */
    public int startListening(final RecognizerListener l) {
        listener = l;
        audio = new ByteArrayOutputStream();
        post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
            }
        }, l);
        return 0;
    }

    /**
     * No end-point detection is done here: vad_bos and vad_eos are never read, so a session ends
     * only at stopListening, while the SDK also ends it by itself after the set span of silence.
     */
    public int writeAudio(byte[] buffer, int offset, int length) {
        if (audio == null) {
            return SpeechError.NOT_INIT;
        }
        audio.write(buffer, offset, length);
        long sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += Math.abs(buffer[i]);
        }
        final int volume = length == 0 ? 0 : (int) Math.min(30, sum * 30 / (128L * length) + 1);
        final byte[] data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
        final RecognizerListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                l.onVolumeChanged(volume, data);
            }
        }, l);
        return 0;
    }

    /** 结束说话：识别已写入的音频并回调最终结果. */
    public void stopListening() {
        if (audio == null) {
            return;
        }
        final RecognizerListener l = listener;
        byte[] pcm = audio.toByteArray();
        audio = null;
        saveAudio(pcm);
        String text = hear(pcm);
        if ("0".equals(params.get("asr_ptt"))) {
            text = text.replaceAll("\\p{P}", "");
        }
        if (text.trim().isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(SpeechError.NO_SPEECH));
                }
            }, l);
            return;
        }
        final RecognizerResult result = new RecognizerResult(toJson(text));
        post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onResult(result, true);
            }
        }, l);
    }

    public void cancel() {
        audio = null;
        listener = null;
    }

    private void post(final Runnable r, final RecognizerListener owner) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 会话被取消或换了新会话后，旧回调不再送达
                if (owner != null && owner == listener) {
                    r.run();
                }
            }
        });
    }

    private static String hear(byte[] pcm) {
        ByteArrayOutputStream voiced = new ByteArrayOutputStream();
        for (byte b : pcm) {
            if (b != 0) {
                voiced.write(b);
            }
        }
        return new String(voiced.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String toJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.trim().split("\\s+")) {
                ws.put(new JSONObject().put("bg", 0)
                        .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", word))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void saveAudio(byte[] pcm) {
        String path = params.get("asr_audio_path");
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        } catch (IOException ignored) {
            // 保存录音失败不影响识别
        }
    }
}
