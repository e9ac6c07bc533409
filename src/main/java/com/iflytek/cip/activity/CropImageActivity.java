/*
 * Shows the image named by the launching intent in a cropping view. On confirmation it crops the
 * image, sends the crop as Base64 to a remote service and saves it as a local JPEG. The tap
 * handler does the crop and upload on a worker thread. The reply and the dialog-closing signal
 * come back through mHandler to handleMessage, which on success returns the save path to the
 * caller and finishes. The worker thread and onDestroy both use the source bitmap, and they
 * coordinate through the activity's monitor.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CropImage.CropImage;
import com.iflytek.cip.customview.CropImage.CropImageView;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class CropImageActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {

	private static final String TAG = "CropImageActivity";

	private static final String IMAGE_PATH = "imagePath";
	private static final String CROP_IMAGE_SAVE_PATH = "CropImageSavePath";

	private CropImageView mImageView;
	private CropImage mCrop;

	private NetStateUtil netStateUtil;
	private VolleyUtil mVolleyUtil;

	private LoadingDialog loadingAnimation;
	private LinearLayout cropImage_ok;
	private LinearLayout cropImage_cancel;
	private Handler mHandler;
	/**
	 * 提示框
	 */
	private LoadingDialog pDialog;
	private CIPApplication application;
	private ImageUtil imageUtil;
	private Bitmap myBitmap;
	/**
	 * 保存路径
	 */
	private String savePath = CommUtil.getImgFilePath() + "cutUserHead.jpg";

	/**
	 * Message code the worker thread posts to close the progress dialog when it stops before
	 * submitting; handleMessage dismisses the dialog only if it is showing.
	 */
	public static final int CANCLE_DIALOG = 121;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		application = (CIPApplication) getApplication();
		mHandler = new Handler(this);
		imageUtil = new ImageUtil();
		loadingAnimation = new LoadingDialog(this, "");
		mVolleyUtil = new VolleyUtil(this, mHandler);
		init();
		pDialog = new LoadingDialog(this, "");
	}

	private void init(){
		
		mImageView = (CropImageView) findViewById(R.id.cropImage_image);
		
		cropImage_ok = (LinearLayout) findViewById(R.id.cropImage_ok);
		cropImage_ok.setOnClickListener(this);
		cropImage_cancel = (LinearLayout) findViewById(R.id.cropImage_btnLayout_cancel);
		cropImage_cancel.setOnClickListener(this);

		/**
		 * 获取原始图片
		 */
		Intent intent = getIntent();

		// The extra is read under the literal key "IMAGE_PATH", the same key handleMessage uses
		// for the result intent, not under the value of the IMAGE_PATH constant.
		String path = intent.getStringExtra("IMAGE_PATH");

		Bitmap mBitmap = imageUtil.getImage(path);
		// The compressed copy is what the view shows and what the crop, the upload and the local
		// save all use.
		myBitmap = ImageUtil.compressBitmap(mBitmap);
		mImageView.setImageBitmap(myBitmap);
		mImageView.setImageBitmapResetBase(myBitmap, true);
		mCrop = new CropImage(this, mImageView);
		mCrop.crop(myBitmap);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cropImage_btnLayout_cancel:
			mCrop.cropCancel();
			finish();
			break;
		case R.id.cropImage_ok:
			pDialog.setText("修改头像中，请稍后...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Cropping and Base64 encoding run off the main thread; the dialog is shown first and
			// stays up until a CANCLE_DIALOG or 4097 message reaches handleMessage.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String path = savePath;
					String imageBase64 = ImageUtil
							.BitmapToBase64(mCrop.cropAndSave(myBitmap));
					// Each failed check (blank path, empty encoding, no network) posts
					// CANCLE_DIALOG so the non-cancelable dialog closes; a fast repeat tap skips
					// the upload without posting anything.
					if (StringUtils.isNotBlank(path)) {
						if (StringUtils.isNotBlank(imageBase64)) {
							if (NetStateUtil
									.isNetworkConnected(CropImageActivity.this)) {
								if (!Util.isFastDoubleClick()) {
									submitToWeb(imageBase64);
								}
							} else {
								mHandler.sendEmptyMessage(CANCLE_DIALOG);
							}
						} else {
							mHandler.sendEmptyMessage(CANCLE_DIALOG);
							BaseToast.showToastNotRepeat(CropImageActivity.this,
									"头像获取失败", 2000);
						}
					} else {
						mHandler.sendEmptyMessage(CANCLE_DIALOG);
						BaseToast.showToastNotRepeat(CropImageActivity.this,
								"头像获取失败", 2000);
					}
					// Runs after every branch above, so the crop is written to savePath whether or
					// not the upload was sent; the lock keeps onDestroy from recycling myBitmap
					// during the save.
					synchronized (CropImageActivity.this) {
						if (myBitmap != null) {
							mCrop.saveToLocal(mCrop.cropAndSave(myBitmap), savePath);
						}
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}

	private void submitToWeb(String imagePath) {
		// The 4097 passed below is the same code the 4097 case in handleMessage handles.
		final String requestName = "adf0c672784e41048d510002533e3845";
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("photo", imagePath);
		mVolleyUtil.init(requestName, dataMap, 4097,
				false, false, "修改头像中，请稍后...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For CANCLE_DIALOG messages obj is null, so result is only read in the 4097 case.
		SoapResult result =(SoapResult) msg.obj;
		switch (msg.what) {
		case CANCLE_DIALOG:
			if (pDialog.isShow()) {
				pDialog.dismiss();
			}
			break;
		case 4097:
			pDialog.dismiss();
			if (result.isFlag()) {
				Intent intent = new Intent();
				intent.putExtra("IMAGE_PATH", savePath);
				// On success the caller receives the local savePath under the "IMAGE_PATH" key.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				BaseToast.showToastNotRepeat(this, "修改头像失败", 2000);
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage as well.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled here because the worker thread and CropImage hold only this reference; the
		// lock makes the recycle wait for a final save that is still running.
		synchronized (this) {
			if (myBitmap != null) {
				myBitmap.recycle();
				myBitmap = null;
			}
		}
	}

}
