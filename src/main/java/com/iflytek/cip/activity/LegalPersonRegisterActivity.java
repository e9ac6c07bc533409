/*
 * Runs the enterprise (legal-person) registration form: it checks the user's input on the device,
 * asks the server for an SMS code and then registers the account, with every server reply arriving
 * in handleMessage under a message code (12377 for the code, 8200 for registration, 8198 for
 * login). A successful registration leads straight into a login with the same account name and
 * password. The login reply is turned into a CIPAccount, stored through CIPAccountDao, posted on
 * the shared bus and added to a cached list of recent login names, and the activity then finishes,
 * handing the name and password back to its caller. Whether the register button can be pressed is
 * worked out again by checkRegistClickable after every input edit and every tap on the agreement
 * checkbox or its label. A 120-second CountDownTimer keeps the send-code button locked between
 * code requests.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.RegisterPopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 企业用户注册
 */
public class LegalPersonRegisterActivity extends BaseActivity implements Handler.Callback {
    /**
     * Each annotation gives the layout view id and, where a listener is named, sends that view's
     * clicks to onClick(View) below; every clickable control in this form goes through that one
     * method.
     */
    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private LinearLayout backBtn;
    @ViewInject(id = R.id.register_btnRegister, listenerName = "onClick", methodName = "onClick")
    private Button registerBtn;
    @ViewInject(id = R.id.register_editPassword_pas)
    private EditText pswEdt;
    @ViewInject(id = R.id.register_imageEye_pas, listenerName = "onClick", methodName = "onClick")
    private ImageView eyeImg;
    @ViewInject(id = R.id.tv_send_code, listenerName = "onClick", methodName = "onClick")
    private Button sendCodeBtn;
    @ViewInject(id = R.id.edt_number)
    private EditText phoneEdt;
    @ViewInject(id = R.id.edt_number_user)
    private EditText userEdt;
    @ViewInject(id = R.id.edt_code)
    private EditText codeEdt;
    @ViewInject(id = R.id.edt_name)
    private EditText nameEdt;
    /**
     * Shows the chosen certificate type label. getType turns the label into a code, and while it
     * still shows the placeholder "选择企业证件类型" the register button stays disabled.
     */
    @ViewInject(id = R.id.register_editPassword)
    private TextView typeTextView;
    /**
     * The certificate number; on register its format is checked against the rule for the type code
     * from getType.
     */
    @ViewInject(id = R.id.register_number)
    private EditText typeNumber;
    @ViewInject(id = R.id.register_relaPass, listenerName = "onClick", methodName = "onClick")
    private RelativeLayout relativeLayout;
    @ViewInject(id = R.id.register_checkbox, listenerName = "onClick", methodName = "onClick")
    private CheckBox checkBox;
    @ViewInject(id = R.id.register_txtAccept, listenerName = "onClick", methodName = "onClick")
    private TextView proTxt;
    @ViewInject(id = R.id.register_txtProtocol, listenerName = "onClick", methodName = "onClick")
    private TextView protrol;


    /**
     * Bottom popup for picking the certificate type. It is built in onCreate and built again in
     * onClick if the field is null.
     */
    private RegisterPopupWindow registerPopupWindow;
    private CIPAccountDao cipAccountDao;
    private CIPApplication application;

    /**
     * Created on the first code request and then reused, so every later request restarts the same
     * timer instance.
     */
    private CountDownTimer mTimer = null;
    /**
     * 120 * 1000 = 120000 ms. With the 1000 ms tick interval the button counts down in whole
     * seconds from about 120.
     */
    private final int TOTAL_TIME = 120 * 1000;
    /**
     * App-wide cache that holds the recent login names under the key "data_cache_for_num".
     */
    private DataCacheUtils mDataCacheUtils;


