/*
 * Hosts a local web page for completing a user's profile and bridges it to native code. onCreate
 * reads the launch extras ("mode", plus phone and password in register mode), loads the page
 * picked by refreshHtml and, through loadConfig, registers CompleteInfoPlugin so the page can call
 * "save" or "AgeSelectTitle". Saving sends the user tag with the stored account's token through
 * VolleyUtil. If nobody is logged in, it logs in first with the register-mode credentials, and the
 * login reply in handleMessage stores the account and then submits. Network replies reach
 * handleMessage keyed by msg.what, and the picker result returns through onActivityResult as a JS
 * call.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as its own click listener and as the Handler callback that VolleyUtil replies are delivered
 * to.
 */
public class CompleteInfoActivity extends BaseWebActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Passed to startActivityForResult by the plugin and matched again in onActivityResult.
	 */
	private static final int SELECT_TITLE = 0; // 标题选择请求码
	
	private LinearLayout btnBack,webLayout;
	private CallbackContext callBackMethodTitle;
	private TextView login_txtRegister;
	private String callMethod = "";
	private List<String> mRequestKey = new ArrayList<String>();
	/**
	 * Shared bus registered in onCreate and unregistered in onDestroy; the login branch posts the
	 * saved account on it.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	/**
	 * Filled only in register mode; onClickLogin sends them and the login reply adds phone to the
	 * cached number list.
	 */
	private String phone, password;
	/**
	 * Kept from the page's "save" call so the submit that follows a successful login can reuse the
	 * same tag.
	 */
	private String userTag;
	private CIPAccount cipAccount;
	private CIPApplication application;
	private CIPAccountDao cipAccountDao;
	private Gson gson;
	private DataCacheUtils mDataCacheUtils;
	private String mode;
	/**
	 * Replaced by the server's id after login, so submitToWeb then looks up the newly saved
	 * account.
	 */
	private String userId = "";
	private CustomDataStatusView statusView;

	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	public static final int REQUESTCODE = 999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_info);
		initView();
		mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
		mBasicBus.register(this);
		application = (CIPApplication) getApplication();
		cipAccountDao = new CIPAccountDao(CompleteInfoActivity.this);
		// A failure reading the stored id is caught so creation continues with the initial userId.
		try {
			userId = application.getString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		cipAccount = cipAccountDao.getAccountByUserId(userId);
		gson = new Gson();
		// The Handler is built on onCreate's thread, the main thread, so replies run handleMessage
		// there and may touch views.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(CompleteInfoActivity.this, mHandler);
		// Retry path: the no-network branch of handleMessage shows statusView, and a tap hides it,
		// restores the web area and reloads the page.
		statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                refreshHtml();
            }
        });
		// The launching intent must carry extras; getExtras() is dereferenced without a check.
		mode = getIntent().getExtras().getString("mode");
		// Register mode hides the back button, shows the register text and keeps the credentials
		// that onClickLogin needs when saving without a session.
		if (TextUtils.equals(mode,"mode_for_register")) {
			btnBack.setVisibility(View.GONE);
            login_txtRegister.setVisibility(View.VISIBLE);
			password = getIntent().getExtras().getString("password");
			phone = getIntent().getExtras().getString("phone");
		}
		else{
            btnBack.setVisibility(View.VISIBLE);
            login_txtRegister.setVisibility(View.GONE);
        }
		refreshHtml();
	}

	

	/**
	 * Must run before onCreate touches statusView, btnBack or login_txtRegister, since those
	 * fields are assigned only here.
	 */
	private void initView() {
		login_txtRegister=(TextView)findViewById(R.id.login_txtRegister);
		login_txtRegister.setOnClickListener(this);
		btnBack = (LinearLayout) findViewById(R.id.gender_back);
		btnBack.setOnClickListener(this);
		webLayout = (LinearLayout)findViewById(R.id.complete_info_web_view);
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
	}

	/**
	 * The web view is hosted in the same layout held as webLayout, so hiding webLayout also hides
	 * the page.
	 */
	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.complete_info_web_view);
	}

	/**
	 * Picks the page by the stored area code. With area code X and a folder .../wcportal/0.0.1/X,
	 * it loads X/page/complete-information.html. If that folder is missing, it loads the shared
	 * page/complete-information.html. An empty code loads page/0.html instead.
	 */
	private void refreshHtml() {
		String areaCode = application.getString("area_encode", "");
		if (!TextUtils.isEmpty(areaCode)) {
			File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
			if(f.exists()){
				loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/complete-information.html");
			}else {
				loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/complete-information.html");
			}
		}else {
			loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/page/0.html");
		}
	}

	/**
	 * The back button finishes without setting a result, so the caller receives the default cancel
	 * code. The register text returns RESULT_OK.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gender_back//返回按钮
		:
			finish();
			break;
        case R.id.login_txtRegister:
            setResult(RESULT_OK);
            finish();
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves the page
		// unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case SELECT_TITLE:

				// Assumes data is non-null with extras; the picker sends the chosen id and echoes
				// the callback id it was given.
				String ageId = data.getExtras().getString("ageId");
				String callbackMethod = data.getExtras().getString("callbackMethod");
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", ageId);
				// Calls the page's callback with a single-entry map, {"id": ageId}, formatted into
				// a JS call by CommUtil.
				mAppView.loadUrl(CommUtil.formatCrossJsMethod(callbackMethod, map));
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Receives the page's native calls under the name "CompleteInfoPlugin" (see loadConfig).
	 * execute returns false for any action other than the two it handles.
	 */
	private class CompleteInfoPlugin extends AbsPlugin {

		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
			boolean result = true;

			if (TextUtils.equals("save", action)) {
				JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
				Map<String, String> argument = jsRequest.getParams();
				userTag = argument.get("userTag");
				// A logged-in user is submitted at once. Otherwise login runs first, and its reply
				// (what 8198) calls submitToWeb with the userTag stored above.
				if (application.isLogin()) {
					submitToWeb(userTag);
				} else {
					onClickLogin();
				}
			} else if (TextUtils.equals("AgeSelectTitle", action)) {
				// The picker result returns through onActivityResult using the callbackMethod
				// extra, which carries this context's callback id.
				callBackMethodTitle = callbackContext;
				JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
				Map<String, String> argument = jsRequest.getParams();
				String id = argument.get("id");
				String titleList = argument.get("titleList");
				// A blank titleList shows a toast instead of opening the picker, so no callback
				// reaches the page.
				if(StringUtils.isNotBlank(titleList)){
					Intent intent = new Intent(CompleteInfoActivity.this, AgeActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("optionsTittle", argument.get("optionsTittle"));
					intent.putExtra("titleList", titleList);
					intent.putExtra("callbackMethod", callbackContext.getCallbackId());
					startActivityForResult(intent, SELECT_TITLE);
				}else{
					BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "暂无选项内容", 2000);
				}
			} else {
				result = false;
			}

			return result;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key always reports RESULT_OK, unlike the on-screen back button, and returns
		// false after finishing.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(RESULT_OK);
            finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Reply to submitToWeb. On success it sets the isRefreshCompleteInfo flag for other
		// screens and closes with RESULT_OK. On failure it stays open.
		case 4097://更新信息请求返回
			SoapResult saveResult = (SoapResult) msg.obj;
			if (saveResult.isFlag()) {
				Toast.makeText(CompleteInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				application.setIsRefresh("isRefreshCompleteInfo", true);
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(CompleteInfoActivity.this, "保存信息失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 8198:// 登录
			mRequestKey.remove(String.valueOf(8198));
			SoapResult soapResult3 = (SoapResult) msg.obj;
			if (soapResult3.isFlag()) {
				if (soapResult3.getData() != null) {
					JsonParser parser = new JsonParser();
					// Required top-level fields are read unconditionally; each extInfo field below
					// is copied only when present and non-empty, so missing ones keep the
					// CIPAccount default.
					JsonObject jo = parser.parse(soapResult3.getData()).getAsJsonObject();
					JsonObject extInfo = jo.getAsJsonObject("extInfo");
					CIPAccount cipAccount = new CIPAccount();
					cipAccount.setDid(jo.get("did").getAsString());
					cipAccount.setId(jo.get("id").getAsString());
					cipAccount.setLoginName(jo.get("loginName").getAsString());
					cipAccount.setName(jo.get("name").getAsString());
					cipAccount.setNickName(jo.get("nickName").getAsString());
					cipAccount.setPassword(jo.get("password").getAsString());
					cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
					cipAccount.setSfzh(jo.get("sfzh").getAsString());
					cipAccount.setToken(jo.get("token").getAsString());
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
					// These two use toString(), so the raw JSON text is stored, including quotes
					// or brackets for arrays.
					if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
						cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
					}
					if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
						cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
					}
					// Updated before submitToWeb so its account lookup uses the id just returned.
					userId = jo.get("id").getAsString();
					try {
						application.setString("userId", jo.get("id").getAsString());
						application.setString("loginName", jo.get("loginName").getAsString());
						// The phone number is stored encrypted, while the id and login name are
						// stored as plain strings.
						application.setString("userPhone", AESEncryptorUtils.encode(extInfo.get("MOBILE_PHONE").getAsString()));
						application.setString("user_certify", cipAccount.getAUTH_STATUS());
						// The lookup uses the id just returned, so isShow is carried over from
						// this account's stored row, if any.
						CIPAccount tempc = cipAccountDao.getAccountByUserId(userId);
						if (tempc != null) {
							cipAccount.setIsShow(tempc.getIsShow());
						}
						cipAccountDao.saveOrUpdateAccount(cipAccount);
						cipAccountDao.getAccountList();
						CIPAccount c = cipAccountDao.getAccountByUserId(userId);
						c.getToken();
						// The account is re-read after saving, so subscribers receive the stored
						// row.
						mBasicBus.post(c);
					} catch (Exception e) {
						e.printStackTrace();
					}
					application.setIsRefresh("isRefresh", true);
					setResult(12307);
					// Puts phone at the front, drops a later copy of it and keeps at most five
					// entries. Example: cached [A,B,C] with phone B becomes [B,A,B,C]. Index 2 is
					// removed, leaving [B,A,C], which is saved.
					List<String> cachedList = (List<String>) mDataCacheUtils.readObject("data_cache_for_num");// 缓存的手机号码列表
					List<String> tempList = new ArrayList<String>();
					if(cachedList==null){
						tempList.add(phone);
					}else {
						cachedList.add(0,phone);
						for (int i = 1; i < cachedList.size(); i++) {
							if(cachedList.get(0).equals(cachedList.get(i))){
								cachedList.remove(i);
							}
						}
						for (int i = 0; i < cachedList.size(); i++) {
							if(i<=4){
								tempList.add(cachedList.get(i));
							}
						}
					}
					mDataCacheUtils.saveObject((Serializable) tempList,"data_cache_for_num");
					// Completes the save that triggered the login, with the tag from the plugin
					// call.
					submitToWeb(userTag);
				} else {
					BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "请求失败", 2000);
				}
			} else {
				new JsonParser().parse(soapResult3.getErrorCode()).getAsInt();
				String errorMsg = soapResult3.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "请求失败", 2000);
				} else {
					BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "请求失败", 2000);
				}
			}
			break;
		default:
			// Other request codes are page-initiated calls; on success the data goes back to the
			// page as a call to the JS method named in the result.
			SoapResult result = (SoapResult) msg.obj;
			if (result.isFlag()) {
				mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
			} else {
				// 无网络
				if("100004".equals(result.getErrorCode())){
                    statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                    statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}else{
                    new JsonParser().parse(result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    // Shows the server's error name when it has one, else a generic server-error
                    // toast.
                    if (StringUtils.isNotBlank(errorMsg)) {
                        BaseToast.showToastNotRepeat(CompleteInfoActivity.this, errorMsg, 2000);
                    } else {
                        BaseToast.showToastNotRepeat(CompleteInfoActivity.this, "服务端错误", 2000);
                    }
                }
			}
			break;
		}

		// Returning false lets Handler.handleMessage also run, which does nothing for this plain
		// Handler.
		return false;
	}

	@Override
	protected void loadConfig(IFlyPreferences preferences, List<PluginEntry> internalPluginList) {
		super.loadConfig(preferences, internalPluginList);
		// The name given here is the one the page uses to reach CompleteInfoPlugin.
		internalPluginList.add(new PluginEntry("CompleteInfoPlugin", new CompleteInfoPlugin()));
	}

	private void submitToWeb(String userTag) {
		// The account is reloaded so that after a login the fresh token is used. A stored account
		// for userId must exist, because getToken is called on it directly.
		cipAccount=cipAccountDao.getAccountByUserId(userId);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userTag", userTag);
		dataMap.put("token", cipAccount.getToken());
		// The reply arrives in handleMessage with what 4097, where success closes the screen.
		mVolleyUtil.init("eac784bd427f4fb889938a74c7403da3", dataMap, 4097, true, true, "正在保存信息，请稍后...");
	}

	/**登录*/
	private void onClickLogin() {
		String did = PreferencesUtils.getString(CompleteInfoActivity.this, "did");// 获取did,登录使用
		// Credentials come from the register-mode extras; the whole map is sent as one JSON string
		// under loginInfo, and the reply arrives with what 8198.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("userName", phone);
		dataMap.put("password", password);
		dataMap.put("type", "1");
		dataMap.put("did", did);
		dataMap.put("dvcType", "0");
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("loginInfo", new Gson().toJson(dataMap));
		mVolleyUtil.init("739be3fb0dcb4e64b54c2878c6fc9090", paMap, 8198, true, true, "正在保存信息，请稍后...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register in onCreate so the bus does not keep a reference to the finished
		// activity.
		mBasicBus.unregister(this);
	}
}
