/*
 * Lets the user pick an address, either from stored history or from a Baidu POI search limited to
 * one city, and returns the choice to the calling activity. The caller starts it with startAction
 * and a city; onCreate then loads the history list from AddressDao and wires the search box.
 * Typing two or more characters hides the history section, shows the POI list and starts a city
 * search, whose results onGetPoiResult writes into the list the POI adapter shows. Tapping a
 * history row returns that Address. Tapping a POI saves it to history on a background thread and
 * returns it, both through setForResult.
 */
package com.iflytek.cip.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.AddressHistoryAdatper;
import com.iflytek.cip.adapter.AddressPoiAdatper;
import com.iflytek.cip.base.BaseActivity;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.dao.AddressDao;
import com.iflytek.cip.domain.Address;
import com.iflytek.cip.interfaces.RecyclerOnItemclickListener;
import com.iflytek.cip.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 地址集合界面
 */
public class AddressHistoryActivity extends BaseActivity implements OnGetPoiSearchResultListener {

    /**
     * 数据库 增删改查
     */
    private AddressDao addressDao;

    /**
     * 历史输入地址编辑框
     */
    @ViewInject(R.id.address_choose_edittext)
    public EditText addressEt;

    /**
     * 清空地址编辑框
     */
    @ViewInject(R.id.address_close_choose)
    public ImageView addressCloseImg;

    /**
     * 历史地址集合布局
     */
    @ViewInject(R.id.address_choose_history_parent)
    public LinearLayout addressHistoryParent;

    /**
     * 历史输入地址取消
     */
    @ViewInject(R.id.address_choose_cancel)
    public TextView cancelAddressTv;

    /**
     * 历史地址
     */
    @ViewInject(R.id.address_choose_history_list)
    public RecyclerView historyListView;

    /**
     * 历史地址数据集合
     */
    private List<Address> historyList;

    /**
     * 历史地址Adapter
     */
    private AddressHistoryAdatper historyAdatper;

    /**
     * poi地址
     */
    @ViewInject(R.id.address_choose_poi_list)
    public RecyclerView poiListView;

    /**
     * 清空历史输入列表
     */
    @ViewInject(R.id.clear_history_list)
    public TextView clearHistoryList;

    /**
     * poi地址数据集合
     */
    private List<PoiInfo> poiList;

    /**
     * poi地址Adapter
     */
    private AddressPoiAdatper poiAdatper;

    /**
     * 百度poi地址搜索
     */
    private PoiSearch mPoiSearch;

    /**
     * 城市字符串 地图默认定位得到
     */
    private String city;

