/*
 * Shows whether a newer app version exists and lets the user start downloading it. The VersionVo
 * passed in the intent decides the screen. With an update, the semicolon-separated description
 * becomes one text row per item; without one, a latest-version label is shown instead. The update
 * button hands the package name and download URL to MyService. When the update is forced, both the
 * on-screen back button and the system back key are refused with a toast.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.VersionVo;
import com.iflytek.cip.service.MyService;
import com.iflytek.cip.util.VersionUtil;

public class UpdateActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout btnBack;
	private Button btnUpdate;
	private TextView tvLastVersion;
	private TextView tvVersionName;
	private VersionVo versionVo;
	private RelativeLayout   rlUpdateContent;
	private LinearLayout    llUpdateContent; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		initView();
		
		// The extra must be present, because every later step uses versionVo without a null check.
		versionVo = (VersionVo) getIntent().getSerializableExtra("VersionVo");
		
		tvVersionName.setText(VersionUtil.getApplicationName(this) + "V1.3");
		
		if(versionVo.isUpdate()) {
			tvLastVersion.setVisibility(View.GONE);
			rlUpdateContent.setVisibility(View.VISIBLE);
			paserContent();
		} else {
			tvLastVersion.setVisibility(View.VISIBLE);
			rlUpdateContent.setVisibility(View.GONE);
		}
	
	}

	private void initView() {
		btnBack = (LinearLayout) findViewById(R.id.ll_back);
		btnBack.setOnClickListener(this);
		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(this);
		tvVersionName  = (TextView) findViewById(R.id.tv_version_name);
		tvLastVersion = (TextView) findViewById(R.id.tv_latest_version);
		rlUpdateContent =(RelativeLayout)findViewById(R.id.rl_update_content);
		llUpdateContent=(LinearLayout)findViewById(R.id.ll_update_content);
	}
	
	private void paserContent(){
		// String.split drops trailing empty pieces, so "Fix login;Speed up;" gives two rows, while
		// ";;a" still yields two empty rows before "a".
		String[] contents = versionVo.getUpkDescripton().split(";");
		
		for (int i = 0; i < contents.length; i++) {
			// The item layout's root must be a TextView for this cast; with a null parent, its
			// layout parameters come from llUpdateContent when it is added.
			TextView tv = (TextView)LayoutInflater.from(this).inflate(R.layout.item_update, null);
			Log.i("lxj",contents[i]);
			tv.setText(contents[i]);
			llUpdateContent.addView(tv);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			if(versionVo.isUpdate() && versionVo.isUpdateForce()) {
				BaseToast.showToastNotRepeat(UpdateActivity.this, "该版本是强制更新版本，请确认更新", 2000);
			} else {
				finish();
			}
			break;
		case R.id.btn_update:
			//启动下载服务下载新版本
			btnUpdate.setEnabled(false);
			btnUpdate.setBackgroundResource(R.drawable.bg_login_btn_unable);
			Intent intent = new Intent(UpdateActivity.this, MyService.class);
			intent.putExtra("apk_name", versionVo.getUpkName());
			intent.putExtra("url", versionVo.getDownloadUrl());
			startService(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display and on every return to the screen, so the button becomes
		// usable again after the user comes back.
		btnUpdate.setEnabled(true);
		btnUpdate.setBackgroundResource(R.drawable.btn_selector);
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same forced-update rule as the ll_back button in
		// onClick.
		if(versionVo.isUpdate() && versionVo.isUpdateForce()) {
			BaseToast.showToastNotRepeat(UpdateActivity.this, "该版本是强制更新版本，请确认更新", 2000);
		} else {
			super.onBackPressed();
		}
	}
}
