/*
 * Shows the signed-in user's evaluation list by loading a remote login page in a web view. The
 * page address carries the user id, the account's user type and a URL-encoded redirect target.
 * onCreate reads the user id from the application store and looks up its account. Only when an
 * account exists does it wire the floating back view and load the page; with no account, the web
 * view stays empty.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.util.Log;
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
 * 文件：MyEvaluationActivity.java
 * 功能：我的评价
 */
public class MyEvaluationActivity extends BaseWebActivity{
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
		cipAccountDao=new CIPAccountDao(MyEvaluationActivity.this);
		try {
			userId=application.getString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		cipAccount=cipAccountDao.getAccountByUserId(userId);
		if(cipAccount!=null){
			userType=cipAccount.getUSER_TYPE();
			moveiv = (XCMoveView) findViewById(R.id.moveback_iv);
			moveiv.setOnClickListenerPlus(new XCMoveView.OnClickListenerPlus() {
				@Override
				public void onClickListenerPlus(View view) {
					finish();
				}
			});
			try {
				// Encoding turns ? and = into %3F and %3D, giving bsdt-evaluate-list%3Fmode%3Dapp,
				// so the redirect path travels as a single query value.
				reUrl=URLEncoder.encode("bsdt-evaluate-list?mode=app","utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url="http://wszw.shangqiu.gov.cn/bsdt-h5/user/appLogin.do?userId="
					+userId+"&userType="+userType+"&redirectUrl="+reUrl;
			loadUrl(url);
			Log.i("cip_log", "我的评价界面的url地址");
		}
	}
	@Override
	protected ViewGroup buildWebContainer() {
		// The web view is placed in the collction_web_view container of the layout.
		return (ViewGroup) findViewById(R.id.collction_web_view);
	}
}
