/*
 * Lets the user edit their nickname and saves it both on the server and in the local account
 * record. The field is prefilled from the "nickname" intent extra, and a delete icon follows
 * whether it holds text. Submit checks the name is not blank, then sends it with the stored
 * account token through VolleyUtil under request code 4097. handleMessage picks up that code: on
 * success it writes the name into the local account, raises the user-refresh flag and returns
 * RESULT_OK; on failure it tells a no-network case apart from a server failure.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class NickNameActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private LinearLayout back;
    private EditText nickName;
    private ImageView delete;
    private TextView submit;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    /**
     * Stays empty if reading the userId throws in onCreate.
     */
    private String userId = "";
    private CIPApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        // Must run first: the following lines set text on the nickname field and add a watcher to
        // it, and initView is what looks that field up.
        initView();
        application = (CIPApplication) this.getApplication();
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        cipAccountDao = new CIPAccountDao(this);
        try {
            userId = application.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be null when no account is stored for userId; submitToWeb reads the token from it.
        cipAccount = cipAccountDao.getAccountByUserId(userId);
        String nickNameStr = getIntent().getStringExtra("nickname");
        // The text is set before the watcher is added, so the delete icon's first visibility comes
        // from the layout, not from afterTextChanged.
        nickName.setText(nickNameStr);
        nickName.setSelection(nickName.length());
        nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.nickname_back);
        back.setOnClickListener(this);
        nickName = (EditText) findViewById(R.id.nickname);
        delete = (ImageView) findViewById(R.id.nickname_delete);
        delete.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.nickname_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nickname_back:
                finish();
                break;

            case R.id.nickname_submit:
                if (verifyInfo()) {
                    submitToWeb();
                }
                break;
            case R.id.nickname_delete:
                nickName.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and shows a toast when the text counts as blank under StringUtils.isBlank;
     * otherwise returns true.
     */
    private boolean verifyInfo() {
        boolean flag = true;
        String nameStr = nickName.getText().toString();
        if (StringUtils.isBlank(nameStr)) {
            flag = false;
            BaseToast.showToastNotRepeat(NickNameActivity.this, "昵称不能为空", 2000);
        }
        return flag;
    }

    private void submitToWeb() {
        String nameStr = nickName.getText().toString();
        Map<String, String> dataMap1 = new HashMap<>();
        dataMap1.put("nickName", nameStr);
        dataMap1.put("token", cipAccount.getToken());
        String uniqueId1 = "9c6d70331ff3451c8f160cf082cba5ee";
        // Must match the 4097 case in handleMessage, or the response is never acted on.
        int requestCode1 = 4097;
        boolean requestMode1 = true;
        boolean isDownload1 = false;
        String progressMsg1 = "修改昵称中，请稍后...";
        mVolleyUtil.init(uniqueId1, dataMap1, requestCode1, requestMode1, isDownload1, progressMsg1);
    }

    @Override
    public boolean handleMessage(Message message) {
        // A message whose what equals VolleyUtil's cancel marker only resets that marker to -1 and
        // is ignored; every other message is cast to SoapResult.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
        } else {
            SoapResult result = (SoapResult) message.obj;
            switch (message.what) {
                case 4097:
                    if (result.isFlag()) {
                        BaseToast.showToastNotRepeat(this, "修改昵称成功", 2000);
                        // The account is reloaded from the DAO before saving. The saved nickname
                        // is read from the field at response time, so anything typed while the
                        // request was pending is what gets stored.
                        CIPAccountDao accountDao = new CIPAccountDao(this);
                        cipAccount = accountDao.getAccountByUserId(userId);
                        String nickName1 = nickName.getText().toString();
                        cipAccount.setNickName(nickName1);
                        accountDao.saveOrUpdateAccount(cipAccount);
                        // Raises the "isRefreshUser" flag on the application so other screens know
                        // the user data changed.
                        application.setIsRefresh("isRefreshUser", true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        if (isNetworConnected()) {
                            BaseToast.showToastNotRepeat(this, "修改昵称失败", 2000);
                        } else {
                            BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
                        }

                    }
                    break;
            }
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing on a
        // plain Handler.
        return false;
    }

    /**
     * Reports false when there is no active network; otherwise reports whether that network is
     * available.
     */
    public boolean isNetworConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        boolean flag = false;
        if (mNetworkInfo != null) {
            flag = mNetworkInfo.isAvailable();
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so VolleyUtil's UI is torn down while the activity
        // still exists.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }
}
