/*
 * Shows and changes whether gesture unlock is on for the logged-in user, and lets them set a new
 * gesture. On creation it loads the account and two AES-decoded stored values, then asks the
 * server for the current gesture password and switch. Every server reply comes back through
 * handleMessage, keyed by the request number 20561, 20562 or 20563. Turning the switch on or
 * resetting the gesture first asks for the login password, unless the stored thirdLogin flag is
 * "true". A new gesture is drawn in GestureActivity, and its result arrives in onActivityResult.
 * Switch values are shared through CIPApplication string storage and the local CIPAccount record,
 * where "0" means on and "1" means off.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.gesture.PersonAuthEditDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势设置
 */
public class GestureSettingActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * 第一次的时候或者关闭手势密码后再开启的时候1验证身份
     */
    public static final int GESTURE_ONLY_FIRST = 1;

    /**
     * 忘记手势密码后验证登录密码的时候2
     */
    public static final int GESTURE_ONLY_RESET = 2;

    private LinearLayout llBack;

    /**
     * Row shown only while gesture unlock is on; judgeCbStatus, the checked-change listener and
     * the 20562 reply all toggle it together with the box.
     */
    private RelativeLayout gestureSettingRl;

    /**
     * Android toggles this box before onClick runs, so isChecked() inside onClick already shows
     * the state the user asked for.
     */
    private CheckBox gestureSettingCb;

    private LinearLayout gestureResettingLl;

    /**
     * Created with this activity as its callback, so every VolleyUtil reply lands in handleMessage
     * on the thread that ran onCreate.
     */
    private Handler handler;
    private VolleyUtil mVolleyUtil;

    private String isSetting, gesturePassword;
    private String isChecked, accoutPassword;
    private CIPApplication mAPP;
    private CIPAccountDao cipAccountDao;
    private CIPAccount cipAccount;

    private PersonAuthEditDialog mPWDDialog;

    private String gesture_switch;

    /**
     * AES-decoded stored value passed to the enable dialog; it stays empty if onCreate throws
     * before decoding it.
     */
    String userPwd_gesture = "";

    /**
     * Decoded login password that both dialogs compare the typed input against; it stays null if
     * onCreate throws before reading it.
     */
    private String mGesturePassword;

    /**
     * Gesture returned by GestureActivity after a reset; it is kept until a successful 20563 reply
     * writes it to the local account.
     */
    private String gPassword;

    /**
     * Status ("0" or "1") sent by the last setCbStatus call; the 20562 reply reads this field, not
     * the request, to choose which way to move the switch.
     */
    private String gestureTag = "";
    private String userID = "";


    public GestureSettingActivity() throws Exception {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        mAPP = (CIPApplication) getApplication();
        // One catch covers all these steps, so if any of them throws, the later ones are skipped
        // and their fields keep their initial values.
        try {
            userID = mAPP.getString("userId");
            handler = new Handler(GestureSettingActivity.this);
            mVolleyUtil = new VolleyUtil(GestureSettingActivity.this, handler);
            cipAccountDao = new CIPAccountDao(this);
            cipAccount = cipAccountDao.getAccountByUserId(userID);
            userPwd_gesture = AESEncryptorUtils.decode(mAPP.getString("userPwd_gesture"));
            mGesturePassword = AESEncryptorUtils.decode(mAPP.getString("GESTURE_USER_PASSWARD"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before initCbStatus, because its reply sets the checkbox and the
        // settings row.
        initView();
        initCbStatus();

    }

    private void initView() {
        gestureSettingCb = (CheckBox) findViewById(R.id.gesture_setting_cb);
        gestureResettingLl = (LinearLayout) findViewById(R.id.gesture_resetting_ll);
        gestureSettingRl = (RelativeLayout) findViewById(R.id.gesture_setting_rl);
        llBack = (LinearLayout) findViewById(R.id.ll_back);

        gestureSettingCb.setOnClickListener(this);
        gestureResettingLl.setOnClickListener(this);
        llBack.setOnClickListener(this);

        // This listener also fires on every programmatic setChecked, so each reply that moves the
        // switch rewrites gesture_switch as well: checked stores "0" and shows the row, unchecked
        // stores "1" and hides it.
        gestureSettingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAPP.setString("gesture_switch", "0");
                    gestureSettingRl.setVisibility(View.VISIBLE);
                } else {
                    mAPP.setString("gesture_switch", "1");
                    gestureSettingRl.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 获取开关信息
     */
    private void initCbStatus() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", cipAccount.getToken());
        System.out.println("GESTURE_TOKEN " + cipAccount.getToken());
        // Only the token is sent. The reply comes back as what 20561 while a loading message
        // shows, and it fills gesture_password and gesture_password_cbs in app storage.
        mVolleyUtil.init("edb715cf1e174cd595dbe9103ecbcad5", dataMap, 20561, true, true, "查询中...");
    }

    /**
     * 设置是否开启手势标识
     *
     * @param isChecked
     */
    private void setCbStatus(final String isChecked) {
        gestureTag = isChecked;
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", cipAccount.getToken());
        // Sends the gesture password last stored from the server, so switching on or off keeps the
        // existing gesture.
        dataMap.put("gesturePassword", mAPP.getString("gesture_password"));
        dataMap.put("gestureCbStatus", isChecked);
        mVolleyUtil.init("bae39ca0539741679003fabb46100dd2", dataMap, 20562, true, true, "设置中...");
    }

    /**
     * 设置手势密码
     */
    private void setGesturePassword() {
        // Uses the same service id as setCbStatus, but with reply number 20563 and an empty
        // gestureCbsStatus. It sends the gesture_password value from storage. The new gesture in
        // gPassword is written to the local account only when the reply succeeds.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("token", cipAccount.getToken());
        dataMap.put("gesturePassword", mAPP.getString("gesture_password"));
        dataMap.put("gestureCbsStatus", "");

        mVolleyUtil.init("bae39ca0539741679003fabb46100dd2", dataMap, 20563, true, true, "设置中...");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A reply whose what matches VolleyUtil's cancel marker is dropped once, and the marker is
        // reset to -1 so that later replies are handled again.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
            mVolleyUtil.setmCancelWhat(-1);
        } else {
            // Every other message is expected to carry a SoapResult in obj.
            SoapResult result = (SoapResult) msg.obj;
            switch (msg.what) {
                case 20561:
                    if (result.isFlag()) {
                        if (result.getData() != null) {
                            System.out.println("GESTURE_GET  " + result.getData());
                            // The reply data is a JSON object. Its two fields are stored as
                            // strings in app storage before the switch is redrawn from them.
                            JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                            String gesturePassword = jo.get("gesturePassword").getAsString();
                            String gestureCbStatus = jo.get("gestureCbStatus").getAsString();
                            mAPP.setString("gesture_password", gesturePassword);
                            mAPP.setString("gesture_password_cbs", gestureCbStatus);
                            judgeCbStatus();
                        } else {
                            BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
                            // Even on failure, the switch is redrawn from whatever
                            // gesture_password_cbs was stored earlier, so the screen still shows
                            // the last known state.
                            judgeCbStatus();
                        }
                    } else {
                        judgeCbStatus();
                        BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
                    }
                    break;
                case 20562:
                    if (result.isFlag()) {
                        System.out.println("GESTURE_SET  " + result.getData());
                        // gestureTag picks the direction. "0" checks the box, saves "0" to the
                        // account and shows the row; "1" does the reverse. Example: enabling sets
                        // the tag to "0", so a success here keeps the box checked, stores "0" and
                        // toasts that gestures are on.
                        if (gestureTag.equals("0")) {
                            gestureSettingCb.setChecked(true);
                            CIPAccount tempc = cipAccountDao.getAccountByUserId(userID);
                            tempc.setGestureCbStatus("0");
                            cipAccountDao.saveOrUpdateAccount(tempc);
                            Toast.makeText(GestureSettingActivity.this, "手势密码已开启", Toast.LENGTH_SHORT).show();
                            gestureSettingRl.setVisibility(View.VISIBLE);
                        } else if (gestureTag.equals("1")) {
                            gestureSettingCb.setChecked(false);
                            CIPAccount tempc = cipAccountDao.getAccountByUserId(userID);
                            tempc.setGestureCbStatus("1");
                            cipAccountDao.saveOrUpdateAccount(tempc);
                            Toast.makeText(GestureSettingActivity.this, "手势密码已关闭", Toast.LENGTH_SHORT).show();
                            gestureSettingRl.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure only the row is hidden; the box keeps whatever state the
                        // click left it in.
                        gestureSettingRl.setVisibility(View.GONE);
                        BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
                    }
                    break;
                case 20563:
                    if (result.isFlag()) {
                        System.out.println("GESTURE_PASSWORD_SET  " + result.getData());
                        // Reloads the account from the DAO rather than reusing cipAccount, then
                        // stores the gesture from the reset.
                        CIPAccount tempc = cipAccountDao.getAccountByUserId(userID);
                        tempc.setGesturePassword(gPassword);
                        cipAccountDao.saveOrUpdateAccount(tempc);
                        BaseToast.showToastNotRepeat(GestureSettingActivity.this, "手势密码设置成功", 2000);
                    } else {
                        BaseToast.showToastNotRepeat(GestureSettingActivity.this, "网络连接异常", 2000);
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    private void judgeCbStatus() {
        // Any stored value other than "0", "1" included, leaves the switch off and the row hidden.
        if (mAPP.getString("gesture_password_cbs").equals("0")) {
            gestureSettingCb.setChecked(true);
            gestureSettingRl.setVisibility(View.VISIBLE);
        } else {
            gestureSettingCb.setChecked(false);
            gestureSettingRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.gesture_setting_cb:
                // The click has already toggled the box at this point. With a gesture on record,
                // switching on needs the login password unless thirdLogin is "true". Switching off
                // goes straight to the server with "1", with no dialog.
                if (StringUtils.isNotBlank(mAPP.getString("gesture_password"))) {
                    if (gestureSettingCb.isChecked()) {
                        if (mAPP.getString("thirdLogin").equals("true")) {
                            setCbStatus("0");
                        } else {
                            showGesturePopWindow();
                        }
                    } else {

                        setCbStatus("1");
                    }
                } else {
                    // With no gesture yet, a third-party login user goes straight to drawing one
                    // (request 1); everyone else must pass the password dialog first.
                    if (mAPP.getString("thirdLogin").equals("true")) {
                        Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
                        intent.putExtra("title_name", "first");
                        startActivityForResult(intent, 1);
                    } else {
                        showGesturePopWindow();
                    }

                }

                break;
            case R.id.gesture_resetting_ll:
                // Reset opens GestureActivity with request 2 and an empty gesture_password extra;
                // only third-party login users skip the password dialog.
                if (mAPP.getString("thirdLogin").equals("true")) {
                    Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
                    intent.putExtra(SysCode.GESTURES_SETTING, "");
                    intent.putExtra("title_name", "first");
                    intent.putExtra("gesture_password", "");
                    startActivityForResult(intent, 2);
                } else {
                    resetGesturePopWindow();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // With the tag cleared, a 20562 reply that arrives later matches neither "0" nor "1" and
        // changes nothing.
        gestureTag = "";
        super.finish();
    }

    /**
     * 弹出手势操作前的密码验证框
     */
    private void showGesturePopWindow() {
        // Confirming with the matching password either starts a first gesture (request 1) or, if
        // one exists, switches on with "0", and then closes the dialog. Blank or wrong input
        // unchecks the box and leaves the dialog open. Cancel also unchecks the box, so it never
        // stays on without confirmation.
        mPWDDialog = new PersonAuthEditDialog("为保障您的数据安全，请先填写登录密码", "取消", "确定", this, userPwd_gesture, new PersonAuthEditDialog.OnClickConfirmListener() {

            @Override
            public void onClickConfirm(String input) {
                if (StringUtils.isNotBlank(input)) {// 确定
                    if (mGesturePassword.equals(input)) {// 执行跳转
                        if (StringUtils.isBlank(mAPP.getString("gesture_password"))) {// 如果未设置过手势密码
                            Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
                            intent.putExtra("title_name", "first");
                            startActivityForResult(intent, 1);
                        } else {
                            setCbStatus("0");
                        }

                        mPWDDialog.dismiss2();
                    } else {
                        gestureSettingCb.setChecked(false);
                    }
                } else {
                    gestureSettingCb.setChecked(false);
                }
            }

            @Override
            public void onClickCancel() {
                if (gestureSettingCb.isChecked()) {

                }
                gestureSettingCb.setChecked(false);

                mPWDDialog.dismiss2();
            }
        });
        if (!mPWDDialog.isShowing()) {
            mPWDDialog.showInCenter();
        }
    }

    /**
     * 弹出重新设置手势操作前的密码验证框
     */
    private void resetGesturePopWindow() {
        // Unlike the enable dialog, this one gets no prefilled value and never touches the switch.
        // A wrong password shows a toast, and blank input does nothing. A match opens
        // GestureActivity with request 2 and closes the dialog with dismiss rather than dismiss2.
        mPWDDialog = new PersonAuthEditDialog("为保障您的数据安全，请先填写登录密码", "取消", "确定", this, new PersonAuthEditDialog.OnClickConfirmListener() {

            @Override
            public void onClickConfirm(String input) {
                if (StringUtils.isNotBlank(input)) {// 确定
                    if (mGesturePassword.equals(input)) {// 执行跳转
                        Intent intent = new Intent(GestureSettingActivity.this, GestureActivity.class);
                        intent.putExtra(SysCode.GESTURES_SETTING, "");
                        intent.putExtra("title_name", "first");
                        intent.putExtra("gesture_password", "");
                        startActivityForResult(intent, 2);
                        mPWDDialog.dismiss();
                    } else {
                        Toast.makeText(GestureSettingActivity.this, "密码错误，请重新输入密码", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClickCancel() {

                mPWDDialog.dismiss2();
            }
        });
        if (!mPWDDialog.isShowing()) {
            mPWDDialog.showInCenter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 are the two constants above. Example: after a first gesture is
        // drawn (request 1, RESULT_OK), the switch is turned on through setCbStatus("0"). If that
        // drawing is cancelled, the box the click had already checked is unchecked again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GESTURE_ONLY_FIRST:
                    setCbStatus("0");
                    break;
                case GESTURE_ONLY_RESET:
                    // The reset returns the new gesture in the gesturePassword extra. A cancelled
                    // reset does nothing.
                    gPassword = data.getStringExtra("gesturePassword");
                    setGesturePassword();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case GESTURE_ONLY_FIRST:
                    gestureSettingCb.setChecked(false);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
