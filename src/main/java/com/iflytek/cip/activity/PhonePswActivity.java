/*
 * Asks the signed-in user to re-enter their password before the phone number can be changed.
 * onCreate loads the current account by the stored userId and hands a Handler, with this activity
 * as its callback, to VolleyUtil. A TextWatcher enables submit only while the field holds
 * non-blank text. On submit, verifyInfo caches the typed password, and submitToWebPsw sends the
 * account's mobile phone, that password and the user type as request 4097. handleMessage receives
 * the SoapResult for that code: success opens ModifyTelephoneActivity with the password as an
 * extra and closes this screen, and failure shows the server's ErrorName or a fixed message.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：输入密码界面，密码验证通过后进入修改手机号界面
 */
public class PhonePswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout back;
    private TextView submit, forgetPsw;
    private EditText edtPsw;
    /**
     * Password text captured by verifyInfo; submitToWebPsw reads it and the success branch hands
     * it to the next screen, so it must be set before either runs.
     */
    private String edtPswStr;
    private View contentView;
    private Handler handler;
    private VolleyUtil mVolleyUtil;
    private CommUtil commUtils;
    private CIPApplication application;
    private CIPAccount account;
    private CIPAccountDao accountDao;
    private Handler mHandler;
    private String loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone_psw);

        contentView = LayoutInflater.from(this).inflate(R.layout.activity_telephone_psw, null);
        // 初始化Application
        application = (CIPApplication) getApplication();
        // 进行界面初始化操作
        initView();
        handler = new Handler(this);

        // Responses reach handleMessage through this handler because the activity itself is the
        // Handler.Callback.
        mVolleyUtil = new VolleyUtil(this, handler);
        commUtils = new CommUtil();

        mHandler = new Handler( this);
        accountDao = new CIPAccountDao(this);
        // A failed lookup is only printed, so the screen still opens with account left unset.
        try
        {
            // 获取当前用户数据
            account = accountDao.getAccountByUserId( application.getString("userId", ""));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Starts disabled because the field is empty; the watcher below re-enables it once text
        // appears.
        submit.setEnabled(false);
        // 控制提交按钮的状态
        txtChangeLisnter();

    }

    private void initView() {

        back = (LinearLayout) findViewById(R.id.psw_back);
        back.setOnClickListener(this);

        edtPsw = (EditText) findViewById(R.id.edt_psw);
        edtPsw.setOnClickListener(this);

        submit = (TextView) findViewById(R.id.psw_submit);
        submit.setOnClickListener(this);

        forgetPsw = (TextView) findViewById(R.id.forget_password);
        forgetPsw.setOnClickListener(this);
        // 登录类型为2时隐藏找回密码
        loginType = application.getString("LOGIN_TYPE");
        LogUtil.getInstance().i("type="+loginType);
        // The literal is compared first, so a null LOGIN_TYPE leaves the link visible instead of
        // throwing.
        if("2".equals(loginType)){
            forgetPsw.setVisibility(View.GONE);
        }
    }

    private void txtChangeLisnter() {
        // 添加密码框编辑监听器
        edtPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Whitespace-only input counts as blank, so "   " keeps the button disabled with the
            // unable background.
            @Override
            public void afterTextChanged(Editable painText) {

                // 当密码输入框不为空时才能点提交按钮
                if (StringUtils.isNotBlank(edtPsw.getText().toString())) {
                    submit.setBackgroundResource(R.drawable.btn_selector);
                    submit.setEnabled(true);
                } else {
                    submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
                    submit.setEnabled(false);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.psw_back:// 返回按钮点击事件
                finish();
                break;

            case R.id.forget_password:// 找回密码按钮
                intent.setClass(this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.psw_submit:
                // verifyInfo both refreshes edtPswStr and blocks a blank entry, so it has to run
                // before the request is built.
                if (verifyInfo()) {

                    submitToWebPsw();
                }
                break;
            default:
                break;
        }
    }
    private void submitToWebPsw() {
        Map<String, String> dataMap = new HashMap<String, String>();

        // 手机号
        dataMap.put("userName", account.getMOBILE_PHONE());

        // 密码
        dataMap.put("password", edtPswStr);

        dataMap.put("userType", account.getUSER_TYPE());

        // 系统类型
        dataMap.put("osType", "0");

        // Request code 4097 is the same value handleMessage switches on to pick up this response.
        mVolleyUtil.init("3cbfc5b346fd40cc848fc8d1d007888f", dataMap, 4097, true, true, "验证密码中，请稍后...");
    }

    /**
     * 校验原密码是否为空
     *
     * @return boolean
     */
    private boolean verifyInfo() {
        boolean result = true;
        edtPswStr = edtPsw.getText().toString();
        // 输入原密码为空，返回提示
        if (StringUtils.isBlank(edtPswStr)) {
        	BaseToast.showToastNotRepeat(this, "请输入原密码",2000);
            result = false;
        }

        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj is cast before the switch, so every message sent to this handler must carry a
        // SoapResult.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 4097:
                if (result.isFlag()) {
                    Intent intent = new Intent(PhonePswActivity.this, ModifyTelephoneActivity.class);
                    // Passes the password the server just accepted, taken from edtPswStr rather
                    // than re-read from the field.
                    intent.putExtra("password", edtPswStr);
                    startActivity(intent);
                    finish();
                } else {
                    // 解析ErrorCode节点
                    new JsonParser().parse(result.getErrorCode()).getAsInt();
                    // ErrorName is preferred, and a blank value falls back to the generic
                    // wrong-password toast.
                    String errorMsg = result.getErrorName();

                    // 失败原因从ErrorName节点中取
                    if (StringUtils.isNotBlank(errorMsg)) {
                    	BaseToast.showToastNotRepeat(this, errorMsg,2000);
                    } else {
                    	BaseToast.showToastNotRepeat(this, "密码输入有误",2000);
                    }
                }
                // This case and any other code both return false.
                return false;
        }
        return false;
    }
    
}
