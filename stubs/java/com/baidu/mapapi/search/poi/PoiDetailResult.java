/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.search.poi.PoiDetailResult): a place's details.
 */
package com.baidu.mapapi.search.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult implements Parcelable {

    String uid, name, address, telephone, shopHours, detailUrl;
    LatLng location;

    PoiDetailResult() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getShopHours() {
        return shopHours;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(error.ordinal());
        out.writeString(uid);
        out.writeString(name);
        out.writeString(address);
        out.writeString(telephone);
        out.writeString(shopHours);
        out.writeString(detailUrl);
        out.writeInt(location == null ? 0 : 1);
        if (location != null) {
            out.writeDouble(location.latitude);
            out.writeDouble(location.longitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiDetailResult> CREATOR = new Creator<PoiDetailResult>() {
        @Override
        public PoiDetailResult createFromParcel(Parcel in) {
            PoiDetailResult r = new PoiDetailResult();
            r.error = ERRORNO.values()[in.readInt()];
            r.uid = in.readString();
            r.name = in.readString();
            r.address = in.readString();
            r.telephone = in.readString();
            r.shopHours = in.readString();
            r.detailUrl = in.readString();
            r.location = in.readInt() == 1 ? new LatLng(in.readDouble(), in.readDouble()) : null;
            return r;
        }

        @Override
        public PoiDetailResult[] newArray(int size) {
            return new PoiDetailResult[size];
        }
    };
}
