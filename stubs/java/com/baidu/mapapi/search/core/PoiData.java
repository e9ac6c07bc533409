/*
 * Not a Baidu class: the data behind the stand-ins for Baidu's search servers (POI, suggestion,
 * geocode). Places are read once from the class-path file /baidu/poi.json; a place matches a
 * keyword when its name or tags contain it, and a city when the names agree without the "市"
 * suffix. Answers reach the listeners later on the main looper, as from a server.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiData {

    /** One place of the file. */
    public static final class Place {
        public String uid, name, tag, province, city, district, street, address, phone, hours;
        public double lat, lng;

        public LatLng location() {
            return new LatLng(lat, lng);
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.phoneNum = phone;
            info.location = location();
            return info;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Place> places;

    private PoiData() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            try (InputStreamReader in = new InputStreamReader(
                    PoiData.class.getResourceAsStream("/baidu/poi.json"), "UTF-8")) {
                places = Collections.unmodifiableList(Arrays.asList(new Gson().fromJson(in, Place[].class)));
            } catch (Exception e) {
                throw new IllegalStateException("baidu/poi.json", e);
            }
        }
        return places;
    }

    public static boolean matches(Place p, String keyword) {
        return keyword != null && keyword.trim().length() > 0
                && (p.name.contains(keyword.trim()) || (p.tag != null && p.tag.contains(keyword.trim())));
    }

    public static boolean inCity(Place p, String city) {
        return city != null && p.city != null && p.city.replace("市", "").equals(city.trim().replace("市", ""));
    }

    public static Place byUid(String uid) {
        for (Place p : places()) {
            if (p.uid.equals(uid)) {
                return p;
            }
        }
        return null;
    }

    /** Places within radius metres of a point, nearest first. */
    public static List<Place> near(final LatLng point, double radius) {
        List<Place> out = new ArrayList<Place>();
        for (Place p : places()) {
            if (DistanceUtil.getDistance(point, p.location()) <= radius) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location()),
                        DistanceUtil.getDistance(point, b.location()));
            }
        });
        return out;
    }

    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }
}
