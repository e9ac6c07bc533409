/*
 * Shows an article page in a hybrid web view, with a native share button and a comment bar
 * underneath. The page calls the registered plugin with copy, input or reply actions. The plugin
 * stores the request params in the shared params field and posts a message to mHandler.
 * handleMessage then copies text or opens the comment bar with the reply target fields filled in.
 * Sending builds a form in submitCommenting and hands it to VolleyUtil, whose results also come
 * back through handleMessage; on success the new comment is pushed into the page through a JS
 * call. Without a logged-in account, send opens LoginActivity, and onActivityResult resumes the
 * send.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.customview.SharePopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.ShareContent;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobileXCorebusiness.browserFramework.base.BaseWebView;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 带评论、分享的信息详情
 */
public class InfoWithCommentDetailActivity extends BaseWebActivity implements
		View.OnClickListener, Handler.Callback {

	private CIPApplication application;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	private Handler mHandler;
	private String appLinkUrl;
	private CustomDataStatusView statusView;
	private LinearLayout webLayout;
	private LinearLayout loginBtnBack;
	private RelativeLayout rightShare;
	private SharePopupWindow sharePopupWindow;

	private AutoRelativeLayout commentInfoRl;
	private EditText commentInfoEt;
	private AutoLinearLayout commentSendRl;
	private TextView shadowLl;
	public EditText commentSendEt;
	private Button sendBtn;
	private VolleyUtil mVolleyUtil;
	private String title;
	private String content;
	private AutoRelativeLayout commentInfo;
	private RelativeLayout loginTitle;
	private String imageUrl;
	private TextView loginTitleTxt;
	private Gson gson;
	/**
	 * Request code for the login screen, so onActivityResult can tell a return from login started
	 * by the send button.
	 */
	private static final int SEND_COMMENT = 0X01;
	private BaseWebView webView;

	/**
	 * majorId, majorType, toCommentId and toCommentName describe the comment being written: set by
	 * the input and reply plugin actions, and read by submitCommenting and the success branch of
	 * handleMessage; majorType falls back to "1" whenever the page sends a blank one.
	 */
	private String majorId = "";
	private String majorType = "1";
	private String toCommentId = "";
	private String toCommentName = "";

	/**
	 * Written by the plugin on every call, before it posts its message, and read later in
	 * handleMessage, so each branch sees the params of the most recent JS request.
	 */
	Map<String, String> params = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before the intent handling below, because loginTitle and commentInfo
		// are read from fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infowithcomment_detail);
		initView();
		application = (CIPApplication) getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		try {
			// If this lookup throws, cipAccount stays null, which the send button treats as not
			// logged in.
			cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		appLinkUrl = getIntent().getStringExtra("appLinkUrl");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		Log.i("TAG", "appLinkUrl========" + appLinkUrl);
		// A missing title becomes "" so the share content never carries null.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		imageUrl = getIntent().getStringExtra("imgUrl");
		String type = getIntent().getStringExtra("type");
		// Type "2" hides the native title bar.
		if ("2".equals(type)) {
			loginTitle.setVisibility(View.GONE);
		}
		// Fallback share image when the intent gives none.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "http://portal.example/download/mobile-share/images/logo.png";
		}
		// The comment bar stays hidden until the page asks for input through the plugin.
		commentInfo.setVisibility(View.GONE);
		initWebView();
	}
	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		webLayout = (LinearLayout) findViewById(R.id.web_view);
		loginBtnBack = (LinearLayout) findViewById(R.id.login_btnBack);
		loginBtnBack.setOnClickListener(this);
		rightShare = (RelativeLayout) findViewById(R.id.right_share);
		rightShare.setOnClickListener(this);
		commentInfoRl = (AutoRelativeLayout) findViewById(R.id.rl_comment_info);
		commentInfoRl.setOnClickListener(this);
		commentInfoEt = (EditText) findViewById(R.id.et_comment_info);
		commentSendRl = (AutoLinearLayout) findViewById(R.id.rl_comment_send);
		commentSendRl.setOnClickListener(this);
		shadowLl = (TextView) findViewById(R.id.ll_shadow);
		shadowLl.setOnClickListener(this);
		commentSendEt = (EditText) findViewById(R.id.et_comment_send);
		commentSendEt.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		loginTitleTxt = (TextView) findViewById(R.id.login_title_txt);
		loginTitle = (RelativeLayout) findViewById(R.id.login_title);
		// commentInfo and commentInfoRl refer to the same rl_comment_info view.
		commentInfo = (AutoRelativeLayout) findViewById(R.id.rl_comment_info);
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// The status view is only made visible by handleMessage on error code 100004; tapping it
		// restores the web layout and reloads appLinkUrl as a retry.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				loadUrl(appLinkUrl);
			}
		});
		loadUrl(appLinkUrl);
		Log.i("TAG", "appLinkUrl----------------" + appLinkUrl);
		// Replaces the listener set on shadowLl in initView, so a tap on the shade closes the
		// comment bar directly.
		shadowLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomComment(v);	
			}
		});
		txtChangeLisnter();
	}

	@Override
	protected void loadConfig(IFlyPreferences preference, List<PluginEntry> plugins) {
		super.loadConfig(preference, plugins);
		// The name given here is the one the page's JS uses to reach InfoWithCommentDetailPlugin.
		plugins.add(new PluginEntry("InfoWithCommentDetailPlugin", new InfoWithCommentDetailPlugin()));
	}

	/**
	 * 弹出评论布局
	 */
	public void popBottomComment(View view) {
		// Opens the keyboard and swaps the collapsed bar for the send bar; after 1000 ms the input
		// is focused and the caret placed after any text already typed.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(view, 0); // 打开键盘
		commentInfoRl.setVisibility(View.GONE);
		commentSendRl.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				commentSendEt.requestFocus();
				commentSendEt.setSelection(commentSendEt.getText().length());
			}
		}, 1000);
	}

	/**
	 * 关闭评论布局
	 */
	public void hideBottomComment(View v) {
		// Hiding uses v's window token, so any view in this window works. Only toCommentId is
		// reset here; majorId, majorType and toCommentName keep their last values.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
		commentInfoRl.setVisibility(View.GONE);
		commentSendRl.setVisibility(View.GONE);
		toCommentId = "";
	}

	/**
	 * 监听文本是否变化
	 */
	public void txtChangeLisnter() {
		commentSendEt.addTextChangedListener(new TextWatcher() {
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
				// Send is enabled only when the trimmed text is non-empty: typing "   " keeps it
				// disabled.
				if (!TextUtils.isEmpty(commentSendEt.getText().toString().trim())) {
					sendBtn.setEnabled(true);
					sendBtn.setClickable(true);
					sendBtn.setBackgroundResource(R.drawable.system_button_bg);
				} else {
					sendBtn.setEnabled(false);
					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.send_button_bg_no);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_btnBack:
			finish();
			break;
		case R.id.btn_send:
			// Sending needs an account with a non-empty id; otherwise the typed text stays in the
			// field and is sent from onActivityResult after a successful login.
			if(cipAccount != null && !TextUtils.isEmpty(cipAccount.getId())){
				submitCommenting(commentSendEt.getText().toString());
			}else{
				MyToast.getInstance().showShort("请先登录");
				Intent mIntent = new Intent(InfoWithCommentDetailActivity.this, LoginActivity.class);
				mIntent.putExtra("app_intent", "LoginActivity");
				startActivityForResult(mIntent, SEND_COMMENT);
			}
			break;
		case R.id.right_share:
			if (NetUtil.isNetworkAvailable(this)) {  	
				ShareContent shareContent = new ShareContent(null,
						appLinkUrl, imageUrl, title);
				// A second tap while the popup is showing does nothing, so popups are never
				// stacked.
				if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
					return;
				}
				sharePopupWindow = new SharePopupWindow(
						InfoWithCommentDetailActivity.this, shareContent);
		        // The inflated view only serves as the anchor that showAtLocation needs; the popup
		        // is placed at the bottom centre of the screen.
		        View contentView = LayoutInflater.from(InfoWithCommentDetailActivity.this).inflate(R.layout.fragment_mine, null);
				sharePopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			} else {
				BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
			}
		}
	}

	@Override
	public void displayError(String arg0, String arg1, String arg2, boolean arg3) {
	}

	private void submitCommenting(String content){
		// The parameter content shadows the title/content field of the same name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("isAdmin", "0");//是否是管理员
		map.put("majorId", majorId);//主体的id
		map.put("majorType", majorType);//主体的类型
		map.put("toCommentId", toCommentId);//要回复评论的id
		try {
			// The account is read again on each send because a login may have happened since
			// onCreate. The token is "" when there is no userId or no account; if the lookup
			// throws, the map has no token key at all.
			cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
			if (!TextUtils.isEmpty(application.getString("userId")) && cipAccount != null) {
				map.put("token",cipAccount.getToken());
			} else {
				map.put("token","");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The number 12384 passed here is the msg.what value that handleMessage treats as the
		// comment-send result.
		mVolleyUtil.init("b91d4ec5f8234e449c983e105a7f6082", map, 12384, true, true, "正在提交信息，请稍后...");
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Plugin messages are posted with sendEmptyMessage, so soapResult is null in the 12400,
		// 12393 and 198262 branches; only the other branches read it.
		SoapResult soapResult = (SoapResult)msg.obj;
		switch (msg.what) {
		case 12384:		//评论发送
			if (soapResult.isFlag()) {
				try {
					cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The map is built from commentSendEt before the field is cleared below. The
				// page's newComment function receives the poster's id, nick name, photo, the sent
				// text and the reply target's name as JSON.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cipAccount.getId());
				map.put("nickName", cipAccount.getNickName());
				map.put("photoUrl", cipAccount.getPhotoUrl());
				map.put("comment", commentSendEt.getText().toString());
				map.put("toCommentName", toCommentName);
				mAppView.loadUrl(CommUtil.formatJsMethod("newComment", new Gson().toJson(map)));
				hideBottomComment(commentSendEt);
				commentSendEt.setText("");
				commentInfoEt.setText("");
				BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this, "发送成功", 2000);
				toCommentId = "";
			}else {
				// Error code "3004" shows a muted notice with the user's nick name; any other
				// failure shows the server's error name.
				if("3004".equals(soapResult.getErrorCode())){
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this, cipAccount.getNickName() + "，您已被禁言！", 2000);
				}else{
					BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this, soapResult.getErrorName(), 2000);
				}
				
			}
			break;
		case 12400:		//回复评论
			commentSendEt.requestFocus();
			popBottomComment(commentSendEt);
			// Reply mode: the page's id becomes toCommentId, while majorId and majorType name the
			// item the reply belongs to.
			if(params != null && params.size() > 0){
				toCommentId = params.get("id");
				String majorType_s = params.get("majorType");
				if(StringUtils.isNotBlank(majorType_s)){
					majorType = majorType_s;
				}else{
					majorType = "1";
				}
				majorId = params.get("majorId");
				toCommentName = params.get("name");
			}
			// An empty name shows as "用户"; a name "Tom" gives the hint "回复Tom的评论".
			if("".equals(toCommentName)){
				toCommentName = "用户";
			}
			commentSendEt.setHint("回复" + toCommentName + "的评论");
			break;
		case 12393:		//输入评论
			// New top-level comment: the page's id becomes majorId, and any draft text and reply
			// name are cleared before the bar opens.
			majorId = params.get("id");
			String majorType_s = params.get("majorType");
			if(StringUtils.isNotBlank(majorType_s)){
				majorType = majorType_s;
			}else{
				majorType = "1";
			}
			commentSendEt.setText("");
			toCommentName = "";
			commentSendEt.setHint("写下你的评论...");
			commentSendEt.requestFocus();
			popBottomComment(commentSendEt);
			break;
		case 198262:	//复制内容
			String copyContent = params.get("content");
			// SDK levels above 11 use android.content.ClipboardManager; older ones use the legacy
			// android.text.ClipboardManager.
			if(Build.VERSION.SDK_INT>11){
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyContent);
			}else{
				android.text.ClipboardManager cm = (android.text.ClipboardManager) InfoWithCommentDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyContent);
			}
			break;
		default:
			// Other results from VolleyUtil: a non-empty data string is passed to the JS method
			// named in the result.
			if (soapResult.isFlag()) { // 返回结果
				if (soapResult.getData() != null
						&& !TextUtils.isEmpty(soapResult.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(
							soapResult.getJsMethod(), soapResult.getData()));
				}
			} else { // 出错信息
				// Code "100004" swaps the web layout for the no-network status view, which retries
				// on tap. Other codes show the server's message, or "服务端错误" when that is blank.
				if ("100004".equals(soapResult.getErrorCode())) {
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				} else {
					JsonParser parser1 = new JsonParser();
					String code = soapResult.getErrorCode();
					int errorCode = parser1.parse(code).getAsInt();
					String errorMsg = soapResult.getErrorName();
					if (StringUtils.isNotBlank(errorMsg)) {
						BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this, errorMsg, 2000);
					} else {
						BaseToast.showToastNotRepeat(InfoWithCommentDetailActivity.this, "服务端错误", 2000);
					}
				}
			}
			break;
		}
		// Returning false lets the Handler fall through to its own handleMessage after this
		// callback.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the page gets the fresh account through newInfo, and the text
		// typed before login is sent without another tap.
		if (resultCode == Activity.RESULT_OK && requestCode == SEND_COMMENT) {
			try {
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAppView.loadUrl("javascript: newInfo(" + gson.toJson(cipAccount) + ")");
			submitCommenting(commentSendEt.getText().toString());
		}
	}

	/**
	 * Runs on the bridge's call path, so it only stores params and posts a message; the view work
	 * happens in handleMessage on mHandler's thread. params must be assigned before
	 * sendEmptyMessage, since handleMessage reads the field. Returns false for any action other
	 * than copy, input or reply; callbackContext is never answered.
	 */
	public class InfoWithCommentDetailPlugin extends AbsPlugin {
		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
			new JsRequest();
			JsRequest request = gson.fromJson(rawArgs, JsRequest.class);
			params = request.getParams();
			if (TextUtils.equals("copy", action)) {
				mHandler.sendEmptyMessage(198262);
				return true;
			}
			if (TextUtils.equals("input", action)) {
				mHandler.sendEmptyMessage(12393);
				return true;
			}
			if (TextUtils.equals("reply", action)) {
				mHandler.sendEmptyMessage(12400);
				return true;
			} else {
				return false;
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
