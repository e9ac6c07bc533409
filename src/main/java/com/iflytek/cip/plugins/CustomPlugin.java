/*
 * Serves a set of web-page actions from the hybrid container: it returns app info, opens the
 * dialer, lets the user pick a contact and pushes that contact's number back into the page, reads
 * a file as base64, and submits a form together with its images. Every execute call replaces the
 * shared params map, which the form submission later merges into the request body. Form submission
 * runs as a chain driven by handleMessage. The WebViewSubmit message starts the uploads, the first
 * image is sent, and each SUBMIT_HAND_CLAP_IMAGE result triggers the next image. After the last
 * image the form itself is sent, and its SUBMIT_HAND_CLAP result ends the chain.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.JsRequest;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.FileUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlugin extends AbsPlugin implements Handler.Callback{

	public static final String PLUGIN_NAME = "AboutPlugin";
	
	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		// The inflater is later used to build the phone-number chooser dialog in onActivityResult.
		inflater = LayoutInflater.from(activityInterface.getActivity());
		gson=new Gson();
		application = (CIPApplication) activityInterface.getActivity().getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		//获取用户信息
		try {
			// If the lookup throws, the error is only printed and cipAccount stays null.
			String userId = application.getString("userId");
			if (StringUtils.isNotBlank(userId))
				cipAccount = cipAccountDao
						.getAccountByUserId(userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		imageUtil=new ImageUtil();
		// The handler must exist before VolleyUtil is built with it on the next line, and its
		// callback is this class's handleMessage.
		mHandler=new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	/**
	 * Request code for the contact picker, checked again in onActivityResult.
	 */
	private static int MOBILEPHONE = 22222;
      /**
       * Holds the SubmitForm caller's callback until handleMessage answers it on a failure path
       * and clears it.
       */
      private  CallbackContext callback;
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) throws JSONException {
		// The parsed params replace the shared map on every call, so a later submission uses
		// whichever call came last.
		JsRequest jsRequest = new Gson().fromJson(rawArgs,JsRequest.class);
		params = jsRequest.getParams();
		if ("getMessage".equals(action)) {
			try {
				JsonObject jo=new JsonObject();
				jo.addProperty("shareUrl", "file:///android_asset/url.png");
				// If any lookup in this block throws, the exception is swallowed, no callback is
				// sent, and true is still returned.
				PackageManager manager = activityInterface.getActivity().getPackageManager();  
				String version = manager.getPackageInfo(activityInterface.getActivity().getPackageName(), 0).versionName;
				jo.addProperty("version", version); 
				jo.addProperty("describe", activityInterface.getActivity().getResources().getString(R.string.txt_about_describe));
				jo.addProperty("phone", activityInterface.getActivity().getResources().getString(R.string.txt_about_phone));
				callbackContext.success(jo.toString());
			} catch (Exception e) {
				
			}
			return true;
		} else if ("telClick".equals(action)) {
			String phoneNumber = params.get("tel");
			Intent intent = new Intent();
			// DIAL only opens the dialer with the number filled in. With a blank tel the dialer
			// opens empty.
			intent.setAction("android.intent.action.DIAL");
			if (StringUtils.isNotBlank(phoneNumber))
				intent.setData(Uri.parse("tel:" + phoneNumber));
			activityInterface.getActivity().startActivity(intent);
			return true;
		} else if ("mailClick".equals(action)) {
			// Despite the action name, this opens the contact picker. The chosen contact comes
			// back through onActivityResult with MOBILEPHONE.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			activityInterface.startActivityForResult(this, intent, MOBILEPHONE); // 跳转到新的活动获取返回值
			return true;
		}else if(TextUtils.equals("SubmitForm",action)){
			Log.i("TAG", "图片正在上传");

			// url holds a JSON array of image paths, e.g. ["a.jpg","b.jpg"] becomes two list
			// entries. A missing or empty url leaves the list empty, so the form is sent without
			// pictures.
			String url=(String) params.get("url");
			mAddimageList.clear();
			if(!"".equals(url)&&url!=null){
				List<String> addimage=gson.fromJson(url, new TypeToken<List<String>>() {  }.getType());
				mAddimageList.addAll(addimage);

			}
			callback=callbackContext;
			// The upload chain is deferred to the handler, so it runs after execute has returned.
			mHandler.sendEmptyMessage(WebViewSubmit);
			return true;
		}else if(TextUtils.equals("fileBase64", action)){//获取文件的base64值
            String filePath = params.get("filePath");
            String compress = params.get("compress");
            Map<String,String> dataMap = new HashMap<String, String>();
            if(StringUtils.isNotBlank(filePath)) {
                if (StringUtils.isNotBlank(compress)) {
                    // A non-numeric compress value makes parseInt throw out of execute.
                    dataMap.put("base64", ImageUtil.bitmapToString(filePath, Integer.parseInt(compress)));
                } else {
                    dataMap.put("base64", FileUtil.getFileContent(filePath));
                }

                // Example: "/sdcard/pic/a.jpg" gives fileName "a.jpg", and splitting on dots gives
                // fileType "jpg". A path with no slash gets no fileName.
                String filePaths[] = filePath.split("/");
                if(filePaths != null && filePaths.length > 1) {
                    dataMap.put("fileName", filePaths[filePaths.length - 1]);
                }

                String fileNames[] = filePath.split("\\.");
                if(fileNames != null && fileNames.length > 1) {
                    dataMap.put("fileType", fileNames[fileNames.length - 1]);
                }

                dataMap.put("filePath", filePath);
                // Size is reported in whole kilobytes by integer division, e.g. 2047 bytes becomes
                // "1".
                dataMap.put("fileSize", FileUtil.getFileSize(filePath)/1024 + "");
                callbackContext.success(gson.toJson(dataMap));
            }
			// A blank filePath still returns true, but no callback is sent.
			return true;
		}

		return false;
	}
	
	
	/**
	 * Builds the form body: the comma-joined image ids go first, then putAll copies every page
	 * parameter over it, and the url key is removed. The whole map is sent as one JSON string
	 * under brokeNews, and its reply arrives tagged SUBMIT_HAND_CLAP.
	 */
	private void submitHandClap(String imgIds){
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("brokenewsPics", imgIds);
		dataMap.putAll(params);
		dataMap.remove("url");


		Map<String, String> activityDadataMap = new HashMap<String, String>();

		activityDadataMap.put("brokeNews", new Gson().toJson(dataMap));
		
		mVolleyUtil.init(SERVICE_ID_HAND_CLAP, activityDadataMap,
				SUBMIT_HAND_CLAP, true, true, "正在提交信息，请稍后...", "");
	}
	/**
	 * Sends one compressed image from its content and address fields. A missing field makes get
	 * throw JSONException. The reply arrives tagged SUBMIT_HAND_CLAP_IMAGE.
	 */
	private void submitHandClapImage(org.json.JSONObject img) throws JSONException {
		Map<String, String> activityDadataMap = new HashMap<String, String>();
		activityDadataMap.put("imgContent",img.get("content").toString());
		activityDadataMap.put("fileName", img.get("address").toString());

		mVolleyUtil.init(SERVICE_ID_HAND_ClAP_IMAGE, activityDadataMap,
				SUBMIT_HAND_CLAP_IMAGE, false, true, "", "");
	}
	private void submitToWebImage(){
		// With no images the form is submitted at once with an empty id string.
		if(mAddimageList.size()==0){
			submitHandClap("");
		}else{
			// Resets the per-submission state, then sends only index 0. Each later image is
			// started by handleMessage after the previous one succeeds.
			imageIdList.clear();
			imageIsSucessFlag=true;
			submitWebImgs=0;
			jsonArray=imageUtil.compressPicture(mAddimageList);
			try {
				org.json.JSONObject  jsobj=jsonArray.getJSONObject(submitWebImgs);

				JSONArray jr=new JSONArray();
				jr.put(0,jsobj);
				submitHandClapImage(jsobj);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = activityInterface.getActivity();
		if (resultCode == activity.RESULT_OK && requestCode == MOBILEPHONE) {
			Uri contactData = data.getData();
			// The cursor is moved to its first row because getContactPhone reads the chosen
			// contact's columns from the current row.
			Cursor cursor = activityInterface.getActivity().managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			List<PhoneInfo> list = getContactPhone(cursor);
			if (list != null && list.size() > 0) {
				// A single number goes straight to the page's phonefresh function as
				// {"name":...,"tel":...}.
				if(list.size() == 1){
					PhoneInfo phoneInfoItem = new PhoneInfo();
					String name = list.get(0).name;
					String no = list.get(0).tel;
					phoneInfoItem.name = name;
					phoneInfoItem.tel = no;
					if(phoneInfoItem != null){
						webView.loadUrl(CommUtil.formatJsMethod("phonefresh", new Gson().toJson(phoneInfoItem)));
					}
				}else if(list.size() >= 2){
					// With two or more numbers, a chooser lists one row per number. Each row
					// carries its PhoneInfo as its tag, and clicking a row dismisses the dialog
					// and sends that entry.
					final AlertDialog dialog = new AlertDialog.Builder(activityInterface.getActivity()).create();
					dialog.show();
					dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.phone_select, null);
					for(int i=0;i<list.size();i++){
						View v = inflater.inflate(R.layout.phone_item, null);
						TextView name = (TextView) v.findViewById(R.id.name);
						final PhoneInfo phoneInfoItem = list.get(i);
						v.setTag(phoneInfoItem);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 dialog.dismiss();
								 PhoneInfo phoneInfoItem = (PhoneInfo) v.getTag();
								 if(phoneInfoItem != null){
									 webView.loadUrl(CommUtil.formatJsMethod("phonefresh", new Gson().toJson(phoneInfoItem)));
								 }
								
							}
						});
						// Label example: tel "+86123" with name "A" shows as "123 (A)". Only the
						// label drops the prefix, and the sent value keeps it.
						name.setText(phoneInfoItem.tel.replace("+86", "") + " (" + phoneInfoItem.name +")");
						ll.addView(v);
					}
					dialog.setContentView(ll);
				}
			}
		}
	}

	/**
	 * 获取所选联系人的电话号码列表
	 */
	private List<PhoneInfo> getContactPhone(Cursor cursor) {

		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		// A contact with no phone number yields an empty list, so nothing is sent to the page.
		int phoneNum = cursor.getInt(phoneColumn);
		ArrayList<PhoneInfo> result = new ArrayList<PhoneInfo>();
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColums = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			// Phone rows are then queried by this contact id.
			String contactId = cursor.getString(idColums);
			// 获得联系人的电话号码列表
			Cursor phone = activityInterface.getActivity()
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					// The name comes from the outer contact cursor, so every phone row carries the
					// same display name.
					int nameFieldColumnIndex = cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					String contact = cursor.getString(nameFieldColumnIndex);

					int index = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String phoneNumber = phone.getString(index);

					phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

					PhoneInfo phoneInfoItem = new PhoneInfo();
					phoneInfoItem.name = contact;
					phoneInfoItem.tel = phoneNumber;
					result.add(phoneInfoItem);
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return result;
	}

	/**
	 * 电话信息
	 * 
	 */
	class PhoneInfo{
		
		String name;
		String tel;
		
	}

	/**
	 * Static, so it is shared by all instances and overwritten on every execute.
	 */
	private static Map<String, String> params = new HashMap<String, String>();
	public  CIPApplication application;
	public  CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	/**
	 * Compressed images from compressPicture, indexed by submitWebImgs during uploads.
	 */
	private static JSONArray jsonArray=new JSONArray();
	private LayoutInflater inflater;
	public  Gson gson;
	private ArrayList<String> mAddimageList = new ArrayList<>();

	private ImageUtil imageUtil;
	private  VolleyUtil mVolleyUtil;
	int submitWebImgs=0;
	/**
	 * Server ids collected in upload order. The form is sent once this list's size matches the
	 * number of images.
	 */
	private List<String> imageIdList=new ArrayList<>();
	private Handler mHandler;
	private Dialog progressDialog;
	/**
	 * Set false by a failed upload, which stops the chain and releases the page callback.
	 */
	private boolean imageIsSucessFlag=true;

	@Override
	public boolean handleMessage(Message msg) {
		// WebViewSubmit arrives as an empty message, so obj is null in that case and is not read.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
			case SUBMIT_HAND_CLAP:
				if (result.isFlag()) {
					// On success the host activity finishes with RESULT_OK instead of answering
					// the callback. On failure the callback gets an empty success so the page can
					// continue, and then a toast shows the error.
					BaseToast.showToastNotRepeat(activityInterface.getActivity(), "提交成功", 2000);

					activityInterface.getActivity().setResult(Activity.RESULT_OK);
					activityInterface.getActivity().finish();
				} else {
					callback.success();
					callback=null;
					BaseToast.showToastNotRepeat(activityInterface.getActivity(), result.getErrorName(), 2000);
				}
				break;
			case WebViewSubmit:
				submitToWebImage();
				break;
			case SUBMIT_HAND_CLAP_IMAGE:
				if (result.isFlag()) {
					imageIdList.add(result.getData());
					// Example: with three images, the third stored id triggers the form
					// submission; otherwise the index advances and the next image is sent.
					if(imageIdList.size()==mAddimageList.size()){

						// List.toString gives "[a, b]". Gson reads these unquoted ids leniently
						// back into a list, and the loop joins them as "a,b".
						String pics=imageIdList.toString();

						List<String> mPics=gson.fromJson(pics,new TypeToken<List<String>>(){}.getType());
						StringBuilder sb=new StringBuilder();
						for (int i=0;i<mPics.size();i++){
							sb.append(mPics.get(i));
							if(i!=mPics.size()-1){
								sb.append(",");
							}
						}
						submitHandClap(sb.toString());
					}else{
						submitWebImgs=submitWebImgs+1;
						try {
							org.json.JSONObject  jsobj=jsonArray.getJSONObject(submitWebImgs);

							JSONArray jr=new JSONArray();
							jr.put(0,jsobj);
							submitHandClapImage(jsobj);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					imageIsSucessFlag=false;
				}
				if(!imageIsSucessFlag){
					BaseToast.showToastNotRepeat(activityInterface.getActivity(), result.getErrorName(), 2000);
					callback.success();
					callback=null;
				}

				break;
		}
		return false;
	}
	private static final int SUBMIT_HAND_CLAP = 0x3029;
	private static final int SUBMIT_HAND_CLAP_IMAGE = 0x3333;
	static final int WebViewSubmit=0x3083;
	/**
	 * Service ids passed to VolleyUtil.init for the form and image requests.
	 */
	private static final String SERVICE_ID_HAND_CLAP = "1c639bc71c4644eab90741beffb75357"; //提交手拍
	private static final String SERVICE_ID_HAND_ClAP_IMAGE = "7c05cfc89c4c48f29144ced5c2b322dd";//图片提交


}
