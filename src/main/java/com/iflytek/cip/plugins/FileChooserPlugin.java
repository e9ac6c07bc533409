/*
 * Answers a WebView's file-input requests by offering three sources: a gallery pick, a camera
 * capture or a generic file chooser. The chosen Uris go back through the WebView callback.
 * onShowFileChooser stores the callback and shows an options dialog, and each branch starts an
 * activity through activityInterface with an anonymous AbsPlugin that receives the result. The
 * camera branch decodes, rotates and saves the photo on a worker thread, then posts PHOTO_SUCCESS
 * or PHOTO_FAILD to mHandler, which dismisses the progress dialog and answers the stored callback.
 * pluginInitialize must run before any chooser is shown, because it creates the progress dialog
 * and captures the activity used for decoding.
 */
package com.iflytek.cip.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.ToastUtil;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossFileChooser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooserPlugin extends CrossFileChooser {

	/**
	 * Callback of the latest chooser request; mHandler answers this field, so a newer request
	 * replaces the target of a pending camera result.
	 */
	private ValueCallback<Uri[]> mValueCallback;
	/**
	 * Target path for the compressed photo, set when the camera option is picked and then
	 * overwritten with the path returned by bitmapToFile.
	 */
	private String CAMERA_IMAGE_SAVE_PATH = "";
	/**
	 * Rotated photo used by the worker thread; recycled and reset to null once it has been saved.
	 */
	private Bitmap bitmap = null;
	/**
	 * Uri of the empty DCIM file the camera writes into, read again when the capture result
	 * arrives.
	 */
	private Uri imageUri;
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Message codes the camera worker thread posts to mHandler.
	 */
	public static final int PHOTO_SUCCESS = 10021;
	public static final int PHOTO_FAILD = 10022;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		//初始化图片压缩进度提示框
		progressDialog = new ProgressDialog(activityInterface.getActivity());
		progressDialog.setMessage("图片压缩中...");
		// Being cancelable only hides the dialog; the worker thread still posts its result.
		progressDialog.setCancelable(true);
		// Kept for the worker thread, which needs the activity to decode the captured image.
		activity=activityInterface.getActivity();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the plugin, so the
	 * dismissal and the callback run there and not on the worker thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If no request has been stored yet, the message is dropped and the dialog is left as
			// it is.
			if (mValueCallback != null) {
				if (progressDialog != null && progressDialog.isShowing()) { // 取消进度条
					progressDialog.dismiss();
				}
				switch (msg.what) {
					case PHOTO_SUCCESS:
						Uri uri = (Uri) msg.obj;
						mValueCallback.onReceiveValue(new Uri[]{uri});
						break;
					case PHOTO_FAILD:
						// Null tells the WebView that the selection was cancelled.
						mValueCallback.onReceiveValue(null);
						break;
				}
			}
		}
	};

	/**
	 * Single-Uri entry point left empty; requests are handled only in onShowFileChooser.
	 */
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback,
			final WebChromeClient.FileChooserParams fileChooserParams) {
		mValueCallback = valueCallback;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityInterface.getActivity());
		// Cancelling the options dialog must still answer the callback, because returning true
		// below leaves this class responsible for invoking it.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				valueCallback.onReceiveValue(null);
			}
		});
		alertDialog.setTitle(R.string.options);
		// Item index picks the branch: 0 is the gallery, 1 is the camera, and any other index is
		// the file manager.
		alertDialog.setItems(R.array.options,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) { // 表示是从相册选择
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							try {
								activityInterface.startActivityForResult(new AbsPlugin() {

									@Override
									public void onActivityResult(int requestCode, int resultCode, Intent data) {
										// Below Lollipop the result stays an empty array rather
										// than null.
										Uri[] result = new Uri[0];
										if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
											result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
										}
										valueCallback.onReceiveValue(result);
									}
								}, intent, 1);
							} catch (Exception e) {
								valueCallback.onReceiveValue(null);
							}
						} else if (which == 1) {
							// Date-named folder under the app's image directory; the compressed
							// copy is saved here, while the raw shot goes to DCIM.
							CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + TimeUtil.getDate() + "/userHead.jpg";
							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = new Date(System.currentTimeMillis());
							// The stamp has second resolution, so a shot taken at 14:05:09 ends in
							// 140509, and an existing file with the same name is deleted first.
							String filename = "suishou_pai" + sdf.format(date);

							File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File outputImage = new File(path, filename + ".jpg");
							if (outputImage.exists()) {
								outputImage.delete();
							}
							try {
								outputImage.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							//将File对象转换为Uri并启动照相程序
							imageUri = Uri.fromFile(outputImage);
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动照相的系统Intent
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //指定图片输出地址为刚才那个File对象
							try {
								activityInterface.startActivityForResult(new AbsPlugin() {

									@Override
									public void onActivityResult(int requestCode, int resultCode, Intent data) {
										// imageUri is always set before this launch, so this only
										// checks that its path is non-empty.
										if (!StringUtils.isEmpty(imageUri.getPath())) {
											if (progressDialog!=null&&!progressDialog.isShowing()) {
												progressDialog.show(); //显示图片压缩中的进度dialog
											}
											progressDialog.show(); //显示图片压缩中的进度dialog
											// Decoding, rotation and saving run off the calling
											// thread, and the outcome returns through mHandler.
											new Thread(new Runnable() {
												public void run() {
													Uri uriFirst =imageUri;
													try {
														// Rotation angle read from the raw file and applied
														// to the decoded bitmap.
														int degree = ImageUtil.getBitmapDegree(uriFirst.getPath());
														Bitmap imgBitmp =  ImageUtil.getBitmapFormUri(activity, uriFirst);
														bitmap = ImageUtil.rotateBitmapByDegree(imgBitmp, degree);
													} catch (Exception e) {
														e.printStackTrace();
														LogUtil.getInstance().i("压缩图片出错message=="+e.getMessage());
													}
													// A null or zero-byte bitmap, including one left
													// null by an exception above, reports PHOTO_FAILD.
													if (bitmap != null && bitmap.getByteCount() > 0) {
														CAMERA_IMAGE_SAVE_PATH = new ImageUtil().bitmapToFile(bitmap, CAMERA_IMAGE_SAVE_PATH); //图片压缩并保存到本地
														Uri uri = Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH));

														Message msg = new Message();
														msg.what = PHOTO_SUCCESS;
														msg.obj = uri;
														// Sent before recycling, since the message carries
														// only the file Uri and not the bitmap.
														mHandler.sendMessage(msg);
														if (!bitmap.isRecycled()) {
															bitmap.recycle();
														}
														bitmap = null;
													} else {
														mHandler.sendEmptyMessage(PHOTO_FAILD);
													}
												}
											}).start();
										}else {
											valueCallback.onReceiveValue(null);
										}
									}
								}, intent, 1);
							} catch (Exception e) {
								valueCallback.onReceiveValue(null);
							}
						}else { // 文件管理器上传文件，没有文件管理器时提示安装
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("*/*");//无类型限制
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							try {
								activityInterface.startActivityForResult(new AbsPlugin() {
									@Override
									public void onActivityResult(int requestCode, int resultCode, Intent data) {
										// Null data means the chooser returned nothing, so the web
										// request is cancelled.
										if(data==null){
											valueCallback.onReceiveValue(null);
										}else if (requestCode == 1){
											Uri uri=data.getData();
											//限制文件大小
											File file=new File(uri.getPath());
											if (file.exists()) {
												long file_size = file.length();
												LogUtil.getInstance().i("选择的文件大小=="+file_size);
												// 10485760 bytes is 10 × 1024 × 1024, the 10 MB
												// limit in the toast.
												if (file_size > 10485760) {
													ToastUtil.show(FileChooserPlugin.this.activityInterface.getActivity(), "请上传小于10MB的文件");
													valueCallback.onReceiveValue(null); //web页面也取消选中状态
													return;
												}
											}
											LogUtil.getInstance().i("选择的文件的uri=="+uri.getPath());
											valueCallback.onReceiveValue(new Uri[]{uri});
										}
									}
								}, Intent.createChooser(intent, "请选择一个要上传的文件"), 1);
							} catch (Exception e) {
								// A failed launch, for example when no activity handles
								// ACTION_GET_CONTENT, also cancels the web request.
								valueCallback.onReceiveValue(null);
								ToastUtil.show(activityInterface.getActivity(), "请安装文件管理器");
							}
						}
					}
				});

		alertDialog.show();
		// True tells the WebView that this class has taken over the callback.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a dialog that is still showing is cancelled and cleared; a hidden one keeps its
		// reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
