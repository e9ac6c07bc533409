/*
 * Drives the avatar path end to end under Robolectric against the test server that App starts. A
 * picture file is handed back to MyInfoActivity as the gallery result, which opens
 * ClipImageActivity with the file's path. The clip screen's OK button uploads the crop and
 * finishes, and its result is passed back to MyInfoActivity, which shows a rounded head image and
 * records a local photo file for the account. The other tests run the clip screen with no login,
 * where it must stay open and show error toasts, and check that CropImageActivity returns an OK
 * result naming its own cut file.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.bean.event.RefreshMyInfoEvent;
import com.iflytek.cip.testutil.App;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** 头像：个人信息页选图 → ClipImageActivity裁切 → 上传 → 显示 */
@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    /** Robolectric's clock starts anew in each test: forget a click of an earlier test (Util.isFastDoubleClick). */
    @Before
    public void noEarlierClick() throws Exception {
        // The field is read through reflection with setAccessible because it is not public;
        // setLong(null, 0) works only because the field is static. Zero is earlier than any
        // reading of the new clock, so the first click of a test always counts.
        java.lang.reflect.Field last = com.iflytek.cip.util.Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void pickedPictureIsClippedUploadedAndShown() throws Exception {
        // The account logged in here is the one read back below as user u1006.
        App.startServer();
        App.login("13800000005", "Abc12345");
        // Marks external storage as mounted, so code that checks the storage state sees it as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 400×300 bitmap of a single colour is written as a PNG to the cache dir. Its path is
        // what the gallery result points to, and the clip intent must carry the same path.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x33, 0x99, 0xCC));
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // setup() runs create, start and resume. Clicking the head opens a popup window whose
        // select_photo entry starts the pick intent for result.
        final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo).performClick();
        // The started intent is taken off the queue and given back to receiveResult, so
        // onActivityResult sees the request code the activity itself used.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // 相册返回所选图片
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The file: Uri of the pick result turns into a plain path in the IMAGE_PATH extra of the
        // clip intent.
        Intent toClip = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(picture.getPath(), toClip.getStringExtra("IMAGE_PATH"));

        // Building the clip screen from that same intent gives it the same IMAGE_PATH.
        final ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip).setup().get();
        clip.findViewById(R.id.cropImage_ok).performClick();
        // The upload completes asynchronously, so the test polls until the activity has called
        // finish.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clip.isFinishing();
            }
        });
        Intent clipped = shadowOf(clip).getResultIntent();
        // The clip screen's result code and intent are handed back under the intent that started
        // it, as the system would do.
        shadowOf(info).receiveResult(toClip, shadowOf(clip).getResultCode(), clipped);

        final ImageView head = (ImageView) info.findViewById(R.id.iv_person_info_head);
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The image loader shows the head through a RoundedBitmapDisplayer, so the
                // drawable's type tells the test that the loaded image has been set.
                return head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
            }
        });
        CIPApplication app = CIPApplication.sApp;
        String local = app.cipAccountDao.getAccountByUserId("u1006").getPhotoUrl();
        // The account's photo URL must be a local, non-empty file named after the user id. The
        // path is the failure message.
        assertTrue(local, local.endsWith("u1006.jpg") && new File(local).length() > 0);

        // 服务端已保存新头像
        EventBus.getDefault().post(new RefreshMyInfoEvent());
        // After the refresh event, the poll ends once the stored gesture_head value points under
        // the user's photo folder on the server.
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CIPApplication.sApp.getString("gesture_head").startsWith("photo/u1006/");
            }
        });
    }

    @Test
    public void withoutAnAccountTheCropSaysSoAndFails() {
        App.startServer();
        // There is no login, so the clip screen starts with only a picture that App.picture
        // writes.
        final ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class,
                new Intent().putExtra("IMAGE_PATH", App.picture("picked.png", Color.BLUE))).setup().get();
        clip.findViewById(R.id.cropImage_ok).performClick();
        // the request goes without a token, so the server refuses it
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("修改头像失败");
            }
        });
        // This toast is not waited for, because it must already have been shown by the time the
        // upload's failure toast appears.
        assertTrue(ShadowToast.showedToast("用户信息获取失败，请稍后重试"));
        // On failure the screen does not finish, so no result goes back.
        assertFalse(clip.isFinishing());
    }

    @Test
    public void cropScreenUploadsTheCrop() throws Exception {
        App.startServer();
        App.login("13800000005", "Abc12345");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        // The bitmap is left blank (not erased). Only the output file's name is checked, not its
        // pixels.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("IMAGE_PATH", picture.getPath())).setup().get();
        crop.findViewById(R.id.cropImage_ok).performClick();
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crop.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop is written to a file of its own, whose path comes back under IMAGE_PATH.
        assertTrue(shadowOf(crop).getResultIntent().getStringExtra("IMAGE_PATH").endsWith("cutUserHead.jpg"));
    }
}
