/*
 * Runs the gesture-password screen in one of two modes, picked by the SysCode.GESTURES_SETTING
 * extra: setting a new pattern by drawing it twice, or checking a drawn pattern against the one
 * passed in the "gesture_password" extra. LocusPassWordView reports each finished drawing to
 * doWithDrawComplete, which holds the draft or expected pattern in mPassword and the retries left
 * in mLocalErrorMAX. When a check succeeds and needLogin is set, onLogin sends the masked phone
 * and pattern through VolleyUtil. The reply returns on the Handler as message 8208, where
 * handleMessage fills a CIPAccount, saves it, stores values in CIPApplication and posts the
 * account on the bus. Results reach the caller through setResult before finish.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.gesture.LocusPassWordView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.SysCode;
import com.iflytek.cip.util.VolleyUtil;
import com.squareup.otto.BasicBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码验证
 */
public class GestureActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private static final String TAG = "GestureActivity";
	
	/**
	 * Defaults to setting mode; initData overwrites it from the intent, and it picks the branch in
	 * doWithDrawComplete, the title text and the status written by onBackPressed.
	 */
	private boolean isSetting = true;
	/**
	 * Holds the expected pattern: from the intent in check mode, or the first drawing while a new
	 * pattern is being set; a blank value means no first drawing has been taken yet.
	 */
	private String mPassword = "";
	/**
	 * Wrong-draw budget for check mode, counted down once per mismatch and reset to 5 by initData
	 * and checkErrorCount.
	 */
	private int mLocalErrorMAX = 5;
	private LocusPassWordView mGesturesLPWV;
	@ViewInject(id = R.id.login_toast)
    private TextView mNotifyTv;
	@ViewInject(id = R.id.title_tv)
    private TextView mTitileTV;
	/**
	 * Created in initData with this activity as its callback, so VolleyUtil replies arrive in
	 * handleMessage on the main thread.
	 */
	private Handler handler;
	private VolleyUtil mVolleyUtil;
	/**
	 * Registered in onCreate and unregistered in onDestroy; handleMessage posts the saved account
	 * on it after a login.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();
		
	private List<String> mRequestKey = new ArrayList<String>();
	/**
	 * Filled only when both stored values are non-blank and both decode without an exception;
	 * otherwise both stay empty.
	 */
	private String userName_gesture = "";
	private String userPwd_gesture = "";
	private String mUrl = "";
	@ViewInject(id = R.id.gesture_head_icon)
	private ImageView headIcon;
	
	private CIPApplication mAPP;
	
	private CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	
	private LinearLayout llBack;
	/**
	 * Read from the "needLogin" extra, defaulting to false; when true, a matching pattern triggers
	 * a server login instead of simply returning RESULT_OK.
	 */
	private Boolean needLogin;
	@ViewInject(id = R.id.gesture_setting_pwd_tv, listenerName = "onClick", methodName = "onClick")
	private TextView gesturePwdTv;
	
	private TextView gestureSettingPwdTv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gesture);
		mBasicBus.register(this);
		mAPP = (CIPApplication) getApplication();
		
		// Read before the views are set up, because it decides whether the
		// switch-to-password-login link is shown.
		needLogin = getIntent().getBooleanExtra("needLogin", false);
		
		cipAccountDao = new CIPAccountDao(this);
		// Loads the stored account for the saved user id; the lockout branch of doWithDrawComplete
		// writes an error time to this object, so it expects an account to exist.
		cipAccount = cipAccountDao.getAccountByUserId(mAPP.getString("userId_1"));
		mUrl = mAPP.getString("gesture_head");
		try {
			// A decode failure is only logged and leaves phone as its empty default, which the
			// blank check below then skips.
			phone = AESEncryptorUtils.decode(mAPP.getString("gesture_phone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isNotBlank(phone)) {
			// Masks the middle four characters: positions 0–2 are kept, 3–6 become "****", 7–10
			// are kept, and anything past index 10 is dropped. The value must have at least 11
			// characters or substring throws.
			phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
		}
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		gestureSettingPwdTv = (TextView) findViewById(R.id.gesture_setting_pwd_tv);
		llBack.setOnClickListener(this);
		gestureSettingPwdTv.setOnClickListener(this);
		if (needLogin) {
			gestureSettingPwdTv.setVisibility(View.VISIBLE);
		} else {
			gestureSettingPwdTv.setVisibility(View.INVISIBLE);
		}
		// initData must run before initViews, because initViews reads isSetting, which initData
		// sets from the intent.
		initData();
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Back arrow: reports a cancel without the GESTURES_STATUS change that onBackPressed
			// makes in setting mode.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gesture_setting_pwd_tv:
			// 跳转到密码登录页面
			Intent intent = new Intent(this, LoginActivity.class);
			// Opens the password login with request code 100 and then closes this screen.
			startActivityForResult(intent, 100);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化mPassword状态值  不是最终值
	 * 
	 */
	private void initData() {
		mLocalErrorMAX = 5;
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves isSetting true, and a missing "gesture_password" extra leaves
			// mPassword null, which StringUtils.isBlank treats as no first drawing.
			isSetting = intent.getBooleanExtra(SysCode.GESTURES_SETTING, true);
			mPassword = intent.getStringExtra("gesture_password");
		} 
		handler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, handler);
		try {
			// Both stored credentials must be non-blank before either is decoded; any exception
			// from decoding is reported with a short toast.
			if (StringUtils.isNotBlank(mAPP.getString("userName_gesture")) && StringUtils.isNotBlank(mAPP.getString("userPwd_gesture")) ) {
				userName_gesture = AESEncryptorUtils.decode(mAPP.getString("userName_gesture"));
				userPwd_gesture = AESEncryptorUtils.decode(mAPP.getString("userPwd_gesture"));
			}
			System.out.println("userName_gesture :" + userName_gesture);
		} catch (Exception e) {
			Toast.makeText(this, "解密错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化ui
	 */
	private void initViews() {
		// 初始化手势源码控件
		mGesturesLPWV = (LocusPassWordView) findViewById(R.id.locus_paassword_lpv);
		// Each finished drawing on the view goes to doWithDrawComplete, which drives all mode and
		// retry logic.
		mGesturesLPWV.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String password) {
				doWithDrawComplete(password);
			}
		});
		String title_name = getIntent().getStringExtra("title_name");
		// The "title_name" extra must be present, or equals throws; "first" shows the draw prompt,
		// "verify" shows the avatar with the masked phone, and any other value leaves the layout
		// text unchanged.
		if (title_name.equals("first")) {
			mNotifyTv.setText(R.string.please_draw_gestures);
		} else if (title_name.equals("verify")) {
			headIcon.setVisibility(View.VISIBLE);
			// Loads the saved avatar URL into the head icon as a round image, using the default
			// head drawable when needed.
			ImageUtil.loadRoundImg(mAPP, R.drawable.icon_head_default, 60, "", mUrl, headIcon);
			mNotifyTv.setText(phone);
		}
		/** 手势设置 或者 手势验证 */
		if (isSetting) {
			mTitileTV.setText(R.string.gestures_setting);
		} else {
			mTitileTV.setText(R.string.gestures_check);
		}
	}

	/**
	 * 登录
	 */
	private void onLogin() {
		// Builds the gesture-login request from the masked phone, the verified pattern in
		// mPassword, the stored device id, device type "0" and the stored login type.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("phone", phone);
		dataMap.put("gesturePassword", mPassword);
		dataMap.put("did", mAPP.getString("did", ""));
		dataMap.put("dvcType", "0");
		dataMap.put("userType", mAPP.getString("LOGIN_TYPE"));
		
		Map<String, Double> costMap = new HashMap<String, Double>();
		// Sends the request tagged with what 8208, so the reply is handled in the 8208 case of
		// handleMessage, and shows a "登录中..." progress text.
		mVolleyUtil.init("71207e5da6f14acb9d912c226bd074cb", dataMap, 
				8208, true, true, "登录中...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message whose what equals VolleyUtil's cancel marker belongs to a cancelled request,
		// so the marker is reset to -1 and the message is dropped.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		switch (msg.what) {
			case 8208: // 登录
				// Removes the key for this request from mRequestKey before the result is read.
				mRequestKey.remove(String.valueOf(8208));
				SoapResult result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					if (result.getData() != null) {
						// On success, data holds a JSON object with top-level account fields and a
						// nested "extInfo" object. Missing top-level keys make jo.get return null,
						// so those fields are required.
						JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
						JsonObject extInfo = jo.getAsJsonObject("extInfo");
						cipAccount = new CIPAccount();
						cipAccount.setDid(jo.get("did").getAsString());
						cipAccount.setId(jo.get("id").getAsString());
						cipAccount.setLoginName(jo.get("loginName").getAsString());
						cipAccount.setName(jo.get("name").getAsString());
						cipAccount.setNickName(jo.get("nickName").getAsString());
						cipAccount.setPassword(jo.get("password").getAsString());
						cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
						mAPP.setString("gesture_head", jo.get("photoUrl").getAsString());

						try {
							mAPP.setString("gesture_phone", AESEncryptorUtils.encode(jo.get("phone").getAsString()));

							// Inside this try, an optional key that is present but JSON null makes
							// getAsString throw; the catch below then reports "登录失败" and stops
							// before anything is saved.
							cipAccount.setSfzh(jo.get("sfzh").getAsString());
							cipAccount.setToken(jo.get("token").getAsString());
							cipAccount.setErrorTime("");

							if (extInfo.get("gestureCbStatus") != null) {
								cipAccount.setGestureCbStatus(extInfo.get("gestureCbStatus").getAsString());
							}
							if (extInfo.get("gesturePassword") != null) {
								mAPP.setString("gesture_password", extInfo.get("gesturePassword").getAsString());
								cipAccount.setGesturePassword(extInfo.get("gesturePassword").getAsString());
							}
							// Each optional extInfo field is copied only when the key exists and
							// its string is non-empty, so absent or empty values never overwrite
							// what the new account already holds.
							if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
								cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
							}
							if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
								cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
							}
							if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
								cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
							}
							if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
								cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
							}
							if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
								cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
							}
							if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
								cipAccount.setSEX(extInfo.get("SEX").getAsString());
							}
							if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
								cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
							}
							if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
								cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
							}
							if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
								cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
							}
							if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
								cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
							}
							if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
								cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
							}
							if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
								cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
							}
							if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
								cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
							}
							if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
								cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
							}
							if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
								cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
							}
							if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
								cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
							}
							if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
								cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
							}
							// These two use toString instead of getAsString, so the JSON text of
							// the element is stored. A string value keeps its quotes, and an array
							// is stored as its bracketed text.
							if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
								cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
							}
							if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
								cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
							}
							// Stores the user id under both "userId" and "userId_1"; the lookup on
							// the next lines and onCreate read "userId_1".
							if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
								mAPP.setString("userId", jo.get("id").getAsString());
								mAPP.setString("userId_1", jo.get("id").getAsString());
							}
							if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
								mAPP.setString("loginName", jo.get("loginName").getAsString());
							}
							if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
								mAPP.setString("userPhone", AESEncryptorUtils.encode(jo.get("phone").getAsString()));
							}
							if (!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {
								mAPP.setString("user_certify", cipAccount.getAUTH_STATUS());
							}
							
							// Copies isShow from the account already stored for this user, so that
							// local-only flag survives the new server data.
							CIPAccount tempc = cipAccountDao.getAccountByUserId(mAPP.getString("userId_1"));
							if (tempc != null) {
								cipAccount.setIsShow(tempc.getIsShow());
							}
						} catch (Exception e) {
							e.printStackTrace();
							BaseToast.showToastNotRepeat(this, "登录失败", 2000);
							return false;
						}

						// The account is saved first and then read back by user id, so the bus
						// subscribers receive the stored row rather than the object built here.
						cipAccountDao.saveOrUpdateAccount(cipAccount);
						CIPAccount c1 = cipAccountDao.getAccountByUserId(mAPP.getString("userId_1"));
						c1.getToken();
						mBasicBus.post(c1);
						mAPP.setIsRefresh("isRefresh", true);
						setResult(12307);
						BaseToast.showToastNotRepeat(this, "登录成功", 2000);
						// This RESULT_OK replaces the 12307 set just above, because each setResult
						// call overwrites the previous one.
						setResult(RESULT_OK);
						finish();
					} else {
						BaseToast.showToastNotRepeat(this, "登录失败", 2000);
					}
				} else {
					// On failure, errorCode must parse as JSON, or JsonParser throws. The server's
					// errorName is shown when it is non-blank, and a generic message otherwise.
					JsonElement je = new JsonParser().parse(result.getErrorCode());
					int status_code = je.getAsInt();
					String errorMsg = result.getErrorName();
					if (StringUtils.isNotBlank(errorMsg)) {
						BaseToast.showToastNotRepeat(this, errorMsg, 2000);
					} else {
						BaseToast.showToastNotRepeat(this, "登录失败", 2000);
					}
				}
			break;
		}
		return false;
	}

	
    /**
     * Holds the masked phone built in onCreate; it is shown in verify mode and sent by onLogin.
     */
    private String phone="";
	// 执行手势密码绘制完毕的操作
	private void doWithDrawComplete(String password) {
		// A blank result means the drawing was too short to form a pattern; it is only logged and
		// the view is left as is.
		if (StringUtils.isBlank(password)) {
			// 绘制不完整的手势
			Log.i(TAG, "password is empty");
		} else {
			/*
			 * 设置或者校验手势 
			 * 1) 解锁手势
			 * 2）手势校验
			 */ 
			if (isSetting) {
				// 手势密码设置
				if (StringUtils.isBlank(mPassword)) {
					// 判断连接的点是否大于4个
					if (mGesturesLPWV.isSort()) {
						// isSort rejects short drawings, which are flashed as an error and not
						// kept as the first pattern.
						mGesturesLPWV.error();
						BaseToast.showToastNotRepeat(this, "最少连接4个点", 500);
					} else {
						mNotifyTv.setTextColor(getResources().getColor(R.color.gestures_notify_txt));
						mNotifyTv.setText(R.string.please_draw_gestures_again);
						// 获得首次输入的密码
						mPassword = password;
					}
					// Clears the drawing after 500 ms in both cases, so the user can draw the
					// confirmation or try again.
					mGesturesLPWV.clearPassword(500);
				} else {
					/*
					 * 已经获得首次输入的密码 再次输入密码
					 */
					if (isValidPassword(password)) {
						// The confirmation matched. GESTURES_STATUS becomes "0", setting mode is
						// switched off for later launches, and the pattern is stored and returned
						// in the "gesturePassword" extra.
						Toast.makeText(mAPP, "设置成功", Toast.LENGTH_SHORT).show();
						mAPP.setString(SysCode.GESTURES_STATUS, "0");
						mAPP.setBoolean(SysCode.GESTURES_SETTING, false);
						mAPP.setString("gesture_password", password);
						
						Intent intent = new Intent();
						intent.putExtra("gesturePassword", password);
						setResult(RESULT_OK,intent);
						finish();
					} else {
						BaseToast.showToastNotRepeat(this, R.string.gestures_repeat_error, 1000);
						gestureDrawError(500);
					}
				}
			} else {
				// 手势密码校验 非第一次
				if (password.equals(mPassword)) {
					// A match marks the gesture as verified before either logging in or returning
					// RESULT_OK.
					mAPP.setString("gesture_vertify", "true");
					// With needLogin, the activity stays open until handleMessage gets the login
					// reply; the return also skips checkErrorCount.
					if (needLogin) {
						onLogin();
						return;
					}
					setResult(RESULT_OK);
					finish();
				} else {
					// With a budget of 5, the first wrong draw leaves 4 and shows "还剩4次验证机会"; the
					// fifth brings it to 0 and triggers the lockout below.
					--mLocalErrorMAX;
					if (mLocalErrorMAX <= 0) {
						// Lockout: the current time is saved as the account's error time in
						// "yyyy-MM-dd HH:mm:ss" form, and the user is moved to the password login.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
						String date = df.format(new Date());// new Date()为获取当前系统时间
						cipAccount.setErrorTime(date);
						cipAccountDao.saveOrUpdateAccount(cipAccount);
						System.out.println("错误的时间date: " + date);
						Toast.makeText(this, "手势密码错误，已切换密码登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						mNotifyTv.setText("还剩" + String.valueOf(mLocalErrorMAX) + "次验证机会");
						mNotifyTv.setTextColor(getResources().getColor(R.color.red));
						BaseToast.showToastNotRepeat(this, R.string.gestures_vertufy_error, 500);
						gestureDrawError(500);
					}
				}
				// Runs after every wrong draw, but it acts only once the budget reaches 0.
				checkErrorCount();
			}
		}
	}

	/**
	 * 判断密码是否误输入
	 * @param password
	 * @return
	 */
	public boolean isValidPassword(String password) {
		// Only a non-blank drawing equal to the first one counts as a valid confirmation.
		boolean vaild = false;
		if (StringUtils.isNotBlank(password)) {
			if (password.equals(mPassword)) {
				vaild = true;
			}
		}
		return vaild;
	}

	/**
	 * 设置手势密码出错的情况
	 */
	private void gestureDrawError(long time) {
		// Shows the error state at once and clears the drawing after the given delay in
		// milliseconds.
		mGesturesLPWV.error();
		mGesturesLPWV.clearPassword(time);
	}

	/**
	 * 检查手势密码输入的错误次数
	 */
	private void checkErrorCount() {
		// After a lockout, clears the expected pattern and restores the budget to 5.
		if (mLocalErrorMAX <= 0) {
			mPassword = "";
			mLocalErrorMAX = 5;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving during setting marks GESTURES_STATUS as "-1" before reporting the cancel.
		if (isSetting) {
			mAPP.setString(SysCode.GESTURES_STATUS, "-1");
		}
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is created in initViews, so it is checked for null before its timer is stopped.
		if (null != mGesturesLPWV) {
			mGesturesLPWV.cancelTimer();
		}
		// Balances the register call in onCreate, so the bus does not keep a reference to the
		// finished activity.
		mBasicBus.unregister(this);
	}
}
