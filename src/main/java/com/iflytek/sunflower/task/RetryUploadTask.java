/*
 * Uploads log entries cached on the device: it reads the cached text, deletes the cache file,
 * parses the entries into a JSON array under the key "log", joins it with a header and sends the
 * result over HTTP. Any exception along the way is logged and dropped, so run never throws.
 */
package com.iflytek.sunflower.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.sunflower.LogCache;
import com.iflytek.sunflower.PayloadBuilder;
import com.iflytek.sunflower.config.Config;
import com.iflytek.sunflower.http.SendHttpClient;
import com.iflytek.sunflower.util.HeaderUtil;
import com.iflytek.sunflower.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetryUploadTask implements Runnable {

	private Context context;

	public RetryUploadTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			String onLogMsg = LogCache.readCachedOnLog(context);
			if (!TextUtils.isEmpty(onLogMsg)) {
				LogUtil.debug("Collector", "message = " + onLogMsg);
				// Drop the leading character and wrap the cached entries as a JSON array
				String message = "[" + onLogMsg.substring(1) + "]";
				String cacheOnLogPath = LogCache.getCachedOnLogFileName(context);
				if (!TextUtils.isEmpty(cacheOnLogPath)) {
					// The file is removed before parsing and sending, so a later failure does not
					// bring the cached entries back.
					context.deleteFile(cacheOnLogPath);
				}

				JSONArray json = new JSONArray(message);
				JSONObject params = new JSONObject();
				params.put("log", json);
				JSONObject json3 = PayloadBuilder.buildHeader(context);
				// The header is passed through HeaderUtil.complete only when completion is enabled
				// and headerCompleteCount is still below 1.
				JSONObject jsonTwo = PayloadBuilder.buildPayload(params,
						Config.completeHeaderEnabled.booleanValue() && Config.headerCompleteCount < 1
								? HeaderUtil.complete(context, json3) : json3);
				LogUtil.debug("Collector", " retry onlog send: " + jsonTwo.toString());
				SendHttpClient sendHttpClient = new SendHttpClient(context);
				sendHttpClient.send(jsonTwo, 1);
			}
		} catch (Exception e) {
			LogUtil.error("Collector", "retry upload onlog errorr.");
		}
	}
}
