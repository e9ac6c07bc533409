/*
 * Lets the user crop an image whose path arrives in the "IMAGE_PATH" extra, turn it in 90-degree
 * steps, upload the result as a Base64 string, and save it to savePath. onCreate builds the
 * helpers and loads the account. initView decodes a downsampled bitmap and shows it in the crop
 * layout. Tapping OK runs clip, rotate, encode and submit on a worker thread. The server reply
 * comes back through the Handler given to VolleyUtil and lands in handleMessage, which on success
 * returns savePath to the caller. rotateAngle is written by the rotate button and read by that
 * worker thread.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ClipImageLayout;
import com.iflytek.cip.customview.ClipZoomImageView;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片裁切主界面
 * 思路：1、将原始图片读入内存中：createBitmap
 *       2、显示裁切界面：
 *          1）initView用于初始化裁切界面
 *          2）ClipImageLayout完成裁切区域显示
 *          3）ClipZoomImageView显示待裁切的图片，旋转按钮旋转该视图
 *       3、提交裁切后图片
 *          1）rotateBitmap按旋转角度处理裁切结果
 *          2）base64编码→提交服务器
 *          3）saveBitmap保存裁切图片
 *
 */
public class ClipImageActivity extends Activity implements Handler.Callback, View.OnClickListener{
	//Application
	private CIPApplication application;
	//volley框架
	private VolleyUtil mVolleyUtil;
	//图片处理工具
	private ImageUtil imageUtil;
	//Handler
	private Handler mHandler;
	//取消对话框
	public static final int CANCLE_DIALOG = 0x000079;
	//加载对话框
	private LoadingDialog pDialog;
	//个人信息
	private CIPAccount cipAccount;
	//个人信息操作类
	private CIPAccountDao cipAccountDao;

