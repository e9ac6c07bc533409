/*
 * Tests MyInfoActivity for a personal login and then for a legal-person login, each with a fresh
 * screen built after App.login or App.loginLegal. It also covers the face-check and user-centre
 * rows and logout. The logout helper clicks exit, confirms the popup and waits for the screen to
 * finish. After logout, the app state and the device binding that ServicesProbe reports are
 * checked. The device id kept in preferences under "did" is compared with the device the server
 * holds for the login name, so logout is seen both locally and on the server.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.testutil.App;
import com.iflytek.detection.activity.FaceRecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mserver.ServicesProbe;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    private static String text(Activity activity, int id) {
        // Assumes the id names a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPersonAndLegalPerson() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        Activity person = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("个人信息", text(person, R.id.title));
        assertEquals(View.VISIBLE, person.findViewById(R.id.person_info).getVisibility());
        assertEquals("小张", text(person, R.id.tv_person_info_nickname));
        assertEquals("13800000000", text(person, R.id.tv_person_info_telephone));
        assertEquals("已认证", text(person, R.id.tv_person_info_certify));

        // Switches the logged-in account; the screen built next shows the company layout, and the
        // person block is gone.
        App.loginLegal("91130900MA0000001X", "Legal1234");
        Activity legal = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("企业信息", text(legal, R.id.title));
        assertEquals(View.GONE, legal.findViewById(R.id.person_info).getVisibility());
        assertEquals("91130900MA0000001X", text(legal, R.id.legal_tv_person_info_zhanghao));
        assertEquals("91130900MA0000001X", text(legal, R.id.legal_tv_person_info_gender));
        assertEquals("13900000000", text(legal, R.id.legal_tv_person_info_telephone));
        assertEquals("认证审核中", text(legal, R.id.legal_tv_person_info_certify));
        // While certification is under review, the certify row only repeats the status in a toast.
        legal.findViewById(R.id.legal_person_info_certify).performClick();
        assertEquals("认证审核中", App.toast());
    }

    @Test
    public void faceCheckUserCentreAndLogout() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        info.findViewById(R.id.user_center_rl_face).performClick();
        // The face check starts FaceRecognitionActivity with the logged-in user's id as the
        // "userId" extra.
        Intent face = shadowOf(info).getNextStartedActivity();
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("u1001", face.getStringExtra("userId"));

        info.findViewById(R.id.user_center_rl).performClick();
        final Intent[] cross = new Intent[1];
        // The user-centre intent is started only after an asynchronous step, so the test polls
        // getNextStartedActivity until one appears.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                cross[0] = shadowOf(info).getNextStartedActivity();
                return cross[0] != null;
            }
        });
        assertEquals(CrossActivity.class.getName(), cross[0].getComponent().getClassName());
        // The URL must carry a ticket of the form ST- followed by word characters, userType=1 and
        // the user id as uuid.
        assertTrue(cross[0].getStringExtra("extra_url").matches(".*userinfo\\.html\\?ticket=ST-\\w+&userType=1&uuid=u1001"));

        // the login bound this device to the account; logging out unbinds it
        assertEquals(PreferencesUtils.getString(info, "did"), ServicesProbe.device("13800000000"));
        logout(info);
        assertEquals("退出成功", App.toast());
        assertFalse(CIPApplication.sApp.isLogin());
        // Logging out leaves an empty string under "userId".
        assertEquals("", CIPApplication.sApp.getString("userId"));
        // An empty device string means the server unbound the device from this login name.
        assertEquals("", ServicesProbe.device("13800000000"));
    }

    @Test
    public void logoutWithAnUnknownTokenLeavesTheDeviceBound() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // Waits until the screen's latest dialog is dismissed before the token is changed under
        // it.
        App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        CIPAccount account = CIPApplication.sApp.cipAccountDao.getAccountByUserId("u1001");
        // Saves a token that the server does not know. Logout still ends the local session, but
        // the server keeps the device bound.
        account.setToken("unknown");
        CIPApplication.sApp.cipAccountDao.saveOrUpdateAccount(account);
        logout(info);
        assertFalse(CIPApplication.sApp.isLogin());
        assertEquals(PreferencesUtils.getString(info, "did"), ServicesProbe.device("13800000000"));
    }

    /**
     * Clicks exit, confirms with the popup's OK button and polls until the screen finishes;
     * callers assert only after it returns.
     */
    private static void logout(final Activity info) {
        info.findViewById(R.id.person_info_exitlogin).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_btnOK).performClick();
        App.waitFor(() -> info.isFinishing());
    }
}
