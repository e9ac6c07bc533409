/*
 * Shows a Baidu map route between a start and an end coordinate taken from the launching Intent,
 * together with details of a point of interest and a handoff to an external navigation app.
 * initBaiduMap reads the coordinates, starts a POI detail search and sets up a location client. A
 * walking search runs at once when a start coordinate was given; otherwise the location listener's
 * second fix supplies the start and runs that search. The three route callbacks each store the
 * first route line in mRouteLine, fill the time, distance and mode views, and add an overlay, and
 * the mode buttons clear the map before asking for another mode. onGetPoiDetailResult stores
 * result and telephoneNumber, so the detail and phone buttons do nothing until that search
 * succeeds.
 */
package com.iflytek.cip.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.customview.CommonDialog;
import com.iflytek.cip.customview.ZoomControlView;
import com.iflytek.cip.util.BDLocationUtil;
import com.iflytek.cip.util.CommUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for route searches, clicks and POI searches, so every search
 * callback writes straight into the fields below.
 */
public class RoutePlanActivity extends BaseActivity implements
		OnGetRoutePlanResultListener, View.OnClickListener,OnGetPoiSearchResultListener{

	@ViewInject(id = R.id.btn_back)
	private LinearLayout mBack;
	
	@ViewInject(id = R.id.btn_walking)
	private Button mWalking;
	@ViewInject(id = R.id.btn_transit)
	private Button mTransit;
	@ViewInject(id = R.id.btn_driving)
	private Button mDriving;
	// 当前定位位置Latlng
	private LatLng mStartLatlng;
	/**
	 * Destination from the endLat/endLng extras; it is never reassigned, while mStartLatlng can be
	 * replaced by the device position on the second location fix.
	 */
	private LatLng mEndLatlng;
	// 当前定位位置
	private PlanNode mStartPoint;
	// 终点
	private PlanNode mEndPoint;
	@ViewInject(id = R.id.ll_loc)
	private LinearLayout mLoc;
	@ViewInject(id = R.id.ll_detail)
	private LinearLayout mDetail;
	private BaiduMap mBaiduMap;

	/**
	 * Assigned in initBaiduMap or on the second location fix and stays null while no start is
	 * known; the mode buttons call it directly.
	 */
	private RoutePlanSearch mSearch = null; // 搜索模块
	/**
	 * First route line of the most recent successful result of any mode; goToNaviDetail reads its
	 * steps.
	 */
	private RouteLine<?> mRouteLine = null;
	/**
	 * The pattern "#" prints no fraction digits, so minutes are shown as a whole number.
	 */
	private DecimalFormat mDf = new DecimalFormat("#");

	@ViewInject(id = R.id.tv_distance)
	private TextView mDistance;
	@ViewInject(id = R.id.tv_time)
	private TextView mTime;
	@ViewInject(id = R.id.mv_map)
	private MapView mMapView;
	@ViewInject(id = R.id.rl_nearby)
	private RelativeLayout mNearby;

	@ViewInject(id = R.id.tv_route_type)
	private TextView mRouteType;

	@ViewInject(id = R.id.btn_shop_detail)
	private RelativeLayout mShopDetailBtn;
	@ViewInject(id = R.id.btn_detail_phone)
	private RelativeLayout mPhoneDailBtn;
	@ViewInject(id = R.id.tv_address_inside)
	private TextView mShopName;

	@ViewInject(id = R.id.tv_detail_address)
	private TextView mDetailAddress;
	@ViewInject(id = R.id.tv_detail_phone)
	private TextView mDetailPhone;
	@ViewInject(id = R.id.tv_detail_work_time)
	private TextView mDetailShopHours;
	
	@ViewInject(id = R.id.zoomControlView)
	private ZoomControlView mZoomControlView;
	
	/**
	 * Reused across calls; goToNaviDetail clears it before each fill.
	 */
	ArrayList<String> mStepInfo = new ArrayList<String>();
	/**
	 * Starts as walking to match the first search; getNaviMode turns it into the mode parameter of
	 * the external navigation URI.
	 */
	private MODE mode = MODE.WALKING;
	/**
	 * Label of the mode whose result was drawn last, also passed to NaviListActivity.
	 */
	private String mRouteTypeName;
	
	private CommonDialog commonDialog;
	
	/**
	 * Set only by a successful POI detail search and read by the detail and navigation handlers.
	 */
	private PoiDetailResult result;
	private MyLocationListenner myListener;
	/**
	 * 百度定位客户端
	 */
	private LocationClient mLocClient;
	/**
	 * 百度地图定位数据结果
	 */
	private BDLocation mLocation;
	/**
	 * 商圈POI检索对象
	 */
	private PoiSearch mPoiSearch;
	/**
	 * 电话号码
	 */
	private String telephoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);

		// 初始化地图
		initBaiduMap();
		// 初始化事件监听
		initAction();
	}

	/**
	 * Registers a listener on mBaiduMap, so onCreate calls it only after initBaiduMap has assigned
	 * the map.
	 */
	private void initAction() {
		mDriving.setOnClickListener(this);
		mLoc.setOnClickListener(this);
		mTransit.setOnClickListener(this);
		mWalking.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mShopDetailBtn.setOnClickListener(this);
		mPhoneDailBtn.setOnClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Rounds the final zoom level to an integer, so 15.6 becomes 16, before the custom
				// zoom control refreshes its buttons.
				mZoomControlView.refreshZoomButtonStatus(Math.round(arg0.zoom));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
	}

	/**
	 * 初始百度地图
	 */
	private void initBaiduMap() {
		Intent intent = getIntent();
		// Missing extras default to 0, so an absent start gives latitude 0 and the immediate
		// search below is skipped.
		mStartLatlng = new LatLng(intent.getDoubleExtra("startLat", 0),
				intent.getDoubleExtra("startLng", 0));
		mEndLatlng = new LatLng(intent.getDoubleExtra("endLat", 0),
				intent.getDoubleExtra("endLng", 0));
		mBaiduMap = mMapView.getMap();
		// The built-in zoom controls are hidden because mZoomControlView, bound at the end of this
		// method, takes their place.
		mMapView.showZoomControls(false);
		
		mBaiduMap.setMyLocationEnabled(true);
		// A missing poiInfo extra gives null, and getPoiDetail then starts no search.
		PoiInfo poi = intent.getParcelableExtra("poiInfo");
		getPoiDetail(poi);
		
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		// Requests bd09ll coordinates, the system the map and route searches use here, with a fix
		// every 1000 ms; the client itself only starts in onStart.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// Both coordinates must be nonzero to search now; otherwise the start waits for the
		// location listener. Even when a start was given, the listener's second fix repeats this
		// setup from the device position.
		if (mStartLatlng.latitude != 0 && mStartLatlng.longitude != 0) {
			// 实例化路径搜索
			mSearch = RoutePlanSearch.newInstance();
			mSearch.setOnGetRoutePlanResultListener(this);

			mStartPoint = PlanNode.withLocation(mStartLatlng);
			mEndPoint = PlanNode.withLocation(mEndLatlng);
			// 步行搜索
			mSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(mStartPoint).to(mEndPoint));
		}
		mZoomControlView.setMapView(mBaiduMap);
	}

	/**
	 * 通过POI uid检索商圈详细信息
	 */
	private void getPoiDetail(PoiInfo poi) {
		// With a null POI, mPoiSearch and result stay null.
		if (poi != null) {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// On failure the nearby panel is hidden and mRouteLine and the text views keep their
		// previous values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseToast.showToastNotRepeat(getApplicationContext(),
					R.string.search_no_result, 2000);
			mNearby.setVisibility(View.GONE);
			return;
		}
		mNearby.setVisibility(View.VISIBLE);
		try {
			// The first way point of the first step and the last way point of the last step mark
			// where the drawn route begins and ends. If any list is null or empty, the exception
			// is caught and logged, and the overlay below is still drawn without the dashed
			// connectors.
			List<WalkingRouteLine.WalkingStep> steps = result.getRouteLines().get(0).getAllStep();
			LatLng pt1_end = new LatLng(steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).latitude, steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).longitude);
			
			// 起点终点虚线绘制
			drawDot(steps.get(0).getWayPoints().get(0), pt1_end);
		} catch (Exception e) {
			Log.d("RoutePlanActivity", "起点、终点虚线绘制失败！");
		}
		
		// The overlay becomes the map's marker click listener, replacing the one set by the
		// previously drawn mode.
		WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		// Only the first of the returned route lines is used; any alternatives are ignored.
		mRouteLine = result.getRouteLines().get(0);
		mRouteTypeName = getResources().getString(R.string.walking_type);
		mRouteType.setText(mRouteTypeName);
		// Integer division drops the remainder, so a duration of 150 shows 2 minutes and 59 shows
		// 0.
		mTime.setText(mDf.format(mRouteLine.getDuration() / 60)
				+ getResources().getString(R.string.minute));
		mDistance.setText(format(mRouteLine.getDistance()));
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		// Moves the camera so the whole route fits on screen.
		overlay.zoomToSpan();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Same handling as the walking result: a failure hides the panel and leaves the earlier
		// route fields unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseToast.showToastNotRepeat(getApplicationContext(),
					R.string.search_no_result, 2000);
			mNearby.setVisibility(View.GONE);
			return;
		}
		mNearby.setVisibility(View.VISIBLE);
		try {
			// Dashed connectors come from the first and last way points; if these cannot be read,
			// the error is only logged.
			List<TransitRouteLine.TransitStep> steps = result.getRouteLines().get(0).getAllStep();
			LatLng pt1_end = new LatLng(steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).latitude, steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).longitude);
			
			// 起点终点虚线绘制
			drawDot(steps.get(0).getWayPoints().get(0), pt1_end);
		} catch (Exception e) {
			Log.d("RoutePlanActivity", "起点、终点虚线绘制失败！");
		}
		
		// Transit overlay and label; the remaining steps match the walking handler.
		TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		mRouteLine = result.getRouteLines().get(0);
		mRouteTypeName = getResources().getString(R.string.transit_type);
		mRouteType.setText(mRouteTypeName);
		mTime.setText(mDf.format(mRouteLine.getDuration() / 60)
				+ getResources().getString(R.string.minute));
		mDistance.setText(format(mRouteLine.getDistance()));
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same failure handling as the other two route callbacks.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseToast.showToastNotRepeat(getApplicationContext(),
					R.string.search_no_result, 2000);
			mNearby.setVisibility(View.GONE);
			return;
		}
		mNearby.setVisibility(View.VISIBLE);
		try {
			// Same connector drawing as the walking handler, fed with the driving steps.
			List<DrivingRouteLine.DrivingStep> steps = result.getRouteLines().get(0).getAllStep();
			LatLng pt1_end = new LatLng(steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).latitude, steps.get(steps.size() - 1).getWayPoints().get(steps.get(steps.size() - 1).getWayPoints().size() - 1).longitude);
			
			// 起点终点虚线绘制
			drawDot(steps.get(0).getWayPoints().get(0), pt1_end);
		} catch (Exception e) {
			Log.d("RoutePlanActivity", "起点、终点虚线绘制失败！");
		}
		
		// Driving overlay and label; the duration and distance are formatted as in the walking
		// handler.
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
		mRouteLine = result.getRouteLines().get(0);
		mRouteTypeName = getResources().getString(R.string.driving_type);
		mRouteType.setText(mRouteTypeName);
		mTime.setText(mDf.format(mRouteLine.getDuration() / 60)
				+ getResources().getString(R.string.minute));
		mDistance.setText(format(mRouteLine.getDistance()));
		overlay.setData(result.getRouteLines().get(0));
		overlay.addToMap();
		overlay.zoomToSpan();

	}
	
	/**
	 * 起点和终点虚线绘制
	 */
	private void drawDot(LatLng pStart, LatLng pEnd) {
		// Joins mStartLatlng to the route's first way point, and the route's last way point to
		// mEndLatlng, with dotted gray lines of width 10. This covers the gaps where the searched
		// route starts or ends away from the given coordinates.
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(mStartLatlng);
		points.add(pStart);
		OverlayOptions ooPolyline = new PolylineOptions().points(points)
				.color(Color.parseColor("#A9A9A9")).width(10).dottedLine(true);
		mBaiduMap.addOverlay(ooPolyline);

		List<LatLng> points_end = new ArrayList<LatLng>();
		points_end.add(pEnd);
		points_end.add(mEndLatlng);
		OverlayOptions ooPolyline_end = new PolylineOptions().points(points_end)
				.color(Color.parseColor("#A9A9A9")).width(10).dottedLine(true);
		mBaiduMap.addOverlay(ooPolyline_end);
	}

	/**
	 * 距离格式化
	 */
	public String format(int i) {
		String distance = null;
		DecimalFormat df2 = new DecimalFormat("#");
		// Values above 1000 become whole kilometres by integer division: 2500 gives 2 and 1999
		// gives 1, while exactly 1000 stays as 1000 metres.
		if (i > 1000) {
			distance = df2.format(i / 1000)
					+ getResources().getString(R.string.kilometre);
		} else {
			distance = df2.format(i) + getResources().getString(R.string.meter);
		}
		return distance;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loc:
			if(mStartLatlng != null){
				// Pans to the current start without changing the zoom level.
				MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(mStartLatlng);
				mBaiduMap.animateMapStatus(u3);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_walking:
			mode = MODE.WALKING;
			// Clearing removes the previous route and dashed overlays before the new search draws
			// its own.
			mBaiduMap.clear();
			mWalking.setBackgroundResource(R.drawable.walking1_ed);
			mTransit.setBackgroundResource(R.drawable.transit);
			mDriving.setBackgroundResource(R.drawable.driving);
			mSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(mStartPoint).to(mEndPoint));
			break;
		case R.id.btn_transit:
			mode = MODE.TRANSIT;
			mBaiduMap.clear();
			mSearch.transitSearch(new TransitRoutePlanOption()
					.from(mStartPoint).city("阜阳").to(mEndPoint));
			mWalking.setBackgroundResource(R.drawable.walking1);
			mTransit.setBackgroundResource(R.drawable.transit_ed);
			mDriving.setBackgroundResource(R.drawable.driving);
			break;
		case R.id.btn_driving:
			mode = MODE.DRIVING;
			mBaiduMap.clear();
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(
					mStartPoint).to(mEndPoint));
			mWalking.setBackgroundResource(R.drawable.walking1);
			mTransit.setBackgroundResource(R.drawable.transit);
			mDriving.setBackgroundResource(R.drawable.driving_ed);
			break;
		case R.id.ll_detail:
			// The dialog is created once and reused; its button listeners are attached again each
			// time it opens.
			if(commonDialog == null){
				commonDialog = new CommonDialog(this, R.style.dialogStyle,
						R.layout.dialog_custom);
			}
			// Order of preference: the Baidu Maps app if installed, else the com.autonavi.minimap
			// package, else a market page.
			if (CommUtil.checkApkExist(this, "com.baidu.BaiduMap")) {
				commonDialog.show();
				commonDialog.setTitleAndContent("提示", "将由百度地图为您提供导航服务");
			} else if (CommUtil.checkApkExist(this, "com.autonavi.minimap")) {
				commonDialog.show();
				commonDialog.setTitleAndContent("提示", "将由高德地图为您提供导航服务");
			} else {
				BaseToast.showToastNotRepeat(getApplicationContext(), "检测到尚未安装百度、高德地图", 2000);
				Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				// Leaves before the listeners are attached, since no dialog was shown.
				break;
			}
			commonDialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					commonDialog.cancel();
				}
			});

			commonDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String mName = "";
					if (mLocation!=null) {
						// Address of the latest fix, used as the origin name; mLocation is updated
						// on every fix.
						mName = mLocation.getAddrStr();
					}
					// 用百度地图导航
					if (CommUtil.checkApkExist(RoutePlanActivity.this,"com.baidu.BaiduMap")) {
						// The Baidu URI takes the start and end coordinates unchanged, with the
						// mode word from getNaviMode(mode, 0), such as walking.
						Intent i1 = new Intent();
						// result is set only by a successful POI detail search, so if no poiInfo
						// was passed or that search failed, the destination name is "". mName is
						// "" until a location fix with an address has arrived.
						i1.setData(Uri.parse("baidumap://map/direction?origin=latlng:"+mStartLatlng.latitude+","+mStartLatlng.longitude+"|name:"+mName+"&destination=latlng:"+mEndLatlng.latitude+","+mEndLatlng.longitude+"|name:"+(result != null ? result.getName() : "")+"&mode="+getNaviMode(mode, 0)));
						startActivity(i1);
					}
					// 用高德地图导航
					else if (CommUtil.checkApkExist(RoutePlanActivity.this,"com.autonavi.minimap")) {
						commonDialog.setTitleAndContent("提示", "将由高德地图为您提供导航服务");
						// The destination goes through BDLocationUtil.bd09_To_Gcj02 before
						// entering the com.autonavi.minimap URI. That URI leaves the origin
						// coordinates empty and carries only the origin name; t comes from
						// getNaviMode(mode, 1), for example 0 for driving.
						LatLng source = new LatLng(Double.valueOf(mEndLatlng.latitude), Double.valueOf(mEndLatlng.longitude));
						LatLng latLng = BDLocationUtil.bd09_To_Gcj02(source);
						
						if (StringUtils.isNotBlank(mStartLatlng.latitude+"")) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=&slon=&sname="+mName+"&did=BGVIS2&dlat="+latLng.latitude+"&dlon="+latLng.longitude+"&dname="+(result != null ? result.getName() : "")+"&dev=0&t="+getNaviMode(mode, 1)));
							intent.setPackage("com.autonavi.minimap");
							startActivity(intent);
						}
					} else {
						BaseToast.showToastNotRepeat(getApplicationContext(), "检测到尚未安装百度、高德地图", 2000);
						Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}
			});
			break;
		case R.id.btn_detail_phone:
			// A null or empty number does nothing; "123,456" opens a chooser with two entries, and
			// a single number goes straight to the dialer.
			if (telephoneNumber != null && !telephoneNumber.equals("")) {
				if (telephoneNumber.contains(",")) {
					String[] phoneNum = telephoneNumber.split(",");
					if (phoneNum != null && phoneNum.length > 0) {
						showPhoneNum(phoneNum);
					}
				} else {
					toCall(telephoneNumber);
				}
			}
			break;
		case R.id.btn_shop_detail:
			// result is null until the POI detail search succeeds, so the detail button does
			// nothing before then.
			if (result == null) break;
			// Passes the whole POI detail and also its URL and name as separate extras.
			Intent intent = new Intent(RoutePlanActivity.this, MapDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", result);
			intent.putExtras(bundle);
			intent.putExtra("url", result.getDetailUrl());
			intent.putExtra("name", result.getName());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void toCall(String phoneNum) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
		// itself.
		Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
		dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialIntent);
	}

	private void showPhoneNum(final String[] data) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		alertDialog.setTitle("选择您要拨打的号码");
		// Tapping an entry dials data[which]; cancelling the dialog does nothing.
		alertDialog.setItems(data, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toCall(data[which]);
			}
		});
		alertDialog.show();
	}

	/**
	 * Type 0 gives the word used in the Baidu URI and type 1 the digit used in the
	 * com.autonavi.minimap URI. Any other type falls through the later cases to "": DRIVING with 2
	 * passes through TRANSIT and WALKING and reaches default.
	 */
	private String getNaviMode(MODE mode, int type) {
		switch (mode) {
		case DRIVING:
			if (type == 0) {
				return "driving";
			} else if (type == 1) {
				return "0";
			}
		case TRANSIT:
			if (type == 0) {
				return "transit";
			} else if (type == 1) {
				return "1";
			}
		case WALKING:
			if (type == 0) {
				return "walking";
			} else if (type == 1) {
				return "2";
			}
		default:
			return "";
		}
	}

	 /**
	  * Needs mRouteLine to have been set by a successful route result. It collects each step's
	  * instruction text in order, picking the cast by the step's runtime type, and sends the list
	  * with the mode label to NaviListActivity.
	  */
	 public void goToNaviDetail() {
		 mStepInfo.clear();
		 int size = mRouteLine.getAllStep().size();
		 for (int i = 0; i < size; i++) {
			 Object step = mRouteLine.getAllStep().get(i);
			 if (step instanceof DrivingRouteLine.DrivingStep) {
				 mStepInfo.add(((DrivingRouteLine.DrivingStep)step).getInstructions());
			 } else if (step instanceof WalkingRouteLine.WalkingStep) {
				 mStepInfo.add(((WalkingRouteLine.WalkingStep)step).getInstructions());
			 } else if (step instanceof TransitRouteLine.TransitStep) {
				 mStepInfo.add(((TransitRouteLine.TransitStep)step).getInstructions());
			 }
		 }
		 Intent i = new Intent();
		 i.putExtra("route_type", mRouteTypeName);
		 i.putStringArrayListExtra("navi_data", mStepInfo);
		 i.setClass(this, NaviListActivity.class);
		 startActivity(i);
	 }

	private enum MODE {
		DRIVING, WALKING, TRANSIT
	}

	/**
	 * This file never issues a biking search, so the callback has no work.
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
	}

	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle through these forwarded calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// mSearch is null if no start was ever known.
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null) {
			// Unregistering stops any later fixes from writing into this activity's fields.
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		if (mLocClient != null) {
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onStop();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		if ((poiDetailResult != null)
				&& (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR)) {
			// Stores the detail and phone number for later use by the detail, phone and navigation
			// handlers.
			result = poiDetailResult;
			mShopName.setText(poiDetailResult.getName());
			mDetailAddress.setText(poiDetailResult.getAddress());
			telephoneNumber = poiDetailResult.getTelephone();
			mDetailPhone.setText(poiDetailResult.getTelephone());
			mDetailShopHours.setText(poiDetailResult.getShopHours());
		} else {
			BaseToast.showToastNotRepeat(getApplicationContext(),
					R.string.search_no_result, 2000);
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult arg0) {
	}

	/**
	 * 百度定位信息监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Counts fixes that passed the null checks; only the second one sets the start and
		 * searches, and later fixes only refresh mLocation.
		 */
		private int callBackTime;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null locations are ignored and not counted.
			if (location == null || mMapView == null) {
				return;
			}
			callBackTime++;

			mLocation = location;
			if (callBackTime == 2) {
				// The start becomes the device position and the map pans there. A new search
				// object then runs a walking search that replaces the route drawn from the Intent
				// start.
				mStartLatlng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(mStartLatlng);
				mBaiduMap.animateMapStatus(u3);

				// 实例化路径搜索
				mSearch = RoutePlanSearch.newInstance();
				mSearch.setOnGetRoutePlanResultListener(RoutePlanActivity.this);

				mStartPoint = PlanNode.withLocation(mStartLatlng);
				mEndPoint = PlanNode.withLocation(mEndLatlng);
				// 步行搜索
				mSearch.walkingSearch(new WalkingRoutePlanOption()
						.from(mStartPoint).to(mEndPoint));
			}
		}
	}
}
