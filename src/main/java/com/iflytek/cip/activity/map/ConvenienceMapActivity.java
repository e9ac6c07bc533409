/*
 * Shows a Baidu map of nearby places, either centred on the user's cached location or on one place
 * passed in as JSON from a detail screen. onCreate initialises the SDK, binds views, takes the
 * cached BDLocation from the application and calls initMap. initMap reads the intent and places a
 * marker and info bubble for the passed place, then sets up a reverse geocoder and listeners for
 * map moves, marker taps and touches. A marker carries its NearBean in its extra Bundle, which the
 * marker click handler reads back to fill the same bubble built by showLocation. onDestroy turns
 * off the location layer, destroys the map view and geocoder, and recycles the shared marker
 * bitmaps.
 */
package com.iflytek.cip.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.base.BaseActivity;
import com.iflytek.cip.domain.NearBean;
import com.iflytek.cip.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边地图Activity
 */
public class ConvenienceMapActivity extends BaseActivity implements OnGetGeoCoderResultListener,View.OnClickListener {
    // 定位相关
    private LocationClient mLocClient;
    /**
     * Map view from the layout; its lifecycle ends in onDestroy.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    public volatile boolean isFristLocation = true;
    private String intentType = "";
    /**
     * Set when a place came from a detail screen; it keeps the bubble open on touch and shows the
     * distance text as given.
     */
    private boolean isFromDetail = false;
    private GeoCoder mSearch;
    /**
     * Last location cached by the application, used to centre the map when no place coordinates
     * were passed.
     */
    private BDLocation mLocation;
    private CIPApplication application;

