/*
 * Bridges web page actions to map and location features. execute dispatches on the action name: it
 * picks a point through an activity whose result returns to the page via the sumitLocation
 * JavaScript function, launches external navigation apps through URI schemes, returns cached or
 * live locations, shows marker lists on a map screen, and opens the dialer. pluginInitialize must
 * run first: it creates the Gson, application and location client that execute uses, and starts
 * location updates. bdLocation, written by the location listener, and mWd/mJd, written by
 * goToGuide, are shared state that the navigation dialog reads later on a click.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.MedicalMapActivity;
import com.iflytek.cip.activity.map.ReportPointOnMapActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ExitPopupwindow;
import com.iflytek.cip.customview.MedicalMarker;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MapPlugin extends AbsPlugin implements Handler.Callback,
		OnGetGeoCoderResultListener {
	public static final String PLUGIN_NAME = "ImagePlugin";
	public com.iflytek.cip.application.CIPApplication application;
	public CIPAccountDao cipAccountDao;
	public Gson gson;
	/**
	 * Request code for the point-picking activity; it is the only code onActivityResult acts on,
	 * so the result of the 1001 navigation launch is ignored.
	 */
	private static final int INTENT_SELECT_LOCATION = 308;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	// 位置信息
	public LocationClient mLocClient;
