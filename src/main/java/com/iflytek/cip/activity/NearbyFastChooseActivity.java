/*
 * Runs a keyword search for nearby places on a Baidu map and shows the results as numbered markers
 * and a paged list. The keyword comes from the FastChooseVo in the launching intent. Once the
 * location client reports its first fix, the map centres there and searchNearBy sends an
 * asynchronous request. onGetPoiResult then appends the page to infos and redraws every marker
 * collected so far, and scrolling to the list's end requests the next page. Tapping a marker, a
 * map POI or a list item fills the detail panel or opens RoutePlanActivity. These steps share
 * currentPage, infos, markerList, mPoiResult, mLocLatLng, mDest and mMarker, and
 * skipNextStatusSearch stops the map move made by a tap from starting a new search.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.NearByResultAdapter;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.customview.ZoomControlView;
import com.iflytek.cip.domain.FastChooseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * 周边快捷
 */
public class NearbyFastChooseActivity extends BaseActivity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		OnGetGeoCoderResultListener {

	@ViewInject(id = R.id.btn_loc, listenerName = "onClick", methodName = "onClick")
	private ImageView mLoc;
	@ViewInject(id = R.id.iv_search, listenerName = "onClick", methodName = "onClick")
	private TextView mSearchBtn;
	@ViewInject(id = R.id.mv_map)
	private MapView mMapView;
	@ViewInject(id = R.id.actv_search)
	private AutoCompleteTextView mSearchBox;
	@ViewInject(id = R.id.btn_back, listenerName = "onClick", methodName = "onClick")
	private LinearLayout mBack;
	@ViewInject(id = R.id.go_to, listenerName = "onClick", methodName = "onClick")
	private TextView mGo;
	@ViewInject(id = R.id.rl_detail, listenerName = "onClick", methodName = "onClick")
	private RelativeLayout mDetail;
	@ViewInject(id = R.id.iv_clear, listenerName = "onClick", methodName = "onClick")
	private ImageView mClear;
	@ViewInject(id = R.id.tv_name)
	private TextView mName;			//当前名称
	@ViewInject(id = R.id.tv_distance)
	private TextView tv_distance;
	@ViewInject(id = R.id.tv_address)
	private TextView mAddress;
	@ViewInject(id = R.id.rl_nearby, listenerName = "onClick", methodName = "onClick")
	private RelativeLayout mNearBy;
	@ViewInject(id = R.id.detail)
	private RelativeLayout rl_bottom;
	@ViewInject(id = R.id.listview)
	private ListView listView;
	@ViewInject(id = R.id.poi_data_number)
	private TextView dataNumber;
	@ViewInject(id = R.id.zoomControlView)
	private ZoomControlView mZoomControlView;
	@ViewInject(id = R.id.poi_result_listView)
	private RelativeLayout poiResultListView;
	
	/**
	 * Index of the page last requested; searchNearBy resets it to 0 for a fresh search, and the
	 * scroll listener increments it one page at a time.
	 */
	private int currentPage = 0;   	//POI检索当前页数
	/**
	 * Set by onScroll whenever the last adapter item is on screen; read when scrolling stops to
	 * decide whether to load more.
	 */
	private boolean isBottom = false;	//listView列表是否拉到底部
	/**
	 * One-shot flag set just before the reverse-geocode result moves the map, so the status-change
	 * callback that follows returns without searching.
	 */
	private boolean skipNextStatusSearch = false;	//地图点选后居中时不重新检索
	private final String TAG = NearbyFastChooseActivity.class.getSimpleName();
	private MyLocationListenner myListener = new MyLocationListenner();	//定位
	/**
	 * Name of the map POI last tapped, saved before reverse geocoding because the geocode result
	 * is shown under this name.
	 */
	private String  geoName;		//从地图上得到的当前点地址名称信息
	
	private NearByResultAdapter resultAdapter ;

	/**
	 * Cleared on the first fix so that only that fix recentres the map and starts a search; later
	 * fixes only update the position.
	 */
	public volatile boolean isFristLocation = true;					//第一次定位

	private PoiSearch mPoiSearch = null;							//Poi查找
	private SuggestionSearch mSuggestionSearch = null;
	private BaiduMap mBaiduMap = null;
	private ArrayAdapter<String> mSugAdapter = null;
	/**
	 * Set in getPoiDetail to one more than the marker index, so -1 gives 0.
	 */
	private int mIndex;
	private LoadingDialog pDialog;									//加载框

