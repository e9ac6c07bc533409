/*
 * Shows and edits the signed-in account's profile in one of two layouts: the enterprise layout
 * when the stored account's USER_TYPE is "2", and the personal layout otherwise. The account is
 * read from CIPAccountDao by the application's "userId" string, and initData copies it into the
 * widgets of both layouts, so each refresh path ends by re-reading the DAO and calling initData.
 * Network calls go through mVolleyUtil, which is built with mHandler; the code passed to each init
 * call is the message.what that handleMessage switches on to parse the reply, update the DAO and
 * redraw. Avatar changes run from the photo popup through the camera or gallery, then
 * ClipImageActivity, and back through onActivityResult. The activity registers on the otto bus and
 * on the greenrobot EventBus in onCreate, and unregisters from both in onDestroy.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.RefreshCrossWebEvent;
import com.iflytek.cip.bean.event.RefreshMyInfoEvent;
import com.iflytek.cip.customview.ExitPopupwindow;
import com.iflytek.cip.customview.LoadingDialog;
import com.iflytek.cip.customview.MyToast;
import com.iflytek.cip.customview.SelectPhotoPopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.FileUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.LogUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.UnifiedRouting;
import com.iflytek.cip.util.Util;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.detection.routing.UniteRouting;
import com.squareup.otto.BasicBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements Handler.Callback so that replies from mVolleyUtil arrive in handleMessage on the main
 * thread. Implements View.OnClickListener so that one onClick method serves both layouts and the
 * injected legal rows.
 */
public class MyInfoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {	
	private CommUtil commUtil;
	private NetStateUtil netStateUtil;
	private LinearLayout back; // 返回
	private LinearLayout head; // 头像
	private ImageView headPic; // 头像
	private LinearLayout nickName; // 昵称
	private LinearLayout gender; // 性别
	private LinearLayout telephone; // 手机号
	private LinearLayout chooseZone; // 地址
	private RelativeLayout certify; // 认证
	private RelativeLayout userCenter; //进入个人中心

	private TextView nickNameTv; // 昵称显示

	private TextView genderTv; // 性别显示
	private TextView telephoneTv; // 手机号显示
	private TextView chooseZoneTv; // 地址显示
	private TextView certifyResult; // 认证结果显示

	private Button exitLogin; // 退出登录

	private SelectPhotoPopupWindow selectPhotoPopupWindow;

	private TextView selectPhoto;

	private TextView takePhoto;

	private ExitPopupwindow exitLoginDialog;

	private CIPAccountDao cipAccountDao;
	private ImageUtil imageUtil;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;

	private ImageView ivCertifyState; // 图标
	private LinearLayout changePassword; // 修改密码
	private CIPApplication application;
	/**
	 * Holds the current avatar file path. It starts as a dated name in the image folder. A gallery
	 * pick in onActivityResult replaces it with the picked file's path, and updataHeadImgInDao
	 * replaces it with the clipped result. submitToWeb reads it to build the upload, and
	 * getCropImg uses it as the crop output file.
	 */
	private String mHeadDirPath = CommUtil.getImgFilePath() + TimeUtil.getDate() + ".jpg";
	public static final int GO_TO_UCCP_USER_INFO = 10005;
	public static final int REQUEST_CODE_CAMERA = 19432;
	/**
	 * Request code for ClipImageActivity; its result carries the clipped file under the
	 * "IMAGE_PATH" extra, which onActivityResult hands to updataHeadImgInDao.
	 */
	private static final int REQUEST_CODE_HANDLEBACK = 1002;
	private CIPAccount cipAccount;
	/**
	 * Fixed file the camera writes into. Each capture overwrites it, and onActivityResult may
	 * rewrite it in place after rotating the image, before it is clipped.
	 */
	private static final String CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + "userHead.jpg";
	/**
	 * Created at the end of onCreate and shown only while an avatar upload is being prepared in
	 * onActivityResult case 12295.
	 */
	private LoadingDialog pDialog;
	/**
	 * Otto bus used for excuteAction1, for the account posted after a 20633 refresh and for the
	 * "exit_login" string posted on logout.
	 */
	public BasicBus mBasicBus = MessageBus.getBusInstance();

	/**
	 * These fields are bound through the ViewInject annotation. initView sets no listener on the
	 * legal rows, so their clicks reach onClick only through the annotation's
	 * listenerName/methodName, which is why onClick has legal_* cases.
	 */
	@ViewInject(id = R.id.person_info)
	private ScrollView personInfoScrollView;
	@ViewInject(id = R.id.legal_person_info)
	private ScrollView legalPersonInfoScrollView;
	@ViewInject(id = R.id.title)
	private TextView titleTxt;
	@ViewInject(id = R.id.legal_person_info_exitlogin, listenerName = "onClick", methodName = "onClick")
	private Button lagalBtn;
	@ViewInject(id = R.id.legal_person_info_gszch)
	private LinearLayout gszchLin; // 工商注册号
	@ViewInject(id = R.id.gszch_line)
	private ImageView gszchLine; // 线
	@ViewInject(id = R.id.legal_person_info_swdjh)
	private LinearLayout swdjhLin; // 税务登记号
	@ViewInject(id = R.id.swdjh_line)
	private ImageView swdjhLine; // 线
	@ViewInject(id = R.id.legal_person_info_certify, listenerName = "onClick", methodName = "onClick")
	private RelativeLayout legalCerityRela;
	@ViewInject(id = R.id.legal_person_info_change_password, listenerName = "onClick", methodName = "onClick")
	private LinearLayout lagelChangePswLine;
	@ViewInject(id = R.id.legal_person_info_telephone, listenerName = "onClick", methodName = "onClick")
	private LinearLayout lagelPhoneLine;

	/**
	 * Row for the unified code shown in lagelCode; initData shows it, with its divider shxydmLine,
	 * only when USC_CODE is not blank.
	 */
	@ViewInject(id = R.id.legal_person_info_gender)
	private LinearLayout shxydmLin; // 社会信用代码
	@ViewInject(id = R.id.shxydm_line)
	private ImageView shxydmLine; // 线
	@ViewInject(id = R.id.legal_person_info_zcdjzh)
	private LinearLayout zcdjzhLin; // 注册登记证号
	@ViewInject(id = R.id.zcdjzh_line)
	private ImageView zcdjzhLine; // 线
	@ViewInject(id = R.id.legal_person_info_zzjgdm)
	private LinearLayout zzjgdmLin; // 组织机构代码
	@ViewInject(id = R.id.zzjgdm_line)
	private ImageView zzjgdmLine; // 线

