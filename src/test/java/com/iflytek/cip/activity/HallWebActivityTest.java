/*
 * Opens the hall web page for a logged-in account and checks four things. The first URL must carry
 * the user id and type and an encoded redirect. The BsdtPlugin userInfo callback must answer with
 * code 10000 and the user id. A file-chooser request from the page must show a dialog, and the
 * back icon must finish the screen.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iflytek.cip.R;
import com.iflytek.cip.testutil.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HallWebActivityTest {

    @Test
    public void hallLoadsWithTheAccountAndItsPagePluginsAnswer() {
        App.startServer();
        App.login("13800000000", "Abc12345");
        HallWebActivity hall = Robolectric.buildActivity(HallWebActivity.class).setup().get();
        WebView web = App.webView(hall.getWindow().getDecorView());
        assertEquals("http://hall.example/bsdt-h5/user/appLogin.do?userId=u1001&userType=1&redirectUrl=ywt-hall%3Fmode%3Dapp",
                App.lastUrl(web));

        // Empty params are enough; the reply is a cross.onCallback call carrying the callback id,
        // code 10000 and the user JSON as an escaped string.
        App.call(web, "BsdtPlugin", "userInfo", "h1", "{}");
        String reply = App.lastUrl(web);
        assertTrue(reply, reply.startsWith("javascript:cross.onCallback(\"h1\",10000,") && reply.contains("\\\"userId\\\":\\\"u1001\\\""));
        // 页面的文件选择交给 FileChooserPlugin：弹出选择框
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
            }
        }, null));
        // onShowFileChooser returns true when it takes the request, and an empty callback with
        // null params is enough because only the dialog is checked.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        hall.findViewById(R.id.moveback_iv).performClick();
        assertTrue(hall.isFinishing());
    }
}
