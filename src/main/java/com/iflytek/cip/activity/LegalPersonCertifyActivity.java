/*
 * Collects photos for a legal-person certification request and uploads them with the details
 * passed in the starting Intent. Each photo view starts the camera writing to one of four fixed
 * files; on return the shot is rotated upright if needed, shown in its view, and the view's tag
 * changes from "no" to "yes". The commit button is enabled once the front, back and licence views
 * are "yes". Submitting reads three of the saved files, wraps every field in one JSON string and
 * sends it through VolleyUtil with message code 4098. handleMessage gets the reply on the Handler
 * and opens the result screen with request 102 or 103; an OK result from 102 updates the stored
 * account and closes this screen.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ExamplePopupWindow;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.customview.SelectPhotoPopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.FileUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** 认证 */
public class LegalPersonCertifyActivity extends BaseActivity implements Handler.Callback {

    @ViewInject(id = R.id.ll_back, methodName = "onClick", listenerName = "onClick")
    private LinearLayout linearLayout;

    @ViewInject(id = R.id.firstExm, methodName = "onClick", listenerName = "onClick")
    private TextView firstTxt;

    @ViewInject(id = R.id.idcard_zm, methodName = "onClick", listenerName = "onClick")
    private ImageView zmImg;

    @ViewInject(id = R.id.idcard_fm, methodName = "onClick", listenerName = "onClick")
    private ImageView fmImg;

    @ViewInject(id = R.id.thirdExm, methodName = "onClick", listenerName = "onClick")
    private TextView thirdTxt;

    @ViewInject(id = R.id.yyzz, methodName = "onClick", listenerName = "onClick")
    private ImageView yyzzImg;

    @ViewInject(id = R.id.shxydmz, methodName = "onClick", listenerName = "onClick")
    private ImageView shxydmzImg;

    @ViewInject(id = R.id.fourExm, methodName = "onClick", listenerName = "onClick")
    private TextView fourTxt;

    @ViewInject(id = R.id.commitBtn, methodName = "onClick", listenerName = "onClick")
    private TextView commitBtn;

    /** 选择照片的popup */
    private SelectPhotoPopupWindow selectPhotoPopupWindow;

    private ExamplePopupWindow popupWindow;

    /** 图片加载器 */
    private ImageLoader imageLoader;

