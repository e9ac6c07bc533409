/*
 * Lets the user pick a point by panning a Baidu map under a fixed center marker, then returns the
 * chosen coordinates, address and name to the caller. onCreate builds the views, starts a one-shot
 * device location request, reads the application's cached location, and centers the map on either
 * coordinates passed in the Intent or that cached location. Each finished map move
 * reverse-geocodes the new center, and the reply rewrites the shared fields mEndNode, address and
 * locationName; a pick from the history screen rewrites them too. The confirm button packs those
 * fields into the result Intent and finishes.
 */
package com.iflytek.cip.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.BaseActivity;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.customview.ZoomControlView;
import com.iflytek.cip.domain.Address;
import com.iflytek.cip.receiver.BaiDuLocationReceiver;
import com.iflytek.cip.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.ref.WeakReference;

/**
 * 设置地图页面
 */
public class ReportPointOnMapActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {

    /**
     * Request code for opening the history list; onActivityResult matches it to read the picked
     * Address.
     */
    public static final int GET_ADDRESS_REQUESTCODE = 1001;
    /**
     * Request code whose result onActivityResult handles by moving the camera to the returned
     * point.
     */
    private static final int CHOSEADDRESS = 77777;
    @ViewInject(R.id.address_choose_name)
    public TextView addressName;
    @ViewInject(R.id.sure_choose_btn)
    public TextView sureBtn;
    private ImageButton mLocationDeleteBtn;
    /**
     * Point returned on confirm; null until location(), a reverse geocode or a history pick sets
     * it.
     */
    private LatLng mEndNode;
    /**
     * Address text returned on confirm; set to empty in onCreate and by the delete button.
     */
    private String address;
    /**
     * Name returned on confirm: the first POI name of the last reverse geocode, or the history
     * pick's address text.
     */
    private String locationName;
    private ImageView mCenterIv;
    private ZoomControlView mZoomControlView;
    private LinearLayout back_button;
    private Button mBtnOk;
    private LinearLayout mLoc;
    // 定位相关
    private double latitude;
    private double longitude;
    /**
     * Location cached by the application. It centers the map at start, drives the locate button,
     * and is the second choice for the history city.
     */
    private BDLocation mLocation;
    private CIPApplication mApp;
    private MapView mMapView;
    private Handler mHandler;
    private BaiduMap mBaiduMap = null;
    private GeoCoder mSearch;

