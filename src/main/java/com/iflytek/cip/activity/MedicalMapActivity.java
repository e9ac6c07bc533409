/*
 * Shows a Baidu map of medical or police points passed in through the launching Intent, tracks the
 * device location, and lets the user inspect a point, call it, or hand it to an installed
 * navigation app. onCreate binds the views and then starts the location client. Each onResume runs
 * initDatas, which rebuilds the markers only when the application-wide "MedicalMap" flag is set.
 * The list markerInfo and the map markers share indexes: marker i carries z-index i, so a tapped
 * marker is looked up by its z-index. The first location fix centres the map and starts one
 * reverse geocode, whose address fills the location bar and is stored in the application for later
 * visits.
 */
package com.iflytek.cip.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ExitPopupwindow;
import com.iflytek.cip.customview.MedicalMarker;
import com.iflytek.cip.customview.ZoomControlView;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Tapping the back, list, locate, phone and navigate views is routed through the single onClick
 * below by view id.
 */
public class MedicalMapActivity extends BaseActivity implements View.OnClickListener {

    // MapView
    MapView mMapView; // 地图MapView
    BaiduMap mBaiduMap; // 地图
    BitmapDescriptor mCurrentMarker;// 当前位置
    LocationClient mLocClient;
    /**
     * Created with the activity, so it already exists when initBDLoaction registers it with the
     * location client.
     */
    MyLocationListenner myListener = new MyLocationListenner();

    private LinearLayout mMedicalDetailLl;// 医疗详情警务站

    private LinearLayout mLlBack;// 返回
    private LinearLayout mMyLocationLL;// 定位
    private ImageView mMecdicalGoListImgv;// 地图右侧列表跳转

    /**
     * The point whose details are shown. It is set only by a marker tap and read by the phone and
     * navigation handlers, so it stays null until the first tap.
     */
    private MedicalMarker currentMarker; // 当前点

    /**
     * The previous and current selection are both kept so that resetMarker can give the old marker
     * back its unselected icon.
     */
    private Marker mPreMarker;// 上一个选中的点
    private Marker mCurMarker;// 当前选中的点
    // 医疗信息view
    private TextView mMedicalName;// 名称
    private TextView mMedicalDetailName;// 详细地址
    private TextView mMedicalDistance;// 距离
    private TextView mMedicalStarttime;// 服务时间s
    private TextView mMedicalFinishtime;// 服务时间e;
    private TextView mMedicalPhone;// 电话
    private LinearLayout mMedicalPhoneLl;// 电话
    private LinearLayout mMedicalAdressLl;// 地址LL
    private LinearLayout mMedicalCallPhoneLl; // 打电话
    private LinearLayout mMedicalGoLl;// 跳转第三方地图

    private View mMedicalLine;

    /**
     * Unselected marker icon, loaded in initBDLoaction during onCreate, before the first onResume
     * calls getMarker.
     */
    private BitmapDescriptor mIconMaker;// mark图标
    private BitmapDescriptor mIconMaker1;// mark图标

    // 地位属性
    private MyLocationData locData;
    /**
     * Passed as the heading of every location sample. The shown code never changes it from 0.
     */
    private int mCurrentDirection = 0;
    /**
     * True until the first location fix. That fix centres the map and starts the reverse geocode.
     * initDatas reads it to tell whether a stored address is already available.
     */
    boolean isFirstLoc = true;// 首次定位
    /**
     * Entry i describes the marker whose z-index is i. clearMarks empties this list together with
     * markers and the map overlays so the indexes stay in step.
     */
    private List<MedicalMarker> markerInfo = new ArrayList<MedicalMarker>();
    /**
     * The user's position from the latest fix, used by the locate button. It is null before the
     * first fix.
     */
    private LatLng mMyLatlng;// 自己身处经纬度
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Copy of the application's "MedicalMap" flag, read on each resume. True means a new point
     * list is waiting in the Intent.
     */
    private boolean mDetail = false;
    private CIPApplication application;
    private int mIndex;
    /**
     * Index into markerInfo of the last tapped marker, written by resetViews(Marker) and read
     * right after it in the click listener.
     */
    private int mZIndex;
    // 经纬度
    private double mLongitude;
    private double mLatitude;
    /**
     * The latest raw fix. Its coordinates are the origin for the distance label and for the first
     * navigation app.
     */
    private BDLocation currentLoc;

