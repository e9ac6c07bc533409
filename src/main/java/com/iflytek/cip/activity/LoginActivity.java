/*
 * Checks the account and password fields, posts a login request through VolleyUtil, and on a
 * successful reply stores the returned account in application preferences and in the local account
 * table. The reply comes back to handleMessage on this activity's Handler with what set to LOGIN,
 * and only that code is acted on. Before Gson reads the reply, the JSON is flattened into one
 * object of primitive fields. After saving, the stored account is posted on MessageBus and the
 * screen ends with RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 登录：个人或法人账号密码登录，成功后保存账号信息并返回RESULT_OK
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message code that ties the request sent in login() to its reply in handleMessage.
     */
    private static final int LOGIN = 8198;

    @ViewInject(id = R.id.login_back, methodName = "onClick", listenerName = "onClick")
    private LinearLayout back;
    @ViewInject(id = R.id.login_account)
    private EditText account;
    @ViewInject(id = R.id.login_password)
    private EditText password;
    @ViewInject(id = R.id.login_type_legal)
    private RadioButton legalType;
    @ViewInject(id = R.id.login_submit, methodName = "onClick", listenerName = "onClick")
    private TextView submit;

    private CIPApplication application;
    private CIPAccountDao cipAccountDao;
    private VolleyUtil mVolleyUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        mVolleyUtil = new VolleyUtil(this, new Handler(this));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_submit:
                // The account must contain non-space text, while the password only has to be
                // non-empty.
                if (StringUtils.isBlank(account.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入账号", 2000);
                } else if (StringUtils.isEmpty(password.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入密码", 2000);
                } else {
                    login();
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        Map<String, String> dataMap = new HashMap<String, String>();
        // The account is trimmed, but the password is sent exactly as typed.
        dataMap.put("userName", account.getText().toString().trim());
        dataMap.put("password", password.getText().toString());
        // The legal-person radio button selects type "2"; otherwise "1" is sent.
        dataMap.put("type", legalType.isChecked() ? "2" : "1");
        dataMap.put("did", PreferencesUtils.getString(this, "did"));
        dataMap.put("dvcType", "0");
        Map<String, String> paMap = new HashMap<String, String>();
        // All login fields travel as one JSON string under loginInfo, for example
        // {"userName":"u","password":"p","type":"1",...}.
        paMap.put("loginInfo", new Gson().toJson(dataMap));
        mVolleyUtil.init(SysCode.REQUEST_CODE.LOGIN, paMap, LOGIN, true, true, "正在登录，请稍后...");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != LOGIN) {
            return false;
        }
        SoapResult result = (SoapResult) msg.obj;
        // On failure the toast shows the server's errorName if there is one, otherwise a generic
        // message, and the screen stays open for another try.
        if (!result.isFlag()) {
            BaseToast.showToastNotRepeat(this, StringUtils.isNotBlank(result.getErrorName())
                    ? result.getErrorName() : "登录失败", 2000);
            return false;
        }
        // 账号字段：顶层信息与extInfo合并后按字段名读入
        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
        JsonObject fields = new JsonObject();
        // extInfo is copied first so that the top-level loop below can overwrite a duplicate key.
        // Nested objects and arrays at either level are dropped.
        for (Entry<String, JsonElement> entry : jo.getAsJsonObject("extInfo").entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                fields.add(entry.getKey(), entry.getValue());
            }
        }
        // Top-level values win. If extInfo has name=a and the top level has name=b, the account
        // gets b.
        for (Entry<String, JsonElement> entry : jo.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                fields.add(entry.getKey(), entry.getValue());
            }
        }
        CIPAccount cipAccount = new Gson().fromJson(fields, CIPAccount.class);
        // Sets utoken to the token value, so both getters return the same string.
        cipAccount.setUtoken(cipAccount.getToken());
        // All preference writes share one try block. An exception from encode skips every write
        // after it, but the account is still saved below.
        try {
            application.setString("userId", cipAccount.getId());
            application.setString("loginName", cipAccount.getLoginName());
            application.setString("userPhone", AESEncryptorUtils.encode(cipAccount.getMOBILE_PHONE()));
            application.setString("user_certify", cipAccount.getAUTH_STATUS());
            application.setString("LOGIN_TYPE", cipAccount.getUSER_TYPE());
            application.setString(SysCode.LOGIN_TOKEN, cipAccount.getToken());
            application.setString("userId_1", cipAccount.getId());
            application.setString("gesture_phone", AESEncryptorUtils.encode(cipAccount.getMOBILE_PHONE()));
            // 手势登录与手势设置用的账号和密码
            application.setString("userName_gesture", AESEncryptorUtils.encode(account.getText().toString()));
            application.setString("userPwd_gesture", AESEncryptorUtils.encode(password.getText().toString()));
            application.setString("GESTURE_USER_PASSWARD", AESEncryptorUtils.encode(password.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The account is saved first and then read back by id, so subscribers receive the stored
        // row rather than the parsed object.
        cipAccountDao.saveOrUpdateAccount(cipAccount);
        MessageBus.getBusInstance().post(cipAccountDao.getAccountByUserId(cipAccount.getId()));
        application.setIsRefresh("isRefresh", true);
        // RESULT_OK is set only here. The back button finishes without setting a result.
        setResult(RESULT_OK);
        finish();
        return false;
    }
}
