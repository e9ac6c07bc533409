/*
 * Loads a shared list page from the app's files directory, choosing an area-specific copy when one
 * is stored for the saved area code. The page can call the registered plugin with getTitle to
 * receive the raw "params" intent extra. Request results delivered to handleMessage are passed to
 * the JS method named in the result, or shown as a no-network view or an error toast.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 信息—中间
 */
public class InformationListActivity extends BaseWebActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Taken unchanged from the intent and handed back to the page on getTitle.
     */
    private String params;
	private String token = "";
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	private CIPApplication application;
	private String isAuth;//是否需要授权
	private CustomDataStatusView statusView;
	private LinearLayout webLayout;
	private Gson gson;
	private CIPAccountDao cipAccountDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_list);
		webLayout = (LinearLayout) findViewById(R.id.web_view);
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication) getApplication();
		params = getIntent().getStringExtra("params");
		// token keeps its "" default when no userId is stored or no account matches it.
		CIPAccount cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if (!TextUtils.isEmpty(application.getString("userId")) && cipAccount != null) {
			token = cipAccount.getToken();
		}
		// 加载代码
		initWebView();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		// The status view is shown only on error code 100004; tapping it restores the web layout
		// and reloads the page.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});
		refreshHtml();
	}

	/**
	 * 刷新
	 */
	private void refreshHtml() {
		// With area code "abc", the page loads from .../wcportal/0.0.1/abc/page/list-common.html
		// when that folder exists; otherwise, or with no stored code, it loads the shared
		// .../wcportal/0.0.1/page/list-common.html.
		String areaId = application.getString("area_encode", "");
		if(!TextUtils.isEmpty(areaId)){
			File file=new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaId);
			if (file.exists()) {
				loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/"
						+ areaId + "/page/list-common.html");
			} else {
				loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/page/list-common.html");
			}
		}else{
			loadUrl("file://" + getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/page/list-common.html");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		SoapResult result = (SoapResult) msg.obj;
		// Unlike the detail screen, success forwards the data to the JS method without checking
		// whether it is empty.
		if (result.isFlag()) {
			mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
		} else {
			if ("100004".equals(result.getErrorCode())) {
				statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
				statusView.setTextViewTextTwo("轻点屏幕重试");
				statusView.setImageViewResource(R.drawable.no_network);
				statusView.setVisibility(View.VISIBLE);
				webLayout.setVisibility(View.GONE);
			}else{
				// Failures other than 100004 show the server's error name, or "服务端错误" when that is
				// blank.
				JsonParser parser1 = new JsonParser();
				String code = result.getErrorCode();
				int errorCode = parser1.parse(code).getAsInt();
				String errorMsg = result.getErrorName();
				if (StringUtils.isNotBlank(errorMsg)) {
					BaseToast.showToastNotRepeat(InformationListActivity.this, errorMsg, 2000);
				}else{
					BaseToast.showToastNotRepeat(InformationListActivity.this, "服务端错误", 2000);
				}
			}
		}
		return false;
	}
	
	@Override
	protected void loadConfig(IFlyPreferences preference, List<PluginEntry> plugins) {
		super.loadConfig(preference, plugins);
		plugins.add(new PluginEntry("InformationPlugin", new InformationPlugin()));
	}

	public class InformationPlugin extends AbsPlugin {
		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
			if (StringUtils.isEquals("getTitle", action)) {
                // The page receives the intent's params string exactly as given, or null if the
                // extra was absent.
                callbackContext.success(params);
				return true;
			}
			return false;
		}

	}

	@Override
	public void onDestroy() {
		// The request helper is dismissed before super.onDestroy; the null check covers a destroy
		// that happens before onCreate has created it.
		if(mVolleyUtil!=null){
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}

}
