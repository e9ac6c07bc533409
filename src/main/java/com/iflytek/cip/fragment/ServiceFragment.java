/*
 * Hosts the services tab as a hybrid web page loaded from the app's files directory and bridges
 * that page with native code. createView sets up the views, builds one Handler that receives both
 * plugin requests and VolleyUtil results, and reads the current account from the database;
 * onViewCreated then loads the default page. ServicePlugin, registered in loadConfig, either posts
 * a message to that Handler or answers the page with the area code. handleMessage runs the page's
 * bubble script or forwards network results to JavaScript, and swaps in the no-network view on
 * failure. Two event buses deliver string actions and voice results; both are registered in
 * onCreate and released in onDestroy.
 */
package com.iflytek.cip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.MyBaseFragment;
import com.iflytek.cip.bean.event.VoiceToWebViewEvent;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class ServiceFragment extends MyBaseFragment implements Handler.Callback {

	private String token = "";
	/**
	 * onHiddenChanged reloads the page only while this is false and then sets it back to true;
	 * nothing in this class sets it to false, so another component must clear it to request
	 * exactly one reload on the next show.
	 */
	public boolean isRepeat = true;

	private LinearLayout webLayout;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	// 联网异常时显示
	private CustomDataStatusView statusView;

	private Gson gson;
	private CIPAccountDao cipAccountDao;
	private CIPAccount currentAccount;
	private String userId = "";

	private CIPApplication application;
	private String isAuth;

	/**
	 * Set when a network result carries empty data or "[]"; the bubble message consumes it once,
	 * skipping the bubble and clearing the flag.
	 */
	private boolean isNodata;

	/**
	 * Gates the bubble message: handleMessage resets it to false after one use, so each bubble
	 * request needs this to be set true again by another caller.
	 */
	public boolean isShow;

	public BasicBus mBasicBus = MessageBus.getBusInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Otto bus delivers excuteAction and EventBus delivers receiverVoiceAction; the
		// isRegistered check matters because EventBus throws when the same subscriber registers
		// twice.
		mBasicBus.register(this);
		if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().register(this);
		}
	}

	@Override
	protected ViewGroup buildWebContainer(View view) {
		// This is the same LinearLayout stored in webLayout, so hiding webLayout also hides the
		// web page.
		return (ViewGroup) view.findViewById(R.id.service_web_view);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadUrl("file://"
				+ getActivity().getApplicationContext().getFilesDir()
						.getAbsolutePath()
				+ "/cip/public/wcportal/0.0.1/page/services.html");
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service, container,
				false);
		webLayout = (LinearLayout) view.findViewById(R.id.service_web_view);
		statusView = (CustomDataStatusView) view.findViewById(R.id.cdsv_data);
		// Handler(this) sends every message to handleMessage on the thread that created the
		// fragment's view, both for plugin requests and for VolleyUtil replies.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(getActivity(), mHandler);
		gson = new Gson();

		cipAccountDao = new CIPAccountDao(getActivity());
		application = (CIPApplication) getActivity().getApplication();

        // If reading userId fails, it stays "", the DAO is queried with "", and no token is taken.
        try {
        	userId = application.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentAccount = cipAccountDao.getAccountByUserId(userId);
        if (!TextUtils.isEmpty(userId)&&currentAccount!=null) {
        	token = currentAccount.getToken();
        }

		// Retry tap: shows the page again and asks the host, which must be a HomeActivity, to
		// switch to its home fragment; without a network it restores the error view.
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				// 判断网络是否可用
				if (NetUtil.isNetworkAvailable(getActivity())) {
					((HomeActivity) getActivity()).jumpHomeFragment();
				} else {
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}
			}
		});
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		CommUtil.getIsNetwork(getActivity());
		// Example: with area_encode "abc" and a directory files/cip/public/wcportal/0.0.1/abc
		// present, the page loaded is .../0.0.1/abc/page/services.html; a missing directory or an
		// empty code falls back to the default services page.
		if (!hidden && !isRepeat) {
			isRepeat = true;
			StringBuffer areaUrl = new StringBuffer();
			String areaCodeString = application.getString("area_encode", "");
			if (!TextUtils.isEmpty(areaCodeString)) {
				// 区域编码对应的页面目录
				File areaFile = new File(this.getActivity()
						.getApplicationContext().getFilesDir()
						.getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/"
						+ areaCodeString);
				if (areaFile.exists()) {
					areaUrl.append("/cip/public/wcportal/0.0.1/")
							.append(areaCodeString)
							.append("/page/services.html");
					loadUrl("file://"
							+ getActivity().getApplicationContext()
									.getFilesDir().getAbsolutePath()
							+ areaUrl.toString());
				} else {
					loadUrl("file://"
							+ getActivity().getApplicationContext()
									.getFilesDir().getAbsolutePath()
							+ "/cip/public/wcportal/0.0.1/page/services.html");
				}
			} else {
				loadUrl("file://"
						+ getActivity().getApplicationContext().getFilesDir()
								.getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/page/services.html");
			}

		}

	}

    @Subscribe
    public void excuteAction(String action) {
        // Both actions do the same thing: they call the page's getAreaId with the area_code stored
        // in the application.
        if ("auto_serice".equals(action)) {
            mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code") + "'})");
        } else if ("update_service_detail_back".equals(action)) {
            mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code") + "'})");
        }
    }

	@Override
	protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> entries) {
		super.loadConfig(context, preferences, entries);
		// The page reaches execute through the name "ServicePlugin".
		entries.add(new PluginEntry("ServicePlugin", new ServicePlugin()));
	}

	private class ServicePlugin extends AbsPlugin {

		@Override
		public boolean execute(String action, String rawArgs, CallbackContext callbackContext)
				throws JSONException {
			boolean result = true;
			// Refreshes the fragment's application field from the plugin's activity before either
			// action reads area_code.
			application = (CIPApplication) activityInterface.getActivity().getApplication();
			if (StringUtils.isEquals("bubble", action)) {
				// "bubble" sends no reply; it posts message 12392 so the bubble decision runs in
				// handleMessage, and the call still returns true.
				mHandler.sendEmptyMessage(12392);
			} else if (StringUtils.isEquals("getData", action)) {
				callbackContext.success("{\"areaId\":\""+application.getString("area_code")+"\"}");
			} else {
				result = false;
			}
			return result;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		

		case 12392:
			// Reloads the account, then runs bubbleOut if the account's isShow is "true" or no
			// account exists, as long as the last result was not empty; after an empty result it
			// only clears isNodata.
			if (isShow) {
				cipAccountDao = new CIPAccountDao(getActivity());
				currentAccount = cipAccountDao.getAccountByUserId(userId);
				isShow = false;
				if (currentAccount != null
						&& "true".equals(currentAccount.getIsShow())
						&& !isNodata) {
					mAppView.loadUrl("javascript: bubbleOut()");
				} else if (currentAccount == null && !isNodata) {
					mAppView.loadUrl("javascript: bubbleOut()");
				} else if (isNodata) {
					isNodata = false;
				}
			}

			break;

		default:
			// Every message other than 12392 is treated as a VolleyUtil SoapResult; on success the
			// named JS method receives the data.
			SoapResult soapResult = (SoapResult) msg.obj;
			if (soapResult.isFlag()) {
				mAppView.loadUrl(CommUtil.formatJsMethod(
						soapResult.getJsMethod(), soapResult.getData()));
				if (TextUtils.isEmpty(soapResult.getData())
						|| "[]".equals(soapResult.getData())) {
					isNodata = true;
				}
			} else {
				// Only error code 100004 switches to the no-network view; other failures leave the
				// page as it is.
				if ("100004".equals(soapResult.getErrorCode())) {
					statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
					statusView.setTextViewTextTwo("轻点屏幕重试");
					statusView.setImageViewResource(R.drawable.no_network);
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// The VolleyUtil is dismissed before the buses are unregistered.
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		mBasicBus.unregister(this);
		if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 接收语音结果
	 * @param voiceToWebViewEvent
	 */
	@org.greenrobot.eventbus.Subscribe
	public void receiverVoiceAction(VoiceToWebViewEvent voiceToWebViewEvent){
		String js = voiceToWebViewEvent.getWebviewJsMethod();
		// Skipped when there is no script, when the web view has not been created yet, or when the
		// activity is finishing.
		if(!StringUtils.isEmpty(js)&&mAppView!=null&&!getActivity().isFinishing()){
			LogUtil.getInstance().i("接收到语音理解的结果，并加载js="+js);
			mAppView.loadUrl(js);
		}
	}

}