	/**
	 * 返回按钮
	 */
	private LinearLayout ivBack;
	/**
	 * 完成按钮
	 */
	private LinearLayout cropImage_ok;
	/**
	 * 旋转按钮
	 */
	private ImageView rotateImg;
	/**
	 * 显示裁切图片
	 */
	private ClipImageLayout mClipImageLayout = null;
	/**
	 * 裁切后文件
	 */
	private String savePath = CommUtil.getImgFilePath() + "cutUserHead.jpg";
	/**
	 * 压缩后用于显示的图片
	 */
	private Bitmap myBitmap;
	/**
	 * 旋转角度
	 */
    private int rotateAngle;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		// The Handler is created on the main thread with this activity as its Callback, so
		// messages from VolleyUtil and from the worker thread are handled in handleMessage on the
		// main thread.
		mHandler = new Handler(this);
		imageUtil = new ImageUtil();
		mVolleyUtil = new VolleyUtil(this, mHandler);
		application = (CIPApplication) getApplication();
		cipAccountDao = new CIPAccountDao(this);
		try {
			// If the lookup throws, cipAccount stays null; submitToWeb then sends no token.
			cipAccount = cipAccountDao.getAccountByUserId(application
					.getString("userId", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Needs setContentView first, because initView looks up views by id.
		initView();
		pDialog = new LoadingDialog(this, "");
	}

	/**
	 * 初始化裁切界面
	 */
	private void initView(){
		ivBack = (LinearLayout) findViewById(R.id.cropImage_btnLayout_cancel);
		ivBack.setOnClickListener(this);
		cropImage_ok = (LinearLayout) findViewById(R.id.cropImage_ok);
		cropImage_ok.setOnClickListener(this);
		rotateImg = (ImageView) findViewById(R.id.rotate_img_btn);
		rotateImg.setOnClickListener(this);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		// If the extra is absent, createBitmap receives null and returns null, which is then
		// passed on to compressBitmap.
		String imagePath = getIntent().getStringExtra("IMAGE_PATH");
		Bitmap bitmap = createBitmap(imagePath);
		myBitmap = ImageUtil.compressBitmap(bitmap);
		mClipImageLayout.setImageBitmap(myBitmap);
		// Starts at 0 for the fresh image; each tap of the rotate button adds 90 clockwise
		// degrees.
		rotateAngle = 0;
	}

	/**
	 * 提交服务器
	 * @param bitmapStr
	 */
	private void submitToWeb(String bitmapStr){
		Map<String, String> params = new HashMap<>();
		params.put("photo", bitmapStr);
		// Without an account or a token the request is still sent, only without the "token"
		// field. This runs on the worker thread, so the toast is shown from the main thread.
		if(cipAccount != null && StringUtils.isNotBlank(cipAccount.getToken())){
			params.put("token", cipAccount.getToken());
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					Toast.makeText(ClipImageActivity.this, "用户信息获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// The reply is posted to mHandler with what 4097, which is the case matched in
		// handleMessage.
		mVolleyUtil.init("adf0c672784e41048d510002533e3845", params, 4097,
				false, false, "修改头像中，请稍后...", "");
	}

	/**
	 * 保存裁切后的文件
	 * @param mBitmap
	 * @param savePath
	 */
	private void saveBitmap(Bitmap mBitmap, String savePath){
		File dir= new File(savePath);
		// Deletes an earlier file at this path so that the new image replaces it rather than
		// mixing with old bytes.
		if(dir.exists()){
			dir.delete();
		}
		FileOutputStream fos = null;
		try {
			CommUtil.checkFile(savePath);
			fos = new FileOutputStream(dir);
			//压缩，100表示无损压缩
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Closes the stream in finally so it is released even when compress or flush throws.
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将文件转为Bitmap并进行压缩处理
	 * @param path
	 * @return
	 */
	private Bitmap createBitmap(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
			factoryOptions.inJustDecodeBounds = true;
			// 不加载生成位图,只获取尺寸
			BitmapFactory.decodeFile(path, factoryOptions);
			// Comes from the bounds-only decode above. If the file cannot be read, outWidth is not
			// above 1080, so the ratio stays 1.
			int imageWidth = factoryOptions.outWidth;
			// 设定一个最大值为1080
			int optimalWidth = 1080;
			int heightRatio = 1;
			if (imageWidth > optimalWidth) {
				// Uses integer division. For example, a width of 3000 gives 3000/1080 = 2, so the
				// image decodes at about 1500 wide, while a width of 2000 gives 1 and is decoded
				// at full size.
				heightRatio = imageWidth / optimalWidth;
			}
			factoryOptions.inSampleSize = heightRatio;// 设置缩放比例,数值越大，图片越小
			factoryOptions.inJustDecodeBounds = false;
			factoryOptions.inPurgeable = true;
			factoryOptions.inInputShareable = true;
			factoryOptions.inDither = false;
			factoryOptions.inPurgeable = true;
			FileInputStream inputstream = null;
			try {
				inputstream = new FileInputStream(path);
				// Decodes through the file descriptor using the sample size set above. On
				// IOException, bitmap stays null and is returned as such.
				bitmap = BitmapFactory.decodeFileDescriptor(inputstream.getFD(), null, factoryOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 计算图片的旋转角度
	 * @param path
	 * @return
	 */
	private int readBitmapDegree(String path){
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientations other than the three rotations, including mirrored ones, leave degree
			// at 0, as does a failure to read the EXIF data.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 图片旋转处理
	 * @param angle
	 * @param bitmap
	 * @return
	 */
	private Bitmap rotateBitmap(int angle, Bitmap bitmap){
		Matrix matrix = new Matrix();
		// A positive angle turns the image clockwise. The whole bitmap is used as the source and
		// filtering is off.
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(
			bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false
		);
		return resizedBitmap;
	}

	@Override
	public boolean handleMessage(Message msg){
		// Only the 4097 case reads result. CANCLE_DIALOG messages are sent empty, so their obj is
		// null, and casting null is harmless.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
			case 4097:
				pDialog.dismiss();
				if(result.isFlag()){
					Intent intent = new Intent();
					intent.putExtra("IMAGE_PATH", savePath);
					// Hands savePath back to the caller, which reads it under the same
					// "IMAGE_PATH" key.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					BaseToast.showToastNotRepeat(ClipImageActivity.this, "修改头像失败", 2000);
				}
				break;
			case CANCLE_DIALOG:
				if(pDialog.isShow()){
					pDialog.dismiss();
				}
				break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.cropImage_btnLayout_cancel:
				finish();
				break;
			case R.id.cropImage_ok:
				pDialog.setText("修改头像中，请稍后...");
				// The dialog cannot be cancelled by the user while the worker runs; it closes
				// through handleMessage.
				pDialog.setCancelable(false);
				pDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run(){
						// Clipping, rotation, encoding and file writing all run off the main
						// thread.
						Bitmap bitmap = mClipImageLayout.clip();
						//如果图片角度旋转了
						if(rotateAngle > 0){
							bitmap = rotateBitmap(rotateAngle, bitmap);
						}
						String imagePath = savePath;
						String bitmapStr = ImageUtil.BitmapToBase64(bitmap);
						if(StringUtils.isNotBlank(imagePath)){
							if(StringUtils.isNotBlank(bitmapStr)){
								if(NetStateUtil.isNetworkConnected(ClipImageActivity.this)){
									// The request is sent only when Util.isFastDoubleClick returns
									// false.
									if(!Util.isFastDoubleClick()){
										submitToWeb(bitmapStr);
									}
								}else{
									// The dialog is closed through the handler because views must
									// be touched on the main thread.
									mHandler.sendEmptyMessage(CANCLE_DIALOG);
								}
							}else{
								mHandler.sendEmptyMessage(CANCLE_DIALOG);
								BaseToast.showToastNotRepeat(ClipImageActivity.this, "头像获取失败", 2000);
							}
						}else{
							mHandler.sendEmptyMessage(CANCLE_DIALOG);
							BaseToast.showToastNotRepeat(ClipImageActivity.this, "头像获取失败", 2000);
						}
						//保存裁切后的图片
						saveBitmap(bitmap, imagePath);
					}
				}).start();
				break;
			case R.id.rotate_img_btn:
				if(mClipImageLayout != null){
					ClipZoomImageView zoomImage = mClipImageLayout.getImageView();
					if(zoomImage != null){
						// Sets the pivot at the view's centre so it turns in place. For example, a
						// 600x800 view pivots at (300, 400).
						zoomImage.setPivotX(zoomImage.getWidth()/2);
						zoomImage.setPivotY(zoomImage.getHeight()/2);
						// The angle keeps growing: 90, 180, 270, 360 and so on. setRotation
						// accepts any number of degrees.
						rotateAngle = rotateAngle + 90;
						zoomImage.setRotation(rotateAngle);
						zoomImage.invalidate();
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops the drawing cache and the layout reference when the activity is destroyed.
		if(mClipImageLayout != null){
			ClipZoomImageView zoomImage = mClipImageLayout.getImageView();
			if(zoomImage != null){
				zoomImage.destroyDrawingCache();
				mClipImageLayout = null;
			}
		}
		if(myBitmap != null){
			//释放资源
			myBitmap.recycle();
			myBitmap = null;
		}
	}

}
