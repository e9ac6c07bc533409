/*
 * Hosts a local HTML service-customization page in a web view and links it to native code through
 * a plugin. onCreate reads the user's token and the show, no-show, recommend, add and delete lists
 * from the intent, bundles them into serviceUtilBean and loads the page. The page pulls that
 * bundle with getData. It hands back its edited lists with setData, which returns them to the
 * caller and closes the activity. It asks for recommended services with TJFW. The reply to that
 * request arrives in handleMessage, which pushes the services back into the page by loading a
 * javascript: URL.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.domain.ServiceUtilBean;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 服务订制新广场
 * **/
public class CustomMadeActivity extends BaseWebActivity implements Handler.Callback,View.OnClickListener {

	/**
	 * Bundle of all the lists handed to the page on getData; stays null if its constructor throws
	 * JSONException.
	 */
	private ServiceUtilBean serviceUtilBean;
	private CIPApplication application;
	private LinearLayout webLayout;

	/*** 接口调用工具 **/
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;

	/***
	 * 我的所有服务列表
	 * **/

	private List<ServiceBean> showList = new ArrayList<ServiceBean>();

	private String noShowList = "";

	private List<ServiceBean> recommendList = new ArrayList<ServiceBean>();
	private ArrayList<String> addList = new ArrayList<String>();
	private ArrayList<String> deleteList = new ArrayList<String>();

	private String deleteListJson;
	private String addListJson;
	private String showListJson;

	private CIPAccountDao cipAccountDao;
	/**
	 * Stays empty unless a stored account exists for the current userId; handleMessage pushes
	 * services to the page only when it is non-empty.
	 */
	private String token = "";

