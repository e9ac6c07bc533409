/*
 * Resets an account password through phone verification: the user enters a phone number, an SMS
 * code and a new password. The screen asks for a code and later submits the reset through
 * VolleyUtil, and both replies come back to handleMessage as Handler messages tagged 12377 (code)
 * and 12370 (reset). checkForgetPassClickable recomputes whether submit is enabled after every
 * edit and every agreement toggle. A 120-second countdown locks the code button once a code is
 * requested, and a failed code request ends it early. A successful reset hands the phone number
 * back to the caller and closes the screen.
 */
package com.iflytek.cip.activity;

import android.content.Context;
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
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassWordActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private LinearLayout btnBack;
	private Button btnSubmit;
	private EditText editTelephone, editInputCode, editPassword;
	private RelativeLayout codeBg ;
	private RelativeLayout checkboxLayout ;
	private TextView txtAccept ;
	private TextView txtProtocol;
	private CheckBox checkbox;
	private Button btnCode;
	private ImageView imageEye;
	private static final String DATA_CACHE_FOR_FORGET_CODE = "data_cache_for_forget_code";
	private Context context;
	private VolleyUtil mVolleyUtil;
	private DataCacheUtils mDataCacheUtils;
	private CommUtil commUtils;
	private Handler handler;
	/**
	 * Created lazily on the first code request and reused, so each later request restarts the same
	 * countdown.
	 */
	private CountDownTimer mTimer = null;
	/**
	 * Two minutes in milliseconds; with the 1000 ms tick the button label counts down in whole
	 * seconds.
	 */
	private final int TOTAL_TIME = 120 * 1000;
	private int errorCount = 0;
	/**
	 * Local account record for the stored userId; it stays null if the lookup throws, and
	 * onClickSubmit then takes the non-"1" user-type branch.
	 */
	private CIPAccount account;
	private CIPApplication application;
	private CIPAccountDao accountDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		application = (CIPApplication) getApplication();
		accountDao = new CIPAccountDao(this);
		
		try {
			account = accountDao.getAccountByUserId(application.getString("userId", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initView();
		
		mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
		
		// A caller may prefill the phone field through the "num" extra. The text watchers are not
		// registered yet, so this does not re-evaluate the submit button.
		String num = getIntent().getStringExtra("num");
		if(!TextUtils.isEmpty(num)){
			editTelephone.setText(num);
		}
		
		context = this;
		commUtils = new CommUtil();
		// The Handler is built with this activity as its callback on the UI thread, so VolleyUtil
		// replies run handleMessage where views may be touched.
		handler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, handler);
		// Submit starts disabled; only the watchers added next and the agreement toggle re-enable
		// it.
		btnSubmit.setClickable(false);
		txtChangeLisnter();
		imageEye.setImageResource(R.drawable.login_eyeclose);
		// The agreement starts checked, but setting it here does not call
		// checkForgetPassClickable, so submit stays disabled until a field changes.
		checkbox.setChecked(true);
	}
	
	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.forget_btnBack);
		btnBack.setOnClickListener(this);
		
		btnSubmit = (Button) findViewById(R.id.forget_btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		btnCode = (Button) findViewById(R.id.forget_btnCode);
		btnCode.setOnClickListener(this);
		
		editTelephone = (EditText) findViewById(R.id.forget_editTelephone);
		codeBg = (RelativeLayout)findViewById(R.id.code_bg);
		editInputCode = (EditText) findViewById(R.id.forget_editInputCode);
		editPassword = (EditText) findViewById(R.id.forget_editInputPass);
		imageEye = (ImageView) findViewById(R.id.forget_imageEye);
		imageEye.setOnClickListener(this);
		checkboxLayout = (RelativeLayout) findViewById(R.id.resetpass_checkbox_layout);
		checkboxLayout.setOnClickListener(this);
		checkbox = (CheckBox) findViewById(R.id.resetpass_checkbox);
		txtAccept = (TextView) findViewById(R.id.resetpass_txtAccept);
		txtAccept.setOnClickListener(this);
		txtProtocol = (TextView) findViewById(R.id.resetpass_txtProtocol);
		txtProtocol.setOnClickListener(this);
	}
	
	/**
	 * Registers one watcher on each of the three input fields. Only afterTextChanged does work,
	 * re-running the enable check on every edit.
	 */
	private void txtChangeLisnter() {
		editTelephone.addTextChangedListener(new TextWatcher() {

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
				checkForgetPassClickable();
			}
		});
		
		editInputCode.addTextChangedListener(new TextWatcher() {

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
				checkForgetPassClickable();
			}
		});

		editPassword.addTextChangedListener(new TextWatcher() {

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
				checkForgetPassClickable();
			}
		});
	}
	
	/**
	 * Enables submit only when all three fields are non-blank and the agreement is checked. For
	 * example, phone and code filled with an empty password gives the grey background and no
	 * clicks. Format rules are checked later, at submit time.
	 */
	private void checkForgetPassClickable(){
		if (StringUtils.isNotBlank(editTelephone.getText().toString())&&StringUtils.isNotBlank(editInputCode.getText().toString())&&StringUtils.isNotBlank(editPassword.getText().toString())
				&&checkbox.isChecked()) {
			btnSubmit.setBackgroundResource(R.drawable.btn_selector);
			btnSubmit.setClickable(true);
		}else{
			btnSubmit.setBackgroundResource(R.drawable.bg_login_btn_unable);
			btnSubmit.setClickable(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_btnBack: // 返回
			finish();
			break;
		case R.id.forget_imageEye:
			TransformationMethod method = editPassword.getTransformationMethod();
			// Compares against the shared masking instance: a masked field is revealed, and any
			// other state is masked, with the eye icon swapped to match.
			if (PasswordTransformationMethod.getInstance() == method) {// 显示密码
				editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				imageEye.setImageResource(R.drawable.login_eye);
			} else {// 隐藏密码
				editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				imageEye.setImageResource(R.drawable.login_eyeclose);
			}
			// Puts the cursor back at the end of the text after the transformation change.
			editPassword.setSelection(editPassword.getText().toString().length());
			break;
		// Checks run in order and the first failure shows its toast and leaves onClick. Lengths 6
		// to 20 inclusive pass, so 5 or 21 characters are rejected before the character-rule
		// check.
		case R.id.forget_btnSubmit:
			if(StringUtils.isBlank(editTelephone.getText().toString())){
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入用户名", 2000);
				return;
			}
			
			if (StringUtils.isBlank(editInputCode.getText().toString())) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入验证码", 2000);
				return;
			}
			
			if(StringUtils.isBlank(editPassword.getText().toString())){
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入密码", 2000);
				return;
			}
			
			if (!CommUtil.isMobilePhone(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入正确的手机号", 2000);
				return;
			}
			
			if(6 > editPassword.getText().length() || 20 < editPassword.getText().length()){
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "密码长度需在6-20位之间", 2000);
				return ;
			}
			
			if (!CommUtil.isMatcherPassword(editPassword.getText().toString().trim())) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "密码只能输入数字、字母、符号", 2000);
				return ;
			}
			
			if (!checkbox.isChecked()) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "您需阅读并同意《城市令用户协议》", 2000);
				return ;
			}
			
			if (NetStateUtil.isNetworkConnected(ForgetPassWordActivity.this)) {
				onClickSubmit();
			} else {
				BaseToast.showToastNotRepeat(context, "网络未连接，请先连接网络！", 2000);
			}
			break;
		// The phone number must be present and valid before a code is requested.
		case R.id.forget_btnCode:
			
			if (StringUtils.isBlank(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入手机号", 2000);
				return;
			}
			if (!CommUtil.isMobilePhone(editTelephone.getText().toString())) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "请输入正确的手机号", 2000);
				return;
			}
			if (NetStateUtil.isNetworkConnected(ForgetPassWordActivity.this)) {
				// The button is locked and the countdown starts at once, without waiting for the
				// reply. A failure reply later unlocks it through finishTimer.
				btnCode.setClickable(false);
				btnCode.setBackgroundResource(R.drawable.bg_login_btn_unable);
				requestSecurityCode();
				startTimer();
			}else{
				BaseToast.showToastNotRepeat(context, "网络未连接，请先连接网络！", 2000);
			}
			break;
		// Tapping the acceptance text flips the checkbox and then re-evaluates the submit button,
		// since toggling it programmatically triggers no watcher.
		case R.id.resetpass_txtAccept:
			if (checkbox.isChecked()) {
				checkbox.setChecked(false);
			}else{
				checkbox.setChecked(true);
			}
			checkForgetPassClickable();
			break;
		case R.id.resetpass_txtProtocol:
			Intent mIntent = new Intent(ForgetPassWordActivity.this, ProtocolActivity.class);
			mIntent.putExtra("title", "易铜陵用户协议");
			mIntent.putExtra("url", "file:///android_asset/register_deal.html");
			startActivity(mIntent);
			break;
		}
	}
	/**
	 * Unlocks code entry, because a code is now on its way, and (re)starts the shared countdown.
	 * Each tick rewrites the label with the seconds left, e.g. 119400 ms shows 119.
	 */
	private void startTimer() {
		editInputCode.setEnabled(true);
		codeBg.setBackgroundResource(R.drawable.password_bg);
		btnCode.setClickable(false);
		if (mTimer == null) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					btnCode.setText(String.format(getString(R.string.sms_resend), String.valueOf(millisUntilFinished / 1000)));
					btnCode.setTextColor(getResources().getColor(R.color.comm_gray3));
					btnCode.setBackgroundResource(R.drawable.bg_login_btn_unable);
				}

				@Override
				public void onFinish() {
					resetCodeBtnOnFinish();
				}
			};
		}
		mTimer.start();
	}

	/**
	 * Stops the countdown early and restores the button at once. It does nothing harmful if no
	 * timer was ever created.
	 */
	private void finishTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		resetCodeBtnOnFinish();
	}

	/**
	 * Shared by the natural end of the countdown and by finishTimer, so both leave the button
	 * clickable with the resend label.
	 */
	private void resetCodeBtnOnFinish() {
		btnCode.setClickable(true);
		btnCode.setBackgroundResource(R.drawable.sq_send_code);
		btnCode.setTextColor(getResources().getColor(R.color.white));
		btnCode.setText("重新发送");
	}
	
	/**
	 * Sends the phone number and type "4" through the no-auth call. Its reply arrives tagged
	 * 12377.
	 */
	private void requestSecurityCode(){
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone", editTelephone.getText().toString());
		dataMap.put("type", "4");
		mVolleyUtil.initNoAuth("d13e6e922bef44a884104d1352727f75", dataMap, 12377, false, true, "", "");
	}
	
	
	/**
	 * Sends phone, code and new password. Accounts with user type "1" use the first service id and
	 * all others use the second. Both replies are tagged 12370.
	 */
	private void onClickSubmit() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone", editTelephone.getText().toString());
		dataMap.put("code", editInputCode.getText().toString());
		dataMap.put("newPassword", editPassword.getText().toString());
		if (account != null && account.getUSER_TYPE().equals("1")) {
			mVolleyUtil.init("5877ba27274c4e91a8aa5fe8eab03808", dataMap, 12370, true, true, "重置密码中...");
		} else {
			mVolleyUtil.init("5c9c421fe9f34423ad8aa7e41b2abd35", dataMap, 12370, true, true, "重置密码中...");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 12370:
			// msg.obj is taken to be a SoapResult for this tag.
			SoapResult result = (SoapResult) msg.obj;
			if (result.isFlag()) {
				// On success the phone number goes back under "phoneNumber" with RESULT_OK so the
				// caller can reuse it.
				Toast.makeText(ForgetPassWordActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
				Intent mResetPassIntent = new Intent();
				mResetPassIntent.putExtra("phoneNumber", editTelephone.getText().toString());
				setResult(RESULT_OK, mResetPassIntent);
				finish();
			} else {
				JsonParser errorNumParser = new JsonParser();
				int errorNum = errorNumParser.parse(result.getErrorCode()).getAsInt();
				String errorMsg = result.getErrorName();
				// The server's error name is shown when non-blank; otherwise a generic failure
				// text is shown.
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "重置密码失败", 2000);
				}
			}

			break;
		case 12377:
			SoapResult resultCode = (SoapResult) msg.obj;
			if (resultCode.isFlag()) {
				BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "验证码已发送，请耐心等待", 2000);
			} else {
				JsonParser errorNumParser = new JsonParser();
				int errorNum = errorNumParser.parse(resultCode.getErrorCode()).getAsInt();
				String errorMsg = resultCode.getErrorName();
				// A failed code request ends the countdown so the user can ask again immediately.
				finishTimer();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, errorMsg, 2000);
				} else {
					BaseToast.showToastNotRepeat(ForgetPassWordActivity.this, "获取验证码失败", 2000);
				}
			}
			break;
		// Message 0x2002 opens the phone-number change screen.
		case 0x2002:
			Intent localIntent = new Intent(ForgetPassWordActivity.this, ModifyTelephoneActivity.class);
			startActivity(localIntent);
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	
	@Override
	protected void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}

}
