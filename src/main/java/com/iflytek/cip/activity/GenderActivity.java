/*
 * Lets the user pick male or female, send the choice to the server and mirror it into the locally
 * stored account. The field sex holds "1" for male or "2" for female. onCreate seeds it from the
 * "gender" extra, the two rows change it together with their check marks, and submit sends it with
 * the account token under request tag 4097. handleMessage reacts to that reply: on success it
 * saves the new value locally and returns RESULT_OK, and on failure it shows a message that
 * depends on network state.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class GenderActivity extends BaseActivity implements Handler.Callback ,View.OnClickListener {
	
	private LinearLayout male,female;
	private ImageView maleSelect,femaleSelect;
	private TextView submit;
	/**
	 * "1" means male and "2" means female; male is the default.
	 */
	private String sex = "1";
	private LinearLayout back;
	private CIPAccountDao cipAccountDao;
	/**
	 * Needed for its token when submitting, and loaded once in onCreate.
	 */
	private CIPAccount cipAccount;
	private VolleyUtil mVolleyUtil;
	private Handler mHandler;
	private CIPApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		initView();
		
		application = (CIPApplication) getApplication();
		
		
		// Replies from VolleyUtil are delivered to handleMessage on the UI thread through this
		// Handler.
		mHandler = new Handler(GenderActivity.this);
		mVolleyUtil = new VolleyUtil(GenderActivity.this, mHandler);
		cipAccountDao = new CIPAccountDao(GenderActivity.this);
		try {
			// A failed lookup leaves cipAccount null.
			cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String genderStr = getIntent().getStringExtra("gender");
		// Blank, "0" and "1" all show male; any other value shows female, and submitting
		// unchanged sends the gender shown.
		if (StringUtils.isBlank(genderStr) || StringUtils.isEquals("1", genderStr) || StringUtils.isEquals("0", genderStr)) {
			maleSelect.setVisibility(View.VISIBLE);
			femaleSelect.setVisibility(View.INVISIBLE);
		} else {
			maleSelect.setVisibility(View.INVISIBLE);
			femaleSelect.setVisibility(View.VISIBLE);
			sex = "2";
		}
	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.gender_back);
		back.setOnClickListener(this);
		
		male = (LinearLayout) findViewById(R.id.gender_male);
		male.setOnClickListener(this);
		female = (LinearLayout) findViewById(R.id.gender_female);
		female.setOnClickListener(this);
		
		maleSelect = (ImageView) findViewById(R.id.gender_male_select);
		
		femaleSelect = (ImageView) findViewById(R.id.gender_female_select);
		
		submit = (TextView) findViewById(R.id.gender_submit);
		submit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gender_submit:
			
			submitToWeb();
			
			break;
		case R.id.gender_back:
			
			finish();
			
			break;
		// Each row sets sex and shows only its own check mark, so the value sent always matches
		// the mark displayed.
		case R.id.gender_male:

			sex = "1";
			
			maleSelect.setVisibility(View.VISIBLE);
			
			femaleSelect.setVisibility(View.INVISIBLE);
			
			break;
		case R.id.gender_female:

			sex = "2";
			
			maleSelect.setVisibility(View.INVISIBLE);
			
			femaleSelect.setVisibility(View.VISIBLE);
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends the chosen sex with the account token. The reply comes back tagged 4097.
	 */
	private void submitToWeb(){
		Map<String, String> dataMap1 = new HashMap<String, String>();
		dataMap1.put("sex", sex);
		dataMap1.put("token", cipAccount.getToken());
		mVolleyUtil.init("1fe7b024fb4346f8bb16598a3084c277", dataMap1, 4097, true, false, "修改性别中，请稍后...");
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// A message whose tag equals VolleyUtil's recorded cancel tag is swallowed. Resetting the
		// tag to -1 lets a later message with that tag be handled normally.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
		} else {
			// msg.obj is cast before the switch, so every handled tag must carry a SoapResult.
			SoapResult result = (SoapResult) msg.obj;
			switch (msg.what) {
			case 4097:
				if (result.isFlag()) {
					BaseToast.showToastNotRepeat(GenderActivity.this, "修改性别成功", 2000);
					CIPAccountDao accountDao = new CIPAccountDao(GenderActivity.this);
					try {
						// The account is read again by decoded userId. The local copy is updated
						// only if that read finds a record, but the screen still closes with
						// RESULT_OK either way.
						cipAccount = accountDao.getAccountByUserId(AESEncryptorUtils.decode(application.getString("userId", "")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (cipAccount != null) {
						cipAccount.setSEX(sex);
						accountDao.saveOrUpdateAccount(cipAccount);
					}
					
					setResult(RESULT_OK);
					finish();
				} else {
					// After a failure, the current connectivity picks between a plain failure
					// message and a no-network message.
					if (isNetworConnected()) {
						BaseToast.showToastNotRepeat(GenderActivity.this, "修改性别失败", 2000);
					} else {
						BaseToast.showToastNotRepeat(GenderActivity.this, "网络未连接，请先连接网络！", 2000);
					}
				}
				break;
			default:
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available. No active
	 * network gives false.
	 */
	public boolean isNetworConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}

		return false;
	}
	
	@Override
	protected void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}
}
