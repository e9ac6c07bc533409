/*
 * Shows the user's consultation list by loading a remote login endpoint in the web container. The
 * request carries the stored user id, the account type and a URL-encoded redirect target. When no
 * account or id is found, the matching values stay empty and the page is still loaded. The
 * draggable back view closes the activity.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.slideScroll.XCMoveView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 * 
 * 文件：MyConsultActivity.java
 * 功能：我的咨询
 */
public class MyConsultActivity extends BaseWebActivity{
	private CIPApplication application;

	@ViewInject(id = R.id.moveback_iv)
	private XCMoveView moveiv;
	private CIPAccountDao cipAccountDao;
	private CIPAccount cipAccount;
	private String userId="";
	private String userType="";
	private String reUrl="";
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_my_collection);
	
		application=(CIPApplication) getApplication();
		cipAccountDao=new CIPAccountDao(MyConsultActivity.this);
		// If reading userId throws, neither cipAccount nor userId is set, so the URL carries empty
		// values.
		try {
			cipAccount=cipAccountDao.getAccountByUserId(application.getString("userId"));
			userId=application.getString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cipAccount != null) {
			userType=cipAccount.getUSER_TYPE();
		}
		// Looked up directly here, so the listener is attached whether or not the annotation
		// injected the field.
		moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
		moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
			@Override
			public void onClickListenerPlus(View view) {
				finish();
			}
		});
		try {
			// Encoding turns "?" into %3F and "=" into %3D, so the redirect query stays inside
			// redirectUrl instead of becoming parameters of the login URL.
			reUrl=URLEncoder.encode("bsdt-consult-list?mode=app","utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// userId and userType are appended without encoding.
		loadUrl("http://wszw.shangqiu.gov.cn/bsdt-h5/user/appLogin.do?userId="
				+userId+"&userType="+userType+"&redirectUrl="+reUrl);
	}


	@Override
	protected ViewGroup buildWebContainer() {
		return (ViewGroup) findViewById(R.id.collction_web_view);
	}
}
