/*
 * Lets the web page open a multi-image picker or a full-screen image viewer and get the resulting
 * image list back. execute parses the request and loads the page's current image paths into the
 * shared static list. It then starts the chosen activity for a result. onActivityResult replaces
 * that list with the activity's "selectedImage" extra and pushes it to the page through the
 * getPicture JavaScript function. pluginInitialize must run before execute, because execute relies
 * on the Gson instance it creates.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cip.activity.BigImageActivity;
import com.iflytek.cip.activity.CameraFilmActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ImagePlugin extends AbsPlugin implements Handler.Callback {
	public static final String PLUGIN_NAME = "ImagePlugin";
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	public CIPApplication application;
	public CIPAccountDao cipAccountDao;
	public Gson gson;
	// 跳转图片列表的
	private static final ArrayList<String> mAddimageList = new ArrayList<String>();
	//点击了照片删除, 进行刷新
	private static final int DELETEIMAGE=0;
	//选择了照片返回, 添加照片
	private static final int ADDIMAGE=1;
	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (CIPApplication) activityInterface.getActivity().getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		// handleMessage returns false for every message, so this handler, which is handed to
		// VolleyUtil, takes no action of its own on what it receives.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);

	}

	@Override
	public boolean execute(String action, String whole_rawArgs, CallbackContext callbackContext)
			throws JSONException {
		boolean ret = true;
		JsRequest jsRequest = gson.fromJson(whole_rawArgs,JsRequest.class);
		Map<String, String> params = jsRequest.getParams();
		String url = params.get("url");
		String size = params.get("size");
		String position =params.get("position");
		// The list is static, so every instance shares it; clearing it here keeps a request from
		// carrying images left over from an earlier one. The url param must be a JSON array of
		// strings, such as ["a.jpg","b.jpg"].
		mAddimageList.clear();
		if (!("").equals(url) && url != null) {
			List<String> addimagelist = gson.fromJson(url,new TypeToken<List<String>>(){}.getType());
			mAddimageList.addAll(addimagelist);
		}
		if (TextUtils.equals("ClickCameraFilm", action)) {
			Intent intent = new Intent(activityInterface.getActivity(),
					CameraFilmActivity.class);
			intent.putStringArrayListExtra("addimagelist", mAddimageList);
			// A missing or empty size falls back to 5; any other value must be a decimal integer
			// string for parseInt.
			if (TextUtils.isEmpty(size)) {
				size = "5";
			}
			intent.putExtra("size", Integer.parseInt(size));
			activityInterface.startActivityForResult(this, intent, ADDIMAGE);
		} else if (TextUtils.equals("BigImage", action)) {
			Intent intent = new Intent(activityInterface.getActivity(),
					BigImageActivity.class);
			intent.putStringArrayListExtra("addimagelist", mAddimageList);
			// Without a position the viewer gets no currentpage extra at all.
			if (position != null) {
				int currentpage = Integer.parseInt(position);
				intent.putExtra("currentpage", currentpage);
			}
			activityInterface.startActivityForResult(this, intent, DELETEIMAGE);
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return  false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("xll", "ImagePlugin onActivityResult");
		activityInterface.getActivity();
		// Both request codes are handled alike: on success the page's list is replaced, and a null
		// data intent leaves it empty, so getPicture receives [].
		if (Activity.RESULT_OK == resultCode && (requestCode ==ADDIMAGE || requestCode == DELETEIMAGE)){
			mAddimageList.clear();
			List<String> selectedImage = new ArrayList<String>();
			if(data!=null){
				selectedImage = data.getStringArrayListExtra("selectedImage");
				mAddimageList.addAll(selectedImage);
			}
			webView.loadUrl(CommUtil.formatJsMethod("getPicture",new Gson().toJson(mAddimageList)));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
