/*
 * Scans a QR code with the camera and hands a link, built from the scanned text and the signed-in
 * account's details, to ThirdUrlActivity. The account is loaded once in onCreate. The camera runs
 * from onStart to onStop, the scan frame is shown on each resume, and a checkbox turns the
 * flashlight on and off. Any scan result ends this screen, either by opening the link or by
 * showing a toast.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.mobilex.utils.StringUtils;

public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private QRCodeView qRCodeView;

    private CheckBox light;

    private ImageView mZxingBack;

    private CIPAccountDao cipAccountDao;

    private CIPAccount cipAccount;

    private CIPApplication application;

    private LinearLayout btnBack;

    /**
     * Filled from the stored account in onCreate; they stay null when no account is found, and
     * string concatenation then writes them as null.
     */
    private String mUsername;
    private String phone;
    private String sfzh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        try {
            // A failed lookup is printed and leaves cipAccount null.
            cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        qRCodeView = (ZXingView) findViewById(R.id.zxingview);
        qRCodeView.setDelegate(this);

        light = (CheckBox) findViewById(R.id.zx_switch);
        mZxingBack = (ImageView) findViewById(R.id.zxing_back);

        btnBack = (LinearLayout) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(this);

        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    qRCodeView.openFlashlight();
                } else {
                    qRCodeView.closeFlashlight();
                }
            }
        });

        if (cipAccount != null) {
            sfzh = cipAccount.getSfzh();
            phone = cipAccount.getMOBILE_PHONE();
            mUsername = cipAccount.getLoginName();
        }

    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // Detection and the flashlight are stopped before the result is handled.
        qRCodeView.stopSpot();
        qRCodeView.closeFlashlight();

            Log.d("qrString", result);
            if (StringUtils.isNotBlank(result)) {
                // The scanned text, account name, phone and sfzh are appended as query parameters
                // exactly as they are.
                String url = "http://thirdparty.youonbike.com:11253/order?qrcode="+result+"&name="+mUsername+"&mobile="+phone+"&certNo="+sfzh;
                Intent intent = new Intent(CaptureActivity.this, ThirdUrlActivity.class);
                intent.putExtra("thirdUrl", url);
                startActivity(intent);
                // Finishing here means returning from the opened page skips the scanner.
                finish();
            } else {
                BaseToast.showToastNotRepeat(CaptureActivity.this, "请扫描正确的二维码!", 2000);
                finish();
            }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finish();
        BaseToast.showToastNotRepeat(CaptureActivity.this, "请稍后再试", 2000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startSpot begins decoding frames; onScanQRCodeSuccess stops it again.
        qRCodeView.startCamera();
        qRCodeView.startSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qRCodeView.showScanRect();
    }

    @Override
    protected void onStop() {
        // Stopping the camera in onStop pairs with starting it in onStart, so it is released
        // whenever the screen is hidden.
        qRCodeView.stopCamera();
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