	private LocationClient mLocClient;								//定位
	/**
	 * Latest successful result page with bus and subway lines removed; its total page count bounds
	 * paging, and the overlay builds markers from it.
	 */
	private PoiResult mPoiResult;									//Poi结果
	/**
	 * Set to null by every searchNearBy call and rebuilt when the next result arrives.
	 */
	private PoiOverlay nearOverlay;
	/**
	 * POI last chosen from a marker or list row, passed to RoutePlanActivity as "poiInfo".
	 */
	private PoiInfo mPoiInfo;										//地点信息

	private LatLng mLocLatLng;										//当前位置
	/**
	 * Destination taken from a detail or reverse-geocode result; the go_to button does nothing
	 * while it is null.
	 */
	private LatLng mDest;											//终点

	/**
	 * The single highlight marker; each new selection removes the previous one before adding its
	 * own.
	 */
	private Marker mMarker;

	public BitmapDescriptor bd;
	
	private List<String> mSugData = new ArrayList<String>();
	/**
	 * POIs from every page loaded so far, in order; the list adapter shows it and marker taps
	 * index into it.
	 */
	private List<PoiInfo> infos = new ArrayList<>();				//Poi结果列表

	/**
	 * Ten selected-state icons, used by getPoiDetail only for marker indexes 0 to 9.
	 */
	private int[] mMarksed = { R.drawable.mark_01_ed,
			R.drawable.mark_02_ed, R.drawable.mark_03_ed,
			R.drawable.mark_04_ed, R.drawable.mark_05_ed,
			R.drawable.mark_06_ed, R.drawable.mark_07_ed,
			R.drawable.mark_08_ed, R.drawable.mark_09_ed,
			R.drawable.mark_10_ed };
	private BitmapDescriptor openMapFocuse = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_openmap_focuse_mark);
	/**
	 * Plain icon for the eleventh and later result markers, which have no numbered asset.
	 */
	private BitmapDescriptor overlayPoint = BitmapDescriptorFactory.fromResource(R.drawable.overlay_point);

	public GeoCoder mGeoCoder;
	/**
	 * Marker options from all pages loaded so far, cleared only on a page-0 search, so numbering
	 * carries on across pages.
	 */
	private ArrayList<OverlayOptions> markerList = new ArrayList<>();
	
	private static final int REQUEST_CODE = 100;
	/**
	 * Creates the adapter before the map and wires the map before initAction, because initAction
	 * registers listeners on mBaiduMap and mSearchBox.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		pDialog = new LoadingDialog(this, "");
		pDialog.setCanCancelable(true);
		resultAdapter = new NearByResultAdapter(this, infos);
		listView.setAdapter(resultAdapter);
		initBaiduMap();
		initAction();
		// Setting the keyword here fires the text watcher already registered in initAction, which
		// also sends a suggestion request.
		FastChooseVo vo = (FastChooseVo)getIntent().getSerializableExtra("fast_choose_vo");
		String keyword = vo.getName();
		mSearchBox.setText(keyword);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * 当scrollState静止的时候，加载下一页数据
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isBottom && scrollState == SCROLL_STATE_IDLE) {
					// With 3 total pages, idle scrolls at the end load page 1 and then page 2; at
					// page 2 only the last-page toast is shown.
					if (currentPage < mPoiResult.getTotalPageNum()-1) {
						currentPage++;
						// Pages after the first are always searched around the device location,
						// not the current map centre.
						searchNearBy(mSearchBox.getText().toString().trim(), mLocLatLng, currentPage);
						BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, "加载下一页数据", 2000);
					}else if (currentPage == mPoiResult.getTotalPageNum()-1) {
						BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, "已经是最后一页了哦~", 2000);
					}
				}
			}

			/**
			 * 当ListView的最后一个Item显示出来的时候，isBottom的值为true
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 5 plus 5 visible equals 10 total, so the last row is
				// showing.
				isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

	}

	/**
	 * 动作监听
	 */
	private void initAction() {
		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// An emptied box sends no suggestion request, so the drop-down keeps its old
				// entries.
				if (cs.length() <= 0) {
					return;
				}
				/**
				 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				 */
				String city = "亳州市";
				// Suggestions are limited to a fixed city; results arrive in
				// onGetSuggestionResult.
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(cs.toString()).city(city));
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (skipNextStatusSearch) {
					skipNextStatusSearch = false;
					return;
				}
				String keyword = mSearchBox.getText().toString().trim();
				// Every pan or zoom, except the recentre on a tapped point, re-runs the search from
				// page 0 around the new map centre, replacing the list and markers.
				searchNearBy(keyword, mapStatus.target, 0);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
		});

		// 点击POI,获取信息

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				// The name is saved now because the reverse-geocode reply carries an address but
				// is shown under this POI name.
				geoName = mapPoi.getName();
				mGeoCoder.reverseGeoCode((new ReverseGeoCodeOption())
						.location(mapPoi.getPosition()));
				// Returning false leaves the click unconsumed by this handler.
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {

			}

		});

		// 点击Maker

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				int i = marker.getZIndex();
				// Markers with a negative z-index are ignored; others are passed to the result
				// overlay, which can route them to MyPoiOverlay.onPoiClick.
				if (i < 0) {
					return false;
				} else {
					if (nearOverlay != null) {
						nearOverlay.onMarkerClick(marker);
					}
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing happens until a location fix exists; the tapped row's coordinates become
				// the route end and the POI itself is stored and forwarded.
				if(mLocLatLng != null && infos != null){
					Intent intent = new Intent(NearbyFastChooseActivity.this, RoutePlanActivity.class);
					intent.putExtra("startLat", mLocLatLng.latitude);
					intent.putExtra("startLng", mLocLatLng.longitude);
					intent.putExtra("endLat", infos.get(position).location.latitude);
					intent.putExtra("endLng", infos.get(position).location.longitude);
					mPoiInfo = infos.get(position);
					intent.putExtra("poiInfo", mPoiInfo);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Shared click handler named by the ViewInject annotations on the button fields.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_loc:
			if (mLocLatLng != null) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(mLocLatLng);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}else{
				// Without a fix, this only starts the client; the first fix then centres the map
				// and searches.
				if (!mLocClient.isStarted()) {
					mLocClient.start();
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_search:
		case R.id.rl_nearby:
			// The search button and the nearby panel both start a page-0 search around the device
			// location; searchNearBy returns without doing anything while there is no fix.
			String keyword = mSearchBox.getText().toString().trim();
			if(TextUtils.isEmpty(keyword)){
				BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, R.string.please_input_content, 2000);
			}else {
				searchNearBy(keyword, mLocLatLng, 0);
			}
			break;
		case R.id.iv_clear:
			mSearchBox.setText("");
			break;
		case R.id.go_to:
			// The start point comes from the map's location layer, not from mLocLatLng.
			if (null != mDest) {
				Intent intent = new Intent(this, RoutePlanActivity.class);
				intent.putExtra("startLat", mBaiduMap.getLocationData().latitude);
				intent.putExtra("startLng", mBaiduMap.getLocationData().longitude);
				intent.putExtra("endLat", mDest.latitude);
				intent.putExtra("endLng", mDest.longitude);
				intent.putExtra("poiInfo", mPoiInfo);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化地图并设置默认地图中心与缩放级别
	 */
	private void initBaiduMap() {
		// Sets up the map at zoom 16, a location client, and the geocode, POI and suggestion
		// search clients, with this activity as their listener; the client starts only in onStart
		// or on the locate button.
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// 打开定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 地图显示的比例尺
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(16).build()));
		// 定位服务
		mLocClient = new LocationClient(this);// 定位初始化
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();	//设置定位参数
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests repeated fixes every 1000 ms; each one updates mLocLatLng and the blue dot.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		// 初始化搜索模块，注册事件监听
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// The drop-down is backed by mSugData, which onGetSuggestionResult refills through the
		// adapter.
		mSugAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_dropdown_item_1line, mSugData);
		mSearchBox.setAdapter(mSugAdapter);
		mZoomControlView.setMapView(mBaiduMap);
	}

	/**
	 * 获取建议列表的结果 ，把结果显示出来 NO_ERROR : 检索结果正常返回 RESULT_NOT_FOUND :
	 * 没有找到检索结果 ERROR_KEY ： 错误的检索关键字 ERROR_ USER ： 错误的检索类型
	 * 
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result, null list or any error code shows the no-result toast and keeps the
		// previous suggestions.
		if (res == null || res.getAllSuggestions() == null
				|| res.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, R.string.search_no_result, 2000);
			return;
		}

		mSugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Entries without a key are skipped.
			if (info.key != null)
				mSugAdapter.add(info.key);
		}
		mSugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, R.string.search_no_result, 2000);
		} else {// 正常返回结果的时候，此处可以获得很多相关信息
			// The destination set here is used both for the distance shown and for the go_to
			// button.
			mDest = result.getLocation();
			double distance = DistanceUtil.getDistance(mLocLatLng, mDest);
			// Distances of 1000 m or more are shown in km with one decimal, so 1500 gives "1.5km"
			// and 850 gives "850.0m".
			if (distance >= 1000) {
				tv_distance.setText(String.format(Locale.CHINA, "%.1fkm", distance/1000));
			} else {
				tv_distance.setText(String.format(Locale.CHINA, "%.1fm", distance));
			}

			if (!TextUtils.isEmpty(result.getAddress())) {
				mAddress.setText(result.getAddress());
			}else{
				mAddress.setText("");
			}
			if(!TextUtils.isEmpty(result.getName())){
				mName.setText(result.getName());
			}else {
				mName.setText("");
			}
			// Swaps the result list for the detail panel and hides the nearby button.
			poiResultListView.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			mNearBy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	/**
	 * 获取POI检索结果，把结果显示出来 NO_ERROR : 检索结果正常返回 RESULT_NOT_FOUND : 没有找到检索结果
	 * ERROR_KEY ： 错误的检索关键字 ERROR_ USER ： 错误的检索类型
	 * 
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Closes the loading dialog opened by searchNearBy, whatever the outcome.
		pDialog.dismiss();
		// A missing or empty result empties the list and hides the result panel; other error codes
		// skip both branches below and leave the screen unchanged.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, R.string.search_no_result, 2000);
			infos.clear();
			resultAdapter.notifyDataSetChanged();
			poiResultListView.setVisibility(View.GONE);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mPoiResult = result;
			if (mPoiResult.getAllPoi().size() > 0) {
				// Walks from the end so each removal does not shift entries that have not yet been
				// checked.
				for (int i = mPoiResult.getAllPoi().size() - 1; i >= 0; i--) {
					Log.d(TAG, "i : " + i);
					if (mPoiResult.getAllPoi().get(i).type == PoiInfo.POITYPE.BUS_LINE
							|| mPoiResult.getAllPoi().get(i).type ==  PoiInfo.POITYPE.SUBWAY_LINE) {
						mPoiResult.getAllPoi().remove(i);
					}
				}
			}
			// Page 0 starts a new list; later pages append to infos and markerList.
			if (mPoiResult.getCurrentPageNum() == 0) {
				infos.clear();
				markerList.clear();
			}
			// searchNearBy always nulls the overlay and clears the map, so a new overlay is built
			// here and draws the markers of all pages loaded so far.
			if (nearOverlay == null) {
				nearOverlay = new MyPoiOverlay(mBaiduMap);
			}
			nearOverlay.setData(mPoiResult);
			nearOverlay.addToMap();

			// 加载列表
			infos.addAll(mPoiResult.getAllPoi());
			resultAdapter.notifyData(mLocLatLng);
			poiResultListView.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.GONE);
			// Shows the trimmed keyword and the total match count across all pages, not only those
			// loaded.
			dataNumber.setText("共找到 \u201c" +  mSearchBox.getText().toString().trim() + "\u201d 相关" + mPoiResult.getTotalPoiNum() + "个结果");
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// With suggested cities A and B the toast reads "在A,B,找到结果".
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			BaseToast.showToastNotRepeat(NearbyFastChooseActivity.this, strInfo, 2000);
		}
	}

	/**
	 * Result overlay that numbers markers across pages and opens details for a tapped marker.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			// The index selects the POI from infos and decides which numbered selected icon
			// getPoiDetail uses.
			super.onPoiClick(index);
			getPoiDetail(index, infos.get(index));
			return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			// Each POI with a location gets the next marker; its bundle "index" is markerList's
			// size before the add, so page 0's ten POIs get 0 to 9 with Icon_mark1 to Icon_mark10,
			// and page 1's first gets 10 with the plain icon.
			if (mPoiResult != null && mPoiResult.getAllPoi() != null){
				for (int i = 0; i < mPoiResult.getAllPoi().size(); i++){
					if (mPoiResult.getAllPoi().get(i).location != null){
						Bundle bundle = new Bundle();
						bundle.putInt("index", markerList.size());
						MarkerOptions markerOptions;
						if (markerList.size() < 10) {
							markerOptions = new MarkerOptions()
									.icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + (markerList.size() + 1) + ".png"))
									.extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location);
						} else {
							markerOptions = new MarkerOptions()
									.icon(overlayPoint)
									.extraInfo(bundle).position(mPoiResult.getAllPoi().get(i).location);
						}
						markerList.add(markerOptions);
					}
				}
				// Returns the whole accumulated list, so earlier pages' markers are redrawn with
				// the new page.
				return markerList;
			}
			return null;
		}

	}

	/**
	 * 在地图上标记POI并检索其详细信息
	 * 
	 * @param index
	 *            标记序号，-1表示使用默认标记
	 * @param poi
	 *            地点信息
	 */
	private void getPoiDetail(int index, PoiInfo poi) {
		// Records the selection, removes the old highlight, requests details (answered in
		// onGetPoiDetailResult) and adds a new highlight. Index 3 gives mark_04_ed at z-index 3;
		// -1 or 10 and above use the focus icon at z-index 0. A null poi only removes the old
		// highlight.
		mPoiInfo = poi;
		if (mMarker != null) {
			mMarker.remove();
		}
		if (poi != null) {
			mIndex = index + 1;
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
			LatLng latLng = poi.location;
			if (index != -1 && index < 10) {
				bd = BitmapDescriptorFactory.fromResource(mMarksed[index]);
				OverlayOptions overlayOptions = new MarkerOptions().icon(bd)
						.position(latLng).zIndex(index);
				mMarker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			} else {
				bd = openMapFocuse;
				OverlayOptions overlayOptions = new MarkerOptions().icon(bd)
						.position(latLng).zIndex(0);
				mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			}
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Updates the location dot and mLocLatLng on every fix; only the first fix also recentres
		 * and searches.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mLocLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (isFristLocation) {
				isFristLocation = false;
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(mLocLatLng);
				mBaiduMap.animateMapStatus(mapStatusUpdate);
				searchNearBy(mSearchBox.getText().toString(), mLocLatLng, 0);
			}
		}
	}

	/**
	 *
	 * searchNearBy: 搜索附近
	 * 
	 * @param keyword
	 *            关键字
	 * @param latng
	 *            经纬度
	 * @param currentPage
	 *            页数，0表示重新检索
	 */
	private void searchNearBy(String keyword, LatLng latng, int currentPage) {
		// Returns silently when either the keyword or the centre is null; page 0 resets the page
		// counter, list and marker options before the request.
		if (keyword == null || latng == null)
			return;
		if(currentPage == 0){
			this.currentPage = 0;
			infos.clear();
			resultAdapter.notifyDataSetChanged();
			markerList.clear();
		}
		// Runs for next pages too, so the map and any highlight marker are wiped and the result
		// handler redraws all markers from markerList.
		nearOverlay = null;
		mBaiduMap.clear();
		PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
		poiNearbySearchOption.location(latng);
		poiNearbySearchOption.keyword(keyword);
		// Asks for 10 results per page within 3000 m of the centre, nearest first.
		poiNearbySearchOption.radius(3000);
		poiNearbySearchOption.pageNum(currentPage);
		poiNearbySearchOption.pageCapacity(10);
		poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		mPoiSearch.searchNearby(poiNearbySearchOption);
		// Dismissed in onGetPoiResult when the reply arrives.
		pDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Releases the search clients, location client, map view and the two recycled icons before
		// the superclass teardown.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient = null;
		mMapView.onDestroy();
		if (null != bd) {
			bd.recycle();
		}
		if (null != openMapFocuse) {
			openMapFocuse.recycle();
		}
		mMapView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		// Paired with onStop: the location layer and client run only while the activity is
		// visible.
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 退出时停止定位
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
		super.onStop();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// With no geocode result, falls back to the first POI of the last search result, shown
		// with numbered marker 0.
		if (result == null) {
			if (mPoiResult != null) {
				getPoiDetail(0, mPoiResult.getAllPoi().get(0));
			}
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (mMarker != null) {
				mMarker.remove();
			}
			// The tapped point becomes the go_to destination, with its distance from the device
			// shown as in onGetPoiDetailResult.
			mDest = result.getLocation();
			double distance = DistanceUtil.getDistance(mLocLatLng, mDest);
			if (distance >= 1000) {
				tv_distance.setText(String.format(Locale.CHINA, "%.1fkm", distance/1000));
			}else {
				tv_distance.setText(String.format(Locale.CHINA, "%.1fm", distance));
			}
			mMarker = (Marker) mBaiduMap
					.addOverlay(new MarkerOptions().icon(openMapFocuse)
							.position(result.getLocation()));

			// Must be set before setMapStatus so the status-change callback this move triggers
			// does not start a search.
			skipNextStatusSearch = true;
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			mName.setText(geoName);
			mAddress.setText(result.getAddress());
			poiResultListView.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.VISIBLE);
			// Unlike a marker tap, this shows the nearby button alongside the detail panel.
			mNearBy.setVisibility(View.VISIBLE);
			// After the tapped point is shown, the first nearby POI from the geocode result, if
			// any, is marked and its details are requested, which replaces the marker added above.
			if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
				getPoiDetail(-1, result.getPoiList().get(0));
			}
		}
	}

}
