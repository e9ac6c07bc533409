/*
 * Changes the bound mobile number in two server calls. The first requests a captcha for the typed
 * number. The second sends the change request with the number, the typed code and the password
 * extra from the starting intent. Both replies reach handleMessage through the same Handler and
 * are told apart by SEND_CODE and CHANGE. On a successful change it updates the local account row,
 * loginName for USER_TYPE "1" and the encoded userPhone preference, sets isRefreshUser and returns
 * RESULT_OK.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号：新手机号收短信验证码，验证通过后改绑；"password"为上一步已验证的登录密码
 */
public class ModifyTelephoneActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message codes that separate the captcha reply from the change reply in handleMessage.
     */
    private static final int SEND_CODE = 12377;
    private static final int CHANGE = 12378;

    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private View back;
    @ViewInject(id = R.id.modify_phone)
    private EditText phone;
    @ViewInject(id = R.id.modify_code)
    private EditText code;
    @ViewInject(id = R.id.modify_send_code, listenerName = "onClick", methodName = "onClick")
    private Button sendCode;
    @ViewInject(id = R.id.modify_submit, listenerName = "onClick", methodName = "onClick")
    private Button submit;

    private CIPApplication application;
    private CIPAccountDao accountDao;
    private VolleyUtil mVolleyUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_telephone);
        application = (CIPApplication) getApplication();
        accountDao = new CIPAccountDao(this);
        mVolleyUtil = new VolleyUtil(this, new Handler(this));
    }

    public void onClick(View view) {
        // The trimmed number is read on every click, including back, and both requests send this
        // same value.
        String number = phone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.modify_send_code:
                if (!CommUtil.isMobilePhone(number)) {
                    BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                    return;
                }
                Map<String, String> codeMap = new HashMap<String, String>();
                codeMap.put("phone", number);
                codeMap.put("type", "3");
                mVolleyUtil.initNoAuth(SysCode.REQUEST_CODE.MESSAGE_CAPTCHA, codeMap, SEND_CODE, false, true, "", "");
                break;
            case R.id.modify_submit:
                if (!CommUtil.isMobilePhone(number)) {
                    BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                } else if (StringUtils.isBlank(code.getText().toString())) {
                    BaseToast.showToastNotRepeat(this, "请输入验证码", 2000);
                } else {
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("phone", number);
                    dataMap.put("code", code.getText().toString().trim());
                    // The password is not typed on this screen. It comes from the intent, and a
                    // missing extra is put in the map as null.
                    dataMap.put("password", getIntent().getStringExtra("password"));
                    mVolleyUtil.init(SysCode.REQUEST_CODE.CHANGE_MOBILE, dataMap, CHANGE, true, true, "修改手机号中，请稍后...");
                }
                break;
            // Any other clicked view, here the back bar, closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The failure text prefers the server's errorName. Without one it depends on the request:
        // a failed SEND_CODE shows the captcha message, and any other code shows the change
        // message.
        SoapResult result = (SoapResult) msg.obj;
        if (!result.isFlag()) {
            BaseToast.showToastNotRepeat(this, StringUtils.isNotBlank(result.getErrorName()) ? result.getErrorName()
                    : (msg.what == SEND_CODE ? "获取验证码失败" : "修改手机号失败"), 2000);
        } else if (msg.what == SEND_CODE) {
            BaseToast.showToastNotRepeat(this, "验证码已发送，请耐心等待", 2000);
        } else if (msg.what == CHANGE) {
            String number = phone.getText().toString().trim();
            CIPAccount account = accountDao.getAccountByUserId(application.getString("userId"));
            // With no stored account, the userPhone preference is still updated below and the
            // change is still reported as successful.
            if (account != null) {
                account.setMOBILE_PHONE(number);
                if ("1".equals(account.getUSER_TYPE())) {
                    // 个人用户以手机号登录
                    account.setLoginName(number);
                    application.setString("loginName", number);
                }
                accountDao.saveOrUpdateAccount(account);
            }
            // Encode failures are only printed; the refresh flag, toast and RESULT_OK still
            // follow.
            try {
                application.setString("userPhone", AESEncryptorUtils.encode(number));
            } catch (Exception e) {
                e.printStackTrace();
            }
            application.setIsRefresh("isRefreshUser", true);
            BaseToast.showToastNotRepeat(this, "手机号修改成功", 2000);
            setResult(RESULT_OK);
            finish();
        }
        // Always returns false, whatever the code or outcome.
        return false;
    }
}
