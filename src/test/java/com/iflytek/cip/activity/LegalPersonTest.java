/*
 * Runs the legal-person flows end to end against a local server, each test starting its own.
 * Helpers set and read fields by view id, and waitFor polls until either a given toast appears or,
 * when no toast is given, the activity finishes. Activities are built one at a time from the
 * intents the previous screen started, and results are handed back by hand with receiveResult.
 * Each step therefore depends on the intent captured just before it.
 */
package com.iflytek.cip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.testutil.App;
import com.iflytek.cip.testutil.Pictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import mserver.Accounts;

/** 法人：注册（短信验证码、证件类型）后已登录；信息 → 拍照认证 → 结果页 → 审核中 */
@RunWith(RobolectricTestRunner.class)
public class LegalPersonTest {

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(final Activity activity, final String toast) {
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null toast means wait for the activity to finish; otherwise wait until the
                // latest toast equals the given text.
                return toast == null ? activity.isFinishing() : toast.equals(App.toast());
            }
        });
    }

    @Test
    public void registerWithSmsCodeAndDocumentTypeLogsIn() {
        App.startServer();
        Activity register = Robolectric.buildActivity(LegalPersonRegisterActivity.class).setup().get();
        set(register, R.id.edt_number_user, "czqiye01");
        set(register, R.id.edt_number, "13900000011");
        register.findViewById(R.id.tv_send_code).performClick();
        // Accounts.lastCode is read only after the sent toast appears, so the code has been issued
        // by then.
        waitFor(register, "验证码已发送，请耐心等待");
        set(register, R.id.edt_code, Accounts.lastCode("13900000011"));
        set(register, R.id.edt_name, "沧州新企业有限公司");
        // Opens the document-type popup; choosing the credit-code option relabels the field that
        // is checked next.
        register.findViewById(R.id.register_relaPass).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.register_type_shxydm).performClick();
        assertEquals("统一社会信用代码", text(register, R.id.register_editPassword));
        set(register, R.id.register_editPassword_pas, "Qiye1234");

        set(register, R.id.register_number, "91130900MA0000003X");
        // This number differs from the accepted one only in its last character, and the app
        // rejects it with a toast.
        register.findViewById(R.id.register_btnRegister).performClick();
        assertEquals("请输入正确的统一社会信用代码", App.toast());

        set(register, R.id.register_number, "91130900MA0000003H");
        register.findViewById(R.id.register_btnRegister).performClick();
        // Success finishes the register screen with RESULT_OK and leaves the app logged in as a
        // legal person, with the credit code stored on the local account looked up by userId.
        waitFor(register, null);
        assertEquals("注册成功", App.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        CIPApplication app = CIPApplication.sApp;
        assertTrue(app.isLogin());
        assertEquals("czqiye01", app.getString("loginName"));
        assertEquals("2", app.getString("LOGIN_TYPE"));
        assertEquals("91130900MA0000003H", app.cipAccountDao.getAccountByUserId(app.getString("userId")).getUSC_CODE());
    }

    @Test
    public void agreementBoxChangesOnTap() {
        App.startServer();
        Activity register = Robolectric.buildActivity(LegalPersonRegisterActivity.class).setup().get();
        CheckBox box = (CheckBox) register.findViewById(R.id.register_checkbox);
        // Reads the initial state instead of assuming it, so the test only checks that a tap
        // inverts it.
        boolean checked = box.isChecked();
        box.performClick();
        assertEquals(!checked, box.isChecked());
    }

    /** 相机把照片写到请求的位置 */
    private static void takePhoto(Activity certify, int slot) throws Exception {
        // Tapping a photo slot starts the camera for a result with an EXTRA_OUTPUT Uri; the test
        // itself writes an 80x50 JPEG at quality 90 to that location before returning RESULT_OK,
        // playing the camera's part.
        certify.findViewById(slot).performClick();
        Intent camera = shadowOf(certify).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(Pictures.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(certify).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void infoThenCertificationWithPhotosIsPending() throws Exception {
        App.startServer();
        // 系统媒体库：相机请求的file://地址交给它登记
        Pictures.mediaStore();
        App.loginLegal("91130900MA0000002E", "Legal1234");
        Activity me = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("未认证", text(me, R.id.legal_tv_person_info_certify));
        me.findViewById(R.id.legal_person_info_certify).performClick();

        // The certify row starts LegalPersonInfoActivity, and the captured intent is used to build
        // it so the info screen gets exactly what MyInfoActivity sent.
        Intent toInfo = shadowOf(me).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(LegalPersonInfoActivity.class, toInfo).setup().get();
        assertEquals("沧州认证示例有限公司", text(info, R.id.legal_person_company_name));
        set(info, R.id.legal_person_name, "李四");
        set(info, R.id.legal_person_card, "130902198001011236");
        // Ticking long-term leaves no end date, which is why the legal_person_time extra forwarded
        // to the certify screen is empty.
        info.findViewById(R.id.isLongTerm).performClick();
        set(info, R.id.legal_person_company_shxydmz, "91130900MA0000002X");
        info.findViewById(R.id.register_btnRegister).performClick();
        assertEquals("请输入正确的统一社会信用代码", App.toast());
        set(info, R.id.legal_person_company_shxydmz, "91130900MA0000002E");
        info.findViewById(R.id.register_btnRegister).performClick();

        Intent toCertify = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("", toCertify.getStringExtra("legal_person_time"));
        Activity certify = Robolectric.buildActivity(LegalPersonCertifyActivity.class, toCertify).setup().get();
        takePhoto(certify, R.id.idcard_zm);
        takePhoto(certify, R.id.idcard_fm);
        assertFalse(certify.findViewById(R.id.commitBtn).isClickable()); // 缺营业执照照片
        takePhoto(certify, R.id.yyzz);
        // Submit becomes clickable only once all three photo slots are filled.
        assertTrue(certify.findViewById(R.id.commitBtn).isClickable());
        certify.findViewById(R.id.commitBtn).performClick();
        // The one-element array lets the anonymous Callable hand the captured intent out;
        // getNextStartedActivity pops the queue, so each poll consumes one intent and the wait
        // ends only when the result screen's intent is reached.
        final Intent[] toResult = new Intent[1];
        final Activity waiting = certify;
        App.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                toResult[0] = shadowOf(waiting).getNextStartedActivity();
                return toResult[0] != null && toResult[0].getComponent() != null && toResult[0].getComponent()
                        .getClassName().equals(LegalPersonCertifyResultActivity.class.getName());
            }
        });

        Activity result = Robolectric.buildActivity(LegalPersonCertifyResultActivity.class, toResult[0]).setup().get();
        assertEquals("提交认证申请成功", text(result, R.id.legal_status));
        // Back on the result page sets a result code that is relayed by hand: certify finishes on
        // it and passes its own code to info, which finishes too, unwinding the chain.
        result.findViewById(R.id.legal_back).performClick();
        shadowOf(certify).receiveResult(toResult[0], shadowOf(result).getResultCode(), new Intent());
        assertTrue(certify.isFinishing());
        shadowOf(info).receiveResult(toCertify, shadowOf(certify).getResultCode(), new Intent());
        assertTrue(info.isFinishing());

        // A fresh MyInfoActivity shows the pending status after submission, and the stored
        // user_certify value is checked alongside it.
        Activity reopened = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("认证审核中", text(reopened, R.id.legal_tv_person_info_certify));
        assertEquals("0", CIPApplication.sApp.getString("user_certify"));
    }
}
