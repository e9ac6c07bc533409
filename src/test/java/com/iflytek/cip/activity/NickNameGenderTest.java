/*
 * Tests the profile page's nickname and gender editing end to end against a test server started by
 * the test helper. After logging in, the test clicks each field on MyInfoActivity and captures the
 * intent it starts for a result. It builds the editor from that intent, submits a change and waits
 * for the editor to finish. It then hands RESULT_OK back to the same page and checks the displayed
 * text, and finally checks that a new MyInfoActivity shows the stored values.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 昵称、性别：从个人信息页进入修改，返回后显示，重新打开个人信息页仍显示 */
@RunWith(RobolectricTestRunner.class)
public class NickNameGenderTest {

    /**
     * Polls through App.waitFor until the activity reports it is finishing, so results are read
     * only after the submit has closed the editor.
     */
    private static void waitFinished(final Activity activity) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameAndGenderShowOnMyInfo() {
        // The server must be running before login.
        App.startServer();
        App.login("13800000002", "Abc12345");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("男", text(info, R.id.tv_person_info_gender));

        info.findViewById(R.id.person_info_nickname).performClick();
        // This one intent is reused to build the editor and later to deliver its result back to
        // the page.
        Intent toNick = shadowOf(info).getNextStartedActivityForResult().intent;
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, toNick).setup().get();
        // With no nickname set yet, the editor shows the login phone number.
        assertEquals("13800000002", text(nick, R.id.nickname));
        ((EditText) nick.findViewById(R.id.nickname)).setText("  ");
        nick.findViewById(R.id.nickname_submit).performClick();
        assertEquals("昵称不能为空", App.toast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.nickname)).setText("阿六");
        nick.findViewById(R.id.nickname_submit).performClick();
        waitFinished(nick);
        // Robolectric does not return results on its own, and no data is passed, so the page must
        // refresh the nickname itself.
        shadowOf(info).receiveResult(toNick, Activity.RESULT_OK, null);
        assertEquals("阿六", text(info, R.id.tv_person_info_nickname));

        info.findViewById(R.id.person_info_gender).performClick();
        Intent toGender = shadowOf(info).getNextStartedActivityForResult().intent;
        // The page showed 男 and sends the string 1, so these are paired.
        assertEquals("1", toGender.getStringExtra("gender"));
        GenderActivity gender = Robolectric.buildActivity(GenderActivity.class, toGender).setup().get();
        gender.findViewById(R.id.gender_female).performClick();
        gender.findViewById(R.id.gender_submit).performClick();
        waitFinished(gender);
        shadowOf(info).receiveResult(toGender, Activity.RESULT_OK, null);
        assertEquals("女", text(info, R.id.tv_person_info_gender));

        // A fresh instance checks the values were stored, not just left in the first page's views.
        MyInfoActivity reopened = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("阿六", text(reopened, R.id.tv_person_info_nickname));
        assertEquals("女", text(reopened, R.id.tv_person_info_gender));

        // submitted unchanged, the gender shown is kept
        reopened.findViewById(R.id.person_info_gender).performClick();
        Intent again = shadowOf(reopened).getNextStartedActivityForResult().intent;
        GenderActivity unchanged = Robolectric.buildActivity(GenderActivity.class, again).setup().get();
        unchanged.findViewById(R.id.gender_submit).performClick();
        waitFinished(unchanged);
        shadowOf(reopened).receiveResult(again, Activity.RESULT_OK, null);
        assertEquals("女", text(reopened, R.id.tv_person_info_gender));
    }
}
