/*
 * Walks through the phone-number change for account 13800000003. The telephone row opens a
 * password check. A wrong password shows a toast and keeps that screen open; the right one
 * finishes it and starts ModifyTelephoneActivity. There a code is requested for the new number,
 * read back from Accounts, and submitted. The local account record must then hold the new number,
 * and logging in with it must succeed.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import mserver.Accounts;

/** 修改手机号：个人信息页 → 密码验证（PhonePswActivity）→ ModifyTelephoneActivity */
@RunWith(RobolectricTestRunner.class)
public class PhonePswActivityTest {

    /**
     * Waits for the given toast or, when toast is null, for the screen to finish; both come after
     * asynchronous server replies.
     */
    private static void waitFor(final Activity activity, final String toast) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast == null ? activity.isFinishing() : toast.equals(App.toast());
            }
        });
    }

    @Test
    public void passwordGateThenNewPhoneNumber() {
        App.startServer();
        App.login("13800000003", "Abc12345");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_telephone).performClick();
        PhonePswActivity psw = Robolectric.buildActivity(PhonePswActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();

        ((EditText) psw.findViewById(R.id.edt_psw)).setText("Wrong123");
        psw.findViewById(R.id.psw_submit).performClick();
        waitFor(psw, "密码错误");
        // A wrong password leaves the screen open for another try.
        assertFalse(psw.isFinishing());

        ((EditText) psw.findViewById(R.id.edt_psw)).setText("Abc12345");
        psw.findViewById(R.id.psw_submit).performClick();
        waitFor(psw, null);
        Intent next = shadowOf(psw).getNextStartedActivity();
        assertEquals(ModifyTelephoneActivity.class.getName(), next.getComponent().getClassName());

        ModifyTelephoneActivity modify = Robolectric.buildActivity(ModifyTelephoneActivity.class, next).setup().get();
        ((EditText) modify.findViewById(R.id.modify_phone)).setText("13800000013");
        modify.findViewById(R.id.modify_send_code).performClick();
        waitFor(modify, "验证码已发送，请耐心等待");
        ((EditText) modify.findViewById(R.id.modify_code)).setText(Accounts.lastCode("13800000013"));
        modify.findViewById(R.id.modify_submit).performClick();
        waitFor(modify, null);
        assertEquals("手机号修改成功", App.toast());
        // Checks the stored account found by the current userId, not just the success toast.
        assertEquals("13800000013", CIPApplication.sApp.cipAccountDao
                .getAccountByUserId(CIPApplication.sApp.getString("userId")).getMOBILE_PHONE());

        // Logging in with the new number and the unchanged password proves the server side changed
        // too.
        App.login("13800000013", "Abc12345");
    }
}
