/*
 * Checks how CrossActivity's web chrome client serves a page's file input. It accepts the request
 * and shows an options dialog; choosing the file manager starts a chooser that wraps GET_CONTENT,
 * and the chosen file's URI is handed back through the ValueCallback. The fields record what the
 * callback received, so the second round, a file over 10 MB, can check that the input was answered
 * with null.
 */
package com.iflytek.cip.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.iflytek.cip.activity.CrossActivity;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileChooserPluginTest {

    /**
     * The last value handed to the page's callback; null once the input has been cleared.
     */
    private Uri[] chosen;
    /**
     * Records that the callback ran at all, which chosen alone cannot show when the value it
     * received is null.
     */
    private boolean answered;

    /** The page's file input is tapped and the file manager chosen; the chooser it starts. */
    private ShadowActivity.IntentForResult fileManager(CrossActivity page, WebView webView) {
        // The page's <input type="file"> is tapped: the web view asks its chrome client.
        boolean taken = shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen = value;
                answered = true;
            }
        }, null);
        // onShowFileChooser returns true when it takes the request and will answer the callback
        // itself.
        assertTrue(taken);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // The album choice answers through FileChooserParams.parseResult, which needs the
        // system WebView provider (absent under Robolectric); the file manager choice is used.
        shadowOf(options).clickOnItem(2);

        // The file manager is started for a result, so the test can answer it with receiveResult.
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void aPagesFileInputGetsThePictureChosenInTheFileManager() throws Exception {
        App.startServer();
        CrossActivity page = Robolectric.buildActivity(CrossActivity.class,
                new Intent().putExtra("extra_url", Constants.H5_BASE_PATH + "page/feedback.html")).setup().get();
        WebView webView = App.webView(page.getWindow().getDecorView());
        ShadowActivity.IntentForResult files = fileManager(page, webView);
        assertEquals(Intent.ACTION_CHOOSER, files.intent.getAction());
        Intent getContent = files.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // A small real picture, well under the size limit, so it is passed through.
        Uri picture = Uri.fromFile(new java.io.File(App.picture("shot.png", 0xFF112233)));
        shadowOf(page).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(answered);
        assertArrayEquals(new Uri[]{picture}, chosen);

        // A file over 10 MB is refused and the page's input is cleared.
        java.io.File big = new java.io.File(page.getCacheDir(), "big.bin");
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(big, "rw")) {
            // 10485761 bytes is 10 × 1024 × 1024 + 1, one byte over 10 MB.
            out.setLength(10485761);
        }
        files = fileManager(page, webView);
        shadowOf(page).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("请上传小于10MB的文件", App.toast());
        // chosen held the picture from the first round and is now null, so the callback did run,
        // with null, which clears the page's input.
        assertEquals(null, chosen);
    }
}
