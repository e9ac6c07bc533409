/*
 * Stand-in for the maker's analytics SDK (com.iflytek.sunflower.util.HeaderUtil): completes a
 * header with the screen and language, counting in Config.headerCompleteCount.
 */
package com.iflytek.sunflower.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.iflytek.sunflower.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class HeaderUtil {

    public static JSONObject complete(Context context, JSONObject header) throws JSONException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        header.put("resolution", dm.widthPixels + "*" + dm.heightPixels)
                .put("lang", Locale.getDefault().toString());
        Config.headerCompleteCount++;
        return header;
    }
}
