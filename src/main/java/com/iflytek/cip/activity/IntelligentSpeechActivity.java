/*
 * Shows a static customer-service screen from its layout. Its only behaviour is closing when the
 * back view is tapped.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.cip.R;

/**
 * 智能客服界面：标题、返回按钮和客服说明文字
 */
public class IntelligentSpeechActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_speech);
        findViewById(R.id.intelligent_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.intelligent_back) {// 返回
            finish();
        }
    }
}