    /**
     * Handler with this activity as its callback. It is created in onCreate, so replies handed
     * over by VolleyUtil are handled on the main thread in handleMessage.
     */
    private Handler handler;
    private VolleyUtil mVolleyUtil;
    /**
     * Shared bus; the stored account is posted on it after a successful login so other screens can
     * pick it up.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_person_register);
        cipAccountDao = new CIPAccountDao(this);
        mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
        // 初始状态下，设置隐藏密码图标
        eyeImg.setImageResource(R.drawable.login_eyeclose);
        // The handler must exist before VolleyUtil is built, because VolleyUtil is given the
        // handler to deliver its replies.
        handler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, handler);
        application = (CIPApplication) getApplicationContext();
        // The button starts disabled; checkRegistClickable enables it only once every field is
        // filled and the agreement is checked.
        registerBtn.setClickable(false);
        // Only a non-blank choice is written into typeTextView. That text change fires
        // typeTextView's watcher, so picking a type also re-evaluates the register button.
        registerPopupWindow = new RegisterPopupWindow(this, new RegisterPopupWindow.OnClickComfirmListener() {
            @Override
            public void onClickConfirm(String typeStyle) {
                if (StringUtils.isNotBlank(typeStyle))
                    typeTextView.setText(typeStyle);
            }
        });
        // 判断注册按钮是否可点击
        userEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        codeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        // typeTextView is watched as well, because it is changed by the popup and not by typing.
        typeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        typeNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });
        pswEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkRegistClickable();
            }
        });

        //默认选中协议框
        checkBox.setChecked(true);

    }

    /**
     * Click dispatcher for every injected view, chosen by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees the form as
                // abandoned.
                setResult(0);
                finish();
                break;
            // A send-code tap only validates the phone number here; the request and the countdown
            // start inside checkInputIsValid once validation passes.
            case R.id.tv_send_code:
                //验证手机号是否正确
                checkInputIsValid();
                break;
            //注册
            case R.id.register_btnRegister:
                // Register validation is one if/else chain: the first check that fails shows its
                // toast and nothing is sent. The order is: account length 4–20, the two CommUtil
                // account-pattern checks, phone format, code length, blank name, number and
                // password, the number format for the chosen type, password length 6–20, password
                // characters, agreement checkbox and network.
                if (4 <= userEdt.getText().toString().length() && 20 >= userEdt.getText().toString().length()) {//账号长度4-20之间
                    // The toast for either CommUtil account check is the same text as for a wrong
                    // length, so the user cannot tell which rule failed.
                    if (CommUtil.isNumeric(userEdt.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "账号为4-20位字母与数字组合", 2000);
                    } else if (CommUtil.isChar(userEdt.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "账号为4-20位字母与数字组合", 2000);
                    } else if (!CommUtil.isMobilePhone(phoneEdt.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
                    } else if (6 != codeEdt.getText().toString().length()) {
                        BaseToast.showToastNotRepeat(this, "验证码错误", 2000);
                    } else if (StringUtils.isBlank(nameEdt.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入法人名称", 2000);
                    } else if (StringUtils.isBlank(typeNumber.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入企业证件号", 2000);
                    } else if (StringUtils.isBlank(pswEdt.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入密码", 2000);
                    } else if ("01".equals(getType()) && !CommUtil.isZZJGDM(typeNumber.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入正确的组织机构代码", 2000);
                    } else if ("02".equals(getType()) && !CommUtil.isGSZCH(typeNumber.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入正确的工商注册号", 2000);
                    } else if ("03".equals(getType()) && !CommUtil.isSHXYDM(typeNumber.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入正确的统一社会信用代码", 2000);
                    } else if ("04".equals(getType()) && !CommUtil.isSWDJZH(typeNumber.getText().toString())) {
                        BaseToast.showToastNotRepeat(this, "请输入正确的税务登记号", 2000);
                    } else if (6 <= pswEdt.getText().toString().length() && 20 >= pswEdt.getText().toString().length()) {//密码长度6-20之间
                        if (!CommUtil.isMatcherPassword(pswEdt.getText().toString().trim())) {
                            BaseToast.showToastNotRepeat(this, "密码只能输入数字、字母、符号",
                                    2000);
                        } else if (!checkBox.isChecked()) {
                            BaseToast.showToastNotRepeat(this, "您需阅读并同意《蚌埠一家用户协议》", 2000);
                        } else if (NetStateUtil.isNetworkConnected(this)) {
                            onClickRegister();
                        } else {
                            BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
                        }
                    } else {
                        BaseToast.showToastNotRepeat(this, "密码长度需在6-20位之间", 2000);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "账号为4-20位字母与数字组合", 2000);
                }
                break;
            case R.id.register_relaPass:
                // The popup is normally created in onCreate; this rebuild with the same callback
                // only runs when the field is null.
                if (registerPopupWindow == null) {
                    registerPopupWindow = new RegisterPopupWindow(this, new RegisterPopupWindow.OnClickComfirmListener() {
                        @Override
                        public void onClickConfirm(String typeStyle) {
                            if (StringUtils.isNotBlank(typeStyle))
                                typeTextView.setText(typeStyle);
                        }
                    });
                }
                final View contentView = LayoutInflater.from(this).inflate(R.layout.activity_legal_person_register, null);
                registerPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.register_imageEye_pas:
                // The current mode is found by comparing with the shared
                // PasswordTransformationMethod instance. If it is masked, it switches to
                // HideReturnsTransformationMethod, which shows plain text, and the eye icon
                // changes to match.
                if (PasswordTransformationMethod.getInstance() == pswEdt
                        .getTransformationMethod()) {
                    // 设置密码可视
                    pswEdt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    eyeImg.setImageResource(R.drawable.login_eye);
                } else {
                    // 设置密码隐藏
                    pswEdt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    eyeImg.setImageResource(R.drawable.login_eyeclose);
                }
                // 切换后将EditText光标置于末尾
                pswEdt.setSelection(pswEdt.getText().toString().length());
                break;
            // The CheckBox has already flipped itself before onClick runs, so only the button
            // state needs to be worked out again.
            case R.id.register_checkbox:
                checkRegistClickable();
                break;
            // Tapping the label toggles the box in code. setChecked does not route through
            // onClick, which is why checkRegistClickable is called explicitly below.
            case R.id.register_txtAccept:
                // Clicking the label flips the checked state here. The register
                // button is then re-evaluated because the agreement is one of its conditions.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                checkRegistClickable();
                break;

            // Opens the user agreement in ProtocolActivity. The page is loaded from a local HTML
            // file under the app's internal files directory, and the screen title is passed as an
            // extra.
            case R.id.register_txtProtocol:
                Intent intent = new Intent(LegalPersonRegisterActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "城市令用户协议");
                intent.putExtra("url", "file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/protocol.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestSecurityCode() {
        // Code request payload: the phone number as typed plus type "2".
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("phone", phoneEdt.getText().toString());
        dataMap.put("type", "2");
        // 12377 is the message code the reply comes back under; handleMessage uses it to pick the
        // code-request branch.
        mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75", dataMap, 12377, true, true, "", "");
    }

    /**
     * 验证手机号是否正确
     */
    private void checkInputIsValid() {
        // The checks go in order: empty, not 11 characters, then the CommUtil mobile pattern. A
        // 10-digit number stops at the second check and never reaches the pattern check.
        if (phoneEdt.getText().length() == 0) {
            BaseToast.showToastNotRepeat(this, "请输入手机号", 2000);
        } else if (phoneEdt.getText().length() != 11) {
            BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
        } else if (!CommUtil.isMobilePhone(phoneEdt.getText().toString())) {
            // The countdown starts right away without waiting for the reply. Only a failure reply
            // with error code 2008 stops it early, through finishTimer; other failures leave it
            // running.
            BaseToast.showToastNotRepeat(this, "请输入正确的手机号", 2000);
        } else {
            // 发送短信
            requestSecurityCode();
            // 计时开始
            startTimer();
        }
    }

