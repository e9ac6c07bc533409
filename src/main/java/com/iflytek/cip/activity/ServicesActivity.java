/*
 * Shows the services list page from locally stored HTML and feeds it service data through
 * JavaScript calls. onCreate loads the page and asks for the recommended list. Without a token
 * that list is shown as is. With a token the full list is fetched next, and the user's saved add
 * and delete edits are merged into the displayed list. All network results and page requests go
 * through one Handler into handleMessage. ServicesPlugin turns the page's plugin actions into
 * handler messages, direct callbacks, or the edit screen, and the result of that screen can finish
 * this activity or trigger a reload.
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
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.dao.LocalServiceDao;
import com.iflytek.cip.dao.ServiceConfigDao;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.LocalServiceBean;
import com.iflytek.cip.domain.ServiceBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ServicesActivity extends BaseWebActivity implements Handler.Callback {

    /**
     * 获取服务列表
     */
    private static final int MESSAGE_GET_SERVICE = 0x01;
    /**
     * 服务数据转移
     */
    private static final int MESSAGE_SERVICE_MOVE = 0x02;

    private Handler mHandler;

    private VolleyUtil mVolleyUtil;
    private ServiceConfigDao serviceConfigDao;
    /**
     * Shared with ServiceDetailActivity, whose UPDATE_SERVICE_DETAIL_BACK posts reach excuteAction
     * here.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();

		/**
		 * 获取应用实例
		 */
		private CIPApplication application;
		private LinearLayout webLayout;
		private CustomDataStatusView statusView;
		private CIPAccountDao cipAccountDao;
		private LocalServiceDao localServiceDao;
		private LocalServiceBean localServiceBean;
		/**
		 * Loaded in onCreate and loaded again in the 12392 branch, so the bubble check sees the
		 * isShow value most recently saved.
		 */
		private CIPAccount c;
		/**
		 * The 12392 branch acts only while this is true, and it sets it back to false after one
		 * use.
		 */
		public boolean isShow;
		/**
		 * Set by the default branch when a page request returns empty data or "[]". The 12392
		 * branch uses it once to skip the bubble and then clears it.
		 */
		private boolean isNodata;
		private boolean isClick = false;

		/**
		 * Read from the "serviceKey" extra. serviceMove succeeds only when it is not blank.
		 */
		private String serviceKey = "";

    private String urlFlag = "";

    private Gson gson = new Gson();

	/**
	 * These keep their earlier contents whenever the stored LocalServiceBean field is empty, and
	 * both are passed to CustomMadeActivity.
	 */
	private ArrayList<String> addList = new ArrayList<String>();
	private ArrayList<String> deleteList = new ArrayList<String>();

    /**
     * 推荐列表
     */
    private List<ServiceBean> recommendList = new ArrayList<ServiceBean>();
    /**
     * This is what the page receives through showList. It is rebuilt from recommendList on every
     * response, then changed by the saved edits when logged in.
     */
    private List<ServiceBean> showList = new ArrayList<ServiceBean>();
    /**
     * 全部服务列表
     */
    private List<ServiceBean> allList = new ArrayList<ServiceBean>();
    /**
     * 未显示的服务列表
     */
    private List<ServiceBean> noShowList = new ArrayList<ServiceBean>();

    /**
     * 城市id
     */
    private String areaId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_service);
        this.mBasicBus.register(this);

		mHandler = new Handler(this);

		mVolleyUtil = new VolleyUtil(this, mHandler);

		webLayout = (LinearLayout) this.findViewById(R.id.service_web_view);
		statusView = (CustomDataStatusView) this.findViewById(R.id.cdsv_data);
		cipAccountDao = new CIPAccountDao(this);
		localServiceDao = new LocalServiceDao(this);

		application = (CIPApplication) getApplication();
		c = cipAccountDao.getAccountByUserId(application
				.getString("userId"));

		serviceKey = getIntent().getStringExtra("serviceKey");
        urlFlag = getIntent().getStringExtra("flag");


        // 没有数据页面，点击加载数据按钮就重新加载
		statusView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statusView.setVisibility(View.GONE);
				webLayout.setVisibility(View.VISIBLE);
				// The page is reloaded only when the network is available; otherwise the status
				// view stays visible.
				if (NetUtil.isNetworkAvailable(ServicesActivity.this)) {
					refreshHtml();
				} else {
					statusView.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.GONE);
				}

			}
		});


        // areaId stays "" when no area_bean is stored. It is sent with both list requests.
        String areaBean = application.getString("area_bean");
		AreaBean ab = new Gson().fromJson(areaBean, AreaBean.class);
		if (ab != null) {
			areaId = ab.getAreaId();
		}
		// The page load starts first and the recommended-list request follows. Its result reaches
		// the page only through the 12373 branch.
		refreshHtml();
        requestTJFWCommon();
	}

	private void refreshHtml() {
		// Uses the area-specific copy of the page when its folder exists. With area_encode "X"
		// that is files/cip/public/wcportal/0.0.1/X/page/services.html?flag=..., otherwise the
		// same path without the area folder. urlFlag comes from the "flag" extra and is appended
		// as given.
		String areaCode = application.getString("area_encode", "");
		if (!TextUtils.isEmpty(areaCode)) {
			File f = new File(getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/cip/public/wcportal/" + "0.0.1" + "/" + areaCode);
			if (f.exists()) {
				loadUrl("file://"
						+ getApplicationContext().getFilesDir()
								.getAbsolutePath()
						+ "/cip/public/wcportal/"
						+ "0.0.1"
						+ "/"
						+ areaCode
						+ "/page/services.html?flag="+urlFlag);
			} else {
				loadUrl("file://"
						+ getApplicationContext().getFilesDir()
								.getAbsolutePath()
						+ "/cip/public/wcportal/" + "0.0.1"
						+ "/page/services.html?flag="+urlFlag);
			}
		} else {
			loadUrl("file://"
					+ getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/" + "0.0.1"
					+ "/page/services.html?flag="+urlFlag);
		}
	}

	/**
	 * 收到自动跳转或详情页返回事件时，把当前区域传给页面
	 */

	@Subscribe
	public void excuteAction(String action) {
		// Both events, matched by the strings exactly as written, send the page the same getAreaId
		// call with the current area_code.
		if ("auto_serice".equals(action)) {
			mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code") + "'})");
		} else if (ServiceDetailActivity.UPDATE_SERVICE_DETAIL_BACK.equals(action)) {
			mAppView.loadUrl("javascript: getAreaId({'areaId':'" + application.getString("area_code")
					+ "'})");
		}
	}

	@Override
	public void onDestroy() {
		mBasicBus.unregister(this);
		super.onDestroy();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.service_web_view);
	}

	@Override
	public Object onMessage(String id, Object data) {
		// showBack is called after a load error as well as after a finished page, so the back
		// button appears in both cases. All ids still go on to the base class.
		if ("onReceivedError".equals(id)) {
			if (mAppView != null) {
				String method = "javascript: showBack()";
				mAppView.loadUrl(method);
			}
		} else if ("onPageFinished".equals(id)) {
			LogUtil.getInstance().i("展示服务界面的头部返回按钮");
			if (mAppView != null) {
				String method = "javascript: showBack()";
				mAppView.loadUrl(method);
			}
		} else if ("onPageStarted".equals(id)) {

		} else if ("exit".equals(id)) {

		}
		return super.onMessage(id, data);
	}

	private void onReturn() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void loadConfig(IFlyPreferences preferences,
			List<PluginEntry> entries) {
		super.loadConfig(preferences, entries);
		// JavaScript calls to "ServicePlugin" are routed to ServicesPlugin.execute.
		entries.add(new PluginEntry("ServicePlugin", new ServicesPlugin()));
	}

    private void requestTJFWCommon() {
        String token = "";
        // The token is derived the same way as in the 12373 branch: empty unless a user id is
        // stored and an account exists. It is sent even when empty.
        CIPAccount c = cipAccountDao.getAccountByUserId(application
                .getString("userId"));
        if (!TextUtils.isEmpty(application.getString("userId")) && c != null)
            token = c.getToken();
        Map<String, String> dataMap = new HashMap<String, String>();


        dataMap.put("token", token);
        dataMap.put("areaId", areaId);
        // 12373 is the what value that handleMessage handles as the recommended-list response.
        mVolleyUtil.init("56f59e4d95d940faa2a7f2a112d166d6", dataMap,
                12373, false, true, "",
                "");
    }

    /**
     * Fetches the full list for the area only. It is called only from the 12373 branch when a
     * token exists, and its response is handled under 12374.
     */
    private void requestAllService() {
        Map<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("areaId", areaId);
        mVolleyUtil.init("0a1d48306bba45a8b237d0db5586dcb7", dataMap,
                12374, false, true, "");
    }

	@Override
	public boolean handleMessage(Message msg) {
		SoapResult result;

		switch (msg.what) {

			case 12373:
				result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					// recommendList is replaced on every successful response and kept for the
					// 12374 merge and for CustomMadeActivity.
					recommendList = gson.fromJson(result.getData(),
							new TypeToken<List<ServiceBean>>() {
							}.getType());
					Util.getrecommendList(recommendList);

					String token = "";
					CIPAccount c = cipAccountDao.getAccountByUserId(application
							.getString("userId"));
					if (!TextUtils.isEmpty(application.getString("userId"))
							&& c != null)
						token = c.getToken();


					// Without a token the page gets only the recommended services, and the full
					// list is never requested.
					if (TextUtils.isEmpty(token)) {
						// 没有登录信息，取推荐信息显示
						if (showList != null && showList.size() > 0) {
							showList.clear();
						}
						if (recommendList != null && recommendList.size() > 0) {
							showList.addAll(recommendList);
						}

						String js = "javascript: showList(" + gson.toJson(showList) + ")";
						mAppView.loadUrl(js);
					} else {
                        // With a token the page is left unchanged until the 12374 response
                        // arrives.
                        requestAllService();
					}
				} else {
					// 获取服务失败

					if ("100004".equals(result.getErrorCode())) {
						// "100004" gives the page an empty list. Any other code is parsed as an
						// integer, and only 20008 produces a toast asking the user to log in
						// again.
						mAppView.loadUrl("javascript: showList([])");
					} else {

						JsonParser parse = new JsonParser();
						int JsonElement = parse.parse(result.getErrorCode())
								.getAsInt();
						if (20008 == JsonElement) {
							BaseToast.showToastNotRepeat(this,
									"用户信息失效,请重新登录", 2000);

						}
					}
				}
				break;
			case 12374:

				result = (SoapResult) msg.obj;
				if (result.isFlag()) {
					allList = gson.fromJson(result.getData(),
							new TypeToken<List<ServiceBean>>() {
							}.getType());
					// Util.getAllList receives the full list together with the recommended list.
					Util.getAllList(allList, recommendList);


						// The saved edits are looked up by both user id and areaId, so each area
						// keeps its own changes.
						localServiceBean = localServiceDao.getLocalService(application
										.getString("userId"), areaId);


						if (showList != null && showList.size() > 0) {

							showList.clear();

						}
						if (recommendList != null && recommendList.size() > 0) {


							showList.addAll(recommendList);

						}

						// When no row is saved, showList stays equal to recommendList.
						if (localServiceBean != null) {



							if (!TextUtils.isEmpty(localServiceBean.getAddList())) {
								addList = gson.fromJson(localServiceBean.getAddList(),
										new TypeToken<List<String>>() {}.getType());
							}
							if (!TextUtils.isEmpty(localServiceBean.getDeleteList())) {
								deleteList = gson.fromJson(localServiceBean.getDeleteList(),
										new TypeToken<List<String>>() {}.getType());
							}



							Util.getOwnList(showList, addList, deleteList, allList);
						}

						// Worked out after showList is final, so it holds what the page lists and
						// CustomMadeActivity receives.
						noShowList = Util.getNoShowList(allList, showList);

					String js = "javascript: showList(" + gson.toJson(showList) + ")";
					mAppView.loadUrl(js);
				} else {

						// A failed full-list request shows an empty list, whatever the error code.
						mAppView.loadUrl("javascript: showList([])");

				}
				break;

			case MESSAGE_GET_SERVICE:
				break;

			case MESSAGE_SERVICE_MOVE:
				// serviceKey is JSON-encoded, so the page receives it as a quoted string.
				String method = "javascript: serviceMove(" + gson.toJson(serviceKey)
						+ ")";
				mAppView.loadUrl(method);
				break;
			case 12392:
				if (isShow) {
					cipAccountDao = new CIPAccountDao(this);
					c = cipAccountDao.getAccountByUserId(application
							.getString("userId"));
					isShow = false;
					// The bubble is shown only when the last request was not empty: either the
					// stored account still has isShow "true", or no account exists. After an empty
					// result, the flag is cleared and nothing is shown.
					if (c != null && "true".equals(c.getIsShow()) && !isNodata) {
						mAppView.loadUrl("javascript: bubbleOut()");
					} else if (c == null && !isNodata) {
						mAppView.loadUrl("javascript: bubbleOut()");
					} else if (isNodata) {
						isNodata = false;
					}
				}
				break;

			default:
				result = (SoapResult) msg.obj;
				// Other what values are page requests: successful data goes to the named
				// JavaScript method, and an empty result is marked for the bubble check.
				if (result.isFlag()) {
					mAppView.loadUrl(CommUtil.formatJsMethod(
							result.getJsMethod(), result.getData()));

					if (TextUtils.isEmpty(result.getData())
							|| "[]".equals(result.getData())) {
						isNodata = true;
					}
				} else {
					// "100004" swaps in the no-network status view. Other failures show errorName,
					// or a generic request-failed text when it is blank.
					if ("100004".equals(result.getErrorCode())) {
						statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
						statusView.setTextViewTextTwo("轻点屏幕重试");
						statusView.setImageViewResource(R.drawable.no_network);
						statusView.setVisibility(View.VISIBLE);
						webLayout.setVisibility(View.GONE);
					} else {
						if (StringUtils.isNotBlank(result.getErrorName())) {
							BaseToast.showToastNotRepeat(this,
									result.getErrorName(), 2000);
						} else {
							BaseToast.showToastNotRepeat(this, "请求失败", 2000);
						}
					}
				}
				break;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Static, so all instances share one click time.
	 */
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A call less than 1000 ms after the last accepted one returns true and leaves the time
		// unchanged. With the last accepted click at 1000, a call at 1500 returns true and one at
		// 2100 returns false and records 2100. The first call always compares against 0 and
		// returns false.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A 999 result comes from the "more" screen, which was started with that request code.
			// Its data is passed on and this activity finishes. A 400 result calls refresh and
			// requests the recommendations again.
			if (requestCode == 999) {
				if (data != null) {
					setResult(RESULT_OK, data);
				}
				finish();

			} else if (requestCode == 400) {
				refresh();
                requestTJFWCommon();
			}
		}
	}

    /**
     * Actions that post messages are handled later on the Handler, while getData and getRecomment
     * reply at once through callbackContext. execute returns true only for data, bubble, getData
     * and serviceMove with a key.
     */
    public class ServicesPlugin extends AbsPlugin {
		@Override
		public boolean execute(String action, String args,
				CallbackContext callbackContext) throws JSONException {
			boolean results = true;
			if ("data".equals(action)) {
				mHandler.sendEmptyMessage(MESSAGE_GET_SERVICE);
			} else if (StringUtils.isEquals("bubble", action)) {
				mHandler.sendEmptyMessage(12392);
			} else if (StringUtils.isEquals("getData", action)) {
				// Replies with JSON such as {"areaId":"A"} built from area_code.
				callbackContext.success("{\"areaId\":\""
						+ application.getString("area_code") + "\""
								+ "}");
            } else if ("serviceMove".equals(action)) {
                if (StringUtils.isNotBlank(serviceKey)) {
                    mHandler.sendEmptyMessage(MESSAGE_SERVICE_MOVE);
                } else {
                    results = false;
                }
            } else if (StringUtils.isEquals("more", action)) {

                Intent intent = new Intent(ServicesActivity.this,
                        CustomMadeActivity.class);
				// Lists are passed to the edit screen as JSON strings, and addList and deleteList
				// as string-list extras.
				intent.putExtra("showList", gson.toJson(showList));
				intent.putExtra("noShowList", gson.toJson(noShowList));
				intent.putExtra("recommendList", gson.toJson(recommendList));
				intent.putStringArrayListExtra("addList", addList);
				intent.putStringArrayListExtra("deleteList", deleteList);
				ServicesActivity.this.startActivityForResult(intent, 999);
				results = false;

			} else if (StringUtils.isEquals("getRecomment", action)) {
				callbackContext.success(gson.toJson(showList));
				results = false;
			}else {
				results = false;
			}
			return results;
		}
	}

}
