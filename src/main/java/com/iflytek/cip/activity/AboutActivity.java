/*
 * Shows the about-us page from HTML stored under the app's files directory in a web view. It uses
 * the copy under the current area's folder when that folder exists, and the shared copy otherwise.
 * The page is loaded once in onCreate, after the application object has been fetched, because the
 * area code is read from it.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.File;

public class AboutActivity extends BaseWebActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	/**
	 * JSON转换
	 */
	private Gson gson;

	private CIPApplication application;

	private LinearLayout backbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		gson = new Gson();
		application = (CIPApplication) getApplication();
		refreshHtml();
	}

	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.about_webview);
	}

	/**
	 * 加载关于页面，优先使用当前地区目录下的页面
	 */
	private void refreshHtml() {
		// An empty area code, including the default returned when the key is missing, skips the
		// folder check and loads the shared page.
		String areaCode = application.getString("area_encode", "");
		if (!TextUtils.isEmpty(areaCode)) {
			File file = new File(getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/" + areaCode);
			// Only the area folder's existence is checked, not the page file inside it.
			if (file.exists()) {
				loadUrl("file://"
						+ getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/"
						+ areaCode + "/page/about-us.html");
			} else  {
				loadUrl("file://"
						+ getApplicationContext().getFilesDir().getAbsolutePath()
						+ "/cip/public/wcportal/0.0.1/page/about-us.html");
			}

		} else {
			loadUrl("file://"
					+ getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/cip/public/wcportal/0.0.1/page/about-us.html");
		}

	}
}