	@ViewInject(id = R.id.legal_tv_person_info_swdjh)
	private TextView swdjhTxt; // 税务登记号
	@ViewInject(id = R.id.legal_tv_person_info_zcdjzh)
	private TextView zcdjzhTxt; // 注册登记证号
	@ViewInject(id = R.id.legal_tv_person_info_gszch)
	private TextView gszchTxt; // 工商注册号
	@ViewInject(id = R.id.legal_tv_person_info_zzjgdm)
	private TextView zzjgdmTxt; // 组织机构代码
	@ViewInject(id = R.id.legal_tv_person_info_gender)
	private TextView lagelCode; // 统一代码
	@ViewInject(id = R.id.legal_tv_person_info_nickname) // 法人昵称
	private TextView lagelName;
	@ViewInject(id = R.id.legal_tv_person_info_zhanghao)
	private TextView zhanghao;
	@ViewInject(id = R.id.legal_iv_person_info_head)
	private ImageView legalImg;
	@ViewInject(id = R.id.legal_person_info_head, listenerName = "onClick", methodName = "onClick")
	private LinearLayout legalLine; // 头像
	@ViewInject(id = R.id.legal_tv_person_info_telephone)
	private TextView legalPhoneText;
	@ViewInject(id = R.id.legal_tv_person_info_certify)
	private TextView lagalStatus;
	@ViewInject(id = R.id.legal_iv_certify_state)
	private ImageView legal_iv_img;
	/**
	 * Found in initView rather than injected, so each of these three rows gets this activity as
	 * its click listener there.
	 */
	private RelativeLayout legalUserCenter; //进入个人中心
	private RelativeLayout personFaceDectect; //进入人脸识别
	private RelativeLayout legalFaceDectect; //进入人脸识别
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView has to run before initView, because every findViewById in initView looks
		// up the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initView();
		mBasicBus.register(this);
		// greenrobot EventBus throws if the same subscriber registers twice, so registration is
		// guarded by isRegistered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// The handler, the Volley wrapper and the DAO must exist before initData, which reads the
		// DAO and application strings; mVolleyUtil must be built after mHandler because it
		// receives that handler.
		application = (CIPApplication) this.getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		cipAccountDao = new CIPAccountDao(this);
		imageUtil = new ImageUtil();
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		this.initData();
		if (null != cipAccount) {
			String loginType = cipAccount.getUSER_TYPE();
			// Only the exact string "2" selects the enterprise view. If no account is stored,
			// neither scroll view is toggled and both keep the visibility set in the layout XML.
			if ("2".equals(loginType)) {
				this.titleTxt.setText("企业信息");
				this.personInfoScrollView.setVisibility(View.GONE);
				this.legalPersonInfoScrollView.setVisibility(View.VISIBLE);
			} else {
				this.titleTxt.setText("个人信息");
				this.personInfoScrollView.setVisibility(View.VISIBLE);
				this.legalPersonInfoScrollView.setVisibility(View.GONE);
			}
		}
		// Built with an empty message; onActivityResult sets its text before showing it.
		pDialog = new LoadingDialog(this, "");
	}

	/**
	 * Refreshes the displayed data when an account is posted on the otto bus
	 * 
	 * @param c
	 */
	@com.squareup.otto.Subscribe
	public void excuteAction1(CIPAccount c) {
		// The posted account is ignored. initData reads the account again from the DAO, so the
		// screen shows whatever was stored.
		initData();
	}

	/**
	 * Initializing view controls
	 */
	private void initView() {
		// Wires the personal-layout widgets by id. Every clickable row registers this activity, so
		// one onClick switch handles all rows by view id.
		back = (LinearLayout) findViewById(R.id.person_info_back);
		back.setOnClickListener(this);

		head = (LinearLayout) findViewById(R.id.person_info_head);
		head.setOnClickListener(this);

		headPic = (ImageView) findViewById(R.id.iv_person_info_head);

		nickName = (LinearLayout) findViewById(R.id.person_info_nickname);
		nickName.setOnClickListener(this);

		gender = (LinearLayout) findViewById(R.id.person_info_gender);
		sexDiver = (ImageView) findViewById(R.id.sex_diver);
		gender.setOnClickListener(this);

		telephone = (LinearLayout) findViewById(R.id.person_info_telephone);
		telephone.setOnClickListener(this);

		chooseZone = (LinearLayout) findViewById(R.id.person_info_address);
		chooseZone.setOnClickListener(this);

		changePassword = (LinearLayout) findViewById(R.id.person_info_change_password);
		changePassword.setOnClickListener(this);

		certify = (RelativeLayout) findViewById(R.id.person_info_certify);
		certify.setOnClickListener(this);

		userCenter=(RelativeLayout)findViewById(R.id.user_center_rl);
		userCenter.setOnClickListener(this);
		
		legalUserCenter=(RelativeLayout)findViewById(R.id.legal_center_rl);
		legalUserCenter.setOnClickListener(this);
		
		nickNameTv = (TextView) findViewById(R.id.tv_person_info_nickname);
		genderTv = (TextView) findViewById(R.id.tv_person_info_gender);

		telephoneTv = (TextView) findViewById(R.id.tv_person_info_telephone);

		chooseZoneTv = (TextView) findViewById(R.id.tv_person_info_address);

		certifyResult = (TextView) findViewById(R.id.tv_person_info_certify);

		ivCertifyState = (ImageView) findViewById(R.id.iv_certify_state);
		ivCertifyState.setOnClickListener(this);
		exitLogin = (Button) findViewById(R.id.person_info_exitlogin);
		exitLogin.setOnClickListener(this);
		personFaceDectect = (RelativeLayout)findViewById(R.id.user_center_rl_face);
		personFaceDectect.setOnClickListener(this);
		legalFaceDectect = (RelativeLayout)findViewById(R.id.legal_center_rl_face);
		legalFaceDectect.setOnClickListener(this);
	}

	private ImageView sexDiver;

	/**
	 * 从服务器获取用户认证信息
	 */
	private void getCertifyInfo() {
		// Sends only the account token. The code 4099 routes the reply to handleMessage, which
		// merges the server's profile fields into the stored account and redraws.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("token", cipAccount.getToken());
		mVolleyUtil.init("5eaaef1ea4dd48258e28910ab8b42ae6", dataMap, 4099, true, true, "正在加载，请稍后...");
	}

	private void initData() {
		// Re-reads the account so the DAO stays the source of truth. Both layouts are filled every
		// time, whichever one is visible.
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		String mUrl = "";

		if (cipAccount != null) {
			mUrl = cipAccount.getPhotoUrl();
			// The display name falls back to the login name when the nickname is blank; the same
			// rule fills lagelName, zhanghao and nickNameTv.
			if (StringUtils.isBlank(cipAccount.getNickName()))
				lagelName.setText(cipAccount.getLoginName());
			else
				lagelName.setText(cipAccount.getNickName());
			if (StringUtils.isBlank(cipAccount.getNickName()))
				zhanghao.setText(cipAccount.getLoginName());
			else
				zhanghao.setText(cipAccount.getNickName());
			// Each registration code row is shown with its divider only when its value is not
			// blank, and hidden otherwise. Double quotes are stripped because handleMessage stores
			// some codes with JsonElement.toString(), which keeps the JSON quotes: a stored
			// "\"ABC123\"" is shown as ABC123.
			if (!StringUtils.isBlank(cipAccount.getAIC_CODE())) {
				this.gszchTxt.setText(cipAccount.getAIC_CODE().replace("\"", ""));
				this.gszchLin.setVisibility(View.VISIBLE);
				this.gszchLine.setVisibility(View.VISIBLE);
			} else {
				this.gszchLin.setVisibility(View.GONE);
				this.gszchLine.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(cipAccount.getORG_CODE())) {
				this.zzjgdmTxt.setText(cipAccount.getORG_CODE().replace("\"", ""));
				this.zzjgdmLin.setVisibility(View.VISIBLE);
				this.zzjgdmLine.setVisibility(View.VISIBLE);
			} else {
				this.zzjgdmLin.setVisibility(View.GONE);
				this.zzjgdmLine.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(cipAccount.getTAX_CODE())) {
				this.swdjhTxt.setText(cipAccount.getTAX_CODE().replace("\"", ""));
				this.swdjhLin.setVisibility(View.VISIBLE);
				this.swdjhLine.setVisibility(View.VISIBLE);
			} else {
				this.swdjhLin.setVisibility(View.GONE);
				this.swdjhLine.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(cipAccount.getUSC_CODE())) {
				this.lagelCode.setText(cipAccount.getUSC_CODE().replace("\"", ""));
				this.shxydmLin.setVisibility(View.VISIBLE);
				this.shxydmLine.setVisibility(View.VISIBLE);
			} else {
				this.shxydmLin.setVisibility(View.GONE);
				this.shxydmLine.setVisibility(View.GONE);
			}
			if (!StringUtils.isBlank(cipAccount.getOTHER_CODE())) {
				this.zcdjzhTxt.setText(cipAccount.getOTHER_CODE().replace("\"", ""));
				this.zcdjzhLin.setVisibility(View.VISIBLE);
				this.zcdjzhLine.setVisibility(View.VISIBLE);
			} else {
				this.zcdjzhLin.setVisibility(View.GONE);
				this.zcdjzhLine.setVisibility(View.GONE);
			}
			if (StringUtils.isBlank(cipAccount.getMOBILE_PHONE()))
				this.legalPhoneText.setText("");
			else
				this.legalPhoneText.setText(cipAccount.getMOBILE_PHONE());
			if (StringUtils.isBlank(cipAccount.getNickName()))
				nickNameTv.setText(cipAccount.getLoginName());
			else
				nickNameTv.setText(cipAccount.getNickName());
			// SEX mapping: blank or "0" shows nothing, "1" shows 男 and "2" shows 女. Only "1" and
			// "2" make the gender row and its divider visible; other values never hide them.
			if (StringUtils.isBlank(cipAccount.getSEX()) || "0".equals(cipAccount.getSEX())) {
				genderTv.setText("");
			} else if ("1".equals(cipAccount.getSEX())) {
				gender.setVisibility(View.VISIBLE);
				sexDiver.setVisibility(View.VISIBLE);
				genderTv.setText("男");
			} else if ("2".equals(cipAccount.getSEX())) {
				gender.setVisibility(View.VISIBLE);
				sexDiver.setVisibility(View.VISIBLE);
				genderTv.setText("女");
			} else {
				genderTv.setText("");
			}
			if (StringUtils.isBlank(cipAccount.getMOBILE_PHONE()))
				telephoneTv.setText("");
			else
				telephoneTv.setText(cipAccount.getMOBILE_PHONE());

			if (StringUtils.isBlank(cipAccount.getRESIDENCE_FULL()))
				chooseZoneTv.setText("");
			else
				chooseZoneTv.setText(cipAccount.getRESIDENCE_FULL());

			// A certified account ("1") gets the title colour and the certified icon, and its
			// gender row stops taking clicks. Any other status gets the grey colour and the
			// uncertified icon.
			certify.setClickable(true);
			if ("1".equals(cipAccount.getAUTH_STATUS())) {
				certifyResult.setText(R.string.me_certify);
				certifyResult.setTextColor(getResources().getColor(R.color.title_color));
				ivCertifyState.setImageResource(R.drawable.already_certify_img);
				gender.setClickable(false);
			} else {
				certifyResult.setTextColor(getResources().getColor(R.color.comm_light_gray));
				ivCertifyState.setImageResource(R.drawable.no_certify_img);
				// Blank or "-1" means not certified, "0" means under review, "2" means rejected
				// and "4" means expired. Any other value leaves the text from the previous call
				// unchanged.
				if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS()))
					certifyResult.setText(R.string.me_uncertify);
				else if ("0".equals(cipAccount.getAUTH_STATUS())) {
					certifyResult.setText(R.string.me_certifying);
				} else if ("2".equals(cipAccount.getAUTH_STATUS())) {
					certifyResult.setText("认证不通过");
				} else if ("4".equals(cipAccount.getAUTH_STATUS())) {
					certifyResult.setText("审核已过期");
				}
			}
			// Repeats the certification mapping for the enterprise layout's status text and icon.
			// This block does not change which rows take clicks.
			if ("1".equals(cipAccount.getAUTH_STATUS())) {
				this.lagalStatus.setText(R.string.me_certify);
				this.lagalStatus.setTextColor(getResources().getColor(R.color.title_color));
				this.legal_iv_img.setImageResource(R.drawable.already_certify_img);
			} else {
				this.lagalStatus.setTextColor(getResources().getColor(R.color.comm_light_gray));
				this.legal_iv_img.setImageResource(R.drawable.no_certify_img);
				if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS())) {
					this.lagalStatus.setText(R.string.me_uncertify);
				} else if ("0".equals(cipAccount.getAUTH_STATUS())) {
					this.lagalStatus.setText(R.string.me_certifying);
				} else if ("2".equals(cipAccount.getAUTH_STATUS())) {
					this.lagalStatus.setText("认证不通过");
				} else if ("4".equals(cipAccount.getAUTH_STATUS())) {
					this.lagalStatus.setText("审核已过期");
				}				
			}
		}
		// mUrl stays empty when there is no account or no photo URL. In that case no image is
		// loaded, and both avatar views keep what they already show.
		if (!StringUtils.isEmpty(mUrl)) {
			ImageUtil.loadRoundImg(application, R.drawable.icon_head, 60, "", mUrl, headPic);
			ImageUtil.loadRoundImg(application, R.drawable.icon_head, 60, "", mUrl, legalImg);
		}
	}

	/**
	 * 刷新个人信息界面
	 * 
	 * @param refreshMyInfoEvent
	 */
	@Subscribe
	public void refreshMyInfo(RefreshMyInfoEvent refreshMyInfoEvent) {
		// A reply cannot be used without a stored account, and there is nothing to redraw once the
		// activity is finishing, so the request is skipped in both cases.
		if (cipAccount == null || isFinishing())
			return;
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		Map<String, String> params = new HashMap<String, String>();
		// Sends the Utoken rather than the token. Code 20633 sends the reply to the handleMessage
		// branch that rebuilds the whole account from the server's data.
		params.put("token", cipAccount.getUtoken());
		if (mVolleyUtil != null) {
			mVolleyUtil.init("12386b34fa8648bba89073a4db53a456", params, 20633,
					false, false, "");
		}
	}

	/**
	 * 提交修改后的头像到服务器
	 */
	private void submitToWeb() {
		Map<String, String> dataMap = new HashMap<String, String>();
		// The photo goes up as Base64 of the file at mHeadDirPath, so that path must point at the
		// final avatar before this runs. The reply arrives with code 4097.
		dataMap.put("photo", ImageUtil.imgToBase64(mHeadDirPath));
		dataMap.put("token", cipAccount.getToken());
		mVolleyUtil.init("adf0c672784e41048d510002533e3845", dataMap, 4097, false, true, "修改头像中，请稍后...");
	}

	/**
	 * 解绑推送
	 */
	private void unbundPush() {
		Map<String, String> dataMap = new HashMap<String, String>();
		// Sends no parameters. The 4100 reply is what completes logout: handleMessage then shows
		// the success toast and calls exitLogin.
		mVolleyUtil.init("8f948266714d4f91953e571bc613760c", dataMap, 4100, false, false, "");
	}

	@Override
	public void onClick(View v) {
		// One Intent is created for every click, and only the branches that start an activity use
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.person_info_back:
			onBackPressed();
			break;
		// The rows below have click listeners (set in initView) and their results are read in
		// onActivityResult (12289 nickname, 12290 gender, 12294/12293 photo).
		case R.id.person_info_head:
		case R.id.legal_person_info_head:
			// A new popup is built on each click. PhotoLinstener then starts the camera or gallery
			// request whose result comes back to onActivityResult.
			selectPhotoPopupWindow = new SelectPhotoPopupWindow(this, new PhotoLinstener());
			selectPhotoPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.person_info_nickname:
			intent.setClass(this, NickNameActivity.class);
			// NickNameActivity receives the name currently on screen, which may be the login-name
			// fallback, not the stored nickname.
			intent.putExtra("nickname", nickNameTv.getText().toString());
			startActivityForResult(intent, 12289);
			break;
		case R.id.person_info_gender:
			intent.setClass(this, GenderActivity.class);
			intent.putExtra("gender", cipAccount.getSEX());
			startActivityForResult(intent, 12290);
			break;
		case R.id.person_info_telephone:
		case R.id.legal_person_info_telephone:
			intent.setClass(this, PhonePswActivity.class);
			startActivity(intent);
			break;
		case R.id.person_info_change_password:
		case R.id.legal_person_info_change_password:
			intent.setClass(this, PswActivity.class);
			startActivity(intent);
			break;
		case R.id.user_center_rl:
			// The ticket is requested only when CommUtil reports a network. The 20632 reply then
			// opens the user or legal detail page according to the application's "LOGIN_TYPE".
			if(CommUtil.getIsNetwork(MyInfoActivity.this)){
				getTicketByToken();
			}
			break;
		case R.id.user_center_rl_face:
			toFaceRecognition();
			break;
		case R.id.person_info_exitlogin:
		case R.id.legal_person_info_exitlogin:
			// A new confirm popup is created only when none is showing, so repeated taps do not
			// stack popups.
			if (exitLoginDialog == null || !exitLoginDialog.isShowing()) {
				exitLoginDialog = new ExitPopupwindow("确定退出登录?", "取消", "确定", MyInfoActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// When online and logged in, logout waits for the unbind reply (4100)
							// before exitLogin runs. When online but not logged in, it exits at
							// once with a toast. When offline, it exits without any server call.
							if (NetStateUtil.isNetworkConnected(MyInfoActivity.this)) {
			
								if (application.isLogin()) {
									unbundPush();
								} else {
									BaseToast.showToastNotRepeat(getApplicationContext(), "退出成功", 2000);
									exitLogin();									
				
								}
							} else {
								exitLogin();
							}
						}
					});
				View contentView = LayoutInflater.from(this).inflate(R.layout.activity_my_info, null);	
				exitLoginDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			}
			break;	
			
		case R.id.legal_person_info_certify:
			// Blank, "-1", "2" or "4" opens the enterprise certification form. "1" and "0" show a
			// toast instead. Any other value also opens the form.
			if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS())
					|| "2".equals(cipAccount.getAUTH_STATUS()) || "4".equals(cipAccount.getAUTH_STATUS())) {
				intent.setClass(MyInfoActivity.this, LegalPersonInfoActivity.class);
				startActivity(intent);
			} else {
				if ("1".equals(cipAccount.getAUTH_STATUS())) {
					BaseToast.showToastNotRepeat(MyInfoActivity.this, "你已通过企业认证", 2000);
				} else if ("0".equals(cipAccount.getAUTH_STATUS())) {
					BaseToast.showToastNotRepeat(MyInfoActivity.this, "认证审核中", 2000);
				} else {
					intent.setClass(MyInfoActivity.this, LegalPersonInfoActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.legal_center_rl:
			if(CommUtil.getIsNetwork(MyInfoActivity.this)){
				getTicketByToken();
			}
			break;
			case R.id.legal_center_rl_face:
				toFaceRecognition();
				break;

		default:
			break;
		}
	}
	private void toFaceRecognition() {
		// Face recognition needs the account's USER_ID, so nothing happens without a stored
		// account.
		if (null != cipAccount) {
			UniteRouting.toFaceRecogActivity(MyInfoActivity.this, cipAccount.getUSER_ID());
		}
	}
	private void getTicketByToken() {
		// Reads a fresh account through its own DAO and CIPApplication.sApp, not through the
		// cipAccount field. The call is dropped silently if there is no account or no Volley
		// wrapper yet.
		CIPAccountDao mDao=new CIPAccountDao(MyInfoActivity.this);
		CIPAccount cipAccount=mDao.getAccountByUserId(CIPApplication.sApp.getString("userId"));
		if(cipAccount!=null && mVolleyUtil!=null){
			Map<String,String> params=new HashMap<String, String>();
			params.put("token", cipAccount.getUtoken());
			// The reply comes back with code 20632, and handleMessage unwraps the ticket from it.
			mVolleyUtil.init("27394cc01a7a42798683ec1fbc8d6984", params, 20632, true, false,"");
		}
	}
	 
	@Override
	public boolean handleMessage(Message message) {
		// A reply whose code matches the request marked as cancelled is dropped once, and the mark
		// is reset to -1 so later replies with that code are handled.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}
		// The cast runs before the switch, so every message reaching this point must carry a
		// SoapResult or be null.
		SoapResult result = (SoapResult) message.obj;
		switch (message.what) {	
		// Code 1002 is the only case that reports the message as consumed; every other path
		// returns false at the end.
		case 1002:
			return true;
		case 4099: {// 获取实名认证信息
			// Updates the stored account in place, so any field the server omits or sends empty
			// keeps its current value.
			CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
			if (result.isFlag()) {
				String userString = result.getData();
				// Data that contains the substring "null" anywhere is rejected as a whole, not
				// only data that is literally null. The toast is shown only when the flag is
				// false, and initData runs in either case.
				if (userString != null && !userString.contains("null") && StringUtils.isNotBlank(userString)) {
					JsonObject jo = new JsonParser().parse(userString).getAsJsonObject();
					if (jo != null) {
						JsonObject extInfo = jo.getAsJsonObject("extInfo");

						// These top-level fields are read unguarded. A missing key makes get
						// return null, and the getAsString call on it fails.
						cipAccountinfo.setDid(jo.get("did").getAsString());
						cipAccountinfo.setId(jo.get("id").getAsString());
						cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
						cipAccountinfo.setName(jo.get("name").getAsString());
						cipAccountinfo.setNickName(jo.get("nickName").getAsString());
						cipAccountinfo.setPassword(jo.get("password").getAsString());
						cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
						cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
						cipAccountinfo.setToken(jo.get("token").getAsString());
						if (null != extInfo) {
							if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
								cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());
							}
							if (extInfo.get("validState") != null
									&& !TextUtils.isEmpty(extInfo.get("validState").getAsString())) {
								cipAccountinfo.setValidState(extInfo.get("validState").getAsString());
								LogUtil.getInstance()
										.i("uccp的用户认证等级==" + extInfo.get("validState").getAsString());
							}
							if (extInfo.get("USER_TYPE") != null
									&& !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
								cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
							}
							if (extInfo.get("MOBILE_PHONE") != null
									&& !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
								cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
							}
							if (extInfo.get("AUTHENTICATE_LEVEL") != null
									&& !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
								cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
							}
							if (extInfo.get("REALNAME_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
								cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
							}
							if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
								cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
							}
							if (extInfo.get("AREA_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
								cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
							}
							if (extInfo.get("AUTH_STATUS") != null
									&& !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
								cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
							}
							if (extInfo.get("INVITED_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
								cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
							}
							if (extInfo.get("LATITUDE") != null
									&& !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
								cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
							}
							if (extInfo.get("LONGITUDE") != null
									&& !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
								cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
							}
							if (extInfo.get("RESIDENCE_FULL") != null
									&& !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
								cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
							}
							if (extInfo.get("RESIDENCE_DETAIL") != null
									&& !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
								cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
							}
							if (extInfo.get("AUTH_TYPE") != null
									&& !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
								cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
							}
							if (extInfo.get("HAND_PHOTO_URL") != null
									&& !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
								cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
							}
							if (extInfo.get("IDCARD_BACK_URL") != null
									&& !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
								cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
							}
							if (extInfo.get("IDCARD_FRONT_URL") != null
									&& !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
								cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
							}
							// From here on several fields are read with toString() instead of
							// getAsString(), which keeps the JSON quotes: a string value ABC is
							// stored as "\"ABC\"". initData removes those quotes when it displays
							// the codes.
							if (extInfo.get("AUTH_STATUS_ALL") != null
									&& !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
								cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
							}
							if (extInfo.get("AUTH_TYPE_ALL") != null
									&& !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
								cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
							}
							if (extInfo.get("LEGAL_PERSON_TYPE") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())) {
								cipAccountinfo.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
							}
							if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())) {
								cipAccountinfo.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
							}
							if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null
									&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())) {
								cipAccountinfo.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
							}
							if (extInfo.get("nickName") != null
									&& !TextUtils.isEmpty(extInfo.get("nickName").toString())) {
								cipAccountinfo.setNickName(extInfo.get("nickName").getAsString());
							}
							if (extInfo.get("OFFICE_PHONE") != null
									&& !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString())) {
								cipAccountinfo.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").toString());
							}
							if (extInfo.get("ORG_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString())) {
								cipAccountinfo.setORG_CODE(extInfo.get("ORG_CODE").toString());
							}
							if (extInfo.get("TAX_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString())) {
								cipAccountinfo.setTAX_CODE(extInfo.get("TAX_CODE").toString());
							}
							if (extInfo.get("USC_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("USC_CODE").toString())) {
								cipAccountinfo.setUSC_CODE(extInfo.get("USC_CODE").toString());
							}
							if (extInfo.get("AIC_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString())) {
								cipAccount.setAIC_CODE(extInfo.get("AIC_CODE").toString());
							}
							if (extInfo.get("OTHER_CODE") != null
									&& !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString())) {
								cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE").toString());
							}
							// Publishes the certification status to the application and raises the
							// user refresh flag, so screens that read these values pick up the
							// change.
							application.setString("user_certify", cipAccountinfo.getAUTH_STATUS());
							application.setIsRefresh("isRefreshUser", true);
						}					
					}
					// The account is saved only when the payload passed the checks above. The
					// initData below redraws from the DAO in every case.
					cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
				}
			} else {
				BaseToast.showToastNotRepeat(MyInfoActivity.this, "获取认证信息失败", 2000);
			}
			initData();

			break;
		}
		case 4100:
			BaseToast.showToastNotRepeat(getApplicationContext(), "退出成功", 2000);
			exitLogin();
			break;

		case 20632:
			if(result.isFlag()){
				String ticket=result.getData();
				if (ticket != null && !ticket.contains("null")) {
					if (ticket.length() > 0) {
						// The ticket arrives wrapped in one extra character at each end, which is
						// cut off: "\"T1\"" becomes T1.
						ticket = ticket.substring(1, ticket.length() - 1);
					}
					LogUtil.getInstance().i("获取ticket成功");
					String login_type=application.getString("LOGIN_TYPE");
					// The destination follows the application's "LOGIN_TYPE": "1" opens the user
					// detail page and "2" the legal detail page. Any other value opens nothing.
					if("1".equals(login_type)){
						//进入个人中心
						UnifiedRouting.getInstance().toUserInfoDetail(this, ticket);
					}else if("2".equals(login_type)){
						UnifiedRouting.getInstance().toLegalInfoDetail(this, ticket);
					}
				}				
			}else{
				// On failure the server's error name is shown instead.
				MyToast.getInstance().showShort(result.getErrorName());
			}
			break;
		case 20633:
			if(result.isFlag()){
				LogUtil.getInstance().i("根据token获取到最新的用户信息");
				// Any exception in this block is printed and the rest of the update is abandoned.
				// Application strings already written before the failure stay written, for example
				// "thirdLogin".
				try {
					JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
					application.setString("thirdLogin", "false");
					JsonObject extInfo=jo.getAsJsonObject("extInfo");
					// A new account is built from scratch, unlike case 4099, which merges into the
					// stored one. This local variable shadows the field; the initData call below
					// refreshes the field from the DAO.
					CIPAccount cipAccount = new CIPAccount();
					cipAccount.setDid(jo.get("did").getAsString());
					cipAccount.setId(jo.get("id").getAsString());
					cipAccount.setLoginName(jo.get("loginName").getAsString());
					cipAccount.setName(jo.get("name").getAsString());
					// When nickName is empty the login name is stored in its place, so the
					// nickname field is never left empty.
					String nickName = jo.get("nickName").getAsString();
					if (!StringUtils.isEmpty(nickName)) {
						cipAccount.setNickName(nickName);
					}else{
						cipAccount.setNickName(jo.get("loginName").getAsString());
					}
					cipAccount.setPassword(jo.get("password").getAsString());
					cipAccount.setPhotoUrl(jo.get("photoUrl").getAsString());
					application.setString("gesture_head", jo.get("photoUrl").getAsString());
					// The phone number is passed through AESEncryptorUtils before it is stored in
					// application strings, here and under "userPhone" below.
					application.setString("gesture_phone", AESEncryptorUtils.encode(jo.get("phone").getAsString()));
					cipAccount.setSfzh(jo.get("sfzh").getAsString());
					cipAccount.setToken(jo.get("token").getAsString());
					// Token and Utoken both receive the same server token; other parts of the
					// activity read one or the other.
					cipAccount.setUtoken(jo.get("token").getAsString());
					cipAccount.setErrorTime("");
					
					if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
						cipAccount.setUSER_ID(extInfo.get("USER_ID").getAsString());
						System.out.println("user_id :"+extInfo.get("USER_ID").getAsString());
					}
					if (extInfo.get("validState") != null && !TextUtils.isEmpty(extInfo.get("validState").getAsString())) {
						cipAccount.setValidState(extInfo.get("validState").getAsString());
					}
					if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
						cipAccount.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());
					}
					
					
					// The gesture fields are checked only for presence, not for emptiness, so an
					// empty string from the server is stored.
					if(extInfo.get("gestureCbStatus")!=null){
						cipAccount.setGestureCbStatus(extInfo.get("gestureCbStatus").getAsString());
						Log.i("gestureCbStatus", extInfo.get("gestureCbStatus").getAsString());
					}
					
					if(extInfo.get("gesturePassword")!=null){
						cipAccount.setGesturePassword(extInfo.get("gesturePassword").getAsString());
					}
					
					if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
						cipAccount.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
					}
					if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
						cipAccount.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
					}
					if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
						cipAccount.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
					}
					if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())) {
						cipAccount.setSEX(extInfo.get("SEX").getAsString());
					}
					if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())) {
						cipAccount.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
					}
					if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())) {
						cipAccount.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
					}
					if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())) {
						cipAccount.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
					}
					if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())) {
						cipAccount.setLATITUDE(extInfo.get("LATITUDE").getAsString());
					}
					if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())) {
						cipAccount.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
					}
					if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())) {
						cipAccount.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
					}
					if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())) {
						cipAccount.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
					}
					if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())) {
						cipAccount.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
					}
					if (extInfo.get("HAND_PHOTO_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())) {
						cipAccount.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
					}
					if (extInfo.get("IDCARD_BACK_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())) {
						cipAccount.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
					}
					if (extInfo.get("IDCARD_FRONT_URL") != null
							&& !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())) {
						cipAccount.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
					}
					if (extInfo.get("AUTH_STATUS_ALL") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())) {
						cipAccount.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());
					}
					if (extInfo.get("AUTH_TYPE_ALL") != null
							&& !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())) {
						cipAccount.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());
					}
					
					// The application's userId follows the server id, and the DAO lookups below
					// use that updated key.
					if (!TextUtils.isEmpty(jo.get("id").getAsString())) {
						application.setString("userId", jo.get("id").getAsString());
					}
					if (!TextUtils.isEmpty(jo.get("loginName").getAsString())) {
						application.setString("loginName", jo.get("loginName").getAsString());
					}
					if (StringUtils.isNotBlank(jo.get("phone").getAsString())) {
						application.setString("userPhone", AESEncryptorUtils.encode(jo.get("phone").getAsString()));
					}
					if (extInfo.get("LEGAL_PERSON_TYPE") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())) {
						cipAccount.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());
					}
					if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())) {
						cipAccount.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());
					}
					if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null
							&& !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())) {
						cipAccount.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").getAsString());
					}
					if (extInfo.get("nickName") != null
							&& !TextUtils.isEmpty(extInfo.get("nickName").toString())) {
						String nName=extInfo.get("nickName").getAsString();
						if (!StringUtils.isEmpty(nName)) {
							cipAccount.setNickName(nName);
						}
					}
					if (extInfo.get("OFFICE_PHONE") != null
							&& !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString())) {
						cipAccount.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").getAsString());
					}
					if (extInfo.get("ORG_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString())) {
						cipAccount.setORG_CODE(extInfo.get("ORG_CODE").getAsString());
					}
					if (extInfo.get("TAX_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString())) {
						cipAccount.setTAX_CODE(extInfo.get("TAX_CODE").getAsString());
					}
					if (extInfo.get("USC_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("USC_CODE").toString())) {
						cipAccount.setUSC_CODE(extInfo.get("USC_CODE").getAsString());
					}
					if (extInfo.get("AIC_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString())) {
						cipAccount.setAIC_CODE(extInfo.get("AIC_CODE").getAsString());
					}
					if (extInfo.get("OTHER_CODE") != null
							&& !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString())) {
						cipAccount.setOTHER_CODE(extInfo.get("OTHER_CODE").getAsString());
					}
					if (extInfo.get("EMAIL") != null
							&& !TextUtils.isEmpty(extInfo.get("EMAIL").toString())) {
						cipAccount.setCOMPANY_EMIAL(extInfo.get("EMAIL").getAsString());
					}
					if (extInfo.get("ORG_TYPE_NAME") != null
							&& !TextUtils.isEmpty(extInfo.get("ORG_TYPE_NAME").toString())) {
						cipAccount.setCOMPANY_TYPE(extInfo.get("ORG_TYPE_NAME").getAsString());
					}
					if (extInfo.get("FOUND_TIME") != null
							&& !TextUtils.isEmpty(extInfo.get("FOUND_TIME").toString())) {
						cipAccount.setBUILD_TIME(extInfo.get("FOUND_TIME").getAsString());
					}
					if (extInfo.get("LAST_LOGINTIME") != null
							&& !TextUtils.isEmpty(extInfo.get("LAST_LOGINTIME").toString())) {
						cipAccount.setLAST_LOGIN_TIME(extInfo.get("LAST_LOGINTIME").getAsString());
					}
					if (!TextUtils.isEmpty(cipAccount.getAUTH_STATUS())) {
						application.setString("user_certify", cipAccount.getAUTH_STATUS());
					}					
					// isShow is not part of the server reply, so it is carried over from the
					// previously stored account with the same userId.
					CIPAccount tempc = cipAccountDao.getAccountByUserId(application.getString("userId"));
					if (tempc != null) {
						cipAccount.setIsShow(tempc.getIsShow());
					}
					application.setString("userId_1", jo.get("id").getAsString());
					// Saves, then reads back through the DAO so that the posted object is exactly
					// what was stored.
					cipAccountDao.saveOrUpdateAccount(cipAccount);
					cipAccountDao.getAccountList();
					cipAccount= cipAccountDao.getAccountByUserId(application.getString("userId"));
					cipAccount.getToken();
					// Otto delivers this account to every registered CIPAccount subscriber,
					// including excuteAction1 of this activity, which redraws again.
					mBasicBus.post(cipAccount);
					application.setIsRefresh("isRefresh", true);
					EventBus.getDefault().post(new RefreshCrossWebEvent());
					initData();
					// Result 12307 is set so that the caller learns the profile was refreshed once
					// this activity finishes.
					setResult(12307);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 退出成功后,清除缓存
	 */
	private void exitLogin() {
		// Logout clears these application keys by storing empty strings, which the screen's checks
		// treat as blank.
		application.setString("userPhone", "");
		application.setString("user_certify", "");
		application.setString("loginName", "");
		application.setString("userId", "");
		application.setString("is_volunteer", "");
		application.setString("positionX", "");
		application.setString("positionY", "");
		application.setString("invite_code", "");
		application.setString("token", "");
		// exitLoginDialog must already exist. exitLogin is reached only from the confirm callback
		// or from the 4100 reply that the callback triggered.
		exitLoginDialog.dismiss();
		// Subscribers to the otto bus receive the plain string "exit_login". onBackPressed then
		// closes this screen, or first closes the photo popup if it is showing.
		mBasicBus.post("exit_login");
		onBackPressed();
	}

	/* 修改头像 */
	private void updataHeadImgInDao(String IMAGEPATH) {
		// The clipped image is copied to a per-user file in the image folder: for userId "u1" that
		// is the image folder plus "u1.jpg". If the copy fails, the original path is stored
		// instead.
		CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
		if (cipAccountinfo != null) {
			StringBuilder imgPath = new StringBuilder();
			imgPath.append(CommUtil.getImgFilePath()).append(application.getString("userId"));
			imgPath.append(".jpg");
			if (FileUtil.copyFile(IMAGEPATH, imgPath.toString())) {
				cipAccountinfo.setPhotoUrl(imgPath.toString());
			} else {
				cipAccountinfo.setPhotoUrl(IMAGEPATH);
			}
			cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
		}
		// The refresh flag is raised even when no account was found.
		application.setIsRefresh("isRefreshUser", true);
		// Remembering the new path makes a later submitToWeb upload this image. The image is
		// loaded from the local path (the fourth argument) with an empty URL, unlike initData,
		// which loads from the URL.
		mHeadDirPath=IMAGEPATH;
		if (!StringUtils.isEmpty(IMAGEPATH)) {
			ImageUtil.loadRoundImg(application, R.drawable.icon_head, 60, IMAGEPATH, "", headPic);
			ImageUtil.loadRoundImg(application, R.drawable.icon_head, 60, IMAGEPATH, "", legalImg);
		}
	}

	/**
	 * 开始剪裁头像
	 */
	private void startCropImageActivity(String path) {
		// The path goes out as "IMAGE_PATH", and ClipImageActivity returns its result under the
		// same key with REQUEST_CODE_HANDLEBACK.
		Intent intent = new Intent(MyInfoActivity.this, ClipImageActivity.class);
		intent.putExtra("IMAGE_PATH", path);
		startActivityForResult(intent, REQUEST_CODE_HANDLEBACK);
	}

	/**
	 * Click handler for the photo popup's two buttons. Each branch first requires mounted external
	 * storage, then starts a request that onActivityResult handles.
	 */
	private class PhotoLinstener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_photo:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					BaseToast.showToastNotRepeat(MyInfoActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
					return;
				}
				// The camera branch also requires CommUtil.checkFile to accept the save path
				// before launching.
				if (!CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)) {
					BaseToast.showToastNotRepeat(MyInfoActivity.this, "拍照上传出错", 2000);
					return;
				}
				Intent intentcam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write a full-size image to the fixed file instead
				// of returning a thumbnail, so the 12293 result reads the file rather than the
				// Intent.
				intentcam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
				startActivityForResult(intentcam, 12293);
				break;

			case R.id.select_photo:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					BaseToast.showToastNotRepeat(MyInfoActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
					return;
				}
				// A gallery pick returns a Uri in the result Intent; onActivityResult case 12294
				// turns it into a file path.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 12294);
				break;
			default:
				break;
			}
		}
	}

	private void getCropImg(Uri uri) {
		// Asks the system crop activity for a square, 1:1, 100 by 100 JPEG written to
		// mHeadDirPath, with the result under code 12295.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("output", Uri.fromFile(new File(mHeadDirPath))); // 传入目标文件
		intent.putExtra("return-data", false); // 非原比例裁剪头像可以设置为true，这样避免头像过大
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Intent extras are a map keyed by name, so this later put replaces the earlier one and
		// return-data ends up true.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 12295);
	}

	@Override
	protected void onResume() {
		// Reloads and redraws before super.onResume, so returning from the nickname, gender, phone
		// or password screens shows the stored values.
		cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
		initData();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// When the photo popup is open, the first back press only closes it; the next one finishes
		// the activity.
		if (selectPhotoPopupWindow != null && selectPhotoPopupWindow.isShowing()) {
			selectPhotoPopupWindow.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the Volley wrapper first. It then unregisters from both buses, the EventBus
		// one guarded because unregistering an unknown subscriber is an error.
		if (mVolleyUtil != null)
			mVolleyUtil.dismiss();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
		mBasicBus.unregister(this);
	}
	/**
	 * Resolves a gallery Uri to a file path. If the query returns no cursor, the Uri's own path is
	 * used; otherwise the "_data" column of the first row is read.
	 */
	public String getPathFromUri(Uri uri) {
		// 定义返回结果
		String path;
		// 查询该Uri对应的数据
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			// 获取绝对地址
			path = uri.getPath();
		} else {
			//移动到第一行
			cursor.moveToFirst();
			//获取_data代表的那一列
			int index = cursor.getColumnIndex("_data");
			//获取路径
			path = cursor.getString(index);
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Cancelled or failed results go straight to super
		// with no change.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 12294:
				// 从相册返回的数据
				if (null != selectPhotoPopupWindow && selectPhotoPopupWindow.isShowing())
					selectPhotoPopupWindow.dismiss();

				Intent intent = new Intent(this, CropImageActivity.class);
				if (data.getData() != null) {
					if (data.getDataString().contains("content")) {
						mHeadDirPath = getPathFromUri(data.getData());
					} else {
						mHeadDirPath = data.getDataString().replace("file://", "");
					}
				}
				startCropImageActivity(mHeadDirPath);
									
				break;
			case 12295:
				// The loading dialog cannot be cancelled and is dismissed on each early exit
				// below. After a successful submitToWeb it stays up while the upload reply is
				// pending.
				pDialog.setText("修改头像中，请稍后...");
				pDialog.setCancelable(false);
				pDialog.show();
				Bundle extras = data.getExtras();
				if (extras != null) {				
					// Uploading requires a non-blank Base64 of the file at mHeadDirPath and a
					// connected network. A fast repeated result is ignored by
					// Util.isFastDoubleClick.
					if (!StringUtils.isNotBlank(ImageUtil.imgToBase64(mHeadDirPath))) {
						pDialog.dismiss();
						BaseToast.showToastNotRepeat(MyInfoActivity.this, "头像获取失败", 2000);
						break;
					}
					if (!NetStateUtil.isNetworkConnected(MyInfoActivity.this)) {
						pDialog.dismiss();
						BaseToast.showToastNotRepeat(MyInfoActivity.this, "网络未连接，请先连接网络！", 2000);
						break;
					}
					if (!Util.isFastDoubleClick()) {
						submitToWeb();
					}
				} else {
					pDialog.dismiss();
				}
				break;
				case REQUEST_CODE_HANDLEBACK:
					// The clipped file's path from ClipImageActivity becomes the new avatar in the
					// DAO and in both image views.
					String IMAGEPATH = data.getStringExtra("IMAGE_PATH");
					updataHeadImgInDao(IMAGEPATH);
					break;
			case 12293:
				// 通过相机拍照上传返回的数据
				if (null != selectPhotoPopupWindow && selectPhotoPopupWindow.isShowing())
					selectPhotoPopupWindow.dismiss();

				// 读取拍照图片旋转角度
				int angle = CommUtil.readPictureDegree(CAMERA_IMAGE_SAVE_PATH);
				// The camera file is rotated upright according to its stored orientation and
				// written back to the same path, so the clip step receives an upright image.
				if (angle != 0) {
					Bitmap b = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(CAMERA_IMAGE_SAVE_PATH), angle);
					imageUtil.bitmapToFile(b, CAMERA_IMAGE_SAVE_PATH);
				}
				startCropImageActivity(CAMERA_IMAGE_SAVE_PATH);
				break;
			case 12289:
				// Nickname, gender and address results are not read from the Intent. Each is
				// re-read from the DAO, where the editing screens are expected to have saved it.
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
				if (cipAccount != null) {
					nickNameTv.setText(cipAccount.getNickName());
				}
				break;
			case 12290:
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
				if (cipAccount != null) {
					// Same SEX mapping as initData: "1" shows 男, "2" shows 女, and anything else
					// shows nothing. Row visibility is not changed here.
					if (StringUtils.isBlank(cipAccount.getSEX())) {
						genderTv.setText("");
					} else if ("1".equals(cipAccount.getSEX())) {
						genderTv.setText("男");
					} else if ("2".equals(cipAccount.getSEX())) {
						genderTv.setText("女");
					} else {
						genderTv.setText("");
					}
				}
				break;
			case 12304:
				cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
				if (cipAccount != null) {
					String address = cipAccount.getRESIDENCE_FULL();
					chooseZoneTv.setText(address);
				}
				break;
			// Result 10342 closes this screen as well.
			case 10342:
				finish();
				break;
			default:
				break;
			}
		}
		// super is called for every result, handled or not, after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
