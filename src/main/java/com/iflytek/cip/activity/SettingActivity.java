/*
 * Settings screen that stores the message-notification switch through the application object, asks
 * for confirmation before clearing the cache, and passes version information to UpdateActivity.
 * onCreate wires the views and creates a Handler that routes replies to handleMessage. It then
 * starts an update check through VolleyUtil. The reply, tagged with request code 12358, is parsed
 * into versionVo and shows or hides the new-version marker. Until that reply arrives, versionVo is
 * an empty VersionVo, so tapping the update row early passes that default object.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CachePopupwindow;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.util.DataCleanManager;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VersionUtil;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	private LinearLayout ll_back;
	private CheckBox cb_image, cb_message;
	private LinearLayout clean_cache;
	private LinearLayout version_update;
	/**
	 * Cache-clearing confirmation popup, kept in a field so that a tap while it is showing does
	 * not open a second one.
	 */
	private CachePopupwindow exitLoginDialog;
	private CIPApplication application;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;
	/**
	 * Replaced by the parsed reply in handleMessage; until then UpdateActivity receives this
	 * default instance.
	 */
	private VersionVo versionVo = new VersionVo();
	private TextView newVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		// The Handler must exist before VolleyUtil is built, because VolleyUtil is given it to
		// post replies back to handleMessage.
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(this, mHandler);
		application = (CIPApplication) getApplication();
		// Stored as "1" for on and "0" for off. A missing or empty value means the switch was
		// never set, so it defaults to on and "1" is written back.
		String message = application.getString("message_status");// 获取保存的消息开关状态
		if (TextUtils.isEmpty(message)) {
			cb_message.setChecked(true);
			application.setString("message_status", "1");
		} else {
			if ("1".equals(message)) {
				cb_message.setChecked(true);
			} else {
				cb_message.setChecked(false);
			}
		}
		// The listener is attached after the initial setChecked calls, so restoring the saved
		// state does not trigger a write.
		cb_message
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							application.setString("message_status", "1");
						} else {
							application.setString("message_status", "0");
						}
					}
				});
		checkUpdate();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		cb_image = (CheckBox) findViewById(R.id.cb_image);
		cb_message = (CheckBox) findViewById(R.id.cb_message);
		clean_cache = (LinearLayout) findViewById(R.id.clean_cache);
		clean_cache.setOnClickListener(this);
		version_update = (LinearLayout) findViewById(R.id.version_update);
		version_update.setOnClickListener(this);
		newVersion = (TextView) findViewById(R.id.tv_new_version);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.clean_cache:
			// A new popup is built only when none exists or the previous one is closed, so
			// repeated taps do not stack popups.
			if (exitLoginDialog == null
					|| (exitLoginDialog != null && !exitLoginDialog.isShowing())) {
				exitLoginDialog = new CachePopupwindow(
						"要清除所有缓存数据吗？", "取消", "确定", SettingActivity.this,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The text returned by cleanCache is appended to the confirmation
								// toast.
								String data = DataCleanManager.cleanCache(SettingActivity.this);
								BaseToast.showToastNotRepeat(SettingActivity.this, "已清除缓存" + data, 2000);
								exitLoginDialog.dismiss();
							}
						});
				// The freshly inflated layout serves only as the anchor view for showAtLocation,
				// which pins the popup to the bottom edge.
				View contentView = LayoutInflater.from(SettingActivity.this)
						.inflate(R.layout.activity_setting, null);
				exitLoginDialog.showAtLocation(contentView, Gravity.BOTTOM, 0,
						0);
			}
			break;
		case R.id.version_update:
			Intent intent = new Intent(SettingActivity.this, UpdateActivity.class);
			// Passing a VersionVo as an Intent extra requires it to be Serializable or Parcelable.
			intent.putExtra("VersionVo", versionVo);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("version", String.valueOf(VersionUtil.getVersionCode(SettingActivity.this)));
        if (StringUtils.isBlank(" ")) {
            dataMap.put("type", "5");
        }else{
        	dataMap.put("type", "1");
        }
		dataMap.put("areaId", " ");
		// 12358 is the request code that comes back as msg.what and is matched in handleMessage;
		// the last argument is the checking-for-updates text.
		mVolleyUtil.init("7ee87ff61dcf418caeca4fa8ff750ccf", dataMap, 12358,
				true, true, "正在检查更新...");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A message whose what equals VolleyUtil's cancel code is dropped and the code is reset to
		// -1, so only that one cancelled reply is skipped. Every other message is cast to
		// SoapResult.
		if (mVolleyUtil == null || mVolleyUtil.getmCancelWhat() != msg.what) {
			SoapResult result = (SoapResult) msg.obj;
			switch (msg.what) {
			case 12358:// 获取更新信息
				if (result.isFlag()) {
					// The reply data is a JSON string deserialized into VersionVo, and its
					// isUpdate value decides whether the new-version marker is visible.
					versionVo = new Gson().fromJson(result.getData(),
							new TypeToken<VersionVo>() {
							}.getType());
					if (versionVo.isUpdate()) {
						newVersion.setVisibility(View.VISIBLE);
					}else{
						newVersion.setVisibility(View.GONE);
					}
				} else {
					JsonParser parser = new JsonParser();
					parser.parse(result.getErrorCode()).getAsInt();
					String errorMsg = result.getErrorName();
					// Shows the server's error name when it is non-blank; otherwise shows a
					// generic update-check failure toast.
					if (StringUtils.isNotBlank(errorMsg)) {
						BaseToast.showToastNotRepeat(SettingActivity.this,
								errorMsg, 2000);
					} else {
						BaseToast.showToastNotRepeat(SettingActivity.this,
								"版本更新检查失败", 2000);
					}
				}
				break;

			default:
				break;
			}
		} else {
			mVolleyUtil.setmCancelWhat(-1);
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
}
