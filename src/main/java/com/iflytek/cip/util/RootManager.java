/*
 * Turns route strings from the hybrid web layer into screen launches. routeUrl splits the string
 * with exchangeUrlToApp, reloads the account into static fields, then branches on the service part
 * ("LocalService" or "ThirdService") and on the url part. Routes that need a login or real-name
 * certification first open a gesture, login or certification screen, after saveInterface has
 * parked the route arguments on HomeActivity. Third-party services go to jumpThirdApp,
 * jumpThirdH5ZIP or jumpThirdHtml, which reuse a local copy of the same version or download one
 * through initDownload. All state is static: intent must be assigned before transmitParams reads
 * it, basePath is set only by routeUrl, and request1 with downloadId1 ties a download to its
 * listener.
 */
package com.iflytek.cip.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.activity.AboutActivity;
import com.iflytek.cip.activity.AgeActivity;
import com.iflytek.cip.activity.AttentionAreaActivity;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.cip.activity.CaptureActivity;
import com.iflytek.cip.activity.CertifyConfirmListActivity;
import com.iflytek.cip.activity.CommonWebActivity;
import com.iflytek.cip.activity.CompleteInfoActivity;
import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.activity.GestureActivity;
import com.iflytek.cip.activity.GestureSettingActivity;
import com.iflytek.cip.activity.HelpFeedbackActivity;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.activity.InfoWithCommentDetailActivity;
import com.iflytek.cip.activity.InformationListActivity;
import com.iflytek.cip.activity.IntelligentSpeechActivity;
import com.iflytek.cip.activity.JoinActivity;
import com.iflytek.cip.activity.LegalPersonInfoActivity;
import com.iflytek.cip.activity.LoginActivity;
import com.iflytek.cip.activity.MessageActivity;
import com.iflytek.cip.activity.MyCommentsActivity;
import com.iflytek.cip.activity.MyInfoActivity;
import com.iflytek.cip.activity.NewInformationListActivity;
import com.iflytek.cip.activity.SearchOnlyServiceActivity;
import com.iflytek.cip.activity.SearchServiceActivity;
import com.iflytek.cip.activity.SelectTitleActivity;
import com.iflytek.cip.activity.ServiceDetailActivity;
import com.iflytek.cip.activity.ServicesActivity;
import com.iflytek.cip.activity.SettingActivity;
import com.iflytek.cip.activity.ThirdUrlActivity;
import com.iflytek.cip.activity.ThridUrlHotelActivity;
import com.iflytek.cip.activity.TrafficActivity;
import com.iflytek.cip.activity.map.ConvenienceMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.dao.ThirdServiceDao;
import com.iflytek.cip.domain.AndroidDetail;
import com.iflytek.cip.domain.AppInfo;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.plugins.CIPRoutePlugin;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RootManager implements Handler.Callback {

	/**
	 * Thread count handed to each ThinDownloadManager; jumpThirdApp and jumpThirdH5ZIP build a new
	 * manager on every download.
	 */
	private static int DOWNLOAD_THREAD_POOL_SIZE = 3;
	private static int state = -1;
	/**
	 * Target of the current route. Branches assign it and then call transmitParams or
	 * transmitParamsCommon, which add extras to it and start it. Calling either of those without
	 * assigning it first reuses whatever intent the previous route left here. Branches that
	 * declare a local Intent leave this field untouched.
	 */
	private static Intent intent;
	/**
	 * App files directory, set on every routeUrl call with a non-blank url. jumpThirdApp,
	 * jumpThirdH5ZIP and initDownload build package and page paths under it, so they depend on
	 * routeUrl having run first.
	 */
	private static String basePath;
	/**
	 * Id of the latest download handed to a manager. It starts at 0 and changes only when a new
	 * request is queued. The listener in initDownload acts only when request1 carries this id.
	 */
	private static int downloadId1 = 0;
	/**
	 * Most recent request built by initDownload; every call overwrites it. Listener callbacks read
	 * this field, not their own downloadRequest argument.
	 */
	private static DownloadRequest request1;
	//用户类型
	private static String userType;
	/**
	 * Result of the last FileUtil.checkFile call, shared by jumpThirdApp and jumpThirdH5ZIP. When
	 * it is false, the cached service record is deleted.
	 */
	private static boolean isExits = false;
	private CIPApplication application;
	public int CROSS_VERIFIED_CALLBACK_REQUEST = 109283;
	private static String sfzh;
	/**
	 * Authentication level of the cached account. "-1" is both the starting value and the value
	 * that the authType "3" branch sends to UnifiedRouting.toLoginWeb.
	 */
	private static String userLevel = "-1";
	private static CIPAccountDao cipAccountDao;
	private static CIPAccount cipAccount;
	private static String gesturePassword;
	private static String gestureCbStatus;
	/**
	 * Last gesture error time of the cached account, in the same "yyyy-MM-dd HH:mm:ss" form as
	 * mNowTime. When blank, a gesture-enabled user goes straight to the gesture screen.
	 */
	private static String mErrorTime = "";
	/**
	 * Login name of the cached account. Together with phone and sfzh it is only read by the
	 * bikeRefund route.
	 */
	private static String mUsername;
	private static String phone;
	private static String mNowTime;

	/**
	 * Main-looper handler passed to VolleyUtil by serviceClickAylies. Its handleMessage only
	 * defers to the base Handler.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Handler.Callback implementation. Returning false tells a Handler using it to go on to its
	 * own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * Values compared with AppInfo.getType(). The LocalService branch lowercases the type first,
	 * while the ThirdService dispatch compares it unchanged.
	 */
	private interface TYPE {
		String app = "app";
		String html = "html";
	}

	/**
	 * When the host activity is a HomeActivity, stores the plugin, interface, raw url, parsed
	 * AppInfo, type and web view on it; for any other host it does nothing. It is called just
	 * before a gesture, login or certification screen opens, so the host holds the pending route.
	 */
	private static void saveInterface(CIPRoutePlugin CIPRoutePlugin, final ActivityInterface activityInterface, String url, AppInfo appInfo, String mType, IFlyWebView webview) {
		if (HomeActivity.class.isInstance(activityInterface.getActivity())) {
			((HomeActivity) activityInterface.getActivity()).activityInterface = activityInterface;
			((HomeActivity) activityInterface.getActivity()).cipRoutePlugin = CIPRoutePlugin;
			((HomeActivity) activityInterface.getActivity()).url = url;
			((HomeActivity) activityInterface.getActivity()).appInfo = appInfo;
			((HomeActivity) activityInterface.getActivity()).type = mType;
			((HomeActivity) activityInterface.getActivity()).webView = webview;
		}
	}

	/**
	 * Entry point for one route string; a blank url does nothing. Each call parses the route,
	 * reloads the account cache, stamps mNowTime and basePath, then runs the branch chosen by
	 * service and url. Only routes whose app part is "ct" are handled, and exchangeUrlToApp sets
	 * that value before splitting.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	public static void routeUrl(CIPRoutePlugin CIPRoutePlugin, final ActivityInterface activityInterface, String url, AppInfo appInfo, String mType, IFlyWebView webview) {
		Context context = activityInterface.getActivity();
		if (StringUtils.isNotBlank(url)) {
			// Parses into the caller's AppInfo, which is filled in place and returned as info.
			// Later setPageName and setRequestCode calls therefore also change the caller's
			// object.
			AppInfo info = exchangeUrlToApp(url, appInfo);
			CIPApplication application = (CIPApplication) context.getApplicationContext();
			// The account is reloaded on every route. If the lookup returns null, the fields below
			// keep the values of an earlier call. If it throws, cipAccount still holds the earlier
			// account and the fields are reloaded from it.
			cipAccountDao = new CIPAccountDao(context);
			try {
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cipAccount != null) {
				sfzh = cipAccount.getSfzh();
				userLevel = cipAccount.getAUTHENTICATE_LEVEL();
				phone = cipAccount.getMOBILE_PHONE();
				mUsername = cipAccount.getLoginName();
				mErrorTime = cipAccount.getErrorTime();
				gestureCbStatus = cipAccount.getGestureCbStatus();
				gesturePassword = cipAccount.getGesturePassword();
				userType = cipAccount.getUSER_TYPE();
				// An account without its own gesture password falls back to the one the
				// application stores under "gesture_password".
				if (StringUtils.isBlank(gesturePassword))
					gesturePassword = application.getString("gesture_password");
			}
			// mNowTime uses the pattern that judgmentDate parses, so it can be compared there with
			// mErrorTime.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			mNowTime = df.format(new Date());// new Date()为获取当前系统时间
			System.out.println("RootManager.routeUrl 现在的时间： " + mNowTime);
			// Read later by the jump methods and the download listener, which build package and
			// page paths from it.
			basePath = application.getFilesDir().getAbsolutePath();
			if ("ct".equals(info.getApp())) {
				if ("LocalService".equals(info.getService())) {
					// The type match ignores case, so "APP" and "app" both reach the local
					// screens. Any other type makes a LocalService route do nothing.
					if (TYPE.app.equals(info.getType().toLowerCase())) {
						// The url checks below form several independent if chains. Each compares
						// against a different literal, so at most one branch runs for a given
						// route.
						if ("AllService".equals(info.getUrl())) {
							intent = new Intent(context, ServicesActivity.class);
							transmitParams(info, context);
						} else if ("SearchService".equals(info.getUrl())) {
							intent = new Intent(context, SearchServiceActivity.class);
							transmitParams(info, context);
						}
						if ("scanQRcode".equals(info.getUrl())) {
							intent = new Intent(context, CaptureActivity.class);
							transmitParams(info, context);
						}
						if ("bikeRefund".equals(info.getUrl())) {
							intent = new Intent(context, ThirdUrlActivity.class);
							// Query values come from the cached account fields and are appended
							// without encoding. The intent is started directly rather than through
							// transmitParams, so route params and request codes are not applied.
							String bikeRefund = "http://thirdparty.youonbike.com:11253/skipRecharge" + "?name=" + mUsername + "&mobile=" + phone + "&certNo=" + sfzh;
							intent.putExtra("thirdUrl", bikeRefund);
							activityInterface.getActivity().startActivity(intent);
						}
						// Closes the host activity instead of opening a screen.
						if ("thirdBack".equals(info.getUrl())) {
							activityInterface.getActivity().finish();
						}
						if ("SearchOnlyService".equals(info.getUrl())) {
							intent = new Intent(context, SearchOnlyServiceActivity.class);
							transmitParams(info, context);
						} else if ("HelpFeedback".equals(info.getUrl())) {
							intent = new Intent(context, HelpFeedbackActivity.class);
							transmitParams(info, context);
						} else if ("Login".equals(info.getUrl())) {
							// Login route. With gesture unlock on (gestureCbStatus "0"), the
							// gesture screen opens unless mErrorTime lies within the last 24
							// hours, in which case the login screen opens through transmitParams.
							// Example: an error at 09:00 and now 08:00 the next day is 23 hours,
							// so judgmentDate returns true and LoginActivity opens; at 10:00 the
							// next day it returns false and GestureActivity opens. Without gesture
							// unlock, LoginActivity opens.
							if (StringUtils.isNotBlank(gestureCbStatus) && gestureCbStatus.equals("0")) {
								if (StringUtils.isNotBlank(mErrorTime)) {
									if (!judgmentDate(mErrorTime, mNowTime)) {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										// This local intent shadows the static field. The gesture
										// screen is told that login is needed, runs in verify mode
										// rather than settings mode, and receives the expected
										// pattern.
										Intent intent = new Intent(context, GestureActivity.class);
										intent.putExtra("needLogin", true);
										intent.putExtra("title_name", "verify");
										intent.putExtra(SysCode.GESTURES_SETTING, false);
										intent.putExtra("gesture_password", gesturePassword);
										activityInterface.getActivity().startActivity(intent);
									} else {
										intent = new Intent(context, LoginActivity.class);
										transmitParams(info, context);
									}
								} else {
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent = new Intent(context, GestureActivity.class);
									intent.putExtra("needLogin", true);
									intent.putExtra("title_name", "verify");
									intent.putExtra(SysCode.GESTURES_SETTING, false);
									intent.putExtra("gesture_password", gesturePassword);
									activityInterface.getActivity().startActivity(intent);
								}
							} else {
								intent = new Intent(context, LoginActivity.class);
								transmitParams(info, context);
							}
						} else if ("MyInfo".equals(info.getUrl())) {
							// Skipped when Util.isFastDoubleClick reports a rapid repeat, so a
							// double tap opens only one screen.
							if (!Util.isFastDoubleClick()) {
								intent = new Intent(context, MyInfoActivity.class);
								transmitParams(info, context);
							}
						} else if ("CertifyConfirmMy".equals(info.getUrl())) {
							// userType "1" selects the list screen; any other value, including
							// null, selects the legal-person screen. The screens actually opened
							// below use fresh local intents.
							if ("1".equals(userType)) {
								intent = new Intent(context, CertifyConfirmListActivity.class);
							} else {
								intent = new Intent(context, LegalPersonInfoActivity.class);
							}
							String certify = application.getString("user_certify");
							// When not logged in, a toast is shown and the Login-route gesture
							// flow follows. Without gesture unlock, LoginActivity is started for
							// result 100 through activityInterface, so the result reaches the
							// plugin.
							if (!application.isLogin()) {
								BaseToast.showToastNotRepeat(context, "该服务需要登录", 2000);
								if (StringUtils.isNotBlank(gestureCbStatus) && gestureCbStatus.equals("0")) {
									if (StringUtils.isNotBlank(mErrorTime)) {
										if (!judgmentDate(mErrorTime, mNowTime)) {
											saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
											Intent intent = new Intent(context, GestureActivity.class);
											intent.putExtra("needLogin", true);
											intent.putExtra("title_name", "verify");
											intent.putExtra(SysCode.GESTURES_SETTING, false);
											intent.putExtra("gesture_password", gesturePassword);
											activityInterface.getActivity().startActivity(intent);
										} else {
											intent = new Intent(context, LoginActivity.class);
											transmitParams(info, context);
										}
									} else {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent = new Intent(context, GestureActivity.class);
										intent.putExtra("needLogin", true);
										intent.putExtra("title_name", "verify");
										intent.putExtra(SysCode.GESTURES_SETTING, false);
										intent.putExtra("gesture_password", gesturePassword);
										activityInterface.getActivity().startActivity(intent);
									}
								} else {
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent = new Intent(context, LoginActivity.class);
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 100);
								}
							} else {
								// Logged in: certify values "2", "4" and "-1" each open the
								// certification screen for result 10086 with the route saved on
								// the host, and every other value does nothing. userType.equals
								// needs userType to have been loaded from an account.
								if (!"0".equals(certify)) {
									if ("2".equals(certify)) {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
									} else if ("4".equals(certify)) {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
									} else if ("-1".equals(certify)) {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
									}
								}
							}
						} else if ("CertifyConfirm".equals(info.getUrl())) {
							// Same gating as CertifyConfirmMy, but each certify state gets its own
							// toast. Certify "0" only shows a waiting-for-review toast and opens
							// no screen.
							if ("1".equals(userType)) {
								intent = new Intent(context, CertifyConfirmListActivity.class);
							} else {
								intent = new Intent(context, LegalPersonInfoActivity.class);
							}
							String certify = application.getString("user_certify");
							if (!application.isLogin()) {
								BaseToast.showToastNotRepeat(context, "该服务需要登录", 2000);
								if (StringUtils.isNotBlank(gestureCbStatus) && gestureCbStatus.equals("0")) {
									if (StringUtils.isNotBlank(mErrorTime)) {
										if (!judgmentDate(mErrorTime, mNowTime)) {
											saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
											Intent intent = new Intent(context, GestureActivity.class);
											intent.putExtra("needLogin", true);
											intent.putExtra("title_name", "verify");
											intent.putExtra(SysCode.GESTURES_SETTING, false);
											intent.putExtra("gesture_password", gesturePassword);
											activityInterface.getActivity().startActivity(intent);
										} else {
											intent = new Intent(context, LoginActivity.class);
											transmitParams(info, context);
										}
									} else {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent = new Intent(context, GestureActivity.class);
										intent.putExtra("needLogin", true);
										intent.putExtra("title_name", "verify");
										intent.putExtra(SysCode.GESTURES_SETTING, false);
										intent.putExtra("gesture_password", gesturePassword);
										activityInterface.getActivity().startActivity(intent);
									}
								} else {
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent = new Intent(context, LoginActivity.class);
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 100);
								}
							} else {
								if ("0".equals(certify)) {
									BaseToast.showToastNotRepeat(context, "该服务需实名，您的实名认证审核中，请稍候！", 2000);
								} else if ("2".equals(certify)) {
									BaseToast.showToastNotRepeat(context, "该服务需实名，您的实名认证失败，请重新认证！", 2000);
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent;
									if (userType.equals("1")) {
										intent = new Intent(context, CertifyConfirmListActivity.class);
									} else {
										intent = new Intent(context, LegalPersonInfoActivity.class);
									}
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
								} else if ("4".equals(certify)) {
									BaseToast.showToastNotRepeat(context, "该服务需实名，您的实名认证已过期，请重新认证！", 2000);
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent;
									if (userType.equals("1")) {
										intent = new Intent(context, CertifyConfirmListActivity.class);
									} else {
										intent = new Intent(context, LegalPersonInfoActivity.class);
									}
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
								} else if ("-1".equals(certify)) {
									BaseToast.showToastNotRepeat(context, "该服务需要实名，请认证！", 2000);
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent;
									if (userType.equals("1")) {
										intent = new Intent(context, CertifyConfirmListActivity.class);
									} else {
										intent = new Intent(context, LegalPersonInfoActivity.class);
									}
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
								}
							}
						} else if ("AttentionArea".equals(info.getUrl())) {
							intent = new Intent(context, AttentionAreaActivity.class);
							transmitParams(info, context);
						} else if ("Setting".equals(info.getUrl())) {
							intent = new Intent(context, SettingActivity.class);
							transmitParams(info, context);
						} else if ("GestureSetting".equals(info.getUrl())) {
							intent = new Intent(context, GestureSettingActivity.class);
							transmitParams(info, context);
						} else if ("About".equals(info.getUrl())) {
							intent = new Intent(context, AboutActivity.class);
							transmitParams(info, context);
						} else if ("Join".equals(info.getUrl())) {
							intent = new Intent(context, JoinActivity.class);
							transmitParams(info, context);
						} else if ("CameraFilm".equals(info.getUrl())) {
							intent = new Intent(context, CameraFilmActivity.class);
							transmitParams(info, context);
						} else if ("CustomMade".equals(info.getUrl())) {
						} else if ("InformationList".equals(info.getUrl())) {
							intent = new Intent(context, InformationListActivity.class);
							transmitParams(info, context);
						} else if ("NewInformationList".equals(info.getUrl())) {
							intent = new Intent(context, NewInformationListActivity.class);
							transmitParams(info, context);
						} else if ("ServiceDetail".equals(info.getUrl())) {
							// judge.html receives the route params as its query string, and
							// refreshHtml prefers the area folder. Example: params "id=7" give a
							// page name ending in "page/judge.html?id=7"; transmitParams then also
							// turns those params into extras.
							String temp = info.getParams();
							info.setPageName(refreshHtml(context, "judge.html?" + temp));
							intent = new Intent(context, ServiceDetailActivity.class);
							transmitParams(info, context);
						} else if ("CommonWeb".equals(info.getUrl())) {
							intent = new Intent(context, CommonWebActivity.class);
							transmitParams(info, context);
						} else if ("CommonWebUrl".equals(info.getUrl())) {
							intent = new Intent(context, CommonWebActivity.class);
							transmitParamsCommon(info, context);
						} else if ("InformationDetail".equals(info.getUrl())) {
							intent = new Intent(context, InfoWithCommentDetailActivity.class);
							transmitParams(info, context);
						} else if ("BannerDetail".equals(info.getUrl())) {
							intent = new Intent(context, InfoWithCommentDetailActivity.class);
							transmitParams(info, context);
						} else if ("Message".equals(info.getUrl())) {
							intent = new Intent(context, MessageActivity.class);
							transmitParams(info, context);
						} else if ("BaseLocal".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							String params = info.getParams();
							info.setPageName("file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + params);
							transmitParams(info, context);
						} else if ("CompleteInfo".equals(info.getUrl())) {
							intent = new Intent(context, CompleteInfoActivity.class);
							transmitParams(info, context);
						} else if ("InfoWithCommentDetail".equals(info.getUrl())) {
							intent = new Intent(context, InfoWithCommentDetailActivity.class);
							transmitParams(info, context);
						} else if ("MyComments".equals(info.getUrl())) {
							intent = new Intent(context, MyCommentsActivity.class);
							transmitParams(info, context);
						} else if ("AgeSelectTitle".equals(info.getUrl())) {
							// A request code makes transmitParams use startActivityForResult. The
							// result returns to the host with code 0 here, 2 and 1 in the next two
							// branches, and 400 for HandClapDetail.
							info.setRequestCode(0);
							intent = new Intent(context, AgeActivity.class);
							transmitParams(info, context);
						} else if ("HelpSelectTitle".equals(info.getUrl())) {
							info.setRequestCode(2);
							intent = new Intent(context, SelectTitleActivity.class);
							transmitParams(info, context);
						} else if ("ClickCameraFilm".equals(info.getUrl())) {
							info.setRequestCode(1);
							intent = new Intent(context, CameraFilmActivity.class);
							transmitParams(info, context);
						} else if ("EventViewInfo".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							// Only params containing "=" are used. The page name is everything
							// from index 10 onward, so such params must be at least ten characters
							// long. Without "=", extra_url comes only from a page name already on
							// info; if there is none, transmitParams does not start CrossActivity.
							if (info.getParams().split("=").length > 1) {
								info.setPageName(info.getParams().substring(10, info.getParams().length()));
							}
							transmitParams(info, context);
						} else if ("Base".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							transmitParams(info, context);
						} else if ("ConvenienceMap".equals(info.getUrl())) {
							intent = new Intent(context, ConvenienceMapActivity.class);
							transmitParams(info, context);
						} else if ("LifeInfo".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							info.setPageName(refreshHtml(context, "life-offers.html "));
							transmitParams(info, context);
						} else if ("QuestionSearch".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							info.setPageName(refreshHtml(context, "question-search.html "));
							transmitParams(info, context);
						} else if ("SpecialRocommendInfo".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							info.setPageName(refreshHtml(context, "special-recommend.html"));
							transmitParams(info, context);
						} else if ("RocoomendListInfo".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							String temp = info.getParams();
							info.setPageName(refreshHtml(context, "recommend-list.html?" + temp));
							transmitParams(info, context);
						} else if ("CityActivityInfo".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							info.setPageName(refreshHtml(context, "city-activity.html"));
							transmitParams(info, context);
						} else if ("FunList".equals(info.getUrl())) {
							// With params, fun.html receives them as its query; without params,
							// the plain page is used. HandClapDetail below follows the same
							// pattern.
							if (!TextUtils.isEmpty(info.getParams())) {
								String temp = info.getParams();
								info.setPageName(refreshHtml(context, "fun.html?" + temp));
							} else {
								info.setPageName(refreshHtml(context, "fun.html "));
							}
							intent = new Intent(context, CrossActivity.class);
							transmitParams(info, context);
						} else if ("HandClapList".equals(info.getUrl())) {
							intent = new Intent(context, CrossActivity.class);
							transmitParams(info, context);
						} else if ("HandClapDetail".equals(info.getUrl())) {
							if (!TextUtils.isEmpty(info.getParams())) {
								String temp = info.getParams();
								info.setPageName(refreshHtml(context, "disclose.html?" + temp));
							} else {
								info.setPageName(refreshHtml(context, "disclose.html "));
							}
							info.setRequestCode(400);
							intent = new Intent(context, CrossActivity.class);
							transmitParams(info, context);
						} else if ("voiceAssistant".equals(info.getUrl())) {
							// Opens the speech screen directly and ignores route params.
							if (context != null) {
								Intent intent = new Intent(context, IntelligentSpeechActivity.class);
								context.startActivity(intent);
							}
						}
					}
				} else if ("ThirdService".equals(info.getService())) {
					// params carries the service description as JSON after a four-character
					// prefix, which is cut off before Gson parses it.
					String jsonUrl = info.getParams();
					AndroidDetail androidDetail = null;
					try {
						androidDetail = new Gson().fromJson(jsonUrl.substring(4, jsonUrl.length()), AndroidDetail.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A parse failure is only printed and leaves androidDetail null, so the route
					// then does nothing.
					if (null != androidDetail) {
						// authType "2" requires a login. When none exists, the shared
						// gesture/login flow runs and the method returns before statistics or
						// launch. Logged-in users, and authType values other than "2" and "3",
						// fall through to the launch.
						if ("2".equals(androidDetail.getAuthType())) {
							if (!application.isLogin()) {
								BaseToast.showToastNotRepeat(context, "该服务需要登录", 2000);
								if (StringUtils.isNotBlank(gestureCbStatus) && gestureCbStatus.equals("0")) {
									if (StringUtils.isNotBlank(mErrorTime)) {
										if (!judgmentDate(mErrorTime, mNowTime)) {
											saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
											Intent intent = new Intent(context, GestureActivity.class);
											intent.putExtra("needLogin", true);
											intent.putExtra("title_name", "verify");
											intent.putExtra(SysCode.GESTURES_SETTING, false);
											intent.putExtra("gesture_password", gesturePassword);
											activityInterface.getActivity().startActivity(intent);
										} else {
											intent = new Intent(context, LoginActivity.class);
											transmitParams(info, context);
										}
									} else {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent = new Intent(context, GestureActivity.class);
										intent.putExtra("needLogin", true);
										intent.putExtra("title_name", "verify");
										intent.putExtra(SysCode.GESTURES_SETTING, false);
										intent.putExtra("gesture_password", gesturePassword);
										activityInterface.getActivity().startActivity(intent);
									}
								} else {
									saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
									Intent intent = new Intent(context, LoginActivity.class);
									activityInterface.startActivityForResult(CIPRoutePlugin, intent, 100);
								}
								return;
							}
						} else if ("3".equals(androidDetail.getAuthType())) {
							// authType "3" requires certification, and an already certified user
							// goes straight to launch. Not logged in runs the login flow and
							// returns. Logged in but uncertified is routed by the certify string,
							// and each handled case returns before launch. Only an unmatched
							// certify value falls through and launches the service.
							if (!application.isCertify()) {
								String certify = application.getString("user_certify");
								if (!application.isLogin()) {
									BaseToast.showToastNotRepeat(context, "该服务需要登录", 2000);
									if (StringUtils.isNotBlank(gestureCbStatus) && gestureCbStatus.equals("0")) {
										if (StringUtils.isNotBlank(mErrorTime)) {
											if (!judgmentDate(mErrorTime, mNowTime)) {
												saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
												Intent intent = new Intent(context, GestureActivity.class);
												intent.putExtra("needLogin", true);
												intent.putExtra("title_name", "verify");
												intent.putExtra(SysCode.GESTURES_SETTING, false);
												intent.putExtra("gesture_password", gesturePassword);
												activityInterface.getActivity().startActivity(intent);
											} else {
												intent = new Intent(context, LoginActivity.class);
												transmitParams(info, context);
											}
										} else {
											saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
											Intent intent = new Intent(context, GestureActivity.class);
											intent.putExtra("needLogin", true);
											intent.putExtra("title_name", "verify");
											intent.putExtra(SysCode.GESTURES_SETTING, false);
											intent.putExtra("gesture_password", gesturePassword);
											activityInterface.getActivity().startActivity(intent);
										}
									} else {
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent = new Intent(context, LoginActivity.class);
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 100);
									}
									return;
								} else {
									// Certify "0": user level "0" or "1" opens the web
									// certification page with the account's phone and login name
									// in the query. Any other level except "-1" just returns, and
									// "-1" goes to UnifiedRouting.toLoginWeb.
									if ("0".equals(certify)) {
										//已登录用户去实名认证
										if (!"-1".equals(userLevel)) {
											if ("0".equals(userLevel) || "1".equals(userLevel)) {
												// Reads a fresh account through the shared
												// CIPApplication.sApp instead of the cached field.
												// When none is found, nothing opens.
												CIPAccount cipAccount = new CIPAccountDao(context).getAccountByUserId(CIPApplication.sApp.getString("userId"));
												if (cipAccount != null) {
													LogUtil.getInstance().i("跳转到实名认证界面");
													Intent intent = new Intent(context, CrossActivity.class);
													intent.putExtra("extra_url", "http://www.hbzwfw.gov.cn/hbjis/h5/hbzwjis/view/population_auth.html" + "?mobile=" + cipAccount.getMOBILE_PHONE() + "&loginname=" + cipAccount.getLoginName());
													context.startActivity(intent);
												}
											}
											return;
										} else {
											UnifiedRouting.getInstance().toLoginWeb(context);
											return;
										}
									} else if ("2".equals(certify)) {
										BaseToast.showToastNotRepeat(context, "该服务需实名，您的实名认证失败，请重新认证！", 2000);
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
										return;
									} else if ("4".equals(certify)) {
										BaseToast.showToastNotRepeat(context, "该服务需实名，您的实名认证已过期，请重新认证！", 2000);
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
										return;
									} else if ("-1".equals(certify)) {
										BaseToast.showToastNotRepeat(context, "该服务需要实名，请认证！", 2000);
										saveInterface(CIPRoutePlugin, activityInterface, url, info, mType, webview);
										Intent intent;
										if (userType.equals("1")) {
											intent = new Intent(context, CertifyConfirmListActivity.class);
										} else {
											intent = new Intent(context, LegalPersonInfoActivity.class);
										}
										activityInterface.startActivityForResult(CIPRoutePlugin, intent, 10086);
										return;
									}
								}
							}
						}
						//服务统计
						serviceClickAylies(context, androidDetail.getId());
						// The type is compared case-sensitively here: "app" goes to jumpThirdApp,
						// "h5zip" to jumpThirdH5ZIP and "html" to jumpThirdHtml. mType is
						// forwarded as jumpParams.
						if (TYPE.app.equals(info.getType())) {
							Message message = new Message();
							message.what = 0;
							message.obj = androidDetail;
							jumpThirdApp(androidDetail, context, mType, webview);
						} else if ("h5zip".equals(info.getType())) {
							jumpThirdH5ZIP(androidDetail, context, mType, webview);
						} else if (TYPE.html.equals(info.getType())) {
							jumpThirdHtml(androidDetail, mType, context);
						}
					}
				}
			}
		}
	}

	/**
	 * 服务点击统计
	 *
	 * @param serviceID
	 */
	private static void serviceClickAylies(Context context, String serviceID) {
		// Sends the area code stored under "area_code" and the service id through VolleyUtil, with
		// a fixed key and request code and mHandler as the handler.
		String areaId = ((CIPApplication) context.getApplicationContext()).getString("area_code");
		Map<String, String> paMap = new HashMap<String, String>();
		paMap.put("areaId", areaId);
		paMap.put("serviceId", serviceID);
		VolleyUtil mVolleyUtil = new VolleyUtil(context, mHandler);
		mVolleyUtil.init("973ab0a540f444a5aa5754ed49e9d723", paMap, 12385, false, false, "");
	}


	/**
	 * 判断前一个日期与后一个日期的中间是否过了24小时
	 *
	 * @param date1 格式：yyyy-MM-dd HH:mm:ss
	 * @param date2 同上
	 * @return true 表示没超过24小时
	 */
	public static boolean judgmentDate(String date1, String date2) {
		// Parses both strings with one pattern and returns true when date2 is at most 24 hours
		// after date1. A negative gap, where date2 is earlier, also counts as true, and a parse
		// error counts as false. Example: 08:00 to 07:30 the next day is 23.5 hours and gives
		// true; 08:00 to 08:30 the next day is 24.5 hours and gives false.
		boolean isTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date startTime = sdf.parse(date1);
			Date endTime = sdf.parse(date2);
			long cha = endTime.getTime() - startTime.getTime();
			// Converts milliseconds to hours as a double. 24 hours and 1 second gives about
			// 24.0003 and already fails the check.
			double result = cha * 1.0 / (1000 * 60 * 60);
			Log.d("asq", "startTime :" + startTime.getTime() + "endTime :" + endTime.getTime() + "result :" + result);
			if (result <= 24) {
				isTime = true;
			} else {
				isTime = false;
			}
		} catch (ParseException e) {
			isTime = false;
			e.printStackTrace();
			Log.d("RootManager", "解析异常");
			System.out.println("解析异常");
		}
		return isTime;
	}

	/**
	 * 拼接本地页面地址，存在地区目录时优先使用地区目录
	 */
	private static String refreshHtml(Context context, String pageName) {
		// Pages for an area live in a folder named by "area_encode" under the portal root in the
		// files directory. When that folder exists it is used; otherwise the shared page folder is
		// used. An empty area code always uses the shared folder. Only the folder's existence is
		// checked, not the page file itself.
		String url = "";
		String areaCode = ((CIPApplication) context.getApplicationContext()).getString("area_encode", "");
		if (!TextUtils.isEmpty(areaCode)) {
			File f = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode);
			if (f.exists()) {
				url = "file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/" + areaCode + "/page/" + pageName;
			} else {
				url = "file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/" + pageName;
			}
		} else {
			url = "file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cip/public/wcportal/0.0.1/page/" + pageName;
		}
		return url;
	}

	//获取包名
	private static String getPackageName(String action) {
		// Joins the first three dot-separated parts when there are more than three, otherwise
		// returns null. Example: "a.b.c.d" gives "a.b.c", while "a.b.c" gives null.
		String packa = null;
		String[] actions = action.split("\\.");
		if (actions.length > 3) {
			packa = actions[0] + "." + actions[1] + "." + actions[2];
		}
		return packa;
	}


	/**
	 * 跳转原生app服务
	 *
	 * @param androidDetail
	 */
	public static void jumpThirdApp(AndroidDetail androidDetail, Context context, String mType, IFlyWebView webview) {
		// Chooses between launching, launching and recording, and downloading. A cached record
		// whose package files are gone is deleted first. A cached record of the same version with
		// a non-blank address starts the component directly. A blank address starts the component
		// and saves the record. Otherwise the package is downloaded once, guarded by downUrls.
		// context must be an Activity because of the casts.
		ThirdServiceDao thirdServiceDao = new ThirdServiceDao(context);
		AndroidDetail ad = thirdServiceDao.getThirdService(androidDetail.getServiceId());
		try {
			if (ad != null) {
				if (StringUtils.isNotBlank(ad.getServiceAddr())) {
					// The package name is the last path segment of the address. Example: an
					// address ending in "/svc.zip" checks basePath/svc and basePath/svc.zip.
					String[] ps = ad.getServiceAddr().split("/");
					String filePath = basePath + File.separator + ps[ps.length - 1].replace(".zip", "");
					String filePath1 = basePath + File.separator + ps[ps.length - 1];
					isExits = FileUtil.checkFile(filePath, filePath1);
					// After the delete, the record is read again. The version check below then
					// sends a missing record to the download path.
					if (!isExits) {
						thirdServiceDao.deleteService(ad);
						ad = thirdServiceDao.getThirdService(androidDetail.getServiceId());
					}
				}
			}
			// Read through the Activity's application, so a non-Activity context fails here and is
			// only printed by the catch below.
			String userId = ((CIPApplication) ((Activity) context).getApplication()).getString("userId", "");
			// The cached and requested versions are compared with StringUtils.isEquals.
			if ((ad != null) && (StringUtils.isEquals(ad.getServiceVersion(), androidDetail.getServiceVersion())) && StringUtils.isNotBlank(androidDetail.getServiceAddr())) {
				Intent intent = new Intent();
				ComponentName com = new ComponentName(androidDetail.getPackageName(), androidDetail.getStartPage());
				intent.setComponent(com);
				CIPAccountDao cipAccountDao = new CIPAccountDao(context);

				if (cipAccountDao.getAccountByUserId(userId) != null) {
					CIPAccount c = cipAccountDao.getAccountByUserId(userId);
					// A copy of the account is serialized to JSON for the started component, with
					// its password set to empty.
					c.setPassword("");
					intent.putExtra("user", new Gson().toJson(c));
				}
				if (!TextUtils.isEmpty(mType)) {
					intent.putExtra("jumpParams", mType);
				}
				context.startActivity(intent);
			} else {
				// A blank address means there is nothing to download: the component is started as
				// it is.
				if (StringUtils.isBlank(androidDetail.getServiceAddr())) {
					Intent intent = new Intent();
					ComponentName com = new ComponentName(androidDetail.getPackageName(), androidDetail.getStartPage());
					intent.setComponent(com);
					CIPAccountDao cipAccountDao = new CIPAccountDao(context);
					if (cipAccountDao.getAccountByUserId(userId) != null) {
						CIPAccount c = cipAccountDao.getAccountByUserId(userId);
						c.setPassword("");
						intent.putExtra("user", new Gson().toJson(c));
					}
					if (!TextUtils.isEmpty(mType)) {
						intent.putExtra("jumpParams", mType);
					}
					context.startActivity(intent);
					ThirdServiceDao thirdServiceDao1 = new ThirdServiceDao(context);
					// Saves the requested detail as the cached record, so the next tap compares
					// against its version.
					thirdServiceDao1.saveOrUpdateService(androidDetail);
				} else {
					// downUrls on the application holds addresses with a download in progress. An
					// address already present is skipped, so repeated taps start one download. The
					// listener in initDownload removes the entry on completion, failure or error.
					if (!((CIPApplication) ((Activity) context).getApplication()).downUrls.contains(androidDetail.getServiceAddr())) {
						((CIPApplication) ((Activity) context).getApplication()).downUrls.add(androidDetail.getServiceAddr());
						ThinDownloadManager downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
						initDownload(androidDetail.getServiceAddr(), basePath + File.separator + androidDetail.getInstallPackageName(), context, androidDetail, mType, webview);
						// initDownload has just replaced request1. It is queued only when the new
						// manager reports 64 for the previous downloadId1, and the returned id
						// then replaces downloadId1.
						if (downloadManager.query(downloadId1) == 64) {
							downloadId1 = downloadManager.add(request1);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载初始化
	 *
	 * @param url
	 * @param localPath
	 * @param context
	 * @param androidDetail
	 */
	private static void initDownload(String url, String localPath, Context context, AndroidDetail androidDetail, String mType, IFlyWebView webview) {
		// Only builds request1 and its listener; the caller queues it. The file is saved to
		// basePath plus the install package name.
		Uri downloadUri = Uri.parse(url);
		Uri destinationUri = Uri.parse(localPath);
		request1 = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setStatusListener(new DownloadStatusListenerV1() {
			@Override
			public void onDownloadComplete(DownloadRequest downloadRequest) {
				try {
					// Callbacks act only when the current request1 carries the current
					// downloadId1.
					if (request1.getDownloadId() == downloadId1) {
						BaseToast.showToastNotRepeat(context, "正在启动服务请稍后...", 2000);
						String userId = ((CIPApplication) ((Activity) context).getApplication()).getString("userId", "");
						// serviceAddrType "1": the file is installed as a plugin and its start
						// component launched with the account JSON. Type "2": the file is unzipped
						// into basePath and its start page opened in CrossActivity. In both cases
						// the detail is saved as the cached record. Other types launch nothing but
						// still clear downUrls.
						if ("1".equals(androidDetail.getServiceAddrType())) {
							// Installing comes before the record is saved and the component
							// started, so the component is known to PluginManagerHelper when the
							// intent fires.
							PluginManagerHelper.installPlugin(localPath);
							Intent intent = new Intent();
							ComponentName com = new ComponentName(androidDetail.getPackageName(), androidDetail.getStartPage());
							intent.setComponent(com);
							CIPAccountDao cipAccountDao = new CIPAccountDao(context);
							if (cipAccountDao.getAccountByUserId(userId) != null) {
								CIPAccount c = cipAccountDao.getAccountByUserId(userId);
								c.setPassword("");
								intent.putExtra("user", new Gson().toJson(c));
							}
							if (!TextUtils.isEmpty(mType)) {
								intent.putExtra("jumpParams", mType);
							}
							ThirdServiceDao thirdServiceDao = new ThirdServiceDao(context);
							thirdServiceDao.saveOrUpdateService(androidDetail);
							context.startActivity(intent);
						} else if ("2".equals(androidDetail.getServiceAddrType())) {
							// The archive path matches the destination given to initDownload, and
							// it is unpacked into basePath itself, next to the other service
							// folders.
							File f = new File(basePath + File.separator + androidDetail.getInstallPackageName());
							Util.upZipFileDel(f, basePath + File.separator);
							Intent intent = new Intent(context, CrossActivity.class);
							intent.putExtra("areaId", ((CIPApplication) ((Activity) context).getApplication()).getString("area_code", ""));
							intent.putExtra("userId", userId);
							String url = "file://" + basePath + File.separator + androidDetail.getStartPage();
							if (StringUtils.isNotBlank(androidDetail.getServiceName())) {
								intent.putExtra("serviceName", androidDetail.getServiceName());
							}
							if (StringUtils.isNotBlank(androidDetail.getIsAddHeader())) {
								intent.putExtra("isAddHeader", androidDetail.getIsAddHeader());
							}
							if (!TextUtils.isEmpty(mType)) {
								url = url + "?jumpParams=" + mType;
							}
							intent.putExtra("extra_url", url);
							ThirdServiceDao thirdServiceDao = new ThirdServiceDao(context);
							thirdServiceDao.saveOrUpdateService(androidDetail);
							context.startActivity(intent);
						}
						// Clears the in-progress mark so a later tap can download again.
						if (((CIPApplication) ((Activity) context).getApplication()).downUrls.contains(androidDetail.getServiceAddr())) {
							((CIPApplication) ((Activity) context).getApplication()).downUrls.remove(androidDetail.getServiceAddr());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An error while installing or launching also clears the mark, so the download
					// can be retried.
					if (((CIPApplication) ((Activity) context).getApplication()).downUrls.contains(androidDetail.getServiceAddr())) {
						((CIPApplication) ((Activity) context).getApplication()).downUrls.remove(androidDetail.getServiceAddr());
					}
				}
			}

			@Override
			public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
				// A failure only logs and clears the in-progress mark; the user sees no message.
				if (request1.getDownloadId() == downloadId1) {
					Log.i("test", "apk下载失败");
					if (((CIPApplication) ((Activity) context).getApplication()).downUrls.contains(androidDetail.getServiceAddr())) {
						((CIPApplication) ((Activity) context).getApplication()).downUrls.remove(androidDetail.getServiceAddr());
					}
				}
			}

			@Override
			public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
				if (request1.getDownloadId() == downloadId1) {
					Log.i("test", "progress=" + progress);
					// Reports to the page only at multiples of 10. Example: progress 30 for
					// service id 7 calls showProgress with a JSON object holding id "7" and
					// progress "30".
					if (progress % 10 == 0) {
						Map<String, String> dataMap = new HashMap<>();
						dataMap.put("id", androidDetail.getServiceId() + "");
						dataMap.put("progress", progress + "");
						webview.loadUrl("javascript: showProgress(" + new Gson().toJson(dataMap) + ")");
					}
				}
			}
		});

	}

	/**
	 * 跳转H5服务
	 *
	 * @param androidDetail
	 */
	public static void jumpThirdHtml(AndroidDetail androidDetail, String type, Context context) {
		// The target screen depends on whether the address contains one fixed host string; all
		// other addresses open in CrossActivity. Area code, user id, service name, header flag and
		// join type go in as extras.
		String url = androidDetail.getServiceAddr();
		Intent intent;
		if (url.contains("asq.pm.e2cpc.com")) {
			intent = new Intent(context, ThridUrlHotelActivity.class);
		} else {
			intent = new Intent(context, CrossActivity.class);
		}
		intent.putExtra("areaId", ((CIPApplication) ((Activity) context).getApplication()).getString("area_code", ""));
		try {
			intent.putExtra("userId", ((CIPApplication) ((Activity) context).getApplication()).getString("userId", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new CIPAccountDao(context);
		if (StringUtils.isNotBlank(androidDetail.getServiceName())) {
			intent.putExtra("serviceName", androidDetail.getServiceName());
		}
		if (StringUtils.isNotBlank(androidDetail.getIsAddHeader())) {
			intent.putExtra("isAddHeader", androidDetail.getIsAddHeader());
		}
		if (StringUtils.isNotBlank(androidDetail.getServiceJoinType())) {
			intent.putExtra("serviceJoinType", androidDetail.getServiceJoinType());
		}
		// jumpParams is appended after "?". Example: type "x" turns address "p" into
		// "p?jumpParams=x".
		if (!TextUtils.isEmpty(type)) {
			url = androidDetail.getServiceAddr() + "?jumpParams=" + type;
		}
		// The screen starts only when the address is non-empty.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("extra_url", url);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转h5zip的服务
	 *
	 * @param androidDetail
	 */
	public static void jumpThirdH5ZIP(AndroidDetail androidDetail, Context context, String type, IFlyWebView webview) {
		// Like jumpThirdApp, but for zipped H5 bundles. A cached record whose files are gone is
		// deleted. A cached record of the same version opens its start page from basePath.
		// Anything else triggers a single download, guarded by downUrls.
		ThirdServiceDao thirdServiceDao = new ThirdServiceDao(context);
		AndroidDetail ad = thirdServiceDao.getThirdService(androidDetail.getServiceId());
		if (ad != null) {
			try {
				String[] ps = ad.getServiceAddr().split("/");
				String filePath = basePath + File.separator + ps[ps.length - 1].replace(".zip", "");
				String filePath1 = basePath + File.separator + ps[ps.length - 1];
				isExits = FileUtil.checkFile(filePath, filePath1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!isExits) {
				thirdServiceDao.deleteService(ad);
				ad = thirdServiceDao.getThirdService(androidDetail.getServiceId());
			}
		}
		// Calls equals on the cached version, so a cached record needs a non-null version.
		if ((ad != null && ad.getServiceVersion().equals(androidDetail.getServiceVersion()))) {
			Intent intent;
			// Start pages containing "InteTraffic" open TrafficActivity; all others open
			// CrossActivity.
			if (androidDetail.getStartPage().contains("InteTraffic")) {
				intent = new Intent(context, TrafficActivity.class);
			} else {
				intent = new Intent(context, CrossActivity.class);
			}
			intent.putExtra("areaId", ((CIPApplication) ((Activity) context).getApplication()).getString("area_code", ""));
			try {
				intent.putExtra("userId", ((CIPApplication) ((Activity) context).getApplication()).getString("userId", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtils.isNotBlank(androidDetail.getServiceName())) {
				intent.putExtra("serviceName", androidDetail.getServiceName());
			}
			if (StringUtils.isNotBlank(androidDetail.getIsAddHeader())) {
				intent.putExtra("isAddHeader", androidDetail.getIsAddHeader());
			}
			// The start page is resolved under basePath, where the download listener unpacked the
			// bundle.
			String url = "file://" + basePath + File.separator + androidDetail.getStartPage();
			if (!TextUtils.isEmpty(type)) {
				url = url + "?jumpParams=" + type;
			}
			intent.putExtra("extra_url", url);
			context.startActivity(intent);
		} else {
			// An address already in downUrls means its download is running, so only a toast is
			// shown. Otherwise the address is marked, a toast is shown and the download is queued.
			if (((CIPApplication) ((Activity) context).getApplication()).downUrls.contains(androidDetail.getServiceAddr())) {
				BaseToast.showToastNotRepeat(context, "正在下载更新服务...", 2000);
			} else {
				((CIPApplication) ((Activity) context).getApplication()).downUrls.add(androidDetail.getServiceAddr());
				BaseToast.showToastNotRepeat(context, "正在启动服务请稍后...", 2000);
				ThinDownloadManager downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
				initDownload(androidDetail.getServiceAddr(), basePath + File.separator + androidDetail.getInstallPackageName(), context, androidDetail, type, webview);
				// Same queueing rule as in jumpThirdApp: the request is added only when the
				// manager reports 64 for the previous id.
				if (downloadManager.query(downloadId1) == 64) {
					downloadId1 = downloadManager.add(request1);
				}

			}
		}
	}

	/**
	 * 转发参数，特定
	 *
	 * @param appInfo
	 */
	public static void transmitParamsCommon(AppInfo appInfo, Context context) {
		// Expects params of the form "url=<address>". Everything after the first four characters
		// becomes the "url" extra, so "url=abc" gives "abc". The remaining extras and the launch
		// rule match transmitParams.
		if (!TextUtils.isEmpty(appInfo.getParams())) {
			String temp = appInfo.getParams();
			// Params that do not start with "url=" show the empty-address toast and start nothing.
			if (!temp.startsWith("url=")) {
				BaseToast.showToastNotRepeat(context, "服务网址为空！", 2000);
				return;
			}
			intent.putExtra("url", temp.substring(4, temp.length()));
		}
		// Intent params are added after the url extra, so an intent param named "url" replaces it.
		if (appInfo != null && appInfo.getIntnetParams() != null && appInfo.getIntnetParams().size() > 0) {
			for (String params : appInfo.getIntnetParams().keySet()) {
				intent.putExtra(params, appInfo.getIntnetParams().get(params));
			}
		}
		if (StringUtils.isNotBlank(appInfo.getCallbackMethod())) {
			intent.putExtra("callbackMethod", appInfo.getCallbackMethod());
		}
		if (StringUtils.isNotBlank(appInfo.getPageName())) {
			intent.putExtra("extra_url", appInfo.getPageName());
		}
		// A CrossActivity target without extra_url is never started.
		if (CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils.isBlank(intent.getStringExtra("extra_url"))) {
		} else {
			// A request code leads to startActivityForResult on the context cast to Activity;
			// otherwise the context starts the intent directly.
			if (appInfo.getRequestCode() != null) {
				((Activity) context).startActivityForResult(intent, appInfo.getRequestCode());
			} else {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 转发参数，外部服务增加
	 *
	 * @param appInfo
	 */
	public static void transmitParams(AppInfo appInfo, Context context) {
		// Adds the route's params, intent params, callback and page name to the static intent,
		// then starts it. params is an "&"-separated list of key=value pairs, and its first pair
		// doubles as a guard.
		if (!TextUtils.isEmpty(appInfo.getParams())) {
			String temp = appInfo.getParams();
			String[] ps = temp.split("&");
			// A params string that is only the first key followed by "=", for example "url=",
			// shows the empty-address toast and starts nothing.
			if (TextUtils.equals(temp, (ps[0].split("=")[0] + "="))) {
				BaseToast.showToastNotRepeat(context, "服务网址为空！", 2000);
				return;
			}
			// A first value of exactly "999" ends the route silently.
			if (ps[0].split("=").length > 1 && TextUtils.equals((ps[0].split("=")[1]), "999"))
				return;

			for (int i = 0; i < ps.length; i++) {
				// A pair with one "=" goes in as key and value. A pair with more is split at the
				// first "=", so "q=a=b" gives key "q" and value "a=b". A pair without "=", or with
				// an empty value such as "k=", is skipped, because String.split drops trailing
				// empty parts.
				if (ps[i].split("=").length == 2)
					intent.putExtra(ps[i].split("=")[0], ps[i].split("=")[1]);
				else if (ps[i].split("=").length > 2) {
					int p = ps[i].indexOf("=");
					intent.putExtra(ps[i].substring(0, p), ps[i].substring(p + 1, ps[i].length()));
				}
			}
		}
		// Intent params are added after the query pairs, so a key present in both takes the
		// intent-param value.
		if ((appInfo.getIntnetParams() != null && appInfo.getIntnetParams().size() > 0)) {
			for (String params : appInfo.getIntnetParams().keySet()) {
				intent.putExtra(params, appInfo.getIntnetParams().get(params));
			}
		}
		if (StringUtils.isNotBlank(appInfo.getCallbackMethod())) {
			intent.putExtra("callbackMethod", appInfo.getCallbackMethod());
		}
		// The page name replaces any extra_url that came from params.
		if (StringUtils.isNotBlank(appInfo.getPageName())) {
			intent.putExtra("extra_url", appInfo.getPageName());
		}
		// A CrossActivity target without extra_url is never started. Any other target starts with
		// startActivityForResult when a request code is set, which requires context to be an
		// Activity.
		if (CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils.isBlank(intent.getStringExtra("extra_url"))) {
		} else {
			if (appInfo.getRequestCode() != null) {
				((Activity) context).startActivityForResult(intent, appInfo.getRequestCode());
			} else {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * url地址解析
	 *
	 * @param url
	 * @param appInfo
	 * @return
	 */
	private static AppInfo exchangeUrlToApp(String url, AppInfo appInfo) {
		String[] apps;
		if (StringUtils.isNotBlank(url)) {
			try {
				// Drops the first five characters, then splits on "@" into service, type and url;
				// all later parts are joined without separators as params. Example: a
				// five-character prefix followed by "LocalService@app@ServiceDetail@id=7" gives
				// service "LocalService", type "app", url "ServiceDetail" and params "id=7".
				apps = url.substring(5, url.length()).split("@");
				appInfo.setApp("ct");
				appInfo.setService(apps[0]);
				appInfo.setType(apps[1]);
				appInfo.setUrl(apps[2]);
				if (apps.length > 3) {
					String params = "";
					// Joining drops the "@" between extra parts, so trailing parts "a" and "b"
					// become params "ab".
					for (int i = 3; i < apps.length; i++) {
						params += apps[i];
					}
					appInfo.setParams(params);
				}
			} catch (Exception e) {
				Log.d("RootManager", "URL error");
			}
		} else {
			// Never reached from routeUrl, which checks the url before calling.
			appInfo = null;
		}
		return appInfo;
	}

	public interface DownloadDialogListener {
		void download();
	}
}
