/*
 * Connects a hybrid web page to a cloud speech recognizer and sends what the recognizer reports
 * back to the page as JavaScript calls. The page calls execute with getVoice, stopVoice or
 * speech_back. getVoice resets the stored text, sets the recognizer up from app preferences and
 * starts listening. The recognizer callbacks turn volume, end of speech, errors and text into
 * formatted JS strings, and each is posted on EventBus as a VoiceToWebViewEvent for whatever
 * subscriber runs it in the web view. Partial results are stored by their sn field and joined, so
 * the last callback sends the whole sentence.
 */
package com.iflytek.cip.plugins;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.CrossWebGoBack;
import com.iflytek.cip.bean.event.VoiceToWebViewEvent;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.JsonParser;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSpeechPlugin extends AbsPlugin {
    // 语音识别对象
    private SpeechRecognizer mIat;
    /**
     * Return code of the last startListening call; any value other than 0 is reported to both the
     * page and a toast.
     */
    int ret = 0;
    /**
     * Insertion order keeps the text in arrival order, and a repeated sn replaces its text in its
     * original place; sn "1"→"今天" then sn "2"→"天气" joins to "今天天气".
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Rebuilt from mIatResults after every result chunk and cleared at the start of each getVoice.
     */
    private String speechresult = "";
    // 引擎类型
    private String mEngineType = "cloud";

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(activityInterface.getActivity(), mInitListener);
        // 停止听写
        mIat.stopListening();
    }

    /**
     * Returns true for the three actions handled here; any other action goes to super.execute, and
     * its result is returned.
     */
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean flag = true;
        if (TextUtils.equals("getVoice", action)) {// 语音识别
            getVoice();
        } else if (TextUtils.equals("stopVoice", action)) {//关闭语音识别
            mIat.stopListening();
        } else if ("speech_back".equals(action)) {// 语音识别界面h5调用返回按钮事件
            // Only posts the event; the going back is done by its subscriber.
            EventBus.getDefault().post(new CrossWebGoBack());
        } else {
            flag = super.execute(action, rawArgs, callbackContext);
        }
        return flag;
    }

    /**
     * 语音识别
     */
    private void getVoice() {
        // The engine type is "cloud", so nothing starts offline; the user only sees a toast, and
        // nothing is posted to the page.
        if (NetStateUtil.isNetworkConnected(CIPApplication.mAppContext)) {
            // Clearing first stops a new session from adding to the text of the previous one.
            mIatResults.clear();
            speechresult = "";
            // 设置参数
            setParam();
            ret = mIat.startListening(mRecognizerListener);
            // The session did not start, so the error goes to the page's voiceError as a
            // Gson-quoted string and is also shown as a toast.
            if (ret != 0) {
                postVoiceResultToWebView(CommUtil.formatJsMethod("voiceError", new Gson().toJson("听写失败,错误码：" + ret)));
                BaseToast.showToastNotRepeat(CIPApplication.mAppContext, "听写失败,错误码：" + ret, 2000);
            }
        } else {
            BaseToast.showToastNotRepeat(CIPApplication.mAppContext, "网络未连接，请先连接网络！", 2000);
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 means success; any other code is only shown as a toast.
            if (code != 0) {
                BaseToast.showToastNotRepeat(CIPApplication.mAppContext,"初始化失败,错误码："+code, 2000);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // Recreates the recognizer if pluginInitialize has not set it, so startListening always
        // has an object to use.
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(activityInterface.getActivity(), mInitListener);
            // 停止听写
            mIat.stopListening();
        }
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // The value "en_us" selects English with no accent; any other value, "mandarin" by
        // default, selects zh_cn and is passed on as the accent.
        String lag = CIPApplication.sApp.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", CIPApplication.sApp.getString("iat_vadbos_preference", "2000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", CIPApplication.sApp.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", CIPApplication.sApp.getString("iat_punc_preference", "0"));

        // 设置音频格式和保存路径
        mIat.setParameter("audio_format", "pcm");
        // The audio is recorded as pcm and written under msc/pcm.wav on external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/pcm.wav");
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }
        // The page and the toast use getPlainDescription with opposite flags, so the two texts can
        // differ.
        @Override
        public void onError(SpeechError error) {
            postVoiceResultToWebView(CommUtil.formatJsMethod("voiceError", new Gson().toJson(error.getPlainDescription(true))));
            BaseToast.DefaultToast(activityInterface.getActivity(), error.getPlainDescription(false), 2000);
        }

        // Tells the page through distinguishVoice with an empty argument; no text is sent yet.
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            postVoiceResultToWebView(CommUtil.formatJsMethod("distinguishVoice", ""));
        }

        // Every chunk is merged into speechresult, but only the last one sends voiceGet, with the
        // full text turned by Gson into a quoted JS string.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
            if (isLast) {
                postVoiceResultToWebView(CommUtil.formatJsMethod("voiceGet",
                        new Gson().toJson(speechresult)));
            }

        }

        // Only frames with volume above 0 and non-empty data are forwarded, scaled by five as a
        // double; volume 6 sends 30.0.
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            double vo = volume;
            if (vo > 0 && data.length > 0) {
                postVoiceResultToWebView(CommUtil.formatJsMethod("changeVoice", new Gson().toJson(vo * 5)));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 会话id事件
            if (20001 == eventType) {
                obj.getString("session_id");
            }
        }
    };

    /**
     * Takes the text from JsonParser and the sn from the raw JSON; if parsing fails, sn stays null
     * and the text is stored under a null key. The full string is rebuilt from the whole map each
     * time.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        speechresult = resultBuffer.toString();
    }

    /**
     * 把js通过事件发送到web界面
     */
    private void postVoiceResultToWebView(String js) {
        // The script is only logged and posted here; an EventBus subscriber decides when and where
        // it runs.
        LogUtil.getInstance().i("语音理解插件发送js结果到webview界面js=="+js);

        EventBus.getDefault().post(new VoiceToWebViewEvent(js));
    }
}
