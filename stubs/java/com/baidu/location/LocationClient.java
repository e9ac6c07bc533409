/*
 * Stand-in for Baidu's location SDK (com.baidu.location.LocationClient): the location device.
 * The fix comes from the system property "cip.location" = "lat,lng[,address]" (default: Cangzhou)
 * and reaches the registered listeners on the main looper after start() or requestLocation();
 * with a scan span of 1000 ms or more it repeats while the client is started. The fix is a GPS
 * fix (type 61, radius 30 m); its address is split into province, city and district at the
 * first "省", "市" and "区"/"县".
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "cip.location";
    private static final String DEFAULT_LOCATION = "38.3037,116.8388,河北省沧州市";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here, while Baidu's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mDeliver);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    /** 请求一次定位，结果经监听返回；返回0表示请求已发出 */
    public int requestLocation() {
        // A fix is posted even before start() or after stop(), where it is then not repeated;
        // Baidu's client refuses a request while it is not started and then returns a code other
        // than 0.
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
        return 0;
    }

    private static BDLocation readFix() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 3);
        BDLocation location = new BDLocation();
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            String address = parts.length > 2 ? parts[2].trim() : null;
            location.setAddrStr(address);
            location.setLocType(61);
            location.setRadius(30);
            if (address != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern
                        .compile("(.*?省)?(.*?市)?(.*?[区县])?.*").matcher(address);
                m.matches();
                location.setAddr(new Address(address, m.group(1), m.group(2), m.group(3)));
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(LOCATION_PROPERTY + " must be \"lat,lng[,address]\"", e);
        }
        return location;
    }
}
