/*
 * Works the same way as SearchOnlyServiceActivity but loads search.html and keeps its history
 * under a separate cache key. A web view shows the local page, and an inner plugin serves the
 * page's calls to read, add and clear history. addHistory defers the write to handleMessage
 * through a handler message, which builds a newest-first list of at most five entries. Other
 * handler messages carry request results that are either injected into the page as JavaScript or
 * reported as a no-network view or a toast.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.domain.SearchServiceHistoryBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchServiceActivity extends BaseWebActivity implements Handler.Callback{

	private Gson gson;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	/**
	 * Set only when a user id is read and a matching account exists; otherwise it stays empty.
	 */
	private String token = "";
	/**
	 * Refilled from the cache for each getHistory or clearHistory call; the stored history lives
	 * in the cache.
	 */
	private List<String> historyDatas = new ArrayList<String>();
	private DataCacheUtils mDataCacheUtils;
	/**
	 * Distinct from SearchOnlyServiceActivity's key, so this page's history is kept apart.
	 */
	public static final String DATA_CACHE_FOR_SEARCH_SERVICE = "data_cache_for_search_service";
	
	private CIPApplication application;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cip;
	
	private CustomDataStatusView statusView;
	private LinearLayout webLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_service);
		webLayout = (LinearLayout)findViewById(R.id.web_view);
		// Both the plugin and VolleyUtil post to this handler, and their messages come back to
		// handleMessage below.
		mHandler = new Handler(this);
		mDataCacheUtils = DataCacheUtils.getAppConfig(getApplicationContext());
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson =new Gson();
		cipAccountDao = new CIPAccountDao(this);
		application = (CIPApplication)getApplication();
		String userId = null;
		// An exception while reading the user id is printed and leaves userId null, so the lookup
		// below still runs and no token is taken.
		try {
			userId = application.getString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		cip = cipAccountDao.getAccountByUserId(userId);
		if (!TextUtils.isEmpty(userId) && null != cip) {
			token =cip.getToken();
		}
		
		initWebView();
	}
	
	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.web_view);
    }
	
	/**
	 * Tapping the status view after a no-network error hides it, restores the web layout and
	 * reloads the page.
	 */
	private void initWebView(){
		statusView = (CustomDataStatusView) findViewById(R.id.cdsv_data);
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		});
		refreshHtml();
	}
	
	@Override
	protected void loadConfig(IFlyPreferences prefs, List<PluginEntry> appPluginList) {
		super.loadConfig(prefs, appPluginList);
		appPluginList.add(new PluginEntry("SearchServicePlugin",
                new SearchServicePlugin()));
	}
	/**
	 * With area_encode "X" and a folder .../wcportal/0.0.1/X present, this loads
	 * .../0.0.1/X/page/search.html; otherwise it loads .../0.0.1/page/search.html.
	 */
	private void refreshHtml(){

		String code = application.getString("area_encode", "");
		if (!TextUtils.isEmpty(code)) {
			File file = new File(getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/cip/public/wcportal/0.0.1/"+code);
			if (file.exists()) {
				String url = "file://"
						+ getApplicationContext().getFilesDir()
								.getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/"+code+"/page/search.html";
				loadUrl(url);
			}else {
				String url = "file://"
						+ getApplicationContext().getFilesDir()
								.getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/page/search.html";
				loadUrl(url);
			}
			
		}else {
			String url = "file://"
					+ getApplicationContext().getFilesDir()
							.getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/page/search.html";
			loadUrl(url);
		}
	
	
	}

	/**
	 * Returns true for getHistory, getData, jumpBack, addHistory and clearHistory, and false for
	 * any other action name.
	 */
	public class SearchServicePlugin extends AbsPlugin{

		@Override
		public boolean execute(String action, String args,
				CallbackContext callbackContext) throws JSONException {
			if (StringUtils.isEquals("getHistory", action)) {

				// Each cached condition becomes one SearchServiceHistoryBean in a JSON array; with
				// nothing cached, the page receives an empty array.
				historyDatas.clear();
				List<String> tempListHistory = null;
				tempListHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				if (null != tempListHistory) {
					historyDatas.addAll(tempListHistory);
				}
				List<SearchServiceHistoryBean> tempList = new ArrayList<SearchServiceHistoryBean>();
				for (int i = 0; i < historyDatas.size(); i++) {
					SearchServiceHistoryBean searchServiceHistoryBean =new SearchServiceHistoryBean();
					searchServiceHistoryBean.setCondition(historyDatas.get(i));
					tempList.add(searchServiceHistoryBean);
				}
				callbackContext.success(gson.toJson(tempList));		
				return true;
			} else if (StringUtils.isEquals("getData", action)) {
				
				// The reply string is built by hand with single quotes around the key and the
				// stored area_code.
				callbackContext.success("{'areaId':'"+application.getString("area_code")+"'}");
				return true;
			}else if (StringUtils.isEquals("jumpBack", action)) {

				finish();
				return true;
			}else if (StringUtils.isEquals("addHistory", action)) {
				// The page gets no callback here; the history is saved later when handleMessage
				// sees what 12404.
				Message msg = new Message();
				msg.obj = args;
				msg.what = 12404;
				mHandler.sendMessage(msg);
				return true;
			}else if (StringUtils.isEquals("clearHistory", action)) {

				// Copies the stored entries before removing the key, so the callback returns the
				// cleared history.
				historyDatas.clear();
				List<String> tempListHistory = null;
				tempListHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				if (null != tempListHistory) {
					historyDatas.addAll(tempListHistory);
				}
				mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_SERVICE);
				callbackContext.success(gson.toJson(historyDatas));
				return true;
			}  
			return false;
		}


	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 12404:
			String args = (String) msg.obj;
			// Expects page JSON whose params map has a "condition" value.
			JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
			String temp = (String) jsRequest.getParams().get("condition");
			List<String> tempListHistory = null;
			tempListHistory = (List<String>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
			List<String> tempList = new ArrayList<String>(); 
			// No stored list yet, so the saved history becomes just this one item.
			if (null==tempListHistory) {
				tempList.add(temp);
			}else {
				// newest entry first, drop its older duplicate, keep at most five
				tempListHistory.add(0, temp);
				
				// For example, stored [q, p] plus "p" gives [p, q, p]; index 2 matches index 0 and
				// is removed, leaving [p, q].
				for (int i = 1; i < tempListHistory.size(); i++) {
					if (tempListHistory.get(0).equals(tempListHistory.get(i))) {
						tempListHistory.remove(i);
					}
				}
				// Only indices 0 to 4 are copied, so at most five entries are kept, the newest
				// first.
				for(int i = 0 ;i<tempListHistory.size();i++){
					if (i<=4) {
						tempList.add(tempListHistory.get(i));
					}
				}
			}
			// Overwrites the cached value under this activity's key with the new list.
			mDataCacheUtils.saveObject((Serializable) tempList, DATA_CACHE_FOR_SEARCH_SERVICE);
			break;

		default:
			// Non-12404 messages are assumed to hold a SoapResult; any non-empty data is formatted
			// into a call to the named JavaScript function and loaded into the web view.
			SoapResult result =(SoapResult) msg.obj;
			if (result.isFlag()) {
				if (null!=result.getData() && !TextUtils.isEmpty(result.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
				}
			}else {
				if (null!=result.getData() && !TextUtils.isEmpty(result.getData())) {
					mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
				}
				// "100004" shows the no-network view in place of the web layout; any other code
				// must parse as a JSON integer, and then the error name, or fixed server-error
				// text if it is blank, appears as a 2000 ms toast.
				if("100004".equals(result.getErrorCode())){
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}else {
					JsonParser jsonParser = new JsonParser();
					JsonElement jsonElement = jsonParser.parse(result.getErrorCode());
					int flag = jsonElement.getAsInt();
					String msg1 = result.getErrorName();
					if (StringUtils.isNotBlank(msg1)) {
						BaseToast.showToastNotRepeat(SearchServiceActivity.this, msg1, 2000);
					} else {
						BaseToast.showToastNotRepeat(SearchServiceActivity.this,
								"服务端错误", 2000);
					}
				}
			}
			break;
		}
		// False lets the Handler also run its own handleMessage for this message.
		return false;
	}




	@Override
	public void onDestroy(){
		// VolleyUtil is dismissed before the base class's onDestroy, and the null check covers an
		// onCreate that stopped before creating it.
		if(mVolleyUtil!=null)
			mVolleyUtil.dismiss();
		super.onDestroy();
	}
}