    private String choseAddress = "";
    private LatLng choseAddressLatlng;
    /**
     * Fix from the one-shot request started in initBdLocation; only setLocation assigns it, so it
     * stays null until a fix passes the checks.
     */
    public BDLocation location;
    public BaiDuLocationReceiver locationService;
    private LinearLayout ll_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Baidu map SDK before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_pick_point2);
        // Fills the @ViewInject fields and binds the @OnClick methods; initView uses sureBtn, so
        // this must run first.
        ViewUtils.inject(this);
        address = "";
        locationName = "";
        // initMap needs the views from initView and reads mLocation, so it runs last.
        initView();
        initBdLocation();
        mApp = (CIPApplication) getApplication();
        mLocation = mApp.getBdLocation(false);
        initMap();
    }

    //初始化定位
    private void initBdLocation() {
        locationService = new BaiDuLocationReceiver(this);
        // The listener holds the activity only weakly, so a fix arriving after the activity is
        // collected is dropped.
        locationService.registerListener(new MyListener(this)); //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    //x叉掉Lable
    @OnClick(R.id.bt_closeaddress)
    public void closeAddress(View v) {
        if (addressName != null) {
            // Only the label is cleared; address and mEndNode keep their values, so confirm still
            // returns the last point.
            addressName.setText(" ");
        }
    }

    /**
     * 定位成功后的回调，保存当前位置
     */
    public void setLocation(BDLocation bdLocation) {
        location = bdLocation;
        LogUtil.getInstance().i("定位的当前位置==" + bdLocation.getAddress().city);
    }

    /**
     * Receives the result of the one-shot request. Each call unregisters itself and stops the
     * service, so at most the first fix is used.
     */
    public static class MyListener implements BDLocationListener {
        //弱引用防止内存泄漏
        private final WeakReference<ReportPointOnMapActivity> weakReference;

        public MyListener(ReportPointOnMapActivity cinemaFragment) {
            weakReference = new WeakReference<>(cinemaFragment);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //停止定位
            ReportPointOnMapActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // Stopping on the first callback makes the request one-shot, whether or not this fix
            // turns out usable.
            activity.locationService.unregisterListener(this);
            activity.locationService.stop();
            if (activity.locationService != null && bdLocation != null) {
                // A fix with location type 167 is skipped, as is any fix that
                // BaiDuLocationReceiver.checkLocation rejects; location then keeps its old value.
                if (bdLocation.getLocType() != 167) {
                    if (BaiDuLocationReceiver.checkLocation(bdLocation)) {
                        activity.setLocation(bdLocation); //定位成功
                    }
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mCenterIv = (ImageView) findViewById(R.id.mCenterIv);
        mZoomControlView = (ZoomControlView) findViewById(R.id.zoomControlView);
        back_button = (LinearLayout) findViewById(R.id.topbar_back_button);
        back_button.setOnClickListener(this);
        mBtnOk = (Button) findViewById(R.id.feedback_submit);
        mBtnOk.setOnClickListener(this);
        mLoc = (LinearLayout) findViewById(R.id.ll_loc);
        mLoc.setOnClickListener(this);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        mMapView = (MapView) findViewById(R.id.mv_map);
        mLocationDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);
        mLocationDeleteBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }


    // 点击历史地址，弹出地址选取列表
    @OnClick(R.id.history_address_btn)
    public void toHistoryAddress(View v) {
        // The city for the history list comes from the fresh fix first, then the cached location,
        // then a fixed city name when neither has a non-empty city.
        if (location != null && !StringUtils.isEmpty(location.getAddress().city)) {
            AddressHistoryActivity.startAction(this, GET_ADDRESS_REQUESTCODE, location.getAddress().city);
        } else if (mLocation != null && !StringUtils.isEmpty(mLocation.getAddress().city)) {
            AddressHistoryActivity.startAction(this, GET_ADDRESS_REQUESTCODE, mLocation.getAddress().city);
        } else {
            AddressHistoryActivity.startAction(this, GET_ADDRESS_REQUESTCODE, "延安");
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        // The built-in zoom buttons are hidden; ZoomControlView drives zoom on mBaiduMap instead.
        mMapView.showZoomControls(false);
        mZoomControlView.setMapView(mBaiduMap);
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Coordinates arrive as string extras and go through Double.parseDouble, so a non-numeric
        // value throws.
        String address = getIntent().getStringExtra("address");
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        // Passed coordinates win over the cached location. The label first shows the passed
        // address, then location() centers there and requests a geocode whose reply replaces the
        // label.
        if (StringUtils.isNotBlank(latitude) && StringUtils.isNotBlank(longitude)) {

            BDLocation bd = new BDLocation();
            bd.setLatitude(Double.parseDouble(latitude));
            bd.setLongitude(Double.parseDouble(longitude));
            addressName.setText(address);
            location(bd);
        } else {
            // mLocation can be null here if the application has no cached location, and then the
            // map is not centered.
            if (mLocation != null) {
                location(mLocation);
            }
        }
        // 设置地图监听器，用于获取新中心坐标点
        mSearch.setOnGetGeoCodeResultListener(this);
        // Only the end of a gesture or animation triggers a lookup, so one drag issues one geocode
        // rather than one per frame; the animated moves from location(), locSelf and the search
        // result also end here.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            // 设置地图状态事件监听，并且获取新中心点坐标后进行反地理编码查询
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapState(mapStatus);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //x叉地址
            case R.id.delete_btn:
                // Clears the label and the address sent on confirm; mEndNode and locationName
                // stay, so confirm still returns the last coordinates.
                addressName.setText("");
                address = "";
                break;
            // 定位按钮
            case R.id.ll_loc:
                locSelf();
                break;
            // 返回按钮
            case R.id.topbar_back_button:
                finish();
                break;
            // 确认按钮
            case R.id.sure_choose_btn:
                {
                    // Confirm needs a resolved point. With none yet, it shows the not-found toast
                    // and stays open.
                    if (mEndNode == null) {
                        Toast.makeText(ReportPointOnMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Intent intent = new Intent();
                    // mEndNode is set by location() in onCreate when a location is known, then
                    // replaced by each successful reverse geocode, so it is the last resolved
                    // center (null until one exists), not the raw map target.
                    latitude = mEndNode.latitude;
                    longitude = mEndNode.longitude;
                    // Coordinates go out as double extras, although initMap reads incoming
                    // coordinates as strings.
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", address);
                    intent.putExtra("name", locationName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 自己定位
     */
    private void locSelf() {
        // Does nothing without a cached location. It draws the cached point, not the fresh fix, as
        // the my-location marker and pans there without changing zoom.
        if (mLocation != null && mMapView != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .accuracy(mLocation.getRadius()).direction(100)
                    .latitude(mLocation.getLatitude())
                    .longitude(mLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(mLocation.getLatitude(),
                    mLocation.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * 更新地图状态显示面板
     */
    private void updateMapState(MapStatus status) {
        // The marker hop signals a new lookup for the center where the camera settled.
        anima();
        // 当前地图中心的经纬度坐标
        LatLng mCenterLatLng = status.target;
        double lat = mCenterLatLng.latitude;
        double lng = mCenterLatLng.longitude;
        // The reply arrives in onGetReverseGeoCodeResult, which updates mEndNode, address and the
        // label.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(lat, lng)));

    }

    /**
     * Moves the center icon 25 pixels up over 200 ms; with no fill-after set, it snaps back when
     * the animation ends.
     */
    void anima() {
        // 中心图标沿Y轴上跳的动画
        Animation translateAnimation = new TranslateAnimation(0, 0,
                0, -25);
        translateAnimation.setDuration(200);
        mCenterIv.startAnimation(translateAnimation);
    }

    /**
     * Sets mEndNode at once so confirm works before the geocode reply arrives, animates to the
     * point at zoom 17, then asks for its address.
     */
    private void location(BDLocation mLocation) {
        mEndNode = new LatLng(mLocation.getLatitude(),
                mLocation.getLongitude());
        // 地图设置中心和缩放等级
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mEndNode, 17f);
        mBaiduMap.animateMapStatus(u);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
                mLocation.getLatitude(), mLocation.getLongitude())));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * 获取到中心点经纬度坐标的反地理编码结果信息
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or a result with an error shows the toast and keeps mEndNode and the
        // address.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(ReportPointOnMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
        } else {
            // 获取反地理编码结果三个部分信息
            mEndNode = reverseGeoCodeResult.getLocation();
            address = reverseGeoCodeResult.getAddress();
            addressName.setText(address);
            // locationName changes only when the POI list has a non-null first entry; otherwise it
            // keeps the previous name.
            if (reverseGeoCodeResult.getPoiList() != null && !reverseGeoCodeResult.getPoiList().isEmpty()
                    && reverseGeoCodeResult.getPoiList().get(0) != null) {
                locationName = reverseGeoCodeResult.getPoiList().get(0).name;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView is paused and resumed together with the activity.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mBaiduMap = null;
        // Releases the geocoder created in initMap.
        mSearch.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {//根据请求码判断是哪里返回的结果
            case GET_ADDRESS_REQUESTCODE:
                if (Activity.RESULT_OK == resultCode) {
                    // A history pick sets latitude, longitude, the label and mEndNode, so a later
                    // confirm returns the picked address's coordinates.
                    Address add = (Address) data.getExtras().getSerializable("address");
                    if (add != null) {
                        MyToast.getInstance().show(add.getAddress());
                        addressName.setText(add.getAddress());
                        latitude = add.getLat();
                        longitude = add.getLng();
                        mEndNode = new LatLng(latitude, longitude);
                        address = add.getAddress();
                        locationName = add.getAddress();
                    }
                }
                break;
            //搜索框回调
            case CHOSEADDRESS:
                // Only the label and the camera change here. The camera move ends in
                // onMapStatusChangeFinish, whose geocode then overwrites the label, address and
                // mEndNode; a missing coordinate extra defaults to 0.
                if (Activity.RESULT_OK == resultCode) {
                    choseAddress = data.getStringExtra("address");
                    addressName.setText(choseAddress);
                    choseAddressLatlng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(choseAddressLatlng, 18f);
                    mBaiduMap.animateMapStatus(u);
                }
                break;
            default:
                break;
        }
    }
}
