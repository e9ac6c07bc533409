/*
 * Shows the real-name verification state of the signed-in user, read from the locally stored
 * account for the application's userId, and opens face collection for that user. The status text
 * shows me_certify for AUTH_STATUS "1" and me_certifying for "0". Any other value, including when
 * no account is stored, shows me_uncertify.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.detection.routing.UniteRouting;

/**
 * 个人实名认证：显示当前认证状态，提供人脸识别认证入口
 */
public class CertifyConfirmListActivity extends BaseActivity {

    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private View back;
    @ViewInject(id = R.id.certify_status)
    private TextView status;
    @ViewInject(id = R.id.certify_face, listenerName = "onClick", methodName = "onClick")
    private View face;

    private CIPAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_confirm_list);
        account = new CIPAccountDao(this).getAccountByUserId(((CIPApplication) getApplication()).getString("userId"));
        String auth = account == null ? "" : account.getAUTH_STATUS();
        status.setText("1".equals(auth) ? R.string.me_certify : "0".equals(auth) ? R.string.me_certifying : R.string.me_uncertify);
    }

    public void onClick(View view) {
        // When no account is stored, the face button acts like back and only closes the screen.
        if (view.getId() == R.id.certify_face && account != null) {
            UniteRouting.toFaceCollActivity(this, account.getUSER_ID(), 1);
        } else {
            finish();
        }
    }
}
