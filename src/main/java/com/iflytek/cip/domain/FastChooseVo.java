/*
 * Holds one quick-pick category as a display name plus a drawable resource id, and can also serve
 * as a catalogue holding the full fixed set of categories. The no-arg constructor fills the beans
 * list with eighteen entries built through the two-argument constructor. The catalogue object's
 * own name and iconId stay unset (null and 0).
 */
package com.iflytek.cip.domain;

import com.iflytek.cip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FastChooseVo implements Serializable {
    private String name;
    private int iconId;

    /**
     * Entries built here leave beans null, so only the no-arg catalogue instance carries a list.
     */
    public FastChooseVo(String name, int iconId) {
        this.name = name;
        this.iconId = iconId;
    }

    /**
     * Builds the catalogue on every call, so each no-arg instance owns a fresh list of the same
     * eighteen entries in this display order.
     */
    public FastChooseVo(){
        beans = new ArrayList<FastChooseVo>();
        beans.add(new FastChooseVo("公交站", R.drawable.neayby_menu_transit_seletor));
        beans.add(new FastChooseVo("美食", R.drawable.neayby_menu_food_seletor));
        beans.add(new FastChooseVo("超市", R.drawable.neayby_menu_market_seletor));
        beans.add(new FastChooseVo("酒店", R.drawable.neayby_menu_hotel_seletor));
        beans.add(new FastChooseVo("医院", R.drawable.neayby_menu_hospital_seletor));
        beans.add(new FastChooseVo("加油站", R.drawable.neayby_menu_gas_station_seletor));
        beans.add(new FastChooseVo("公厕", R.drawable.neayby_menu_toilet_seletor));
        beans.add(new FastChooseVo("游泳", R.drawable.neayby_menu_natatorium_seletor));
        beans.add(new FastChooseVo("ATM", R.drawable.neayby_menu_atm_seletor));
        beans.add(new FastChooseVo("药店", R.drawable.neayby_menu_pharmacy_seletor));
        beans.add(new FastChooseVo("学校", R.drawable.neayby_menu_school_seletor));
        beans.add(new FastChooseVo("停车场", R.drawable.neayby_menu_parking_lot_seletor));
        beans.add(new FastChooseVo("商场", R.drawable.neayby_menu_super_market_seletor));
        beans.add(new FastChooseVo("景点", R.drawable.neayby_menu_spots_seletor));
        beans.add(new FastChooseVo("电影院", R.drawable.neayby_menu_cinema_seletor));
        beans.add(new FastChooseVo("营业厅", R.drawable.neayby_menu_business_hall_seletor));
        beans.add(new FastChooseVo("应急避难", R.drawable.neayby_menu_emergency_shelter_seletor));
        beans.add(new FastChooseVo("洗浴", R.drawable.neayby_menu_bath_seletor));
    }


    /**
     * No initializer, so beans is non-null only after the no-arg constructor or setBeans has run.
     */
    private List<FastChooseVo> beans;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's catalogue.
     */
    public List<FastChooseVo> getBeans() {
        return beans;
    }

    public void setBeans(List<FastChooseVo> beans) {
        this.beans = beans;
    }
}