    /**
     * 判断注册按钮是否可点击
     */
    private void checkRegistClickable() {
        // Only checks that inputs are present: seven non-blank fields, a type other than the
        // placeholder, and the agreement checked. Format rules are left to the click handler, so
        // an enabled button can still lead to an error toast.
        if (StringUtils.isNotBlank(userEdt.getText().toString()) && StringUtils.isNotBlank(phoneEdt.getText().toString())
                && StringUtils.isNotBlank(codeEdt.getText().toString()) && StringUtils.isNotBlank(nameEdt.getText().toString())
                && !StringUtils.isEquals(typeTextView.getText().toString(), "选择企业证件类型")
                && StringUtils.isNotBlank(typeNumber.getText().toString()) && StringUtils.isNotBlank(pswEdt.getText().toString())
                && checkBox.isChecked()) {
            // The enabled look and clickability are always set together, so the button's
            // appearance matches whether it responds.
            registerBtn.setBackgroundResource(R.color.sq_sys_bg);
            registerBtn.setClickable(true);
        } else {
            registerBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
            registerBtn.setClickable(false);
        }
    }

    /**
     * 显示倒计时
     */
    private void startTimer() {
        // 设置短信验证按钮不可点击
        sendCodeBtn.setClickable(false);
        // The timer is built only once. Later calls, such as after finishTimer, call start() on
        // the same instance and the count begins again from 120 seconds.
        if (mTimer == null) {
            mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds come from integer division, so 45300 ms left shows as 45 in the
                    // sms_resend format string. The grey colours are set again on every tick.
                    sendCodeBtn.setText(String.format(getString(R.string.sms_resend), String.valueOf(millisUntilFinished / 1000)));
                    sendCodeBtn.setTextColor(getResources().getColor(R.color.comm_gray3));
                    sendCodeBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends on its own, the button goes back to its normal
                    // state.
                    resetCodeBtnOnFinish();
                }
            };
        }
        mTimer.start();
    }

    /**
     * 将按钮恢复初始状态
     */
    private void resetCodeBtnOnFinish() {
        // 设置短信验证按钮可点击
        sendCodeBtn.setClickable(true);
        // Undoes what startTimer and onTick changed: the button is clickable again, the coloured
        // background and white text come back, and the label becomes "重新发送".
        sendCodeBtn.setBackgroundResource(R.color.sq_sys_bg);
        sendCodeBtn.setTextColor(getResources().getColor(R.color.white));
        sendCodeBtn.setText("重新发送");
    }

    /**
     * 结束倒计时
     */
    private void finishTimer() {
        // Cancels any running countdown and then unlocks the button straight away. The null check
        // covers the case where startTimer has never built a timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
        resetCodeBtnOnFinish();
    }

    /**
     * 注册
     */
    private void onClickRegister() {
        // The registration fields are gathered into one map and turned into a JSON string. For
        // example, choosing "工商注册号" sends identityType "02". userType is "2" and invitedCode is
        // always empty.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("loginName", userEdt.getText().toString());
        dataMap.put("phone", phoneEdt.getText().toString());
        dataMap.put("code", codeEdt.getText().toString());
        dataMap.put("name", nameEdt.getText().toString());
        dataMap.put("invitedCode", "");
        dataMap.put("userType", "2");
        dataMap.put("identityType", getType());
        dataMap.put("identityCode", typeNumber.getText().toString());
        dataMap.put("password", pswEdt.getText().toString());
        Map<String, String> paMap = new HashMap<String, String>();
        // The server receives the JSON as a single string value under registerInfoDto, next to
        // osType "0". The reply comes back under message code 8200 while the "注册中..." progress
        // text is shown.
        paMap.put("registerInfoDto", new Gson().toJson(dataMap));
        paMap.put("osType", "0");
        mVolleyUtil.initNoAuth("91072fc46bd14e4e9bf73c953a311e16", paMap, 8200, true,
                true, "注册中...", "");
    }

    //获取注册输入类型
    private String getType() {
        // Turns the type label into a two-digit code from 01 to 04. Any other text, including the
        // placeholder, gives "". The result is used both in validation and in the registration
        // request.
        String type = "";
        switch (typeTextView.getText().toString()) {
            case "组织机构代码":
                type = "01";
                break;
            case "工商注册号":
                type = "02";
                break;
            case "统一社会信用代码":
                type = "03";
                break;
            case "税务登记号":
                type = "04";
                break;
        }
        return type;
    }

    /**
     * 登陆
     */
    private void onClickLogin() {
        // Logs in with the account name and password just registered, plus the "did" value stored
        // in preferences. The payload is sent as a JSON string under loginInfo through init, not
        // initNoAuth, and the reply comes back under message code 8198.
        String did = PreferencesUtils.getString(this, "did");
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userName", userEdt.getText().toString());
        dataMap.put("password", pswEdt.getText().toString());
        dataMap.put("type", "2");
        dataMap.put("did", did);
        dataMap.put("dvcType", "0");
        Map<String, String> paMap = new HashMap<String, String>();
        paMap.put("loginInfo", new Gson().toJson(dataMap));
        mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", paMap, 8198, true, true, "正在保存信息，请稍后...");
    }


    @Override
    public boolean handleMessage(Message msg) {
        // If the message code matches the one VolleyUtil marks as cancelled, the reply is dropped
        // and the mark is cleared to -1, so a later reply with the same code is handled normally.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
            mVolleyUtil.setmCancelWhat(-1);
        } else {
            switch (msg.what) {
                case 12377://获取验证码
                    // msg.obj is expected to be a SoapResult for each code handled here.
                    SoapResult resultCode = (SoapResult) msg.obj;
                    if (resultCode.isFlag()) {
                        BaseToast.showToastNotRepeat(this, "验证码已发送，请耐心等待", 2000);
                    } else {
                        JsonParser parser = new JsonParser();
                        // The error code arrives as text and is parsed as a JSON number. Code 2008
                        // ends the countdown at once so the user can ask for a new code.
                        int errorCode = parser.parse(resultCode.getErrorCode()).getAsInt();
                        String errorMsg = resultCode.getErrorName();
                        if (errorCode == 2008) {
                            // 计时结束
                            finishTimer();
                        }
                        // The server's error text is shown when it has one; otherwise a fixed
                        // "could not get code" message appears.
                        if (StringUtils.isNotBlank(errorMsg)) {
                            BaseToast.showToastNotRepeat(this, errorMsg, 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "获取验证码失败", 2000);
                        }
                    }
                    break;
                case 8200://注册
                    SoapResult resultData = (SoapResult) msg.obj;
                    // Success does not finish the screen yet; it chains into onClickLogin, and the
                    // success toast appears only after the login reply (8198) succeeds.
                    if (resultData.isFlag()) {
                        onClickLogin();
                    } else {
                        BaseToast.showToastNotRepeat(this, resultData.getErrorName(), 2000);
                    }
                    break;
                case 8198: //登陆
                    SoapResult result = (SoapResult) msg.obj;
                    if (result.isFlag()) {
                        // A success flag without data is treated as a failed request.
                        if (result.getData() != null) {
                            CIPAccount cipAccount;
                            JsonParser paser = new JsonParser();
                            // The top-level fields are read directly from the data object. Each
                            // extInfo value below is copied only when its key is present and its
                            // text is non-empty.
                            JsonObject jo = paser.parse(result.getData()).getAsJsonObject();
                            JsonObject extInfo = jo.getAsJsonObject("extInfo");
                            cipAccount = new CIPAccount();
                            cipAccount.setDid(jo.get("did").getAsString());
                            cipAccount.setId(jo.get("id").getAsString());
                            cipAccount.setLoginName(jo.get("loginName").getAsString());
                            cipAccount.setName(jo.get("name").getAsString());
                            cipAccount.setNickName(jo.get("nickName").getAsString());
                            cipAccount.setPassword(jo.get("password").getAsString());
                            cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
                            cipAccount.setSfzh(jo.get("sfzh").getAsString());
                            cipAccount.setToken(jo.get("token").getAsString());
                            if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString()))
                                cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
                            // USER_TYPE is stored on the account and also as LOGIN_TYPE in the
                            // application.
                            if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
                                cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
                                application.setString("LOGIN_TYPE", extInfo.get("USER_TYPE").getAsString());
                            }
                            if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString()))
                                cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                            if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString()))
                                cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                            if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString()))
                                cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                            if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString()))
                                cipAccount.setSEX(extInfo.get("SEX").getAsString());
                            if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString()))
                                cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                            if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString()))
                                cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                            if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString()))
                                cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                            if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString()))
                                cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                            if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString()))
                                cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                            if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString()))
                                cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                            if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString()))
                                cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                            if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString()))
                                cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                            if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString()))
                                cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                            if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString()))
                                cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                            if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString()))
                                cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                            // For these keys the check and the stored value use toString(), which
                            // gives the JSON text. A string value keeps its quotes, and an array
                            // such as AUTH_STATUS_ALL is stored as its serialized text.
                            if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString()))
                                cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
                            if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString()))
                                cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
                            if (extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString()))
                                cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
                            if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString()))
                                cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
                            if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString()))
                                cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString());
                            // nickName from extInfo, when present, replaces the top-level nickName
                            // set earlier.
                            if (extInfo.get("nickName") != null && !TextUtils.isEmpty(extInfo.get("nickName").toString()))
                                cipAccount.setNickName(extInfo.get("nickName").toString());
                            if (extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString()))
                                cipAccount.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").toString());
                            if (extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString()))
                                cipAccount.setORG_CODE(extInfo.get("ORG_CODE").toString());
                            if (extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString()))
                                cipAccount.setTAX_CODE(extInfo.get("TAX_CODE").toString());
                            if (extInfo.get("USC_CODE") != null && !TextUtils.isEmpty(extInfo.get("USC_CODE").toString()))
                                cipAccount.setUSC_CODE(extInfo.get("USC_CODE").toString());
                            if (extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString()))
                                cipAccount.setAIC_CODE(extInfo.get("AIC_CODE").toString());
                            if (extInfo.get("OTHER_CODE") != null && !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString()))
                                cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE").toString());
                            if (extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString()))
                                cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
                            if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString()))
                                cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
                            // These keys appear a second time and are set again with getAsString,
                            // so the later, unquoted value is what remains. LEGAL_PERSON_TYPE and
                            // LEGAL_REPRESENTATIVE_IDCARD use toString() in both places and keep
                            // the JSON text.
                            if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString()))
                                cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
                            if (extInfo.get("nickName") != null && !TextUtils.isEmpty(extInfo.get("nickName").toString()))
                                cipAccount.setNickName(extInfo.get("nickName").getAsString());
                            if (extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString()))
                                cipAccount.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").getAsString());
                            if (extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString()))
                                cipAccount.setORG_CODE(extInfo.get("ORG_CODE").getAsString());
                            if (extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString()))
                                cipAccount.setTAX_CODE(extInfo.get("TAX_CODE").getAsString());
                            if (extInfo.get("USC_CODE") != null && !TextUtils.isEmpty(extInfo.get("USC_CODE").toString()))
                                cipAccount.setUSC_CODE(extInfo.get("USC_CODE").getAsString());
                            if (extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString()))
                                cipAccount.setAIC_CODE(extInfo.get("AIC_CODE").getAsString());
                            if (extInfo.get("OTHER_CODE") != null && !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString()))
                                cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE").getAsString());
                            // These server keys go into account fields with different names: EMAIL
                            // to COMPANY_EMIAL, ORG_TYPE_NAME to COMPANY_TYPE, FOUND_TIME to
                            // BUILD_TIME and LAST_LOGINTIME to LAST_LOGIN_TIME.
                            if (extInfo.get("EMAIL") != null && !TextUtils.isEmpty(extInfo.get("EMAIL").toString()))
                                cipAccount.setCOMPANY_EMIAL(extInfo.get("EMAIL").getAsString());
                            if (extInfo.get("ORG_TYPE_NAME") != null && !TextUtils.isEmpty(extInfo.get("ORG_TYPE_NAME").toString()))
                                cipAccount.setCOMPANY_TYPE(extInfo.get("ORG_TYPE_NAME").getAsString());
                            if (extInfo.get("FOUND_TIME") != null && !TextUtils.isEmpty(extInfo.get("FOUND_TIME").toString()))
                                cipAccount.setBUILD_TIME(extInfo.get("FOUND_TIME").getAsString());
                            if (extInfo.get("LAST_LOGINTIME") != null && !TextUtils.isEmpty(extInfo.get("LAST_LOGINTIME").toString()))
                                cipAccount.setLAST_LOGIN_TIME(extInfo.get("LAST_LOGINTIME").getAsString());
                            // Any exception inside this block is only printed. The success toast
                            // and the finishing result below still happen either way.
                            try {
                                application.setString("userId", jo.get("id").getAsString());
                                application.setString("loginName", jo.get("loginName").getAsString());
                                // The phone number is kept in the application only in the form
                                // returned by AESEncryptorUtils.encode.
                                application.setString("userPhone", AESEncryptorUtils.encode(extInfo.get("MOBILE_PHONE").getAsString()));
                                application.setString("user_certify", cipAccount.getAUTH_STATUS());
                                // An existing stored account for the same user id passes its
                                // isShow flag on to the new one, so saveOrUpdateAccount keeps that
                                // setting.
                                CIPAccount tempc = cipAccountDao.getAccountByUserId(application.getString("userId"));
                                if (tempc != null)
                                    cipAccount.setIsShow(tempc.getIsShow());
                                cipAccountDao.saveOrUpdateAccount(cipAccount);
                                cipAccountDao.getAccountList();
                                // The account is read back from the DAO after saving, so the
                                // object posted on the bus is the stored version.
                                CIPAccount c = cipAccountDao.getAccountByUserId(application.getString("userId"));
                                c.getToken();
                                mBasicBus.post(c);
                                application.setIsRefresh("isRefresh", true);
                                // This result code is replaced by the setResult(RESULT_OK, intent)
                                // call just before finish; the last call before finish is the one
                                // the caller receives.
                                setResult(12307);
                                // Recent-name list: the new name is put first, matching entries
                                // after it are removed, and at most the first five are kept. For
                                // example, [b, c, x] with new name x becomes [x, b, c, x], then
                                // [x, b, c]. With no cached list the result is just [x].
                                List<String> a = (List<String>) mDataCacheUtils.readObject("data_cache_for_num");
                                List<String> tempList = new ArrayList<>();

                                // 最近登录的账号置顶，最多保留5个
                                if (a == null) {
                                    tempList.add(userEdt.getText().toString());
                                } else {
                                    a.add(0, userEdt.getText().toString());
                                    for (int i = 1; i < a.size(); i++) {
                                        if (a.get(0).equals(a.get(i))) {
                                            a.remove(i);
                                        }
                                    }
                                    for (int i = 0; i < a.size(); i++) {
                                        if (i <= 4) {
                                            tempList.add(a.get(i));
                                        }
                                    }
                                }
                                mDataCacheUtils.saveObject((Serializable) tempList, "data_cache_for_num");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BaseToast.showToastNotRepeat(this, "注册成功", 2000);
                            Intent intent = new Intent();
                            // The caller receives the login name, the plain password and type
                            // "REGISTER", so it can fill in its own login form.
                            intent.putExtra("login_name_value", userEdt.getText().toString());
                            userEdt.setSelection(userEdt.length());
                            intent.putExtra("password_value", pswEdt.getText().toString());
                            intent.putExtra("type", "REGISTER");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                        }
                    } else {

                        JsonParser parser = new JsonParser();
                        parser.parse(result.getErrorCode()).getAsInt();
                        String errorMsg = result.getErrorName();
                        // After a successful registration, a failed login always shows the same
                        // generic text and the activity stays open.
                        if (StringUtils.isNotBlank(errorMsg)) {
                            BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "请求失败", 2000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false tells Handler that this callback did not consume the message, so the
        // Handler's own handleMessage runs after it.
        return false;
    }
}