    private LinearLayout currentLocationLL; // 当前定位
    private TextView currentLocation; // 当前位置显示
    private String currentInfo;// 当前位置信息

    /**
     * Zoom level for every centring in this class. backToInitial would treat 0 as "keep the
     * current zoom", so the value must stay non-zero to take effect.
     */
    private static final float ZOOM = 18;

    private ZoomControlView mZoomControlView; // 自定义控制缩放控件

    private ExitPopupwindow exitLoginDialog;
    private LinearLayout mMedicalTitleLl;// 总个数
    private TextView mMedicalTitleTv;// 总个数
    /**
     * Read from the application store. "MEDICAL" or "POLICE" picks the web page opened for search
     * and list. Any other value opens nothing.
     */
    private String actionType;

    private RelativeLayout mMedicalSearchRl;// 输入
    private EditText mMedicalSearchEdt;

    /**
     * Set to false when fine-location permission is missing. The shown code assigns only false, so
     * once cleared it stays cleared for this activity instance.
     */
    private boolean isLocation = true;

    private GeoCoder mSearch; // 反地理编码搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_map);
        application = (CIPApplication) getApplication();

        mMapView = (MapView) findViewById(R.id.medical_mapview);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);

        // mBaiduMap must exist before initViews and initBDLoaction, because the zoom control and
        // marker listener are attached to it.
        mBaiduMap = mMapView.getMap();
        initViews();
        initBDLoaction();

    }

    @Override
    protected void onResume() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            isLocation = false;

        }


        initDatas();





        // MapView follows the activity lifecycle and must be told about resume and pause, or the
        // map stops rendering or keeps consuming resources.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Location updates stop first, so no new fix starts work on a map that is about to be
        // destroyed.
        mLocClient.stop();

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // A location callback that still arrives sees the null at its mMapView check and returns
        // before it touches the map.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent means the following onResume, through initDatas, reads the
        // new "info" bundle instead of the one the activity was first started with.
        setIntent(intent);
    }

    /**
     * 清除地图上的点
     */
    private void clearMarks() {
        // Removes every overlay from the map and empties both lists together, so a rebuild starts
        // again at index 0.
        mBaiduMap.clear();
        markerInfo.clear();
        markers.clear();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        System.out.println("MedicalMapActivity.initDatas");
        // With mDetail true, the Intent is expected to carry a Bundle "info" holding a serialized
        // List of MedicalMarker under "markers".
        Intent intent = getIntent();

        mDetail = application.getBoolean("MedicalMap");
        actionType = application.getString("actionType");

        if (mDetail) {
            // Clearing the flag right away means the next resume, for example after a dialog or a
            // dial screen, keeps the markers and selection as they are.
            application.setBoolean("MedicalMap", false);// 把点击确认的状态改为默认的，防止多次进入改变Mark状态
            clearMarks();
            Serializable obj = intent.getBundleExtra("info").getSerializable(
                    "markers");
            if (obj != null) {
                // If the bundle holds no list, markerInfo stays the empty list that clearMarks
                // just produced, and no markers are drawn.
                markerInfo = (List<MedicalMarker>) obj;
                System.out.println("markerInfo :" + markerInfo);
            }

            if (markerInfo != null && markerInfo.size() != 0) {
                for (int i = 0; i < markerInfo.size(); i++) {
                    // Marker i gets z-index i here, which keeps the index link that the click
                    // listener relies on.
                    Marker marker = getMarker(i, markerInfo);
                    markers.add(marker);
                }
            }

        }

        // A single point is centered at ZOOM. This centering uses the point's coordinates as
        // given, the same as the marker.
        if (mDetail && markerInfo.size() == 1) {

            application.setBoolean("MedicalMap", false);// 把点击确认的状态改为默认的，防止多次进入改变Mark状态
            LatLng ll = new LatLng(markerInfo.get(0).getSZWD(), markerInfo
                    .get(0).getSZJD());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(ZOOM);

            mBaiduMap
                    .animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                            .build()));
            System.out.println("mmm"
                    + String.valueOf(markerInfo.get(0).getSZWD() + " "
                    + markerInfo.get(0).getSZJD()));

            // When a fix has already arrived, the address stored by the reverse geocode is shown
            // at once. The detail fields are filled for the single point but stay hidden until it
            // is tapped. On a first entry the location callback does the centring instead.
            if (!isFirstLoc) {
                resetViews(markerInfo.get(0));
                mMedicalDetailLl.setVisibility(View.GONE);
                currentLocationLL.setVisibility(View.VISIBLE);
                currentLocation.setText(application.getString("location")
                        .toString());
            }

        }
        // Exactly one point shows the plain title text. Zero or several points show the title
        // layout that holds the search box. When mDetail is false, markerInfo keeps its earlier
        // contents and the same rule applies to them.
        if (markerInfo != null && markerInfo.size() == 1) {
            mMedicalTitleTv.setVisibility(View.VISIBLE);
            mMedicalTitleLl.setVisibility(View.GONE);

        } else {
            mMedicalTitleTv.setVisibility(View.GONE);
            mMedicalTitleLl.setVisibility(View.VISIBLE);
        }


        // If system location is off or permission is missing, the location bar is hidden and a
        // toast asks the user to enable location.
        if (!NetUtil.isLocationEnabled(this)||!isLocation) {
            currentLocationLL.setVisibility(View.GONE);
            Toast.makeText(this, "请前往系统设置打开定位服务，允许智慧沧州使用您的位置", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 坐标矫正
     */
    private LatLng resetPoint(double latitude, double longitude) {
        // Turns a raw GPS coordinate into the map's coordinate system with the SDK converter. The
        // input order is latitude, then longitude.
        LatLng latLng = new LatLng(latitude, longitude);
        // 将GPS设备采集的原始GPS坐标转换成百度坐标

        CoordinateConverter converter = new CoordinateConverter();

        converter.from(CoordinateConverter.CoordType.GPS);

        // sourceLatLng待转换坐标

        converter.coord(latLng);

        // Returns a new LatLng. The input coordinate is not changed.
        LatLng desLatLng = converter.convert();

        return desLatLng;
    }

    /**
     * 底部view设置
     */
    private void resetViews(MedicalMarker medicalMarker) {
        // 具体点view设置(医疗信息)
        mMedicalName.setText(medicalMarker.getMC());
        if (StringUtils.isNotBlank(medicalMarker.getDZMS())) {
            mMedicalAdressLl.setVisibility(View.VISIBLE);
            mMedicalDetailName.setText(medicalMarker.getDZMS());
        } else {
            mMedicalAdressLl.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(medicalMarker.getLXDH())) {
            mMedicalPhone.setText(medicalMarker.getLXDH());
            mMedicalPhoneLl.setVisibility(View.VISIBLE);
            mMedicalCallPhoneLl.setVisibility(View.VISIBLE);
            mMedicalLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the call button's space in the layout, so the
            // neighbouring navigate button does not move.
            mMedicalCallPhoneLl.setVisibility(View.INVISIBLE);
            mMedicalPhoneLl.setVisibility(View.GONE);
            mMedicalLine.setVisibility(View.GONE);
        }


        // 隐藏当前位置栏，显示详情

        currentLocationLL.setVisibility(View.GONE);
        mMedicalDetailLl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMedicalTitleLl.getVisibility() == View.VISIBLE) {
            // Without clearing focus the edit field would keep it, and the focus listener below
            // would not fire again on the next tap.
            mMedicalSearchEdt.clearFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The edit field's own window token is used, since no view may hold focus now.
            imm.hideSoftInputFromWindow(mMedicalSearchEdt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Focus moves to the container so that the edit field does not regain focus and start
            // the search page again.
            mMedicalSearchRl.setFocusable(true);
            mMedicalSearchRl.requestFocus();
        }

        System.out.println("MedicalMapActivity.onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        currentLocationLL = (LinearLayout) findViewById(R.id.medical_current_ll);

        mMedicalSearchRl = (RelativeLayout) findViewById(R.id.medical_search_rl);
        mMedicalSearchEdt = (EditText) findViewById(R.id.medical_search_edt);

        mMyLocationLL = (LinearLayout) findViewById(R.id.ll_loc);
        mMecdicalGoListImgv = (ImageView) findViewById(R.id.mecdical_go_list_imgv);
        currentLocation = (TextView) findViewById(R.id.medical_current_location);
        mZoomControlView = (ZoomControlView) findViewById(R.id.zoomControlView);
        // 具体点
        mMedicalDetailLl = (LinearLayout) findViewById(R.id.medical_detail_ll);
        mMedicalCallPhoneLl = (LinearLayout) findViewById(R.id.medical_callphone_ll);
        mMedicalName = (TextView) findViewById(R.id.medical_name);
        mMedicalDistance = (TextView) findViewById(R.id.medical_distance);
        mMedicalDetailName = (TextView) findViewById(R.id.medical_detail_name);
        mMedicalPhone = (TextView) findViewById(R.id.medical_phone);
        mMedicalStarttime = (TextView) findViewById(R.id.medical_starttime);
        mMedicalFinishtime = (TextView) findViewById(R.id.medical_finishtime);
        mMedicalPhoneLl = (LinearLayout) findViewById(R.id.medical_phone_ll);
        mMedicalGoLl = (LinearLayout) findViewById(R.id.medical_go_ll);
        mMedicalLine = findViewById(R.id.medical_line);
        mMedicalAdressLl = (LinearLayout) findViewById(R.id.medical_adress_ll);
        mMedicalTitleTv = (TextView) findViewById(R.id.medical_title_tv);
        mMedicalTitleLl = (LinearLayout) findViewById(R.id.medical_title_ll);

        // 监听
        mLlBack.setOnClickListener(this);
        mMecdicalGoListImgv.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        mMyLocationLL.setOnClickListener(this);
        mMedicalPhoneLl.setOnClickListener(this);
        mMedicalGoLl.setOnClickListener(this);
        // The edit field is not for typing. Gaining focus opens the web search page that matches
        // actionType, and the result comes back through onActivityResult.
        mMedicalSearchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (actionType.equals("MEDICAL")) {

                        Intent search = new Intent(MedicalMapActivity.this, ThirdMapActivity.class);
                        search.putExtra("thirdUrl", "http://portal.example/fwdt/appointed-medical-search?canBack=true");
                        startActivityForResult(search, 10086);

                    } else if (actionType.equals("POLICE")) {
                        Intent search = new Intent(MedicalMapActivity.this, ThirdMapActivity.class);
                        search.putExtra("thirdUrl", "http://portal.example/fwdt/find-police-search?canBack=true");
                        startActivityForResult(search, 10086);

                    }
                }

            }
        });

        // Both bottom bars start hidden. A marker tap, a finished reverse geocode or the locate
        // button shows one of them.
        mMedicalDetailLl.setVisibility(View.GONE);
        currentLocationLL.setVisibility(View.GONE);
    }

    private void initBDLoaction() {

        mIconMaker = BitmapDescriptorFactory
                .fromResource(R.drawable.medical_unselect_point);


        // 初始化搜索模块
        mSearch = GeoCoder.newInstance();


        // Steps in this listener depend on their order. resetViews sets mZIndex, and the lines
        // after it read that index for the selection, the centring and the distance.
        mBaiduMap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // 改变点回调

                        resetViews(marker);
                        resetMarker(marker);

                        currentMarker = markerInfo.get(mZIndex);

                        int index = marker.getZIndex();
                        mIndex = index;

                        LatLng ll = new LatLng(markerInfo.get(mZIndex)
                                .getSZWD(), markerInfo.get(mZIndex)
                                .getSZJD());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll).zoom(ZOOM);

                        mBaiduMap
                                .animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                                        .build()));

                        // The branch below treats this result as kilometres, so values under 1 are
                        // shown in metres.
                        double distance = Util
                                .getDistance(currentLoc.getLatitude(), currentLoc
                                        .getLongitude(), markerInfo.get(mZIndex)
                                        .getSZWD(), markerInfo.get(mZIndex)
                                        .getSZJD());

                        // Under 1 km the metres are shown, else the kilometres; each is rounded
                        // half up to a whole number, for example 2.5 km becomes 3.0 and 0.4 km
                        // becomes 400.0 m.
                        double shown = new BigDecimal(distance < 1 ? distance * 1000 : distance)
                                .setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

                        if (distance < 1) {
                            mMedicalDistance.setText("距您" + shown + "m");
                        } else {
                            mMedicalDistance.setText("距您" + shown + "km");
                        }


                        return false;
                    }
                });

        //设置是否显示定位
        mBaiduMap.setMyLocationEnabled(true);
        //初始化定位，设置缩放控件显示的界面
        mZoomControlView.setMapView(mBaiduMap);

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start so that the first fix is not lost.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        // The fixes already come in the map's own bd09ll coordinates, so they can be drawn and
        // compared with the points without conversion.
        option.setCoorType("bd09ll");// 设置百度地图坐标
        // A fix is requested about every 1000 ms, so onReceiveLocation runs repeatedly. The work
        // guarded by isFirstLoc runs only once.
        option.setScanSpan(1000);// 扫描间隔
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 根据选中的marker设置底部view
     */
    private void resetViews(Marker marker) {

        mZIndex = marker.getZIndex();

        // 具体点view设置(医疗信息)
        MedicalMarker medicalMarker = markerInfo.get(mZIndex);
        mMedicalName.setText(medicalMarker.getMC());
        if (StringUtils.isNotBlank(medicalMarker.getDZMS())) {
            mMedicalAdressLl.setVisibility(View.VISIBLE);
            mMedicalDetailName.setText(medicalMarker.getDZMS());
        } else {
            mMedicalAdressLl.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(medicalMarker.getLXDH())) {
            mMedicalPhone.setText(medicalMarker.getLXDH());
            mMedicalPhoneLl.setVisibility(View.VISIBLE);
            mMedicalCallPhoneLl.setVisibility(View.VISIBLE);
            mMedicalLine.setVisibility(View.VISIBLE);
        } else {
            mMedicalCallPhoneLl.setVisibility(View.INVISIBLE);
            mMedicalPhoneLl.setVisibility(View.GONE);
            mMedicalLine.setVisibility(View.GONE);
        }

        // 隐藏当前位置栏，显示详情
        currentLocationLL.setVisibility(View.GONE);
        mMedicalDetailLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:

                finish();

                break;
            case R.id.mecdical_go_list_imgv:
                // Stores a true "medical_police_tag" flag in the application. Clearing
                // "MedicalMap" keeps the current markers if the list page returns without a new
                // selection.
                application.setBoolean("medical_police_tag", true);
                application.setBoolean("MedicalMap", false);// 把点击确认的状态改为默认的，防止多次进入改变Mark状态
                if (actionType.equals("MEDICAL")) {


                    Intent search = new Intent(this, ThirdMapActivity.class);
                        search.putExtra("thirdUrl", "http://portal.example/fwdt/appointed-medical-index");
                        startActivityForResult(search, 10086);
                } else if (actionType.equals("POLICE")) {


                    Intent search = new Intent(this, ThirdMapActivity.class);
                        search.putExtra("thirdUrl", "http://portal.example/fwdt/find-police-index");
                        startActivityForResult(search, 10086);
                }

                break;
            case R.id.ll_loc:// 定位自己----------------------------------------------
                // The permission is checked again on each tap, so a permission revoked while the
                // activity runs is noticed here.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                    isLocation = false;

                }

                if (NetUtil.isLocationEnabled(this) && isLocation) {

                    // A non-zero zoom is passed, so the map goes to ZOOM instead of keeping its
                    // current zoom.
                    backToInitial(mMyLatlng, ZOOM);
                } else {
                    currentLocationLL.setVisibility(View.GONE);
                    Toast.makeText(this,"请前往系统设置打开定位服务，允许智慧沧州使用您的位置", Toast.LENGTH_SHORT).show();

                }


                break;
            case R.id.medical_phone_ll:// 电话
                String phone = currentMarker.getLXDH();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(dialIntent);

                break;

            case R.id.medical_go_ll:// 导航

                // The installed packages are tried in order. The first one found wins and sets the
                // mode passed to showDialog: 0 for the first, 1 for the second.
                if (Util.isAvilible(this, "com.baidu.BaiduMap")) {// 传入指定应用包名

                    showDialog("将由百度地图为您提供导航服务", 0);

                } else if (Util.isAvilible(this, "com.autonavi.minimap")) {// 传入指定应用包名

                    showDialog("将由高德地图为您提供导航服务", 1);

                } else {
                    BaseToast.DefaultToast(this, "请下载三方导航应用进行导航", 2000);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 新建mark
     */
    private Marker getMarker(int i, List<MedicalMarker> markerCount) {
        // 新建mark
        LatLng latLng = new LatLng(markerCount.get(i).getSZWD(), markerCount
                .get(i).getSZJD());

        OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                .icon(mIconMaker).zIndex(i);

        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

        return marker;
    }

    /**
     * 弹出确认框，确认后跳转第三方导航地图（0：百度，1：高德）
     */
    private void showDialog(String content, final int i) {
        // A new popup is built only when none is on screen, so fast repeated taps do not stack
        // dialogs.
        if (exitLoginDialog == null || !exitLoginDialog.isShowing()) {
            exitLoginDialog = new ExitPopupwindow(content, "取消", "确定",
                    MedicalMapActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // On confirm without a network, a toast is shown and the popup stays
                            // open. With a network, the app for the chosen mode is started and
                            // then the popup is dismissed.
                            if (NetStateUtil.isNetworkConnected(MedicalMapActivity.this)) {

                                if (i == 0) {
                                    Intent intent = new Intent();
                                    // Mode 0 sends both ends: the device's last fix as origin and
                                    // the selected point as destination, each as
                                    // latitude,longitude.
                                    intent.setData(Uri
                                            .parse("baidumap://map/direction?origin=name:我的位置|latlng:"
                                                    + currentLoc.getLatitude()
                                                    + ","
                                                    + currentLoc.getLongitude()
                                                    + "&destination=name:"
                                                    + currentMarker.getMC()
                                                    + "|latlng:"
                                                    + currentMarker.getSZWD()
                                                    + ","
                                                    + currentMarker.getSZJD()
                                                    + "&mode=transit&sy=0&index=0&target=1"));
                                    // Limiting the Intent to that package stops the system from
                                    // offering other handlers of the scheme.
                                    intent.setPackage("com.baidu.BaiduMap");
                                    startActivity(intent);// Call the activity with
                                    // the corresponding Intent
                                    // object

                                } else if (i == 1) {
                                    // Mode 1 sends only the destination point and name. The
                                    // receiving app works out the start position on its own.
                                    Intent intent1 = new Intent(
                                            "android.intent.action.VIEW",
                                            android.net.Uri
                                                    .parse("androidamap://route?sourceApplication=应用名称&dlat="
                                                            + currentMarker
                                                            .getSZWD()
                                                            + "&dlon="
                                                            + currentMarker
                                                            .getSZJD()
                                                            + "&dname="
                                                            + currentMarker.getMC() + "&dev=0&t=1"));
                                    startActivity(intent1); // 启动调用

                                }
                                exitLoginDialog.dismiss();
                            } else {
                                Toast.makeText(MedicalMapActivity.this,
                                        "当前网络不可用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.activity_medical_map, null);
            exitLoginDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 回到初始点
     */
    private void backToInitial(LatLng latlng, float zoom) {
        float zoomTemp;
        if (zoom == 0) {
            zoomTemp = mBaiduMap.getMapStatus().zoom;
        } else {
            zoomTemp = zoom;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlng).zoom(zoomTemp);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
        currentLocationLL.setVisibility(View.VISIBLE);
        mMedicalDetailLl.setVisibility(View.GONE);
    }

    /**
     * 更改marker状态
     *
     * @param marker
     */
    private void resetMarker(Marker marker) {
        // The current selection moves to the previous slot before the new one is stored. Tapping
        // the same marker twice unselects it and then selects it again, so it stays highlighted.
        mPreMarker = mCurMarker;
        mCurMarker = marker;

        if (mPreMarker != null) {
            mPreMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.medical_unselect_point));
        }
        if (mCurMarker != null) {
            mCurMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.medical_select_point));
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            Gson gson = new Gson();
            // The whole fix is serialized to JSON only for the debug log.
            String str = gson.toJson(location);

            Log.d("location", str);

            // The latest fix is kept for the distance label and the navigation origin, even when
            // the map is already gone.
            currentLoc = location;

            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            if (location == null || mMapView == null) {
                return;
            }
            // The accuracy radius sets the size of the precision circle around the user's position
            // on the map.
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mMyLatlng = new LatLng(location.getLatitude(), location.getLongitude());

            mBaiduMap.setMyLocationData(locData);

            // Only the first fix moves the map. Later fixes update just the location dot, so the
            // user can pan freely.
            if (isFirstLoc) {
                isFirstLoc = false;

                // With exactly one point the map centres on that point. With none or several it
                // centres on the user.
                if (markerInfo.size() == 1) {
                    LatLng ll = new LatLng(markerInfo.get(0).getSZWD(), markerInfo
                            .get(0).getSZJD());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(ZOOM);

                    mBaiduMap
                            .animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                                    .build()));
                } else {

                    LatLng ll = new LatLng(location.getLatitude(), location
                            .getLongitude());

                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(ZOOM);

                    mBaiduMap
                            .animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                                    .build()));
                }

                // 反Geo搜索
                LatLng ll = new LatLng(location.getLatitude(), location
                        .getLongitude());


                // The reverse geocode runs once, for the position of the first fix, and its answer
                // comes back in the listener below.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        Log.d("result.getAddress()", result.getAddress());
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                        // The address is stored under "location" in the application, where
                        // initDatas reads it when the activity is resumed with a single point.
                        currentInfo = result.getAddress();

                        application.setString("location", currentInfo);


                        String province = result.getAddressDetail().province;

                        String city = result.getAddressDetail().city;

                        String district = result.getAddressDetail().district;

                        String street = result.getAddressDetail().street;

                        String streetNumber = result.getAddressDetail().streetNumber;


                        System.out.println("result" + result.getAddress() + "\r\n" +
                                result.getBusinessCircle() + "\r\n" + province + "\r\n" +
                                city + "\r\n" + district + "\r\n" + street + "\r\n" + streetNumber);

                        // The bar is filled only on a successful search, and only while location
                        // is enabled and permitted. Otherwise it stays or becomes hidden.
                        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (NetUtil.isLocationEnabled(MedicalMapActivity.this) && isLocation) {
                                currentLocationLL.setVisibility(View.VISIBLE);
                                currentLocation.setText(result.getAddress());
                                Log.d("result.getAddress()", result.getAddress());
                            } else {
                                currentLocationLL.setVisibility(View.GONE);
                            }
                        }


                    }
                });
            }
        }

        /**
         * Point-of-interest results are not used, so this callback does nothing.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
