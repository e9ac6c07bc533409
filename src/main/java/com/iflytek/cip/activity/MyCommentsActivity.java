/*
 * Hosts a local HTML comment page in a web view and lets its script open a native reply box and
 * send replies. The script reaches native code through myCommentsPlugin, which turns each "reply"
 * or "SubmitForm" call into a Handler message. handleMessage then either fills the reply target
 * fields, relays the script's network request through CommUtil and mVolleyUtil, or handles the
 * send result. The fields toCommentId, majorId and majorType are shared: a reply message sets
 * them, and the send button later posts them in submitCommenting. After a successful send the box
 * is hidden and cleared, and the page is reloaded.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/***
 * 
 * 文件：MyCommentsActivity.java
 * 功能：回复我的评论
 */
public class MyCommentsActivity extends BaseWebActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when a user with no userId taps send and is
	 * sent to the login screen.
	 */
	private static final int SEND_COMMENT = 1;
	private LinearLayout webLayout;
	private CIPApplication application;
	/**
	 * Read once in onCreate; submitCommenting looks the token up again from the DAO instead of
	 * using this field.
	 */
	private String token = "";
	private String userId = "";
	private CustomDataStatusView statusView;
	private Handler mHandler;
	// 网络请求
	private VolleyUtil mVolleyUtil;
	private Gson gson;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	private String toCommentId = "";
	private String toCommentName = "";
	private String majorId = "";
	/**
	 * Starts as "1" and is reset to "1" whenever a reply message carries a blank majorType.
	 */
	private String majorType = "1";
	private AutoLinearLayout commentSendRl;
	private TextView shadowLl;
	private EditText commentSendEt;
	private Button sendBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomments_list);

		initView();
		// The handler takes this activity as its callback, so plugin messages and VolleyUtil
		// results both end up in handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);

		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) getApplication();
		// If the application store throws, userId stays empty, the token stays empty, and tapping
		// send opens the login screen.
		try {
			userId = application.getString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		CIPAccount account = cipAccountDao.getAccountByUserId(userId);
		if (!TextUtils.isEmpty(userId) && null != account) {
			token = account.getToken();
		}
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// Undoes the no-network state that handleMessage sets: tapping the status view hides it,
		// shows the web layout again and reloads the page.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});
		refreshHtml();
		// This replaces the listener that initView set on shadowLl, so tapping the shade closes
		// the reply bar and the keyboard instead of reaching onClick.
		shadowLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomComment(v);
			}
		});

		//发表评论输入框监听
		txtChangeLisnter();
	}
	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}	
	/**
	 * Must run before the listeners in onCreate are set, because shadowLl and commentSendEt are
	 * used there.
	 */
	private void initView() {
		commentSendRl = (AutoLinearLayout) findViewById(R.id.rl_comment_send);
		commentSendRl.setOnClickListener(this);
		shadowLl = (TextView) findViewById(R.id.ll_shadow);
		shadowLl.setOnClickListener(this);
		commentSendEt = (EditText) findViewById(R.id.et_comment_send);
		commentSendEt.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		// This is the same view that buildWebContainer returns as the web container.
		webLayout = (LinearLayout) findViewById(R.id.web_view);
	}
	/**
	 * Picks the local page under the app's files directory. With area code X, when the folder
	 * .../0.0.1/X exists, it loads .../0.0.1/X/page/my-comments.html. With no area code, or no
	 * such folder, it loads .../0.0.1/page/my-comments.html.
	 */
	private void refreshHtml() {
		String areaCode = application.getString("area_encode", "");
		if(!TextUtils.isEmpty(areaCode)){
				File f=new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
				if(f.exists()){
					loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
							+ "/cip/public/wcportal/0.0.1/" + areaCode + "/page/my-comments.html");
				}else{
					loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
							+ "/cip/public/wcportal/0.0.1/page/my-comments.html");
				}
		}else{
			loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/page/my-comments.html");
		}
	}
	/***
	 * 输入框事件监听
	 */
	public void txtChangeLisnter() {
		//根据评论输入框是否有内容切换发送按钮状态
		commentSendEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text decides the state, so input made only of spaces keeps the send
				// button disabled and grey.
				if (!TextUtils.isEmpty(commentSendEt.getText().toString().trim())){
					sendBtn.setEnabled(true);
					sendBtn.setClickable(true);
					sendBtn.setBackgroundResource(R.drawable.system_button_bg);
				}else {
					sendBtn.setEnabled(false);
					sendBtn.setClickable(false);
					sendBtn.setBackgroundResource(R.drawable.send_button_bg_no);
				}
			}
		});
	}

	/**
	 * 评论框弹出
	 * @param v
	 */
	public  void popBottomComment(View v) {
		InputMethodManager inputManager =
				(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard and the reply bar. Focus and a cursor at the end of the text are
		// applied one second later, after the bar has become visible.
		inputManager.showSoftInput(v, 0);
		commentSendRl.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				commentSendEt.requestFocus();
				commentSendEt.setSelection(commentSendEt.getText().length());
			}
		}, 1000);

	}

	public  void hideBottomComment(View v) {
		InputMethodManager inputManager =
				(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the given view to close the keyboard.
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		commentSendRl.setVisibility(View.GONE);
	}

	//加载js配置文件函数
	@Override
	protected void loadConfig(IFlyPreferences preferences,
			List<PluginEntry> entries) {
		super.loadConfig(preferences, entries);
		// Registers the plugin under the name "myCommentsPlugin" so that page script can reach its
		// execute method.
		entries.add(new PluginEntry("myCommentsPlugin", new myCommentsPlugin()));
	}
	//js网络请求
	private void requestCommon(String requestCode,int requestId,
			Map<String, String> paramMap, String cbMode,String isuserId) {
		//requestCode:服务代码
		//requestId：与requestCode对应的请求id
		//paramMap：参数集合
		//cbMode：js回调id
		if("true".equals(isuserId)){
			// An isuserId of "true" selects requestDataUser; any other value, including null,
			// selects requestData.
			CommUtil.getInstance(this).requestDataUser(true, requestCode, paramMap, this);
		}else{
			CommUtil.getInstance(this).requestData(true, requestCode, paramMap, this);
		}
		// The script callback id is passed as the last argument, together with the requestId that
		// handleMessage supplies as 12386.
		mVolleyUtil.init(requestCode, paramMap, requestId, true, true, "加载中...",	cbMode);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btnBack://返回事件
			finish();
			break;
		case R.id.btn_send:
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("app_intent", "LoginActivity");
				startActivityForResult(intent, SEND_COMMENT);
			} else {
				// The text is sent untrimmed, together with the target fields set by the last
				// reply message.
				submitCommenting(commentSendEt.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 *发表评论
	 */
	private void submitCommenting(String commentContent) {
		Map<String, String> wwwParams = new HashMap<String, String>();
		wwwParams.put("content", commentContent); //评论内容
		wwwParams.put("isAdmin", "0");
		wwwParams.put("majorId", majorId);    //评论源id
		wwwParams.put("majorType", majorType);// 评论源类型
		wwwParams.put("toCommentId", toCommentId); //评论的id
		// The account is looked up again at send time, so the stored token is used; when there is
		// no user or no account, an empty token is sent.
		cipAccount = cipAccountDao.getAccountByUserId(userId);
		if (!TextUtils.isEmpty(userId) && null != cipAccount) {
			wwwParams.put("token", cipAccount.getToken());
		} else {
			wwwParams.put("token", "");
		}
		// Message id 12384 brings the SoapResult back to the send case in handleMessage.
		mVolleyUtil.init("b91d4ec5f8234e449c983e105a7f6082", wwwParams, 12384, true, true, "正在提交信息，请稍后...");
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A reply event from the page: the raw JSON is parsed into a JsRequest. Its params give
		// the target comment id and name, plus majorId and majorType.
		case 12402:{
			String jsRequest = (String) msg.obj;
			JsRequest request = new JsRequest();
			Map<String, String> params = new HashMap<String, String>();
			request = gson.fromJson(jsRequest, JsRequest.class);
			params = request.getParams();
			//设置焦点
			commentSendEt.requestFocus();
			//显示评论框
			popBottomComment(commentSendEt);
			toCommentId = params.get("id");
			toCommentName = params.get("name");
			majorId = params.get("majorId");
			String mType =  params.get("majorType");
			// A blank majorType falls back to "1"; for example, " " gives "1".
			if (StringUtils.isNotBlank(mType)) {
				majorType =mType;
			}else {
				majorType = "1";
			}
			commentSendEt.setText("");
			// Only an empty name falls back to 用户. A name "A" gives the hint 回复A的评论.
			if ("".equals(toCommentName)) {
				toCommentName = "用户";
			}
			commentSendEt.setHint("回复" + toCommentName + "的评论");
			break;
		}
		case 12403:{//js请求网络 监听
			// obj is the two-element array built by the plugin, with the callback context first
			// and the parsed JsRequest second.
			Object[] submitObjs = (Object[]) msg.obj;
			CallbackContext cc = (CallbackContext) submitObjs[0];
			JsRequest jsRequest = (JsRequest) submitObjs[1];
			String isuserId = jsRequest.getIsAuth();
			//cc.getCallbackId() :js回调函数ID
			//requestCommon（服务代码，与服务代码对应的请求id，请求参数map,js回调id，是否需要带userId）
			requestCommon(jsRequest.getRequestCode(), 12386, jsRequest.getParams(), cc.getCallbackId(), isuserId);
			break;
		}
		case 12384:{ //发送评论
			SoapResult result = (SoapResult) msg.obj;
			// On failure the reply box and its text stay in place for a retry, and the toast shows
			// the server's error name.
			if (!result.isFlag()) { // 发送失败：保留输入框和内容
				BaseToast.showToastNotRepeat(this, result.getErrorName(), 2000);
				break;
			}
			// On success the box closes, the input is cleared and the page reloads to show the new
			// reply.
			hideBottomComment(commentSendEt);
			commentSendEt.setText("");
			BaseToast.showToastNotRepeat(this,"发送成功",2000);
			refreshHtml();
			break;
		}
		case 12386:{ //js网络请求回调
			// Only when the network is down does this swap the web layout for the status view;
			// otherwise nothing is done here.
			if (!NetUtil.isNetworkAvailable(this)) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}
			break;
		}
		default:
			if (!NetUtil.isNetworkAvailable(this)) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}
			break;
		}

		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	@Override
	public void onDestroy() {
		// Dismisses anything VolleyUtil is still showing before the activity is torn down.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Does no UI work itself: it parses arg1 and posts a message to mHandler for handleMessage.
	 */
	public class myCommentsPlugin extends AbsPlugin {
		@Override
		public boolean execute(String service, String arg1,
				CallbackContext callbackContext) throws JSONException {
			Message msg;
			JsRequest jsRequest = new JsRequest();
			Map<String, String> params = new HashMap<String, String>();
			// arg1 is parsed on every call, although the reply path forwards the raw string and
			// parses it again in handleMessage.
			jsRequest = gson.fromJson(arg1, JsRequest.class);
			String isuserId = jsRequest.getIsAuth();
			if (TextUtils.equals("reply", service)) {//回复js事件
				msg = new Message();
				msg.what = 12402;//发送给Handler 回复js事件
				msg.obj = arg1;
				mHandler.sendMessage(msg);
				return true;
			}  else if (StringUtils.isEquals("SubmitForm", service)){//提交js事件
				msg = new Message();
				msg.what = 12403;//发送给Handler 监听js事件
				msg.obj = new Object[]{callbackContext, jsRequest};
				mHandler.sendMessage(msg);
				return true;
			}
			// Any other service name is reported as not handled.
			return false;
		}

	}
}
