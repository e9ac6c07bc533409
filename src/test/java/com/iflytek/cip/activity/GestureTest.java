/*
 * Covers gesture passwords from setup to fallback. draw feeds raw touch events to
 * LocusPassWordView, and switchWithPassword drives the checkbox and its password dialog. Drawing
 * results travel between screens through intents that the test returns by hand. The main test
 * turns the gesture on with two matching strokes, switches it off and on again, unlocks with it as
 * a login, and then fails five times to land on LoginActivity. A second test checks the
 * verify-only mode, which needs no server.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.gesture.LocusPassWordView;
import com.iflytek.cip.customview.gesture.PersonAuthEditDialog;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.SysCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** 手势密码：设置（两次绘制）、开关、手势解锁登录、五次错误转密码登录 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * The grid is 3x3, with cells numbered 0-8 row by row, and point p sits at column p%3 and row
     * p/3, at the cell's centre. For a 300-pixel view the cell is 100, so point 5 lands at (250,
     * 150).
     */
    private static void draw(Activity gesture, int... points) {
        LocusPassWordView view = (LocusPassWordView) gesture.findViewById(R.id.locus_paassword_lpv);
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs points.length+1 times: DOWN on the first point, MOVE on each point after
        // it, then an extra UP that repeats the last point, which the Math.min index allows.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
    }

    /**
     * A null toast means waiting for the activity to finish; otherwise the wait lasts until that
     * text is the latest toast.
     */
    private static void waitFor(final Activity activity, final String toast) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast == null ? activity.isFinishing() : toast.equals(App.toast());
            }
        });
    }

    /** 勾选开关，在密码框里输入登录密码 */
    private static void switchWithPassword(Activity setting, String password) {
        // Clicking the checkbox asks for the login password in a PersonAuthEditDialog, and only
        // the right password leads on to drawing.
        setting.findViewById(R.id.gesture_setting_cb).performClick();
        PersonAuthEditDialog dialog = (PersonAuthEditDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auth_dialog_input)).setText(password);
        dialog.findViewById(R.id.auth_dialog_confirm).performClick();
    }

    @Test
    public void setSwitchUnlockAndFallBack() throws Exception {
        App.startServer();
        App.login("13800000004", "Abc12345");
        CIPApplication app = CIPApplication.sApp;

        final Activity setting = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        final CheckBox cb = (CheckBox) setting.findViewById(R.id.gesture_setting_cb);
        // The wait lasts until the application's gesture_password_cbs reads "1", the value present
        // while the box is unchecked.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(CIPApplication.sApp.getString("gesture_password_cbs"));
            }
        });
        assertFalse(cb.isChecked());
        // A wrong password leaves the box unchecked and starts no drawing screen, so the next
        // started intent comes from the right password.
        switchWithPassword(setting, "Wrong123");
        assertFalse(cb.isChecked());
        switchWithPassword(setting, "Abc12345");
        Intent first = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("first", first.getStringExtra("title_name"));

        Activity gesture = Robolectric.buildActivity(GestureActivity.class, first).setup().get();
        // Three points are below the four-point minimum and give only a toast.
        draw(gesture, 0, 1, 2);
        assertEquals("最少连接4个点", App.toast());
        draw(gesture, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", ((TextView) gesture.findViewById(R.id.login_toast)).getText().toString());
        // Repeating the same stroke finishes the screen, and the points come back as a digit
        // string, 0125 here.
        draw(gesture, 0, 1, 2, 5);
        assertTrue(gesture.isFinishing());
        Intent drawn = shadowOf(gesture).getResultIntent();
        assertEquals("0125", drawn.getStringExtra("gesturePassword"));

        // The switch counts as on only after a later toast, so the test waits for that toast
        // rather than checking the box at once.
        shadowOf(setting).receiveResult(first, Activity.RESULT_OK, drawn);
        waitFor(setting, "手势密码已开启");
        assertTrue(cb.isChecked());
        // Switching off needs no password.
        cb.performClick();
        waitFor(setting, "手势密码已关闭");
        // 登录密码输错，再按一次确定，开关仍是关的
        switchWithPassword(setting, "Wrong123");
        // Pressing confirm again on the same dialog after a wrong password must still not turn the
        // switch on.
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_dialog_confirm).performClick();
        assertFalse(cb.isChecked());
        switchWithPassword(setting, "Abc12345");
        waitFor(setting, "手势密码已开启");

        // 路由打开手势解锁，如RootManager所做
        Intent verify = new Intent(app, GestureActivity.class);
        // needLogin makes a matching stroke log in, and gesture_password carries the stored
        // gesture that the stroke is compared with.
        verify.putExtra("needLogin", true);
        verify.putExtra("title_name", "verify");
        verify.putExtra(SysCode.GESTURES_SETTING, false);
        verify.putExtra("gesture_password", app.getString("gesture_password"));
        Activity unlock = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        // The greeting shows the phone number with four middle digits masked.
        assertEquals("138****0004", ((TextView) unlock.findViewById(R.id.login_toast)).getText().toString());
        draw(unlock, 0, 1, 2, 5);
        waitFor(unlock, null);
        assertEquals("登录成功", App.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(app.isLogin());
        assertEquals("0", app.cipAccountDao.getAccountByUserId(app.getString("userId")).getGestureCbStatus());

        // A new screen starts with a fresh count of failures.
        Activity locked = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        // Each stroke 8,7,6,3 differs from the stored 0125, and the remaining tries count down
        // from four to one.
        for (int i = 4; i >= 1; i--) {
            draw(locked, 8, 7, 6, 3);
            assertEquals("还剩" + i + "次验证机会", ((TextView) locked.findViewById(R.id.login_toast)).getText().toString());
        }
        // The fifth failure finishes the screen and starts LoginActivity.
        draw(locked, 8, 7, 6, 3);
        assertTrue(locked.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // The account found by the userId_1 value records a non-empty error time.
        assertFalse(app.cipAccountDao.getAccountByUserId(app.getString("userId_1")).getErrorTime().isEmpty());
    }

    @Test
    public void verifyWithoutLoginReturnsOk() {
        // 只校验手势、不登录
        Intent verify = new Intent(CIPApplication.sApp, GestureActivity.class);
        // With needLogin false a matching stroke finishes with RESULT_OK straight away, so no wait
        // is needed.
        verify.putExtra("needLogin", false);
        verify.putExtra("title_name", "verify");
        verify.putExtra(SysCode.GESTURES_SETTING, false);
        verify.putExtra("gesture_password", "0125");
        Activity gesture = Robolectric.buildActivity(GestureActivity.class, verify).setup().get();
        draw(gesture, 0, 1, 2, 5);
        assertTrue(gesture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
    }
}
