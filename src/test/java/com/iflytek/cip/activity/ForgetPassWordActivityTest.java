/*
 * Walks the forgot-password screen step by step. The agreement link opens a bundled asset, and a
 * phone number one digit short is refused. A valid number gets an SMS code, read from the test
 * server's Accounts record, and a five-character password is refused. A good password finishes the
 * screen with the phone number as its result, and the new password must then log in.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import mserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassWordActivityTest {

    private ForgetPassWordActivity activity;

    /**
     * All three fields are set on every call, so no earlier value carries over into the next step.
     */
    private void fill(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.forget_editTelephone)).setText(phone);
        ((EditText) activity.findViewById(R.id.forget_editInputCode)).setText(code);
        ((EditText) activity.findViewById(R.id.forget_editInputPass)).setText(password);
    }

    /**
     * Polls rather than asserting at once, because a toast that follows a network reply appears
     * after the click returns.
     */
    private void waitToast(final String text) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(App.toast());
            }
        });
    }

    @Test
    public void smsCodeThenNewPasswordThenLoginWithIt() throws Exception {
        App.startServer();
        App.login("13800000001", "Abc12345");
        // 从修改密码页的"忘记密码"进入（已登录）
        activity = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        activity.findViewById(R.id.resetpass_txtProtocol).performClick();
        // The agreement URL points into android_asset, and stripping that prefix leaves the asset
        // path for AssetManager.open.
        String deal = shadowOf(activity).getNextStartedActivity().getStringExtra("url").replace("file:///android_asset/", "");
        // A Scanner with the delimiter \A returns the whole stream as a single token.
        assertTrue(new java.util.Scanner(activity.getAssets().open(deal), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));

        // Ten digits, one short of a mobile number, so the code request stops at validation with
        // only a toast.
        fill("1380000000", "", "");
        activity.findViewById(R.id.forget_btnCode).performClick();
        assertEquals("请输入正确的手机号", App.toast());

        fill("13800000001", "", "");
        activity.findViewById(R.id.forget_btnCode).performClick();
        waitToast("验证码已发送，请耐心等待");
        // The code is taken from the server's record instead of a real SMS.
        String code = Accounts.lastCode("13800000001");

        // Five characters fall below the six-to-twenty rule, and the screen must stay open.
        fill("13800000001", code, "12345");
        activity.findViewById(R.id.forget_btnSubmit).performClick();
        assertEquals("密码长度需在6-20位之间", App.toast());
        assertFalse(activity.isFinishing());

        fill("13800000001", code, "Xyz98765");
        activity.findViewById(R.id.forget_btnSubmit).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000001", shadowOf(activity).getResultIntent().getStringExtra("phoneNumber"));

        // Logging in with the new password proves the server stored it.
        App.login("13800000001", "Xyz98765");
    }
}