//	 获取标记点的经纬度
	private double latitude ;
	private double longitude ;
	private String address = "";
	/**
	 * Latest fix delivered by the listener; it is null until the first callback arrives.
	 */
	private BDLocation bdLocation;
	/**
	 * Destination coordinate strings saved by goToGuide and read only when the navigation dialog
	 * is clicked.
	 */
	private String mWd;
	private String mJd;
	private Activity mActivity;
	private ExitPopupwindow exitLoginDialog;
	private boolean isMedicalOrPolice;

	/**
	 * The listener stops the client after storing each fix, so every start yields a single fix
	 * despite the 6000 ms scan span; getLocation restarts the client for the next one.
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 获取定位信息
			bdLocation = location;
			// 停止定位
			mLocClient.stop();
		}

	};
	private GeoCoder mSearch;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (CIPApplication) activityInterface.getActivity()
				.getApplicationContext();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		mActivity = activityInterface.getActivity();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
		// 注册地理编码信息回调接口;
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Location starts at initialization, so a fix may already be cached before the page first
		// asks for one.
		initBdLocation();

	}

	@Override
	public boolean execute(String action, String whole_rawArgs,
			CallbackContext callbackContext) throws JSONException {
		boolean ret = true;
		isMedicalOrPolice = application.getBoolean("medical_police_tag");
		Log.i("ifltyek=====", "action==" + action + " MapPlugin传递参数=="
				+ whole_rawArgs);
		if (TextUtils.equals("HandClapMapClick", action)) {
			JsRequest jsRequest = gson.fromJson(whole_rawArgs, JsRequest.class);
			Map<String, String> params = jsRequest.getParams();
			Intent intent = new Intent(activityInterface.getActivity(),
					ReportPointOnMapActivity.class);
			// Latitude and longitude are forwarded as strings, and only when a non-blank address
			// is present; otherwise the picker opens with no preset point.
			if (null != params && StringUtils.isNotBlank(params.get("address"))) {
				intent.putExtra("address", params.get("address"));
				intent.putExtra("latitude", params.get("latitude"));
				intent.putExtra("longitude", params.get("longitude"));
			}
			activityInterface.startActivityForResult(MapPlugin.this, intent,
					INTENT_SELECT_LOCATION);
			ret = true;
		} else if (TextUtils.equals("navigation", action)) {
			JsRequest jsRequest = gson.fromJson(whole_rawArgs, JsRequest.class);
			Map<String, String> params = jsRequest.getParams();
			// Navigation needs the map app with this package installed and a non-blank
			// fromLatitude. Param values are joined into the URI unencoded, so from 31.8/117.2 to
			// 31.9/117.3 gives
			// origin=name:A|latlng:31.8,117.2&destination=name:B|latlng:31.9,117.3&mode=driving.
			boolean checkApkExist = CommUtil.checkApkExist(
					activityInterface.getActivity(), "com.baidu.BaiduMap");
			if (checkApkExist) {
				String latitudeone = params.get("fromLatitude");
				if (StringUtils.isNotBlank(latitudeone)) {
					Log.i("ifltyek=====", "com.baidu.BaiduMap==");
					Intent intent = new Intent();
					intent.setData(Uri
							.parse("baidumap://map/direction?origin=name:"
									+ params.get("fromAddress") + "|latlng:"
									+ params.get("fromLatitude") + ","
									+ params.get("fromLongitude")
									+ "&destination=name:"
									+ params.get("toAddress") + "|latlng:"
									+ params.get("toLatitude") + ","
									+ params.get("toLongitude")
									+ "&mode=driving"));
					activityInterface.startActivityForResult(MapPlugin.this,
							intent, 1001);
				}
			} else {
				Log.i("ifltyek=====", "检测到尚未安装百度地图==");
				BaseToast.showToastNotRepeat(
						activityInterface.getActivity(), "检测到尚未安装百度地图",
						2000);
				// When the app is missing, the user is sent to its store listing instead, and the
				// action still reports true.
				Uri uri = Uri
						.parse("market://details?id=com.baidu.BaiduMap");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activityInterface.getActivity().startActivity(intent);
			}
			Log.i("ifltyek=====", "navigation=======");
			ret = true;
		} else if (TextUtils.equals("location", action)) {
			JsRequest jsRequest = gson.fromJson(whole_rawArgs, JsRequest.class);
			Map<String, String> params = jsRequest.getParams();
			BDLocation location = null;
			// The boolean passed to getBdLocation records only whether the page sent a non-blank
			// type param.
			if (null != params
					&& StringUtils.isNotBlank(params.get("type"))) {
				location = application.getBdLocation(true);
			} else {
				location = application.getBdLocation(false);
			}

			// A null location is serialized by Gson as the string "null".
			callbackContext.success(gson.toJson(location));
			Log.i("ifltyek=====",
					"MapPlugin传递参数==" + new Gson().toJson(location));
			ret = false;
		} else if (TextUtils.equals("goToMap", action)) {
			/**向地图传递数据的经纬度
			 *	DZMS    详细地址
				LXDH    联系电话
				SZJD    经度
				SZWD    纬度
			 */


			JsonParser parser = new JsonParser();
			// Each element of the params array must carry SZWD, SZJD, DZMS, MC and LXDH as
			// strings; the coordinates go through Double.valueOf, so "31.82" becomes 31.82.
			JsonObject o = (JsonObject) parser.parse(whole_rawArgs);
			JsonArray params = o.getAsJsonArray("params");
			String actionType = o.get("actionType").getAsString();
			List<MedicalMarker> markers = new ArrayList<MedicalMarker>();
			for (int i=0;i<params.size();i++) {
				JsonObject jsonObject = params.get(i).getAsJsonObject();
				String szwd = jsonObject.get("SZWD").getAsString();
				String szjd = jsonObject.get("SZJD").getAsString();
				String dzms = jsonObject.get("DZMS").getAsString();
				String mc = jsonObject.get("MC").getAsString();
				String lxdh = jsonObject.get("LXDH").getAsString();

				MedicalMarker medicalMarker = new MedicalMarker();
				medicalMarker.setDZMS(dzms);
				medicalMarker.setLXDH(lxdh);
				medicalMarker.setMC(mc);
				medicalMarker.setSZWD(Double.valueOf(szwd));
				medicalMarker.setSZJD(Double.valueOf(szjd));
				markers.add(medicalMarker);

				Log.i("datas", "szwd : " + szwd);
				Log.i("datas", "szjd : " + szjd);
				Log.i("datas", "dzms : " + dzms);
				Log.i("datas", "mc : " + mc);
				Log.i("datas", "lxdh : " + lxdh);
				Log.i("datas", "————————————————————");


			}
			Intent intent = new Intent(activityInterface.getActivity(),
					MedicalMapActivity.class);
			Bundle bundle = new Bundle();
			// ArrayList is Serializable, so the whole list travels in the bundle under "info". The
			// MedicalMap flag and actionType are stored on the application object so the map
			// screen can read them.
			bundle.putSerializable("markers", (Serializable) markers);
			intent.putExtra("info",bundle);
			application.setBoolean("MedicalMap",true);
			application.setString("actionType",actionType);
			activityInterface.getActivity().startActivity(intent);

			ret = true;
		} else if (TextUtils.equals("goToDetail", action)) {
			/**向地图传递数据的经纬度
			 *	DZMS    详细地址
				LXDH    联系电话
				SZJD    经度
				SZWD    纬度
			 */

			List<MedicalMarker> markers = new ArrayList<MedicalMarker>();
			JsonParser parser = new JsonParser();
			JsonObject o = (JsonObject) parser.parse(whole_rawArgs);
			// Same fields as goToMap, but params is a single object, so the map screen receives a
			// list of exactly one marker.
			JsonObject params = o.getAsJsonObject("params");
			String actionType = o.get("actionType").getAsString();
			String szwd = params.get("SZWD").getAsString();
			String szjd = params.get("SZJD").getAsString();
			String dzms = params.get("DZMS").getAsString();
			String mc = params.get("MC").getAsString();
			String lxdh = params.get("LXDH").getAsString();

			MedicalMarker medicalMarker = new MedicalMarker();
			medicalMarker.setDZMS(dzms);
			medicalMarker.setLXDH(lxdh);
			medicalMarker.setMC(mc);
			medicalMarker.setSZWD(Double.valueOf(szwd));
			medicalMarker.setSZJD(Double.valueOf(szjd));
			markers.add(medicalMarker);

			Intent intent = new Intent(activityInterface.getActivity(),
					MedicalMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("markers", (Serializable) markers);
			intent.putExtra("info",bundle);
			application.setBoolean("MedicalMap",true);
			application.setString("actionType",actionType);
			activityInterface.getActivity().startActivity(intent);

			ret = true;
		} else if (TextUtils.equals("goToPhone", action)) {
			JsonParser parser = new JsonParser();
			JsonObject o = (JsonObject) parser.parse(whole_rawArgs);
			JsonObject params = o.getAsJsonObject("params");
			String lxdh = params.get("LXDH").getAsString();
			// ACTION_DIAL only fills in the dialer; the user still has to place the call, and a
			// blank number opens nothing.
			if (StringUtils.isNotBlank(lxdh)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lxdh));
			activityInterface.getActivity().startActivity(intent);
			}
			ret = true;
		}  else if (TextUtils.equals("goToGuide", action)) {
			/**向地图传递数据的经纬度
			 *	MC      名称
			 SZJD    经度
			 SZWD    纬度
			 */

			JsonParser parser = new JsonParser();
			JsonObject o = (JsonObject) parser.parse(whole_rawArgs);
			JsonObject params = o.getAsJsonObject("params");
			String mc = params.get("MC").getAsString();
			// Stored in fields, not passed along, because the dialog's click handler reads them
			// later.
			mWd = params.get("SZWD").getAsString();
			mJd = params.get("SZJD").getAsString();

			if (StringUtils.isNotBlank(mWd) && StringUtils.isNotBlank(mJd)) {
			// The first installed app in this order wins: the first package gives mapType 0, the
			// second gives mapType 1. With neither installed, the user gets a toast and execute
			// returns false at once.
			if (Util.isAvilible(activityInterface.getActivity(), "com.baidu.BaiduMap")) {
				shoushouDialog("将由百度地图为您提供导航服务", 0,mc);
			} else if (Util
					.isAvilible(activityInterface.getActivity(), "com.autonavi.minimap")) {
				shoushouDialog("将由高德地图为您提供导航服务", 1,mc);
			} else {
					BaseToast.DefaultToast(mActivity, "请下载三方导航应用进行导航", 2000);
					return false;
				}
			ret = true;
		} else {
			ret = false;
		}
		} else if (TextUtils.equals("getLocation", action)) {
			// The listener stops the client after each fix, so a stopped client is restarted; a
			// running one is asked for a new fix instead.
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			} else {
				mLocClient.requestLocation();
			}

			// bdLocation is set only by the listener, so it stays null until a fix has arrived;
			// requestLocation does not fill it synchronously, so the value sent may be from the
			// previous fix.
			if (bdLocation != null) {
				System.out.println("bdLocationX: " + bdLocation.getLatitude()
						+ "bdLocationY: " + bdLocation.getLongitude());
			}
			// The reply is sent at once with whatever bdLocation holds, which is "null" if no fix
			// has ever arrived.
			callbackContext.success(gson.toJson(bdLocation));
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
		/**
		 * //0----百度
		 * //1----高德
		 *
		 * @param msg
		 * @param mapType
		 * @param txt
		 */

		private void shoushouDialog(String msg, final int mapType, final String txt) {
			// A new popup is built only when none exists or the previous one is no longer showing,
			// so repeated calls cannot stack dialogs.
			if (exitLoginDialog == null || !exitLoginDialog.isShowing()) {
				exitLoginDialog = new ExitPopupwindow(msg, "取消",
						"确定", mActivity, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both map types need a network connection. Type 0 also needs a fix,
						// because its transit route starts from bdLocation; type 1 passes only the
						// destination, with mWd as dlat and mJd as dlon.
						if (NetStateUtil.isNetworkConnected(activityInterface.getActivity())) {
							if (mapType == 0 && bdLocation == null) {
								Toast.makeText(mActivity, "暂未获取到当前位置", Toast.LENGTH_SHORT).show();
							} else if (mapType == 0) {
								Intent intent = new Intent();
								// The origin uses the last listener fix.
								intent.setData(Uri
										.parse("baidumap://map/direction?origin=name:我的位置"
												+ "|latlng:" + bdLocation.getLatitude()
												+ "," + bdLocation.getLongitude()
												+ "&destination=name:" + txt
												+ "|latlng:" + mWd + "," +mJd
												+ "&mode=transit" + "&sy=0"
												+ "&index=0" + "&target=1"));
								intent.setPackage("com.baidu.BaiduMap");
								activityInterface.getActivity().startActivity(intent);
							} else if (mapType == 1) {

								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("androidamap://route?sourceApplication="
												+ "应用名称"
												+ "&dlat="
												+ mWd
												+ "&dlon="
												+ mJd
												+ "&dname=" + txt + "&dev=0&t=1"));
								activityInterface.getActivity().startActivity(intent);
							}
						} else {
							Toast.makeText(mActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
						}
						// The popup is dismissed after every branch, including the no-fix and
						// no-network toasts.
						exitLoginDialog.dismiss();
					}
				});
				// The inflated view only serves as the anchor that showAtLocation needs to place
				// the popup at the bottom of the screen.
				View exittitle = LayoutInflater.from(mActivity).inflate(
						R.layout.activity_cross, null);
				exitLoginDialog
						.showAtLocation(exittitle, Gravity.BOTTOM, 0, 0);
			}
		}


	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		activityInterface.getActivity();
		if (Activity.RESULT_OK == resultCode
				&& INTENT_SELECT_LOCATION == requestCode) {
			Map<String, String> dataMap = new HashMap<String, String>();
			address = data.getStringExtra("address");
			Log.i("ifltyek=====", "address具体地理位置为==" + address);
			// A blank address swaps in fixed fallback coordinates and a fixed place name.
			// Otherwise the picker's extras are used, with default coordinates when an extra is
			// missing.
			if (StringUtils.isBlank(address)) {
				latitude = 27.82354;
				longitude = 114.92366;
				dataMap.put("address", "新余市");
			} else {
				latitude = data.getDoubleExtra("latitude", 27.80653);
				longitude = data.getDoubleExtra("longitude", 114.92366);
				dataMap.put("address", address);
			}
			// Coordinates reach the page as strings, so 114.92366 is sent as "114.92366".
			dataMap.put("latitude", String.valueOf(latitude));
			dataMap.put("longitude", String.valueOf(longitude));
			dataMap.put("name", data.getStringExtra("name"));
			webView.loadUrl(CommUtil.formatJsMethod("sumitLocation",new Gson().toJson(dataMap)));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 反向地理位置回调
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	public void initBdLocation() {

		// Options request GPS and bd09ll coordinates. Fixes reach bdLocationListener, which then
		// stops the client.
		mLocClient = new LocationClient(activityInterface.getActivity());
		// 注册监听函数
		mLocClient.registerLocationListener(bdLocationListener);
		LocationClientOption retractionClientOption = new LocationClientOption();
		// 需将服务名设置成集成地图的app的包名
		retractionClientOption
				.setProdName(activityInterface.getActivity().getPackageName());
		// 打开gps
		retractionClientOption.setOpenGps(true);
		// 设置坐标类型
		retractionClientOption.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为6000ms
		retractionClientOption.setScanSpan(6000);
		// 设置定位参数
		mLocClient.setLocOption(retractionClientOption);
		// 开启定位SDK
		mLocClient.start();

	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		super.onDestroy();
	}

}
