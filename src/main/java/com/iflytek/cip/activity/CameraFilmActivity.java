/*
 * Lets the user pick pictures from device folders, or take a new photo, up to a limit, and returns
 * the chosen file paths to the caller as the activity result. onCreate merges paths passed in the
 * intent into the shared selection list. A background thread then queries MediaStore, groups
 * pictures by parent folder and remembers the folder holding the most files. A Handler message
 * brings control back to fill the grid. The title-bar popup switches folders, the grid adapter
 * toggles selections and launches the camera, and onActivityResult turns a captured or cropped
 * picture into a saved file that joins the selection.
 */
package com.iflytek.cip.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.base.CircleBaseActivity;
import com.iflytek.cip.customview.IndiTextView;
import com.iflytek.cip.customview.SinglePopupWindow;
import com.iflytek.cip.domain.ImageFloder;
import com.iflytek.cip.domain.PhotoTypeBean;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageLoader;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.PhotoUtil;
import com.iflytek.cip.util.TimeUtil;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class CameraFilmActivity extends CircleBaseActivity implements View.OnClickListener {

	/**
	 * 存放各个文件夹文件夹绝对路径
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private List<PhotoTypeBean> mImageFloders = new ArrayList<PhotoTypeBean>();

	/**
	 * 图片数量最多的文件夹所含图片数量
	 */
	private int mPicsSize;

	/**
	 * 最多可选择的图片数量
	 */
	public static int MAX_SIZE = 0;

	/**
	 * 图片数量最多的文件夹
	 */
	private File mImgDir;

	/**
	 * 文件夹下的图片
	 */
	private List<String> mImgs;

	/**
	 * 布局类
	 */
	ImageView mIvChoiceArtWork;
	/**
	 * Each time the folder changes, bindingData or the folder popup gives this grid a brand-new
	 * ImageAdapter instead of updating the old one.
	 */
	GridView mShowPictrue;
	LinearLayout mImagePreview;
	TextView mSelectedImageCount;
	LinearLayout mShowSelectedImageCount;
	IndiTextView mTvImageChoiceCountAnother;
	private TextView mCenterArrow;
	/**
	 * Holds absolute paths of the form folder + "/" + file name. The adapter tests membership by
	 * exact string, so a path must be built the same way each time to be found again.
	 */
	private ArrayList<String> mSelectedImage;
	private ProgressDialog mProgressDialog;
	private Dialog dialog;
	private ArrayList<String> mAddimageList;
	private ProgressDialog progressDialog;
	private ImageAdapter mAdapter;
	private ImageUtil imageUtil;
	/**
	 * takePhoto sets this to a dated path. onActivityResult then replaces it with whatever
	 * bitmapToFile returns, and that returned value is what gets added to the selection.
	 */
	private String CAMERA_IMAGE_SAVE_PATH = "";
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * handleMessage runs there. It ignores msg.what, so any message dismisses the loading dialog
	 * and binds the grid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getImages shows this dialog before it starts the scan thread, so it is set by the
			// time the thread's message arrives.
			mProgressDialog.dismiss();
			bindingData();
		};
	};

	/**
	 * mImgDir适配器绑定数据
	 */
	private void bindingData() {
		// mImgDir stays null when the scan found no picture or the cursor was null. mImgs is then
		// null, and the adapter holds only its camera cell.
		if (mImgDir == null) {
			mAdapter = new ImageAdapter(this, mImgs, "");
			mShowPictrue.setAdapter(mAdapter);
			Toast.makeText(getApplicationContext(), "一张图片也没有", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Arrays.asList gives a fixed-size list, which sort and reverse can reorder but nothing
			// can add to; list() has no defined order, so it is sorted by file time and reversed
			// to show newer files first.
			mImgs = Arrays.asList(mImgDir.list(new FilterPictrue()));
			Collections.sort(mImgs, new ModifiedOrder(mImgDir));
			Collections.reverse(mImgs);// 翻转位置
			mAdapter = new ImageAdapter(this, mImgs, mImgDir.getAbsolutePath());
			mShowPictrue.setAdapter(mAdapter);
		}
	}

	/**
	 * 是否选择原图
	 */
	private boolean isClicked = false;
	/**
	 * Used as the MIME type of the crop intent in startPhotoZoom.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int PHOTO_ZOOM = 2;
	// 结果
	private static final int PHOTO_RESOULT = 13;
	/**
	 * Request code 3 is used both for the BrowseActivity preview and for the camera capture. Both
	 * results therefore reach the same request-code case in onActivityResult.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 3;

	/* 初始化数据 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_film);
		// 获取之前已经选择了的图片
		mSelectedImage = PhotoUtil.getsInstance().getDatas();
		// The extra is optional. When absent, the list is null and nothing is merged.
		mAddimageList = getIntent().getStringArrayListExtra("addimagelist");
		// When the extra is missing, the limit defaults to 1. The field is static, so the adapter
		// and the dialog read whatever value the latest onCreate stored.
		MAX_SIZE = getIntent().getIntExtra("size", 1);
		// onActivityResult uses this instance to write captured or cropped bitmaps to files.
		imageUtil = new ImageUtil();
		/**
		 * 将传入的图片添加到已选图片的前面
		 */
		if (mAddimageList != null) {
			// Adds the passed paths before any already held. For example, held [c] plus passed [a,
			// b] gives [a, b, c].
			mSelectedImage.addAll(0, mAddimageList);
		}
		// 初始化view
		initView();
		// 初始化数据
		getImages();
		// 初始化事件
		initEvent();
		// 初始化Dialog
		displayDialog();
		// By this point initView has made the views touched below. getImages has only started the
		// scan, and its grid binding arrives later through mHandler. initEvent has to come after
		// initView, because it needs centerRoot.
		if (mAddimageList != null && mAddimageList.size() > 0) {
			// 选择图片显示处与消失处
			mShowSelectedImageCount.setVisibility(View.VISIBLE);
			// The badge counts only the passed-in list, even if the shared list already held other
			// paths.
			mSelectedImageCount.setText(mAddimageList.size() + "");
		}
		// 初始化压缩的progressBar
		initProgressDialog();
	}

	/**
	 * 初始化压缩的progressBar
	 */
	private void initProgressDialog() {
		// Shown while a captured picture is decoded, rotated and saved in onActivityResult. Being
		// cancelable, the user can dismiss it with back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("图片压缩中...");
		progressDialog.setCancelable(true);
	}

	/**
	 * Does not call the platform setContentView. initActionBar runs first, and then the base class
	 * places the layout under its own action bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		initActionBar();// 初始化ActionBar
		setAbContentView(layoutResID);
	}

	/**
	 * 选择文件夹显示的滑动菜单
	 */
	private void initPopupWindow() {
		// Built from the folder list that scanImages has just filled. initEvent's click handler
		// shows it only once this field is non-null.
		mPopupWindow = new SinglePopupWindow(mImageFloders, this);
		mPopupWindow.setOnItemSelectedListener(new SinglePopupWindow.OnItemSelectedListener() {
			@Override
			public void onSelected(String typeId, String name, int postion) {
				// The list is typed as PhotoTypeBean, but scanImages adds only ImageFloder
				// objects, so this cast holds for entries it created.
				ImageFloder floder = (ImageFloder) mImageFloders.get(postion);
				mImgDir = new File(floder.getDir());
				// list() returns null for a missing or unreadable folder, which leaves mImgs null
				// so the following check skips it.
				String[] names = mImgDir.list(new FilterPictrue());
				mImgs = names == null ? null : Arrays.asList(names);
				if (mImgs != null) {
					Collections.sort(mImgs, new ModifiedOrder(mImgDir));
					Collections.reverse(mImgs);// 翻转位置
					// The title, the list and the adapter change only when the folder listing
					// succeeded; otherwise the grid keeps its previous folder.
					mCenterArrow.setText(name);
					mAdapter = new ImageAdapter(CameraFilmActivity.this, mImgs, mImgDir.getAbsolutePath());
					mShowPictrue.setAdapter(mAdapter);
				}
			}
		});
	}

	/**
	 * Stays null until a scan with a non-null cursor has finished.
	 */
	private SinglePopupWindow mPopupWindow;

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
	 */
	private void getImages() {
		// With no mounted storage, no scan runs. mProgressDialog and mAdapter then stay null, and
		// the grid gets no adapter.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载");
		new Thread(new Runnable() {
			@Override
			public void run() {
				scanImages(); // 得到所有图片的路径
				// The folder set is needed only to skip repeats during the scan, so it is dropped
				// afterwards.
				mDirPaths = null;

				// The handler does not look at the message value; sending any message triggers the
				// rebind.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	/**
	 * 
	 * 得到所有图片的路径
	 */
	public void scanImages() {

		// Rows come back sorted by DATE_MODIFIED ascending, so folders are added to mImageFloders
		// in the order their oldest matching picture appears.
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();
		// 只查询jpeg、png和gif的图片
		Cursor cursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "= ? or " + MediaStore.Images.Media.MIME_TYPE + "= ?",
				new String[] { "image/jpeg", "image/png", "image/gif" }, MediaStore.Images.Media.DATE_MODIFIED);

		// A null cursor leaves the folder list empty and mPopupWindow null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 获取图片的路径
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// 获取该图片的父路径名
				File parentFile = new File(path).getParentFile();
				// A path with no parent, such as a bare file name, is skipped.
				if (parentFile == null) {
					continue;
				}
				String dirPath = parentFile.getAbsolutePath();

				// 利用一个HashSet防止多次扫描同一个文件夹
				if (mDirPaths.contains(dirPath)) {
					continue;
				} else {
					mDirPaths.add(dirPath);

					// 初始化imageFloder
					ImageFloder floder = new ImageFloder();
					floder.setDir(dirPath);
					// The name is the full path as well, so the popup shows absolute folder paths.
					floder.setName(dirPath);
					int picSize = 0;
					// The count uses FilterPictrue's suffix rules, not the MIME filter of the
					// query, so it can differ from the number of rows for that folder.
					String[] presize = parentFile.list(new FilterPictrue());
					if (presize != null) {
						picSize = presize.length;
					}
					mImageFloders.add(floder);
					// The test is strict, so a tie keeps the earlier folder. For example, folder A
					// with 5 files followed by folder B with 5 files leaves mImgDir on A.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
			}

			cursor.close();
			// 初始化popupwindow
			initPopupWindow();
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// 显示文件夹下面的图片
		mShowPictrue = (GridView) findViewById(R.id.gv_pictrue_stream);
		mIvChoiceArtWork = (ImageView) findViewById(R.id.iv_choice_artwork);
		mImagePreview = (LinearLayout) findViewById(R.id.ll_preview);
		// 显示选择的图片个数
		mSelectedImageCount = (TextView) findViewById(R.id.tv_image_choice_count);
		mShowSelectedImageCount = (LinearLayout) findViewById(R.id.ll_show_selected_count);
		// initInFlate relies on mInflater, titleTextLayout and the add-view helpers from the base
		// activity. initClickEvent must follow it, since it configures mTvImageChoiceCountAnother,
		// which initInFlate creates.
		initInFlate();
		initClickEvent();
	}

	/**
	 * 初始化公共的view
	 */
	private void initInFlate() {
		// centerRoot also becomes the popup trigger once initEvent attaches its listener.
		centerRoot = mInflater.inflate(R.layout.photo_arrow_down_icon, null);
		mCenterArrow = (TextView) centerRoot.findViewById(R.id.center_down_tv);
		mCenterArrow.setText("相机胶卷");
		mCenterArrow.setTextColor(getResources().getColor(text_color_id));
		mCenterArrow.setTextSize(20);
		titleTextLayout.addView(centerRoot);
		View Leftroot = mInflater.inflate(R.layout.btn_back, null);
		// Clicks go to this activity's onClick, which finishes the screen on the btn_cancle id.
		Leftroot.setOnClickListener(this);
		addLeftView(Leftroot);

		View RightRoot = mInflater.inflate(R.layout.choice_img_complete, null);
		mTvImageChoiceCountAnother = (IndiTextView) RightRoot.findViewById(R.id.tv_image_choice_count_another);
		RightRoot.setOnClickListener(this);
		addRightView3(RightRoot);
	}

	/**
	 * 初始化公共布局的点击事件
	 */
	private void initClickEvent() {
		// With nothing passed in, the done control starts greyed out and unclickable. Otherwise it
		// shows the passed count against MAX_SIZE.
		if (mAddimageList == null || mAddimageList.size() == 0) {
			mTvImageChoiceCountAnother.setUnClickable();
			mTvImageChoiceCountAnother.setComplete();
			mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
		} else {
			mTvImageChoiceCountAnother.setTitle(mAddimageList.size(), MAX_SIZE);
			mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
		}

		mImagePreview.setOnClickListener(this);
		mIvChoiceArtWork.setOnClickListener(this);
	}

	View centerRoot = null;

	private void initEvent() {
		/**
		 * 为标题栏中间的布局设置点击事件，弹出popupWindow
		 */
		centerRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the scan finishes, a tap on the title does nothing.
				if (mPopupWindow != null) {
					mPopupWindow.show(titleLayout);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_choice_artwork:
			selectArtWork();// 选择原图
			break;
		case R.id.ll_preview:
			// Preview opens only with a non-empty selection, and it is launched with request code
			// 3.
			if (mSelectedImage.size() != 0) {
				Intent intent = new Intent(CameraFilmActivity.this, BrowseActivity.class);
				intent.putStringArrayListExtra("seletedImage", mSelectedImage);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			}
			break;
		case R.id.btn_cancle:
			// 跳转到上一个界面
			finish();
			break;
		case R.id.tv_image_choice_count_another:
			// 跳去图片完成的界面
			switchActivity();
			break;

		case R.id.tv_know:
			// tv_know lives in the limit dialog that displayDialog builds, and it routes here
			// through initTextView.
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择原图
	 */
	private void selectArtWork() {
		// Only toggles this flag and its icon; the result intent built in switchActivity carries
		// just the path list.
		if (!isClicked) {
			isClicked = true;
			mIvChoiceArtWork.setImageResource(R.drawable.icon_checked);
		} else {
			isClicked = false;
			mIvChoiceArtWork.setImageResource(R.drawable.circle_choose);
		}
	}

	/**
	 * 完成按钮点击后界面的跳转
	 */
	private void switchActivity() {
		// The caller reads the paths under the key "selectedImage".
		Intent intentCircle = new Intent();
		intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
		setResult(RESULT_OK, intentCircle);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A preview that finishes with result code 3 returns the current selection at once.
		// finish() does not end this method, but 3 is not RESULT_OK, so the switch below is
		// skipped.
		if (requestCode == 3 && resultCode == 3) {
			Intent intentCircle = new Intent();
			intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
			setResult(RESULT_OK, intentCircle);
			finish();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				if (progressDialog != null) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
				// Without an adapter there is no capture Uri to read, so the method only hides the
				// progress dialog.
				if (mAdapter == null) {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					return;
				}
				try {
					// takePhoto built this Uri from a file, so getPath yields the file path that
					// the rotation lookup reads.
					Uri uri = mAdapter.getImageUri();
					int degree = ImageUtil.getBitmapDegree(uri.getPath());
					Bitmap imgBitmp = ImageUtil.getBitmapFormUri(CameraFilmActivity.this, mAdapter.getImageUri());
					// Rotates by the stored degree so the saved copy shows upright.
					Bitmap bitmap = ImageUtil.rotateBitmapByDegree(imgBitmp, degree);
					// The returned path replaces the dated one and is the value added to the
					// selection below.
					CAMERA_IMAGE_SAVE_PATH = imageUtil.bitmapToFile(bitmap, CAMERA_IMAGE_SAVE_PATH);
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					Intent intentCircle = new Intent();
					mSelectedImage.add(CAMERA_IMAGE_SAVE_PATH);
					LogUtil.getInstance().i("拍照新保存的图片的path==" + CAMERA_IMAGE_SAVE_PATH);
					intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
					setResult(RESULT_OK, intentCircle);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				break;

			// 裁剪后
			case PHOTO_RESOULT:
				// Handles the result of startPhotoZoom, which asks for the cropped bitmap in the
				// "data" extra via return-data.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					CAMERA_IMAGE_SAVE_PATH = imageUtil.bitmapToFile(photo, CAMERA_IMAGE_SAVE_PATH);

					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					Intent intentCircle = new Intent();
					mSelectedImage.add(CAMERA_IMAGE_SAVE_PATH);
					LogUtil.getInstance().i("拍照新保存的图片的path==" + CAMERA_IMAGE_SAVE_PATH);
					intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
					setResult(RESULT_OK, intentCircle);
					finish();
				} else {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop with output dimensions 300 by 500, returned inline. Its result is
		// handled under PHOTO_RESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 500);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the PhotoUtil singleton's data, so the next onCreate starts from whatever
		// getDatas then returns.
		PhotoUtil.getsInstance().clearDatas();
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

	}

	/**
	 * The message text captures MAX_SIZE when built, so it must run after onCreate has read the
	 * size extra.
	 */
	public void displayDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_prompt, null);
		TextView textView = (TextView) view.findViewById(R.id.et_edit_info);
		textView.setText("您最多只能选择" + MAX_SIZE + "张图片");
		dialog = new Dialog(this, R.style.edit_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		initTextView(view);
	}

	private void initTextView(View view) {
		TextView mTvKnow = (TextView) view.findViewById(R.id.tv_know);
		mTvKnow.setOnClickListener(this);
	}

	class ViewHolderCamera {
		ImageView ivCamera;
	}

	class ViewHolderDisplay {
		ImageView ivImage;
		ImageView ibSelect;
	}

	/**
	 * 第一项是照相按钮
	 */
	public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Position 0 is a "" placeholder drawn as the camera cell. The file at grid position p is
		 * therefore datas[p - 1].
		 */
		private LayoutInflater inflater;
		private Context mContext;
		private String mDirPath;
		private List<String> mImageList;
		private Uri imageUri;

		final int TYPE_CAMERA = 0;
		final int TYPE_DISPLAY_IMAGE = 1;

		public ImageAdapter(Context context, List<String> datas, String dirPath) {
			this.mContext = context;
			this.mDirPath = dirPath;
			this.mImageList = new ArrayList<String>();
			this.mImageList.add("");
			if (datas != null) {
				this.mImageList.addAll(datas);
			}
			this.inflater = LayoutInflater.from(mContext);
		}

		public Uri getImageUri() {
			return imageUri;
		}

		@Override
		public int getCount() {
			// Never below 1 after construction, because of the placeholder entry.
			return mImageList == null ? 0 : mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);

			ViewHolderCamera holderCamera = null;
			ViewHolderDisplay holderDisplay = null;
			final ViewHolderDisplay finalHolderDisplay;

			// getViewTypeCount returns 2, so the grid recycles only views of the same type, and
			// the tag casts below match.
			if (convertView == null) {
				switch (type) {
				case TYPE_CAMERA:
					convertView = inflater.inflate(R.layout.item_camera, parent, false);
					holderCamera = new ViewHolderCamera();
					holderCamera.ivCamera = (ImageView) convertView.findViewById(R.id.iv_camera);
					convertView.setTag(holderCamera);
					break;

				case TYPE_DISPLAY_IMAGE:
					convertView = inflater.inflate(R.layout.grid_item, parent, false);
					holderDisplay = new ViewHolderDisplay();
					holderDisplay.ivImage = (ImageView) convertView.findViewById(R.id.id_item_image);
					holderDisplay.ibSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
					convertView.setTag(holderDisplay);
					break;
				}

			} else {
				switch (type) {
				case TYPE_CAMERA:
					holderCamera = (ViewHolderCamera) convertView.getTag();
					break;

				case TYPE_DISPLAY_IMAGE:
					holderDisplay = (ViewHolderDisplay) convertView.getTag();
					break;
				}

			}

			switch (type) {
			case TYPE_CAMERA:
				holderCamera.ivCamera.setOnClickListener(this);
				break;

			case TYPE_DISPLAY_IMAGE:
				// Resets the image and check mark first, because a recycled cell may still show an
				// earlier file or selection.
				holderDisplay.ivImage.setImageResource(R.drawable.default_image);
				holderDisplay.ibSelect.setImageResource(R.drawable.img_no_choiced);
				finalHolderDisplay = holderDisplay;
				String path = mDirPath + "/" + mImageList.get(position);// 图片的路径
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holderDisplay.ivImage);
				holderDisplay.ivImage.setColorFilter(null);
				/**
				 * 图片的点击事件
				 */
				holderDisplay.ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳到预览界面
						String imageUrl = mDirPath + "/" + mImageList.get(position);// 图片的路径
						Intent intent = new Intent(CameraFilmActivity.this, PreviewActivity.class);
						// The position passed on includes the camera cell offset, so the first
						// picture is sent as 1.
						intent.putExtra("position", position);
						intent.putExtra("imageurl", imageUrl);
						startActivity(intent);
					}
				});
				/**
				 * 选择按钮的点击事件
				 */
				holderDisplay.ibSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示已选图片数量
						mShowSelectedImageCount.setVisibility(View.VISIBLE);
						/**
						 * 已经选择过该图片
						 */
						if (mSelectedImage.contains(mDirPath + "/" + mImageList.get(position))) {
							mSelectedImage.remove(mDirPath + "/" + mImageList.get(position));
							finalHolderDisplay.ibSelect.setImageResource(R.drawable.img_no_choiced);
							finalHolderDisplay.ivImage.setColorFilter(null);
							mSelectedImageCount.setText(mSelectedImage.size() + "");
						} else {
							// Adding is refused at the limit. For example, with MAX_SIZE 9 and 9
							// already chosen, the tenth tap opens the dialog and changes nothing.
							if (mSelectedImage.size() >= MAX_SIZE) {
								if (dialog != null) {
									dialog.show();
								}
								return;
							}
							mSelectedImage.add(mDirPath + "/" + mImageList.get(position));
							finalHolderDisplay.ibSelect.setImageResource(R.drawable.icon_checked);
							finalHolderDisplay.ivImage.setColorFilter(Color.parseColor("#77000000"));
							mSelectedImageCount.setText(mSelectedImage.size() + "");

						}
						// 选择好的图片个数小于最大的图片数量
						if (CameraFilmActivity.this.mSelectedImage.size() <= MAX_SIZE) {
							mTvImageChoiceCountAnother.setTitle(mSelectedImage.size(), MAX_SIZE);
							mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
							mTvImageChoiceCountAnother.setClickable();
						}
						// 当数量为0加载完成的图片
						if (CameraFilmActivity.this.mSelectedImage.size() == 0) {
							mTvImageChoiceCountAnother.setComplete();
							mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
							mTvImageChoiceCountAnother.setUnClickable();
							// 选择图片显示处与消失处
							mShowSelectedImageCount.setVisibility(View.INVISIBLE);

						}

					}
				});
				// Restores the checked look for files already in the selection, including paths
				// passed in by the caller.
				if (mSelectedImage.contains(mDirPath + "/" + mImageList.get(position))) {
					holderDisplay.ibSelect.setImageResource(R.drawable.icon_checked);
					holderDisplay.ivImage.setColorFilter(Color.parseColor("#77000000"));
				}
				break;
			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_CAMERA : TYPE_DISPLAY_IMAGE;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_camera:
				// The camera is blocked at the limit, for the same reason and with the same dialog
				// as the select button.
				if (CameraFilmActivity.this.mSelectedImage.size() >= MAX_SIZE) {
					if (dialog != null) {
						dialog.show();
					}
					return;
				}
				takePhoto();
				break;

			}
		}

		/**
		 * 进行拍照操作前 判断sd卡是否正常挂载
		 */
		public void takePhoto() {
			// CommUtil.checkFile must accept this dated path, or capture stops with an error
			// toast.
			CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + TimeUtil.getDate() + "/userHead.jpg";
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				BaseToast.showToastNotRepeat(CameraFilmActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
			} else {
				if (!CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)) {
					BaseToast.showToastNotRepeat(CameraFilmActivity.this, "拍照上传出错", 2000);
				} else {

					/**
					 * 在DCIM文件夹下为所拍摄的图片创建文件，并以当前时间为其命名
					 */
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					// The name has one-second resolution, so a second shot in the same second
					// reuses the name, and the old file is deleted first.
					String filename = "suishou_pai" + timeStampFormat.format(date);
					// DCIM文件夹路径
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
					// Kept in the adapter so onActivityResult can read the captured file through
					// getImageUri.
					imageUri = Uri.fromFile(outputImage);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Resolves to the activity's method, so the result comes back to the
					// activity's onActivityResult with request code 3.
					startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				}

			}
		}

	}

	// 按修改时间从旧到新
	static class ModifiedOrder implements java.util.Comparator<String> {
		private final File dir;

		ModifiedOrder(File dir) {
			this.dir = dir;
		}

		@Override
		public int compare(String a, String b) {
			// Sorts ascending by file modification time, oldest first. Callers reverse the list
			// afterwards to show the newest first.
			return Long.compare(new File(dir, a).lastModified(), new File(dir, b).lastModified());
		}
	}

	// 文件过滤器
	public static class FilterPictrue implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			// The suffix test is case-sensitive, so names such as "a.Jpg" or "a.JPEG" are left
			// out.
			return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".bmp") || filename.endsWith(".BMP") || filename.endsWith(".gif")
					|| filename.endsWith(".GIF");
		}
	}

	@Subscribe
	public void updateData(String sender) {
		// Receives strings posted on the Otto bus. A send notice closes the screen, and a delete
		// notice refreshes the count and done control from mSelectedImage.
		if ("send_pic_success".equals(sender)) {
			finish();
		} else// 通知删除监听
		if ("del_pic_success".equals(sender)) {
			if (mSelectedImage.size() == 0) {
				mShowSelectedImageCount.setVisibility(View.INVISIBLE);
				mTvImageChoiceCountAnother.setComplete();
				mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
				mTvImageChoiceCountAnother.setUnClickable();
			} else {
				mSelectedImageCount.setText(mSelectedImage.size() + "");
				mTvImageChoiceCountAnother.setTitle(mSelectedImage.size(), MAX_SIZE);
				mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
				mTvImageChoiceCountAnother.setClickable();
				mShowSelectedImageCount.setVisibility(View.VISIBLE);
			}
			// Redraws the cells so that removed paths lose their checked look.
			mAdapter.notifyDataSetChanged();
		}
	}

}
