/*
 * Tests the password change opened from MyInfoActivity's row. One test changes the password, waits
 * for the success popup, and checks the encoded stored password and the cleared fields. It then
 * uses the popup's button to go home and logs in with the new password. The other test runs the
 * local checks first (length, allowed characters, same as old), which show a toast at once. It
 * then tries a wrong old password, which needs a server reply.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.AESEncryptorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 修改密码：个人信息页的“修改密码”行 → PswActivity */
@RunWith(RobolectricTestRunner.class)
public class PswActivityTest {

    /**
     * The screen is built from the intent MyInfoActivity starts, so it gets whatever extras that
     * row passes.
     */
    private static PswActivity open(String userName) {
        App.startServer();
        App.login(userName, "Abc12345");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_change_password).performClick();
        return Robolectric.buildActivity(PswActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    private static void submit(PswActivity psw, String oldPsw, String newPsw) {
        ((EditText) psw.findViewById(R.id.old_psw)).setText(oldPsw);
        ((EditText) psw.findViewById(R.id.new_psw)).setText(newPsw);
        psw.findViewById(R.id.psw_submit).performClick();
    }

    private static void waitToast(final String text) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(App.toast());
            }
        });
    }

    @Test
    public void changeThenLoginWithTheNewPassword() throws Exception {
        // 13800000006 has its password changed, so this does not affect tests that log in
        // 13800000000 with Abc12345.
        final PswActivity psw = open("13800000006");
        // Submit starts disabled while the fields are empty.
        assertFalse(psw.findViewById(R.id.psw_submit).isEnabled());
        submit(psw, "Abc12345", "Xyz67890");
        // Success shows a popup window rather than a toast, so the wait polls the application's
        // latest popup.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        // The saved value is compared by encoding the new password again, so this passes only if
        // encode gives the same output for the same input.
        assertEquals(AESEncryptorUtils.encode("Xyz67890"), CIPApplication.sApp.getString("GESTURE_USER_PASSWARD"));
        // After success the fields are cleared, which also disables submit again.
        assertEquals("", ((EditText) psw.findViewById(R.id.old_psw)).getText().toString());
        assertFalse(psw.findViewById(R.id.psw_submit).isEnabled());

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(App.texts(popup.getContentView()).contains("密码修改成功！"));
        popup.getContentView().findViewById(R.id.dialog_btnCancel).performClick(); // 返回首页
        // Going home passes type "home" to HomeActivity and finishes this screen.
        Intent home = shadowOf(psw).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("type"));
        assertTrue(psw.isFinishing());

        // Logging in with the new password proves the server accepted the change.
        App.login("13800000006", "Xyz67890");
    }

    @Test
    public void localChecksThenWrongOldPassword() {
        PswActivity psw = open("13800000000");
        // The eye icon switches the old-password field to plain text.
        psw.findViewById(R.id.old_imageEye).performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(),
                ((EditText) psw.findViewById(R.id.old_psw)).getTransformationMethod());
        submit(psw, "Abc12345", "abc");
        // "abc" has 3 characters, below the 6-20 range.
        assertEquals("密码长度需在6-20位之间", App.toast());
        submit(psw, "Abc12345", "新密码新密码新密码");
        // Nine characters pass the length check but fail the character check.
        assertEquals("密码只能输入数字、字母、符号", App.toast());
        submit(psw, "Abc12345", "Abc12345");
        // An unchanged password is rejected locally, before any request is sent.
        assertEquals("原密码和新密码不能一样", App.toast());

        submit(psw, "Wrong123", "Xyz67890");
        waitToast("原密码错误");
        // A wrong old password clears the new-password field and leaves the screen open.
        assertEquals("", ((EditText) psw.findViewById(R.id.new_psw)).getText().toString());
        assertFalse(psw.isFinishing());
    }
}
