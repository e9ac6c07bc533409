/*
 * Shows the outcome of a certification submission based on the "legal_certify_result" extra.
 * "success" shows the success image, texts and a "完成" button. Any other value, including a missing
 * extra, shows the failure version.
 */
package com.iflytek.cip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;

/** 认证 */
public class LegalPersonCertifyResultActivity extends BaseActivity {

    @ViewInject(id = R.id.ll_back, methodName = "onClick", listenerName = "onClick")
    private LinearLayout btnBack;

    @ViewInject(id = R.id.legal_back, methodName = "onClick", listenerName = "onClick")
    private TextView backText;

    @ViewInject(id = R.id.legal_status)
    private TextView statuText;

    @ViewInject(id = R.id.legal_bg)
    private ImageView imageView;

    @ViewInject(id = R.id.legal_note)
    private TextView noteText;

    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_person_certify_result);

        // The caller sends "success" or "failed".
        result = getIntent().getStringExtra("legal_certify_result");
        if ("success".equals(result)) {
            imageView.setBackgroundResource(R.drawable.legal_certify_success);
            statuText.setText("提交认证申请成功");
            noteText.setText("管理员将会尽快完成审核");
            backText.setText("完成");
        } else {
            imageView.setBackgroundResource(R.drawable.legal_certify_failed);
            statuText.setText("提交认证申请失败");
            noteText.setText("请重新上传");
            backText.setText("返回");
        }
    }

    /** onClick */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_back:// 返回
            // Both back controls act the same way. The button text records the outcome: RESULT_OK
            // is returned only for "完成", which the caller treats as a successful submission.
            // Otherwise the screen simply finishes.
            if (backText.getText().toString().equals("完成")) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
            break;
        case R.id.legal_back:// 返回
            if (backText.getText().toString().equals("完成")) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }
}