    private CIPAccountDao cipAccountDao;// 用户
    private CIPAccount cipAccount;// 用户
    private LoadingDialog loadingDialog;
    /** volley */
    private VolleyUtil mVolleyUtil;
    /** handler对象，负责handler消息处理 */
    private Handler handler;
    /** 图片显示参数 */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_head_default) // resource or
            // drawable
            .showImageOnFail(R.drawable.icon_head_default) // resource or
            // drawable
            .imageScaleType(ImageScaleType.EXACTLY).build();

    private ImageUtil imageUtil;

    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    private CIPApplication application;
    private Intent intent;

    /**
     * Fixed camera output files. onActivityResult picks the view to update by the substrings
     * "certify1" to "certify4" in the path, so any new name must keep these substrings distinct.
     */
    public static final String CAMERA_IMAGE_SAVE_PATH1 = CommUtil.getImgFilePath() + "certify1.jpg";
    public static final String CAMERA_IMAGE_SAVE_PATH2 = CommUtil.getImgFilePath() + "certify2.jpg";
    public static final String CAMERA_IMAGE_SAVE_PATH3 = CommUtil.getImgFilePath() + "certify3.jpg";
    public static final String CAMERA_IMAGE_SAVE_PATH4 = CommUtil.getImgFilePath() + "certify4.jpg";
    /**
     * Tells onActivityResult which slot the pending camera shot belongs to. It is saved in
     * onSaveInstanceState and restored in onCreate, so the result can still be matched if the
     * activity is recreated while the camera is open.
     */
    private String currentImgPath;// 当前图片保存路径
    private String currentImgPath1;// 第一张图片保存路径
    private String currentImgPath2;// 第二张图片保存路径
    private String currentImgPath3;// 第三张图片保存路径
    private String currentImgPath4;// 第四张图片保存路径

    private String orgCode = "", aicCode = "", taxCode = "", uscCode = "";
    /**
     * Sent as isLongTerm.
     */
    private String type = "";// 是否长期有效

    private View parentView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths before the layout is built, so a camera result arriving after
        // recreation still finds currentImgPath.
        if (savedInstanceState != null) {
            currentImgPath = savedInstanceState.getString("path");
            currentImgPath1 = savedInstanceState.getString("path1");
            currentImgPath2 = savedInstanceState.getString("path2");
            currentImgPath3 = savedInstanceState.getString("path3");
            currentImgPath4 = savedInstanceState.getString("path4");
        }
        setContentView(R.layout.activity_legal_person_certify);
        application = (CIPApplication) getApplication();
        handler = new Handler(this);
        imageUtil = new ImageUtil();
        imageLoader = ImageLoader.getInstance();
        cipAccountDao = new CIPAccountDao(this);
        try {
            // If the lookup throws, the trace is printed and cipAccount stays null.
            cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An extra equal to "" gives type "1". Any other value gives "0", and so does a missing
        // extra, because "".equals(null) is false.
        if ("".equals(this.getIntent().getStringExtra("legal_person_time"))) {
            type = "1";
        } else {
            type = "0";
        }

        loadingDialog = new LoadingDialog(this, "正在上传认证信息，请稍后...");
        initData();
        // Commit stays disabled until isCanCommit sees the required photos.
        commitBtn.setClickable(false);
        // A separate inflated copy of the layout, used here only as the anchor for the example
        // popups' showAtLocation.
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_legal_person_certify, null);
    }

    /** 初始化数据 */
    private void initData() {
        mVolleyUtil = new VolleyUtil(this, handler);
        // "no" marks a slot without a photo; loadImageView and onActivityResult set "yes", and
        // isCanCommit compares these strings.
        zmImg.setTag("no");
        fmImg.setTag("no");
        yyzzImg.setTag("no");
        shxydmzImg.setTag("no");
    }

    private void loadImageView(String path, ImageView view) {
        String imgPathE = "file://" + path;
        view.setBackgroundColor(getResources().getColor(R.color.black));
        imageLoader.displayImage(imgPathE, view, options);
        view.setTag("yes");
    }

    /** Handler对象消息处理回调方法 */
    @Override
    public boolean handleMessage(Message msg) {
        SoapResult soap;
        // A message whose what equals the code VolleyUtil reports from getmCancelWhat is dropped.
        // The code is then reset to -1, so later messages with that value are handled again.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
            mVolleyUtil.setmCancelWhat(-1);// 重置
            return false;
        }
        // The cast happens before the switch. Only 4098, the code passed to mVolleyUtil.init in
        // submitCertify, is acted on.
        soap = (SoapResult) msg.obj;// 结果对象
        switch (msg.what) {
        case 4098:
            loadingDialog.dismiss();
            // On success the result screen opens with request 102. On failure the commit button is
            // re-enabled first, then the screen opens with 103.
            if (soap.isFlag()) {
                intent = new Intent(this, LegalPersonCertifyResultActivity.class);
                intent.putExtra("legal_certify_result", "success");
                startActivityForResult(intent, 102);
            } else {
                BaseToast.showToastNotRepeat(this, soap.getErrorName(), 2000);
                commitBtn.setBackgroundResource(R.drawable.register_button_radius);
                commitBtn.setClickable(true);
                intent = new Intent(this, LegalPersonCertifyResultActivity.class);
                intent.putExtra("legal_certify_result", "failed");
                startActivityForResult(intent, 103);
            }
            break;
        default:
            break;
        }
        return false;
    }

    /** onClick */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_back:// 返回
            this.finish();
            break;
        case R.id.firstExm:// 示例
            // The identity card example shows two images, front and back. The other two examples
            // show one image each.
            popupWindow = new ExamplePopupWindow(this, R.drawable.sfzzm, R.drawable.sfzfm);
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            break;
        case R.id.idcard_zm:// 拍照正面
            // Each photo slot sets currentImgPath before takePhoto, so the camera result can be
            // routed to the matching view.
            currentImgPath = CAMERA_IMAGE_SAVE_PATH1;
            takePhoto();
            break;
        case R.id.idcard_fm:// 拍照反面
            currentImgPath = CAMERA_IMAGE_SAVE_PATH2;
            takePhoto();
            break;
        case R.id.thirdExm:// 示例
            popupWindow = new ExamplePopupWindow(this, R.drawable.yyzz);
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            break;
        case R.id.yyzz:// 营业执照
            currentImgPath = CAMERA_IMAGE_SAVE_PATH3;
            takePhoto();
            break;
        case R.id.fourExm:// 示例
            popupWindow = new ExamplePopupWindow(this, R.drawable.shxydmz);
            popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            break;
        case R.id.shxydmz:// 社会信用
            currentImgPath = CAMERA_IMAGE_SAVE_PATH4;
            takePhoto();
            break;
        case R.id.commitBtn:// 提交
            // Gated by noDoubleClick. The button is disabled before the request goes out; in the
            // shown code only the failure branch of handleMessage enables it again.
            if (noDoubleClick()) {
                loadingDialog.show();
                commitBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
                commitBtn.setClickable(false);
                submitCertify();
            }
            break;
        default:
            break;
        }
    }

    /** 提交认证 */
    private void submitCertify() {
        // Every key is always sent. Fields this screen does not collect are sent as empty strings,
        // and the rest come from the starting Intent extras and the stored account.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("userId", cipAccount.getId());
        dataMap.put("sfzh", "");
        dataMap.put("orgCode", "");
        dataMap.put("name", this.getIntent().getStringExtra("legal_person_company_name"));
        dataMap.put("authenticateOvertime", this.getIntent().getStringExtra("legal_person_time"));
        dataMap.put("isLongTerm", type);
        dataMap.put("companaryCreateTime", "");
        dataMap.put("authtype", "");
        dataMap.put("legalRepresentativeName", this.getIntent().getStringExtra("legal_person_name"));
        dataMap.put("legalRepresentativeIdcard", this.getIntent().getStringExtra("legal_person_card"));
        try {
            // Only files 1 to 3 are encoded; the fourth slot's photo is not sent, and uscCode
            // comes from an Intent extra. If encoding throws, a toast is shown and the method
            // returns before anything is sent.
            dataMap.put("sfzFront", FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH1));
            dataMap.put("sfzOpposite", FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH2));
            dataMap.put("otherCertificate", "");
            dataMap.put("imgId", FileUtil.getImageFileContent(CAMERA_IMAGE_SAVE_PATH3));
        } catch (Exception e) {
            BaseToast.showToastNotRepeat(this, "图像压缩出错", 2000);
            return;
        }
        dataMap.put("officePhone", cipAccount.getMOBILE_PHONE());
        dataMap.put("unitType", "");
        dataMap.put("licenseType", "03");// 01工商注册号，03社会统一信用代码
        dataMap.put("aicCode", "");
        dataMap.put("uscCode", this.getIntent().getStringExtra("legal_person_shxydmz"));
        dataMap.put("taxCode", "");
        dataMap.put("otherCode", "");
        dataMap.put("licenseCode", "");
        dataMap.put("osType", "0");
        dataMap.put("token", cipAccount.getToken());
        Map<String, String> map = new HashMap<String, String>();
        // The whole field map is serialized to JSON and sent as the single parameter authInfo.
        map.put("authInfo", new Gson().toJson(dataMap));
        // 4098 is the message code that handleMessage switches on when the reply arrives.
        mVolleyUtil.init("b9cd95494b2745b8a156db42352d1b67", map, 4098, false,
                false, "正在上传认证信息，请稍后...");
    }

    /** 拍照上传 */
    private void takePhoto() {
        // The camera starts only when CommUtil.checkFile returns true for the target path;
        // otherwise a toast is shown.
        if (!CommUtil.checkFile(currentImgPath)) {
            BaseToast.showToastNotRepeat(this, "拍照上传出错", 2000);
        } else {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to currentImgPath, so the returned
            // data Intent is not read.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentImgPath)));
            startActivityForResult(intentFromCapture, 12293);
        }
    }

    /**
     * startActivityForResult回调方法
     * 102：提交成功，103：提交失败，12293：拍照
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored for every request code. The result screen
        // returns OK only when its button reads "完成".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Marks the account as pending ("0"), saves it, copies the status into the application
            // string "user_certify", sets the refresh flag and returns OK to the caller.
            case 102:
                application.setIsRefresh("isRefreshUser", true);
                cipAccount.setAUTH_STATUS("0");
                cipAccountDao.saveOrUpdateAccount(cipAccount);
                application.setString("user_certify", cipAccount.getAUTH_STATUS());
                this.setResult(RESULT_OK);
                finish();
                break;
            case 103:
                BaseToast.showToastNotRepeat(this, "提交失败", 2000);
                break;
            case 12293:// 拍照
                // Stops when currentImgPath is blank, because there is no file to rotate or show.
                if (StringUtils.isBlank(currentImgPath)) {
                    return;
                }
                // When CommUtil.readPictureDegree returns a nonzero angle, the image is rotated
                // and written back over the same file, so both the preview and the later upload
                // use the upright version.
                int angle = CommUtil.readPictureDegree(currentImgPath);
                if (angle != 0) {
                    Bitmap bitmap = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(currentImgPath), angle);
                    imageUtil.bitmapToFile(bitmap, currentImgPath);
                }
                String imgPathC = "file://" + currentImgPath;
                // Example: after a tap on yyzzImg the path ends in "certify3.jpg", the third
                // branch runs and yyzzImg becomes "yes".
                if (currentImgPath.contains("certify1")) {
                    zmImg.setBackgroundColor(getResources().getColor(R.color.black));
                    imageLoader.displayImage(imgPathC, zmImg, options);
                    zmImg.setTag("yes");
                } else if (currentImgPath.contains("certify2")) {
                    fmImg.setBackgroundColor(getResources().getColor(R.color.black));
                    imageLoader.displayImage(imgPathC, fmImg, options);
                    fmImg.setTag("yes");
                } else if (currentImgPath.contains("certify3")) {
                    yyzzImg.setBackgroundColor(getResources().getColor(R.color.black));
                    imageLoader.displayImage(imgPathC, yyzzImg, options);
                    yyzzImg.setTag("yes");
                } else if (currentImgPath.contains("certify4")) {
                    shxydmzImg.setBackgroundColor(getResources().getColor(R.color.black));
                    imageLoader.displayImage(imgPathC, shxydmzImg, options);
                    shxydmzImg.setTag("yes");
                }
                // Checked again after each shot, so the commit button turns on as soon as the last
                // required photo arrives.
                isCanCommit();
                break;
            default:
                break;
            }
        }
        // 回调父类方法
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 防止过快点击 */
    public boolean noDoubleClick() {
        boolean flag = false;
        // Example: last click at 10000 ms and a new click at 11500 ms gives 1500 < 2000, so it
        // returns false. It still sets lastClickTime to 11500, so steady tapping keeps pushing the
        // allowed time back.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = currentTime;
        } else {
            lastClickTime = currentTime;
        }
        return flag;
    }

    private void isCanCommit() {
        // Only the front, back and licence tags are checked; shxydmzImg does not affect whether
        // commit is allowed.
        if ("yes".equals(zmImg.getTag().toString()) && "yes".equals(fmImg.getTag().toString())
                && "yes".equals(yyzzImg.getTag().toString())) {
            commitBtn.setBackgroundResource(R.drawable.register_button_radius);
            commitBtn.setClickable(true);
        } else {
            commitBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
            commitBtn.setClickable(false);
        }
    }

    /** 保存Bundle */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current slot and the four per-slot paths for the restore in onCreate.
        outState.putString("path", currentImgPath);
        outState.putString("path1", currentImgPath1);
        outState.putString("path2", currentImgPath2);
        outState.putString("path3", currentImgPath3);
        outState.putString("path4", currentImgPath4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the photo popup when it is showing; otherwise it finishes the screen.
        if (selectPhotoPopupWindow != null && selectPhotoPopupWindow.isShowing()) {
            selectPhotoPopupWindow.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Handles a take-photo or pick-photo chooser. Both options first check that external storage
     * is mounted. The camera writes to the first path with request 12293, and the gallery pick
     * uses request 12294.
     */
    private class PhotoLinstener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.take_photo:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH1)));
                    startActivityForResult(intentFromCapture, 12293);
                } else {
                    BaseToast.showToastNotRepeat(LegalPersonCertifyActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
                }
                break;
            case R.id.select_photo:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intentFromGallary = new Intent(Intent.ACTION_PICK);
                    intentFromGallary.setType("image/*"); // 设置文件类型
                    startActivityForResult(intentFromGallary, 12294);
                } else {
                    BaseToast.showToastNotRepeat(LegalPersonCertifyActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
                }
                break;
            default:
                break;
            }
        }
    }
}