    /**
     * Marker icons shared by every marker of a category; all are recycled in onDestroy.
     */
    BitmapDescriptor bitmapCity = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_city);
    BitmapDescriptor bitmapEducation = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_education);
    BitmapDescriptor bitmapMedical = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_medical);
    BitmapDescriptor bitmapFood = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_food);
    BitmapDescriptor bitmapShopping = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_shopping);
    BitmapDescriptor bitmapTour = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_tour);
    BitmapDescriptor bitmapService = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_service);
    private TextView title_map;
    private VolleyUtil mVolleyUtil;
    private ImageView center;
    private LinearLayout conveniencemap_back;
    private Handler handler;
    private Animation rotateAnim;
    /**
     * Latitude and longitude that location() last centred the map on.
     */
    private LatLng mLatLngNode;
    /**
     * Location built from the passed place's coordinates when the screen opens from a detail
     * screen.
     */
    private BDLocation bdLocation;
    /**
     * Markers added by the most recent initOverlay call.
     */
    private List<Marker> markerList;
    private InfoWindow mInfoWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // The SDK is initialised first because this layout inflates the MapView.
        setContentView(R.layout.activity_convenience_map);
        initView();
        application = (CIPApplication) getApplication();
        // May be null, in which case initMap does not centre the map on the user.
        mLocation = application.getBdLocation(false);
        initMap();
    }

    public void initView(){
        conveniencemap_back = (LinearLayout) findViewById(R.id.conveniencemap_back);
        conveniencemap_back.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        title_map = (TextView) findViewById(R.id.title_map);
        center = (ImageView)findViewById(R.id.center);
    }



    /**
     * 初始化地图
     */
    private void initMap() {
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        //隐藏百度标识和缩放控件
        int count = mMapView.getChildCount();
        // Hides each ImageView and ZoomControls child of the map view.
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        if (getIntent() != null) {
            intentType = getIntent().getStringExtra("title");
            title_map.setText(intentType);
            String nearbeanString = getIntent().getStringExtra("NearBean");
            // Requires more than two characters, so blank text or a bare "{}" falls through to
            // centring on the cached location.
            if (!StringUtils.isBlank(nearbeanString) && nearbeanString.length() > 2) {
                isFromDetail = true;
                String nearString = getIntent().getStringExtra("NearBean");
                NearBean near = new Gson().fromJson(nearString, NearBean.class);
                // A place without both coordinates only centres on the cached location. The early
                // return also skips the geocoder, the listeners, the location layer and the
                // default zoom set below.
                if (StringUtils.isBlank(near.getPositionY()) || StringUtils.isBlank(near.getPositionX())) {
                    if (mLocation != null) {
                        location(mLocation);
                    }
                    return;
                }
                List<NearBean> beanList = new ArrayList<>();
                beanList.add(near);
                initOverlay(beanList);
                // PositionY is used as latitude and PositionX as longitude, here and wherever
                // coordinates are built from a NearBean.
                LatLng latLng = new LatLng(Double.valueOf(near.getPositionY()), Double.valueOf(near.getPositionX()));
                bdLocation = new BDLocation();
                bdLocation.setLatitude(Double.valueOf(near.getPositionY()));
                bdLocation.setLongitude(Double.valueOf(near.getPositionX()));
                // Replaces the bean's service type with the title extra before the bubble picks
                // its icon from that type.
                near.setServiceTypeOne(intentType);
                location(bdLocation);
                // Zooms to 17 on the place and opens its bubble without waiting for a tap.
                showLocation(latLng, near);
            } else if (mLocation != null) {
                location(mLocation);
            }
        }
        //个性化
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        mSearch = GeoCoder.newInstance();
        // Set up before the status listener so each finished map move can reverse-geocode the new
        // centre.
        mSearch.setOnGetGeoCodeResultListener(this);

        //地图状态切换结束监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapState(mapStatus);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(final Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                // Reads back the NearBean that initOverlay stored in this marker's Bundle under
                // "nearBean".
                final NearBean nearBean = (NearBean) bundle.getSerializable("nearBean"); //获取nearBean类信息
                showLocation(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), nearBean);
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(Double.valueOf(nearBean.getPositionY()), Double.valueOf(nearBean.getPositionX())), 14);
                //改变地图状态
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                // Returning true marks the tap as handled.
                return true;
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // From a detail screen the bubble of the passed place stays open; otherwise any
                // touch on the map closes it.
                if (!isFromDetail) {
                    mBaiduMap.hideInfoWindow();
                }
            }
        });


        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置默认缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
    }

    private void showLocation(LatLng latLng, final NearBean nearBean) {
        //1.获取交互视图
        View mMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_map_tip, null);
        LinearLayout dialog_tel = (LinearLayout) mMenuView.findViewById(R.id.dialog_tel);
        LinearLayout dialog_go = (LinearLayout) mMenuView.findViewById(R.id.dialog_go);
        //2.根据poi的不同显示图标
        ImageView icon = (ImageView) mMenuView.findViewById(R.id.tip_image);
        // EDU and COMPAN are matched on bizType, the other categories on serviceTypeOne. Unmatched
        // combinations keep the icon set in the layout.
        if ("EDU".equals(nearBean.getBizType())) {
            icon.setImageResource(R.drawable.icon_map_tip_education);
        } else if ("COMPAN".equals(nearBean.getBizType())) {
            if ("FOOD".equals(nearBean.getServiceTypeOne())) {
                icon.setImageResource(R.drawable.icon_map_tip_food);
            } else if ("SHOPPING".equals(nearBean.getServiceTypeOne())) {
                icon.setImageResource(R.drawable.icon_map_tip_shopping);
            }
        } else if ("CITY_FACILITY".equals(nearBean.getServiceTypeOne())) {
            icon.setImageResource(R.drawable.icon_map_tip_city);
        } else if("SREVICE_ORG".equals(nearBean.getServiceTypeOne())) {
            icon.setImageResource(R.drawable.icon_map_tip_service);
        } else if ("COMMUNITY_SERVICE".equals(nearBean.getServiceTypeOne())) {
            icon.setImageResource(R.drawable.icon_map_tip_medical);
        }
        //3.不同标题显示

        TextView shop = (TextView) mMenuView.findViewById(R.id.tip_shop);
        TextView distance = (TextView) mMenuView.findViewById(R.id.distace);
        TextView address = (TextView) mMenuView.findViewById(R.id.address);

        shop.setText(nearBean.getName());

        //4.距离设置
        if (isFromDetail) {
            distance.setText(nearBean.getDistance());
        } else {
            // Outside the detail flow the distance string is taken to be kilometres. For example
            // "0.35" gives 350.0 and shows "350.0m", while "2.345" gives 2345.0 and shows "2.3km".
            Double doubleDiatance = Double.valueOf(nearBean.getDistance());
            Double meter = doubleDiatance * 1000;
            if (meter < 1000) {
                distance.setText(meter + "m");
            } else {
                distance.setText(String.format("%.1f", doubleDiatance) + "km");
            }
        }

        address.setText(nearBean.getAddress());//地址

        //5.拨号按钮
        dialog_tel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Opens the dialer with the number filled in; the user still has to place the
                // call.
                intent.setData(Uri.parse("tel:" + nearBean.getTel()));
                startActivity(intent);
            }
        });
        //6.导航按钮
        dialog_go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseToast.showToastNotRepeat(ConvenienceMapActivity.this,"正在建设中...", 2000);
            }
        });
        //7.气泡点击事件
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };

        // The bubble is anchored at the point with a y offset of -90, and showing it replaces any
        // bubble already open.
        mInfoWindow = new InfoWindow(mMenuView, latLng, -90);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }


    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result shows a toast; otherwise the result is only logged, and only outside the
        // detail flow.
        if (reverseGeoCodeResult == null) {
            Toast.makeText(ConvenienceMapActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
        } else { //逆地理编码
            if (!isFromDetail) {
                LatLng centerPoint = reverseGeoCodeResult.getLocation();
                Log.e("蚌埠", "移动地图" + reverseGeoCodeResult.getAddress());
            }
        }
    }

    /**
     * 定位到该位置的经纬度
     *
     * @param bdLocation
     */
    private void location(BDLocation bdLocation) {
        mLatLngNode = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Animates to the location at zoom 17.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLatLngNode, 17f);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 批量添加标记
     */
    public void initOverlay(List<NearBean> nearBeanList) {
        // Each call starts a new marker list, so markers from earlier calls are no longer tracked
        // here.
        markerList = new ArrayList<>();
        for (NearBean nearBean : nearBeanList) {
            LatLng latLng = new LatLng(Double.valueOf(nearBean.getPositionY()), Double.valueOf(nearBean.getPositionX()));
            OverlayOptions overlayOptions = null;
            if ("EDU".equals(nearBean.getBizType())) {
                overlayOptions = new MarkerOptions().position(latLng)
                        .icon(bitmapEducation).zIndex(9).draggable(false);
            } else if ("COMPAN".equals(nearBean.getBizType())) {
                if ("FOOD".equals(nearBean.getServiceTypeOne())) {
                    overlayOptions = new MarkerOptions().position(latLng)
                            .icon(bitmapFood).zIndex(9).draggable(false);
                } else if ("SHOPPING".equals(nearBean.getServiceTypeOne())) {
                    overlayOptions = new MarkerOptions().position(latLng)
                            .icon(bitmapShopping).zIndex(9).draggable(false);
                }
            } else if ("CITY_FACILITY".equals(nearBean.getServiceTypeOne())) {
                overlayOptions = new MarkerOptions().position(latLng)
                        .icon(bitmapCity).zIndex(9).draggable(false);

            } else if ("SREVICE_ORG".equals(nearBean.getServiceTypeOne())) {
                overlayOptions = new MarkerOptions().position(latLng)
                        .icon(bitmapService).zIndex(9).draggable(false);

            } else {
                overlayOptions = new MarkerOptions().position(latLng)
                        .icon(bitmapMedical).zIndex(9).draggable(false);
            }
            //在地图上添加 Marker，并显示
            Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
            Bundle bundle = new Bundle();

            bundle.putSerializable("nearBean", nearBean);
            // The bean goes into the marker's Bundle so the marker click handler can rebuild the
            // bubble from it.
            marker.setExtraInfo(bundle);
            markerList.add(marker);
        }

    }

    private void updateMapState(MapStatus status) {
        LatLng mCenterLatLng = status.target;
        double lat = mCenterLatLng.latitude;
        double lng = mCenterLatLng.longitude;

        // Starts a reverse geocode of the map centre; the result arrives in
        // onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lng)));
    }

    void anima() {
        // Moves the center pin 25 pixels up over 200 ms; without fill-after it snaps back when the
        // animation ends.
        Animation translateAnimation = new TranslateAnimation(0f, 0f, 0, -25f);
        translateAnimation.setDuration(200);
        center.startAnimation(translateAnimation);
    }

    //清除标记
    public void clearOverlay(View view) {
        // Removes all overlays from the map, which includes the markers and any open bubble.
        mBaiduMap.clear();
    }

    //重置标记
    public void resetOverlay(View view) {
        // A reset only clears the map and adds no markers back.
        clearOverlay(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 当退出界面的时候关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The shared descriptors are freed only here, after the map view is destroyed, since
        // markers may still use them until then.
        bitmapCity.recycle();
        bitmapEducation.recycle();
        bitmapMedical.recycle();
        bitmapFood.recycle();
        bitmapShopping.recycle();
        bitmapTour.recycle();
        bitmapService.recycle();
        if (mSearch != null) {
            mSearch.destroy();
        }
        // Setting the field to null lets a later null check tell that the geocoder is gone.
        mSearch = null;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.conveniencemap_back:
                finish();
                break;
        }
    }
}