	private Gson gson;
	private CustomDataStatusView statusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_custom_made);
		
		webLayout = (LinearLayout) findViewById(R.id.custom_made_web_view);
		
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		gson = new Gson();
		application = (CIPApplication) getApplication();
		cipAccountDao = new CIPAccountDao(this);
		CIPAccount cip = null;
		// A lookup failure is only printed, leaving cip null and token empty.
		try {
			cip = cipAccountDao.getAccountByUserId(application
					.getString("userId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(application.getString("userId")) && cip != null)
			token = cip.getToken();
		// Gson returns null for a null string, so a missing extra leaves showList null instead of
		// the empty list it was initialised with.
		showList = (List<ServiceBean>) new Gson().fromJson(
				getIntent().getStringExtra("showList"),
				new TypeToken<List<ServiceBean>>() {
				}.getType());
		noShowList = getIntent().getStringExtra("noShowList");
		LogUtil.getInstance().i("noshowList===" + gson.toJson(noShowList));
		recommendList = (List<ServiceBean>) new Gson().fromJson(
				getIntent().getStringExtra("recommendList"),
				new TypeToken<List<ServiceBean>>() {
				}.getType());
		addList = getIntent().getStringArrayListExtra("addList");
		deleteList = getIntent().getStringArrayListExtra("deleteList");

		try {
			serviceUtilBean = new ServiceUtilBean(showList, noShowList,addList, deleteList, recommendList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		statusView = (CustomDataStatusView)findViewById(R.id.cdsv_data);
		
		// Tapping the status view retries: it hides itself, shows the web container and reloads
		// the page.
		statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				refreshHtml();
			}
		} );
		
				
		refreshHtml();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.custom_made_web_view);
	}

	/**
	 * Loads the area-specific copy of services-design.html when area_encode is set and a folder
	 * with that name exists; area "x" gives .../wcportal/0.0.1/x/page/services-design.html.
	 * Otherwise it falls back to the same page without the area folder.
	 */
	private void refreshHtml(){
		String area = application.getString(
				"area_encode", "");
		if(!TextUtils.isEmpty(area)){
			File file = new File(getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1"
					+ "/"+ area);
			if(file.exists()){
				loadUrl("file://"+ getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1"
						+ "/"+ area + "/page" + "/services-design" + ".html");
			}else{
				loadUrl("file://"+ getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1"  + "/page" + "/services-design" + ".html");
			}

		}else{
			loadUrl("file://"+ getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1"  + "/page" + "/services-design" + ".html");
		}
	}


	@Override
	public void onClick(View v) {
	}

	/**
	 * Sends areaId from the stored area_bean JSON together with the alias, or an empty areaId if
	 * no bean is stored; 12373 is the code handleMessage uses for the reply.
	 */
	private void requestByAlias(final String alias) {
		Map<String, String> dataMap = new HashMap<String, String>();
		String area = application.getString("area_bean");
		AreaBean ab = new Gson().fromJson(area, AreaBean.class);
		if(ab != null){
			dataMap.put("areaId", ab.getAreaId());
		}else{
			dataMap.put("areaId", "");
		}
		dataMap.put("alias", alias);
		mVolleyUtil.init("717079b217844cd990d272f1b6c959b1", dataMap, 12373, false, true, "", alias);
	}
	/**
	 * 加载html配置
	 */
	@Override
	protected void loadConfig(IFlyPreferences config, List<PluginEntry> entries) {
		// Registering the plugin under the name CustomMadePlugin lets the page's script reach
		// execute below.
		super.loadConfig(config, entries);
		entries.add(new PluginEntry("CustomMadePlugin", new CustomMadePlugin()));
	}

	public class CustomMadePlugin extends AbsPlugin{
		@Override
		public boolean execute(String action, String rawArgs,CallbackContext callbackContext) throws JSONException {
			if(StringUtils.isEquals("getData", action)){
				LogUtil.getInstance().i("全部服务数据==="+gson.toJson(serviceUtilBean));
				callbackContext.success(gson.toJson(serviceUtilBean));
				LogUtil.getInstance().i("noShowList===data==="+serviceUtilBean.getNoShowList());
			}else if(StringUtils.isEquals("setData", action)){
				// Blank arguments still close the activity with RESULT_OK, but with all three
				// extras set to empty strings; otherwise each of the three arrays is re-serialised
				// to JSON text for the caller.
				if(StringUtils.isNotBlank(rawArgs)){
				JsonObject jo =new JsonParser().parse(rawArgs).getAsJsonObject();
				deleteListJson = jo.getAsJsonArray("deleteList").toString();
				addListJson = jo.getAsJsonArray("addList").toString();
				showListJson = jo.getAsJsonArray("showList").toString();
				}else{
					deleteListJson = "";
					addListJson = "";
					showListJson = "";
				}
				Intent intent = new Intent();
				intent.putExtra("addListJson", addListJson);
				intent.putExtra("deleteListJson", deleteListJson);
				intent.putExtra("showListJson", showListJson);
				setResult(RESULT_OK, intent);
				finish();
			} else if ("TJFW".equals(action)) {
				LogUtil.getInstance().i("html在首页获取服务"+"=action=alias"+action);
				// The action name itself, "TJFW", is sent as the alias.
				requestByAlias(action);
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * 处理接口请求返回的消息
	 * 
	 * @param msg
	 */
	@Override
	public boolean handleMessage(Message msg) {
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
			case 12373:
				String url = "";
				if (result.isFlag()) {
					// The reply replaces recommendList and, when the user has a token, also
					// becomes the whole content of showList.
					recommendList = (List<ServiceBean>) new Gson().fromJson(result.getData(),new TypeToken<List<ServiceBean>>() {}.getType());
					LogUtil.getInstance().i("获取推荐服务数据==="+result.getData());
					Util.getrecommendList(recommendList);
					if (!TextUtils.isEmpty(token)) {
						if(showList!=null&&showList.size()>0)
							showList.clear();
						if(recommendList!=null&&recommendList.size()>0)
							showList.addAll(recommendList);
						// The JS method on the result picks the page function that receives the
						// list; for any value other than DZFW, CXJF or TJFW, url stays empty and
						// an empty URL is loaded.
						if(result!=null&&!StringUtils.isEmpty(result.getJsMethod())){
							String methodName = result.getJsMethod();
							if("DZFW".equals(methodName)){
								url = "javascript: setCustomServicesData("+ new Gson().toJson(showList) + ")";
							}else if("CXJF".equals(methodName)){
								url = "javascript: setQueryServicesData("+ new Gson().toJson(showList) + ")";
							}else if("TJFW".equals(methodName)){
								url = "javascript: setRecommentServicesData("+ new Gson().toJson(showList) + ")";
							}
						}
						LogUtil.getInstance().i("请求获取的服务器数据为===" + url);
						mAppView.loadUrl(url);
					}
				} else if("100004".equals(result.getErrorCode())){
					url = "javascript: showList([])";
					mAppView.loadUrl(url);
				} else {
					int errorCode = new JsonParser().parse(result.getErrorCode())
							.getAsInt();
					if (20008==errorCode){
						BaseToast.showToastNotRepeat(CustomMadeActivity.this,
								"用户信息失效,请重新登录", 2000);
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// mVolleyUtil is dismissed before the superclass tears the activity down.
		if (null != mVolleyUtil)
			mVolleyUtil.dismiss();
		super.onDestroy();
	}
}
