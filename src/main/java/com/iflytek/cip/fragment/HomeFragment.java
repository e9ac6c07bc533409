/*
 * Shows the home screen as a hybrid web page and drives it from network replies and events. Each
 * request goes through VolleyUtil with a numeric code, and handleMessage, the fragment's Handler
 * callback, switches on that code. The area reply sets the current area and then requests the page
 * configuration, whose reply loads a local home.html. Page JavaScript reaches HomePlugin to ask
 * for recommended services; for a logged-in user that reply chains to the full service list,
 * merged with additions and deletions saved for the user and area. Area, token and the service
 * lists are fields shared by bus subscribers, dialog callbacks and handler cases, and createView
 * must run first because it builds the handler, VolleyUtil and DAOs.
 */
package com.iflytek.cip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.CustomMadeActivity;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.ServiceActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.MyBaseFragment;
import com.iflytek.cip.customview.CachePopupwindow;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.customview.SelectAreaDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.dao.HtmlDao;
import com.iflytek.cip.dao.LocalServiceDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.HtmlBean;
import com.iflytek.cip.domain.LocalServiceBean;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.OnItemListener;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VersionUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HomeFragment extends MyBaseFragment implements Handler.Callback{
	/**
	 * Request code for CustomMadeActivity, matched again in onActivityResult.
	 */
	public static final int REQUEST_CUSTOM = 999;
    /**
     * onAttach casts the host to HomeActivity, so this fragment can only live inside that
     * activity.
     */
    private HomeActivity activity;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the AreaBean, CIPAccount and String
	 * subscribers below receive events from it.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();
	private VolleyUtil mVolleyUtil;
    /**
     * The area id is saved under the "area_code" key and this code under "area_encode", so the key
     * names do not match the fields.
     */
    public String areaCode ="";
	private Handler mHandler;
	private LinearLayout webLayout;
	private VersionVo versionVo;
	/**
	 * An empty token stands for logged out; the "more" action and the 12373 reply branch on it.
	 */
	private String token="";
	private AreaBean areaBean;
	private String areaId ="";
	public static final String AUTO_SERICE = "auto_serice";
	public static final String REFRESH_MINE = "refresh_mine";
	private CachePopupwindow exitLoginDialog;
	private CustomDataStatusView statusView;
	private LocalServiceDao localServiceDao;
	private boolean isFirst = true;
	private LocalServiceBean localServiceBean;
	/**
	 * Service ids saved per user and area, passed to Util.getOwnList to adjust the shown list.
	 */
	private ArrayList<String> addList =new ArrayList<>();
	private ArrayList<String> deleteList =new ArrayList<>();
	private List<ServiceBean> recommendList = new ArrayList<>();
	/**
	 * Services currently sent to the page; handler cases and onActivityResult rebuild it in place
	 * or replace it.
	 */
	private List<ServiceBean> showList = new ArrayList<>();
	/**
	 * Full catalogue from the 12374 reply; noShowList is derived from it and showList through
	 * Util.getNoShowList.
	 */
	private List<ServiceBean> allList = new ArrayList<>();
	private List<ServiceBean> noShowList = new ArrayList<>();
	private CIPApplication application;
	private HtmlDao htmlDao;
	/**
	 * Set false by login or noNetChange so the next time the fragment is shown, onHiddenChanged
	 * requests the area again once and sets it back to true.
	 */
	public boolean isRepeat =true;
	private Gson gson;
	/**
	 * Set by noNetChange and cleared after AUTO_SERICE is posted once, either at once or when the
	 * area reply arrives.
	 */
	private boolean autoService;
	private CIPAccountDao cipAccountDao;
    /**
     * Toast text shown when a forced update dialog refuses to close; it changes once the download
     * has started.
     */
    private String forceUpdateMessage = "该版本是强制更新版本，请确认更新";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        this.activity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBasicBus.register(this);
	}

	@Override
	protected ViewGroup buildWebContainer(View view) {
		
		return (ViewGroup) view.findViewById(R.id.home_web_view);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment itself is the callback, so every reply and every plugin message goes
		// through handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activity, mHandler);
		gson = new Gson();
		View headView = inflater.inflate(R.layout.fragment_home, container, false);
		cipAccountDao=new CIPAccountDao(getActivity().getApplicationContext());
		localServiceDao = new LocalServiceDao(getActivity().getApplicationContext());
		htmlDao = new HtmlDao(getActivity().getApplicationContext());
        application = (CIPApplication) getActivity().getApplication();

		statusView = (CustomDataStatusView) headView.findViewById(R.id.cdsv_data);

		statusView.setVisibility(View.GONE);
		webLayout = (LinearLayout) headView.findViewById(R.id.home_web_view);
        //添加服务失败，点击重试
		statusView.setOnClickListener(new View.OnClickListener() {
			// Retry runs the same steps as noNetChange, except that it leaves isRepeat and
			// autoService unchanged.
			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				//初始化发现和服务
				((HomeActivity)getActivity()).changeService();
				((HomeActivity)getActivity()).changeDiscover();
				//如果没有地区列表数据，请求地区列表
				if(TextUtils.isEmpty(areaId)){
					requestDelArea();
				}else{
					// Once an area is known, the page is only refreshed with the area as JSON and
					// nothing is fetched again.
					mAppView.loadUrl("javascript: HomeRefresh("+new Gson().toJson(areaBean)+")");
				}
			}
		});
		// The token comes from the stored account only when a userId is set. The area request sent
		// next leads, through its reply, to the configuration request that loads the page.
		CIPAccount account = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if(!TextUtils.isEmpty(application.getString("userId"))&&account!=null){
			token = account.getToken();
		}
		//首次进入时请求地区
			requestDelArea();
			//检查更新
			checkUpdate();

		return headView;
	}

	/**
	 * @param version  版本号
	 * 请求配置文件
	 */
	private void getHtml(String version) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", version);
		map.put("type", "2");
		map.put("areaId", areaId);
		// The code 12375 matches the handleMessage case that loads home.html and reads version
		// data.
		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", map, 12375, false, true, "");
	}
	
	/**
	 * 请求当前软件的版本号
	 */
	private void checkUpdate() {
		Map<String, String> versionMap = new HashMap<String, String>();
		// Sends the installed version code; the 12358 case reads the reply.
		versionMap.put("version", String.valueOf(VersionUtil.getVersionCode(getActivity())));
		if(StringUtils.isBlank(" ")){
			versionMap.put("type", "5");
		}else{
			versionMap.put("type", "1");
		}
		versionMap.put("areaId", " ");
		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", versionMap, 12358, false, false, "");
	}
	/**
	 * 获取地区列表
	 */
	public void requestDelArea(){
		// The token is cleared before the lookup, so a logged-out user sends an empty token
		// instead of an old one.
		this.token="";
		CIPAccount account = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if(!TextUtils.isEmpty(application.getString("userId"))&&account!=null){
			token = account.getToken();
		}
		Map<String,String> map = new HashMap<>();
		map.put("token",token);
		mVolleyUtil.init("3149ec3257a04a6c9be0c46cdd32abb3", map, 12376, false, true, "");
	}
	/**
	 * 请求全部服务
	 */
	private void requestAllService(){
		Map<String,String> map = new HashMap<>();
		// Uses the areaId field, so it must follow an area reply or selection; the 12374 case
		// reads the result.
		map.put("areaId",areaId);
		mVolleyUtil.init("0a1d48306bba45a8b237d0db5586dcb7", map, 12374, false, true, "");
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only re-requests when isRepeat was cleared by login or noNetChange; setting it true
		// first keeps later show events from requesting again.
		if (!hidden&&!isRepeat) {
			isRepeat=true;
			requestDelArea();
		}
	}

	/**
	 * 注册首页插件
	 */
	@Override
	protected void loadConfig(Context context, IFlyPreferences preference, List<PluginEntry> pluginEntries) {
		super.loadConfig(context, preference, pluginEntries);
		// Page calls addressed to "HomePlugin" reach HomePlugin.execute.
		pluginEntries.add(new PluginEntry("HomePlugin", new HomePlugin()));
	}
	/**
	 *  推荐服务
	 * @param url
	 */
	private void requestTJFWCommon(String url){
		//每次请求重新获取一下token
		this.token="";
		CIPAccount account = cipAccountDao.getAccountByUserId(application.getString("userId"));
		if(!TextUtils.isEmpty(application.getString("userId"))&&account!=null){
			token = account.getToken();
		}
		Map<String,String> map = new HashMap<>();
		// The area is read from the stored JSON, not from the field. When nothing is stored Gson
		// yields null and an empty areaId is sent.
		String areaStr = application.getString("area_bean");
		AreaBean areaBean1 = (AreaBean) new Gson().fromJson(areaStr,AreaBean.class);
		map.put("token",token);
		if(areaBean1!=null){
			map.put("areaId",areaBean1.getAreaId());
		}else{
			map.put("areaId","");
		}
		// The 12373 case reads the recommended services.
		mVolleyUtil.init(url,map, 12373, false, true, "", "");

	}

	/**
	 * An area posted on the bus goes through the same steps as a successful area reply, except for
	 * autoService, and it also resets the mine tab.
	 */
	@Subscribe
	public  void excuteAction(AreaBean areaResp){
		areaId=areaResp.getAreaId();
		areaCode=areaResp.getAreaCode();
		areaBean=areaResp;
		application.setString("area_code",areaId);
		application.setString("area_encode",areaCode);
		application.setString("area_bean", new Gson().toJson(areaBean));
		((HomeActivity)getActivity()).changeService();
        ((HomeActivity)getActivity()).changeMine();
		((HomeActivity)getActivity()).changeDiscover();
		HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);

				if(htmlBean!=null){
					getHtml(htmlBean.getVersion());
				}else{
					getHtml("");
				}
	}
	/**
	 * After login, clearing isRepeat makes the next show request the area again with the new
	 * token.
	 */
	@Subscribe
	public  void excuteAction1(CIPAccount cipAccount){
		isRepeat=false;
		//登录后，重新初始化服务列表
		((HomeActivity)getActivity()).changeService();
		//登录后，重新初始化我的界面
		((HomeActivity)getActivity()).changeMine();
		((HomeActivity)getActivity()).changeDiscover();

		token = cipAccount.getToken();
	}
	/**
	 * A string equal to the current areaId makes the page run changeState. "showDialog" checks for
	 * updates again unless the update dialog is already open.
	 */
	@Subscribe
	public  void excuteAction2(String jump){
		if(StringUtils.isNotBlank(jump)&&areaId.equals(jump)){
			mAppView.loadUrl("javascript: changeState()");
		}
		//收到showDialog且更新框未显示时，重新检查更新
		if(StringUtils.isNotBlank(jump)&&"showDialog".equals(jump)){
			if(null==exitLoginDialog||!exitLoginDialog.isShowing()){
				checkUpdate();
			}
		}
	}
	/**
	 * 初始化发现、服务界面，退出登录时通知页面
	 */
	@Subscribe
	public  void excuteAction3(String bu1){
			((HomeActivity)getActivity()).changeService();
			((HomeActivity)getActivity()).changeDiscover();
		// This handler receives every String posted on the bus, so service and discover are reset
		// for each one; only "exit_login" clears the token and tells the page through loginOut.
		if(StringUtils.isNotBlank(bu1)&&"exit_login".equals(bu1)){
			token="";
			if(mAppView!=null){
				mAppView.loadUrl("javascript: loginOut()");
			}
		}
	}
	/**
	 * 重新初始化首页数据
	 */
	public void noNetChange(){
		// With a known area, autoService is posted and cleared at once. Otherwise it stays set
		// until the 12376 reply posts it.
		statusView.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		//初始化发现和服务
		((HomeActivity)getActivity()).changeService();
		((HomeActivity)getActivity()).changeDiscover();
		isRepeat=false;
		autoService=true;
		//如果没有地区列表数据，请求地区列表
		if(TextUtils.isEmpty(areaId)){
			requestDelArea();
		}else{
			mAppView.loadUrl("javascript: HomeRefresh("+new Gson().toJson(areaBean)+")");
			if(autoService){
				mBasicBus.post(AUTO_SERICE);
				autoService=false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		// Only a RESULT_OK return for REQUEST_CUSTOM with at least one non-blank list extra
		// replaces the lists, saves them and redraws the page.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CUSTOM :
				boolean isRefresh = false;
				if (data!=null&&(
						StringUtils.isNotBlank(data.getStringExtra("addListJson"))||
								StringUtils.isNotBlank(data.getStringExtra("deleteListJson"))||
								StringUtils.isNotBlank(data.getStringExtra("showListJson")))){
					String addListJson = data.getStringExtra("addListJson");
					addList = new Gson().fromJson(addListJson, new TypeToken<List<String>>() {}.getType());
					String deleteListJson = data.getStringExtra("deleteListJson");
					deleteList = new Gson().fromJson(deleteListJson, new TypeToken<List<String>>() {}.getType());
					isRefresh=true;
					String showListJson = data.getStringExtra("showListJson");
					//返回显示的全部服务
					showList =(List<ServiceBean>)new Gson().fromJson(showListJson, new TypeToken<List<ServiceBean>>() {}.getType());
					//得到未显示的服务
					noShowList = Util.getNoShowList(allList,showList);
					//保存本地服务
					if(localServiceBean==null){
						// With no record loaded by the 12374 case, a new one is keyed by the
						// current userId and areaId; otherwise the loaded record is updated in
						// place.
						localServiceBean =new LocalServiceBean();
						localServiceBean.setUserId(application.getString("userId"));
						localServiceBean.setAreaId(areaId);
						localServiceBean.setAddList(addListJson);
						localServiceBean.setDeleteList(deleteListJson);
						localServiceDao.saveOrUpdateAccount(localServiceBean);
					}else{
						localServiceBean.setAddList(addListJson);
						localServiceBean.setDeleteList(deleteListJson);
						localServiceDao.saveOrUpdateAccount(localServiceBean);
					}
				}

				if (isRefresh){
					// CommUtil.formatJsMethod builds the call that sends the new showList to the
					// page.
					mAppView.loadUrl(CommUtil.formatJsMethod("showList", new Gson().toJson(showList)));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps action names from page JavaScript to native work. Unknown actions return false.
	 */
	public class HomePlugin extends AbsPlugin {

		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
			// areaClick and getData are only turned into handler messages 12407 and 12389, so
			// their work runs in handleMessage.
			if (StringUtils.isEquals("areaClick", action)) {
				mHandler.sendEmptyMessage(12407);
				return true;
			} else if (StringUtils.isEquals("getData", action)) {
				mHandler.sendEmptyMessage(12389);
				return true;
			}else if (StringUtils.isEquals("getTJFWService", action)) {
				requestTJFWCommon("56f59e4d95d940faa2a7f2a112d166d6");
				return true;
			}else if (StringUtils.isEquals("more", action)) {
				// Without a token the generic service screen opens; with one, CustomMadeActivity
				// gets every list as JSON and returns through onActivityResult.
				if(TextUtils.isEmpty(token)){
					ServiceActivity.startAction(getActivity());
				}else {
					Intent intent = new Intent(getActivity(), CustomMadeActivity.class);
					intent.putExtra("showList",gson.toJson(showList));
					intent.putExtra("noShowList",gson.toJson(noShowList));
					intent.putExtra("recommendList",gson.toJson(recommendList));
					intent.putStringArrayListExtra("addList",addList);
					intent.putStringArrayListExtra("deleteList",deleteList);
					startActivityForResult(intent, HomeFragment.REQUEST_CUSTOM);
				}
			}else if (StringUtils.isEquals("update", action)) {
				application.setIsRefresh("isRefresh", true);
			}else if("AllService".equals(action)){//点击全部服务
				ServiceActivity.startAction(getActivity());
			}else{
				return false;
			}
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses VolleyUtil and stops bus events before the fragment goes away.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		mBasicBus.unregister(this);
		super.onDestroy();
	}
	public void showUpdate(final Boolean isForceUpdate){
        //弹出版本更新框
        if (null==exitLoginDialog||!exitLoginDialog.isShowing()) {
            // A new dialog is built only when none is showing, so repeated update checks do not
            // stack popups. versionVo must already be set by the 12358 case because the OK button
            // reads it.
            exitLoginDialog = new CachePopupwindow("版本有更新", "下次再说", "立即更新", getActivity(), new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId())
                    {
                        case R.id.dialog_btnCancel:
                            // In forced mode, cancel does not close the dialog: it shows a toast
                            // and posts true on the bus.
                            if (isForceUpdate) {
                                BaseToast.showToastNotRepeat(getActivity(), forceUpdateMessage, 2000);
                                mBasicBus.post(true);
                                return;
                            }
                            exitLoginDialog.dismiss();
                            break;
                        case R.id.dialog_btnOK:
                            //更新按钮事件
                            BaseToast.showToastNotRepeat(getActivity(), "开始下载", 2000);
                            //启动service
                            Intent intent = new Intent(getActivity(), MyService.class);
                            // MyService receives the package name and download URL from the latest
                            // version reply.
                            intent.putExtra("apk_name", versionVo.getUpkName());
                            intent.putExtra("url", versionVo.getDownloadUrl());
                            getActivity().startService(intent);
                            if(!isForceUpdate){
                                exitLoginDialog.dismiss();
                            }else{
                                // A forced dialog stays open while downloading, and later dismiss
                                // attempts show this message.
                                forceUpdateMessage="正在更新，请耐心等待";
                            }
                            break;
                        case R.id.cancel_layout:
                            if (isForceUpdate) {
                                BaseToast.showToastNotRepeat(getActivity(), forceUpdateMessage, 2000);
                                mBasicBus.post(true);
                                return;
                            }
                            //点击外部dismiss事件
                            exitLoginDialog.dismiss();
                            break;
                    }
                }
            }, isForceUpdate, versionVo);
			// The inflated layout only gives showAtLocation an anchor view.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_setting, null);
            exitLoginDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
	@Override
	public boolean handleMessage(Message msg) {
		// Messages 12389 and 12407 are sent empty, so result is null there; those cases never read
		// it.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case 12376:
			// On success the area is set and mirrored into application strings, service and
			// discover are reset, any pending autoService is posted, and the page configuration is
			// requested using the cached version for the area, or "" when none is cached.
			if(result.isFlag()){
				AreaBean areaResp =new Gson().fromJson(result.getData(),AreaBean.class);
				areaId=areaResp.getAreaId();
				areaCode=areaResp.getAreaCode();
				areaBean=areaResp;
				//保存定位地区
				application.setString("area_code",areaId);
				application.setString("area_encode",areaCode);
				application.setString("area_bean", new Gson().toJson(areaResp));
				//初始化服务
				((HomeActivity) getActivity()).changeService();
                //初始化发现
                ((HomeActivity)getActivity()).changeDiscover();
				if(autoService){
					mBasicBus.post(AUTO_SERICE);
					autoService=false;
				}
				HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);

				if(htmlBean!=null){
					getHtml(htmlBean.getVersion());
				}else{
					getHtml("");
				}
			}else{
				// Code "100004" is not treated as an error: the page still loads from the cached
				// configuration version.
				if("100004".equals(result.getErrorCode())) {
					HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
					if (htmlBean != null) {
						getHtml(htmlBean.getVersion());
					} else {
						getHtml("");
					}
				}else{
					// Other codes are parsed as JSON numbers. For example "20008" becomes 20008,
					// shows a re-login toast and requests the area again; any other number falls
					// back to the configuration request.
					int keyId = new JsonParser().parse(result.getErrorCode()).getAsInt();
					if(20008 == keyId){
						BaseToast.showToastNotRepeat(getActivity(), "用户信息失效,请重新登录", 2000);
						requestDelArea();
					}else{
						HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
						if(htmlBean!=null){
							getHtml(htmlBean.getVersion());
						}else{
							getHtml("");
						}
					}
				}
			}

			break;
			//请求全部的服务
			case 12374:
				if(result.isFlag()){
					// Util.getAllList is passed both the catalogue and recommendList before the
					// shown list is rebuilt.
					allList =(List<ServiceBean>)gson.fromJson(result.getData(), new TypeToken<List<ServiceBean>>() {}.getType());
					Util.getAllList(allList,recommendList);
					localServiceBean = localServiceDao.getLocalService(application.getString("userId"), areaId);
					// New empty lists keep an earlier user's or area's additions and deletions
					// from carrying over when no record is saved.
					addList = new ArrayList<>();
					deleteList = new ArrayList<>();
					// showList is cleared, filled with the recommended services, then adjusted by
					// the saved additions and deletions.
					if(showList!=null&&showList.size()>0){
						showList.clear();
					}
					if(recommendList!=null&&recommendList.size()>0){
						showList.addAll(recommendList);
					}
					if(localServiceBean!=null){
						if(!TextUtils.isEmpty(localServiceBean.getAddList())){
							addList=gson.fromJson(localServiceBean.getAddList(), new TypeToken<List<String>>() {}.getType());
						}
						if(!TextUtils.isEmpty(localServiceBean.getDeleteList())){
							deleteList=gson.fromJson(localServiceBean.getDeleteList(), new TypeToken<List<String>>() {}.getType());
						}
						Util.getOwnList(showList,addList,deleteList,allList);
					}
					noShowList = Util.getNoShowList(allList,showList);
					mAppView.loadUrl("javascript: showList("+new Gson().toJson(showList)+")");
				}else{
					mAppView.loadUrl("javascript: showList([])");
				}
				break;
			//获取推荐服务
			case 12373:
				if(result.isFlag()){
					// Util.getrecommendList processes the recommended list before it is used.
					recommendList = (List<ServiceBean>)gson.fromJson(result.getData(), new TypeToken<List<ServiceBean>>() {}.getType());
					Util.getrecommendList(recommendList);
					//未登录状态下直接显示推荐服务
					if(TextUtils.isEmpty(token)){
						// Logged-out users see only the recommended services. Logged-in users get
						// the full list request, and the 12374 case draws the page.
						if(showList!=null&&showList.size()>0){
							showList.clear();
						}
						if(recommendList!=null&&recommendList.size()>0){
							showList.addAll(recommendList);
						}
						mAppView.loadUrl("javascript: showList("+new Gson().toJson(showList)+")");
					}else{
						// Chains to the full service request; its reply merges recommended
						// services with saved customisations.
						requestAllService();
					}

					}else{
					//无数据时显示空列表
					if("100004".equals(result.getErrorCode())){
						mAppView.loadUrl("javascript: showList([])");
				}else{
					int keyId = new JsonParser().parse(result.getErrorCode()).getAsInt();
					if(20008 == keyId){
						BaseToast.showToastNotRepeat(getActivity(), "用户信息失效,请重新登录", 2000);
						requestDelArea();
					}
				}
				}
				break;

			case 12375:
				// The page is loaded whatever the result flag says; only the version check below
				// depends on success.
				LogUtil.getInstance().i("homefragment"+ "file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/home.html");
				//判断目录是否存在
				if(StringUtils.isNotBlank(areaCode)){
					// An area-specific page is used when its directory exists. For areaCode "A"
					// with that directory present, the URL ends in 0.0.1/A/page/home.html;
					// otherwise, or with a blank code, the shared 0.0.1/page/home.html loads.
					File dir = new File(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
					if(dir.exists()){
						loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/home.html");
					}else{
						loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/home.html");
					}
				}else{
					loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/home.html");
				}

				//请求结果正常，更新版本信息
				if (result.isFlag()) {
					// When the configuration reply marks an update, the VersionVo is posted on the
					// bus for other subscribers.
					VersionVo versionFile = new Gson().fromJson(result.getData(), VersionVo.class);
					//用户端更新
					if (versionFile.isUpdate()) {
                        mBasicBus.post(versionFile);
					}
				}

				break;
			//获取版本信息
			case 12358:

				// versionVo is kept here because the dialog's OK button reads the download fields
				// from it later.
				if (result.isFlag()) {
					versionVo = (VersionVo) new Gson().fromJson(result.getData(),
							new TypeToken<VersionVo>(){}.getType());
					if(versionVo.isUpdate()){
						//强制更新
						if(versionVo.isUpdateForce()){
                            // A forced update also posts true on the bus, as the dialog does when
                            // a user tries to close it.
                            showUpdate(true);
                            mBasicBus.post(true);
                        }else{
                            showUpdate(false);
						}
					}
				}
				break;
				//刷新首页
			case 12389:
				// Refreshes the page with the stored area, or with a built-in default area when
				// nothing has been saved yet.
				String areaStr = application.getString("area_bean");
				AreaBean areaBean = new AreaBean();
				if(StringUtils.isNotBlank(areaStr)){
					areaBean  = (AreaBean) new Gson().fromJson(areaStr,AreaBean.class);
				}else{
					areaBean.setAreaName("沧州");
					areaBean.setAreaId("2c9f819a5c05c6e2015c13fec5f60012");
					areaBean.setAreaCode("130900000000");
					areaBean.setAreaAlias("cangzhou");
				}

				mAppView.loadUrl("javascript: HomeRefresh("+new Gson().toJson(areaBean)+")");
				break;
			//切换地区
			case 12407:
				// Choosing an area in the dialog goes through the same steps as the AreaBean bus
				// event, ending in the configuration request that reloads the page.
				SelectAreaDialog selectAreaDialog = new SelectAreaDialog(getActivity(), new OnItemListener() {
					@Override
					public void refresh(AreaBean area) {
						areaId=area.getAreaId();
						areaCode=area.getAreaCode();
						AreaBean selectAreaBean = area;
						HomeFragment.this.areaBean=selectAreaBean;
						application.setString("area_code",areaId);
						application.setString("area_encode",areaCode);
						application.setString("area_bean", new Gson().toJson(selectAreaBean));
						((HomeActivity)getActivity()).changeService();
                        ((HomeActivity)getActivity()).changeMine();
						((HomeActivity)getActivity()).changeDiscover();
						HtmlBean htmlBean = htmlDao.getByAreaCode(areaCode);
						if(htmlBean!=null){
							getHtml(htmlBean.getVersion());
						}else{
							getHtml("");
						}
					}
				});
				selectAreaDialog.show();
				break;
			//发现跳转到服务
			case 12408:
				((HomeActivity)getActivity()).jumpServiceFragment();
				break;


			default:
				// Other successful replies with non-empty data call the JavaScript method named in
				// the result with that data. Failures other than "100004" are parsed as numbers,
				// and 20008 requests the area again.
				if (result.isFlag()) {
					if (result.getData() != null&& !TextUtils.isEmpty(result.getData())) {
						mAppView.loadUrl(CommUtil.formatJsMethod(
								result.getJsMethod(), result.getData()));
					}
					break;
				}else {
					if(!"100004".equals(result.getErrorCode())){
						int keyId = new JsonParser().parse(result.getErrorCode()).getAsInt();
						if(20008 == keyId){
							BaseToast.showToastNotRepeat(getActivity(), "用户信息失效,请重新登录", 2000);
							requestDelArea();
						}
					}
				}
		}
		// Returning false reports the message as not handled to the Handler.
		return false;
	}
}