    /**
     * activity 跳转
     */
    public static void startAction(Activity context, int requestCode, String city) {
        // The caller gets the chosen Address in onActivityResult under this requestCode; initData
        // reads the "city" extra.
        Intent intent = new Intent(context, AddressHistoryActivity.class);
        intent.putExtra("city", city);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * activity onCreate
     * @param bundle
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_address_history);
        // Injection must run before the init methods, because they use the @ViewInject fields and
        // it also binds the @OnClick handlers.
        ViewUtils.inject(this);
        // initData has to run before the search box is wired, since citySearch reads city.
        initData();
        initHistoryList();
        initPoiList();
        intSearchView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        city = getIntent().getStringExtra("city");
    }

    /**
     * 初始化历史地址集合
     */
    private void initHistoryList() {
        addressDao = new AddressDao(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the history list take its content height inside its parent layout.
        mLayoutManager.setAutoMeasureEnabled(true);
        historyListView.setLayoutManager(mLayoutManager);
        // The adapter gets this same list instance, so clearHistoryList can clear it in place and
        // then notify the adapter.
        historyList = addressDao.getAddressList();
        historyAdatper = new AddressHistoryAdatper(this, historyList);
        historyAdatper.setOnItemClickListener(new RecyclerOnItemclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards the lookup against a null or empty list; the position comes from the
                // adapter over this same list.
                if (historyList != null && historyList.size() > 0) {
                    setForResult(historyList.get(position));
                }
            }
        });
        historyListView.setAdapter(historyAdatper);
        // Hides the whole history section when the database has no addresses; a null list leaves
        // it visible.
        if (historyList != null && historyList.size() == 0) {
            addressHistoryParent.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化poi搜索列表
     */
    private void initPoiList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        poiListView.setLayoutManager(mLayoutManager);
        // The POI adapter renders this instance, so onGetPoiResult fills it in place rather than
        // replacing it.
        poiList = new ArrayList<>();
        poiAdatper = new AddressPoiAdatper(this, poiList);
        poiAdatper.setOnItemClickListener(new RecyclerOnItemclickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (poiList != null && poiList.size() > 0) {
                    PoiInfo poiInfo = poiList.get(position);
                    // The save runs on its own thread, so setForResult finishes the activity
                    // without waiting for the database write.
                    saveHistoryAddress(poiInfo);
                    setForResult(new Address(poiInfo.address, poiInfo.location.latitude, poiInfo.location.longitude));
                }
            }
        });
        poiListView.setAdapter(poiAdatper);
    }

    /**
     * 点击地址返回到地图
     * @param address 地址对象
     */
    private void setForResult(Address address) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the result under the key "address", so Address must be Serializable.
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 保存历史地址
     * @param poiInfo poi地址对象
     */
    private void saveHistoryAddress(final PoiInfo poiInfo){
        // Keeps the database write off the main thread; the Runnable holds the activity as the DAO
        // context, even after finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the DAO here if it is not set yet.
                if(addressDao == null){
                    addressDao = new AddressDao(AddressHistoryActivity.this);
                }
                addressDao.saveOrUpdateAddress(new Address(poiInfo.address, poiInfo.location.latitude, poiInfo.location.longitude));
            }
        }).start();
    }

    /**
     * 初始化搜索界面
     */

    private void intSearchView() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchdialog = s.toString();
                // Any text of two or more characters starts a search on each change: "ab"
                // searches, while a single "a" changes nothing and keeps whichever list is
                // showing.
                if (searchdialog.length() > 1) {
                    if(addressHistoryParent != null && poiListView != null){
                        addressHistoryParent.setVisibility(View.GONE);
                        poiListView.setVisibility(View.VISIBLE);
                    }
                    citySearch(searchdialog);
                } else {
                    String editStr = addressEt.getText().toString();
                    // Only a fully empty box brings the history section back, for example after
                    // the clear button sets the text to "".
                    if (editStr.length() == 0) {
                        addressHistoryParent.setVisibility(View.VISIBLE);
                        poiListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 百度poi搜索 城市限制范围
     * @param keyword 搜索关键字
     */
    private void citySearch(String keyword){
        LogUtil.getInstance().i("百度地图定位的city为=" + city);
        // Without a city no search is sent, so no result callback comes and the POI list keeps its
        // previous content.
        if(!StringUtils.isEmpty(city)){
            PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
            citySearchOption.city(city);
            citySearchOption.keyword(keyword);
            mPoiSearch.searchInCity(citySearchOption);
        }
    }

    /**
     * 清空编辑框
     * @param view 控件
     */
    @OnClick(R.id.address_close_choose)
    public void closePoiList(View view) {
        if (addressEt != null) {
            // Setting empty text fires onTextChanged, which brings the history section back and
            // hides the POI list.
            addressEt.setText("");
        }
    }

    /**
     * 取消历史输入
     * @param view 控件
     */
    @OnClick(R.id.address_choose_cancel)
    public void cancelAddressEdit(View view){
        finish();
    }

    /**
     * 清空输入历史记录
     * @param view 控件
     */
    @OnClick(R.id.clear_history_list)
    public void clearHistoryList(View view){
        if(addressDao != null){
            // The in-memory list is cleared only when the database delete reports success.
            boolean deleteResult = addressDao.clearAddress();
            if(deleteResult){
                MyToast.getInstance().show("删除成功");
                if(historyList != null && historyList.size() > 0){
                    historyList.clear();
                }
                if(historyAdatper != null && addressHistoryParent != null){
                    // The adapter shares historyList, so this notify makes the now empty list
                    // visible.
                    historyAdatper.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 百度poi地址获取
     * @param poiResult poi地址对象
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Only a non-empty result replaces the list; an empty or null result leaves the previous
        // matches on screen.
        List<PoiInfo> poiInfoList = poiResult.getAllPoi();
        if(poiInfoList != null && poiInfoList.size() > 0){
            if(poiList != null && poiList.size() > 0){
                poiList.clear();
            }
            if(poiList != null){
                poiList.addAll(poiInfoList);
                if(poiAdatper != null){
                    poiAdatper.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 百度poi地址详情获取
     * @param poiDetailResult poi地址详情返回结果
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    /**
     * 百度室内图poi结果获取
     * @param poiIndoorResult 室内图 poi 的返回结果
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * back键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mPoiSearch != null){
            // Releases the POI search when the user leaves with back; onDestroy releases it as
            // well.
            mPoiSearch.destroy();
        }

    }

    /**
     * activity destory
     */

    @Override
    public void onDestroy() {
        // Releases the PoiSearch created in intSearchView, so no late result reaches this finished
        // activity.
        super.onDestroy();
        if(mPoiSearch != null){
            mPoiSearch.destroy();
        }
    }
}
