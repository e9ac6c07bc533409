/*
 * Exercises the custom dialogs and popups on a bare activity created fresh for each test. The
 * shared recorder listener appends the id of every view clicked, so tests can check which buttons
 * reached the caller and in what order. The tests cover LoadingDialog text and back handling,
 * CommonDialog texts and single-button mode, CachePopupwindow in its plain form and in its
 * version-notes form, and ExamplePopupWindow with one or two images.
 */
package com.iflytek.cip.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.VersionVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Appends each clicked view's id; the order of clicks is kept.
     */
    private final View.OnClickListener recorder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks.add(v.getId());
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsTextAndBackCancelsThroughCallback() {
        LoadingDialog loading = new LoadingDialog(activity, "加载中");
        final boolean[] backed = {false};
        loading.setClickBack(new LoadingDialog.cancelDialogByBack() {
            @Override
            public void onClickBack() {
                backed[0] = true;
            }
        });
        loading.show();
        assertTrue(loading.isShow());
        // setText returns the dialog so calls chain; the last value is what the text view shows.
        loading.setText("").setText("提交中");
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.progressDialog_text);
        assertEquals("提交中", text.getText().toString());

        // While not cancelable, back neither dismisses the dialog nor runs the callback.
        loading.setCancelable(false);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(loading.isShow());
        loading.setCancelable(true);
        // Once cancelable, back runs onClickBack and dismisses the dialog.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(backed[0]);
        assertFalse(loading.isShow());
    }

    @Test
    public void commonDialogShowsTitleContentAndSingleButton() {
        CommonDialog dialog = new CommonDialog(activity, R.style.dialogStyle, R.layout.dialog_custom);
        dialog.show();
        dialog.setTitleAndContent("提示", "将由百度地图为您提供导航服务");
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.titleTxt)).getText().toString());
        assertEquals("将由百度地图为您提供导航服务", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.getRightBtn().setOnClickListener(recorder);
        dialog.getRightBtn().performClick();
        // The right button is the confirm_btn view.
        assertEquals(R.id.confirm_btn, (int) clicks.get(0));
        // Single-button mode hides the left button.
        dialog.setSingleBtn();
        assertEquals(View.GONE, dialog.getLeftBtn().getVisibility());
    }

    @Test
    public void cachePopupShowsTextsCancelsAndPassesConfirmOn() {
        // The arguments are title, cancel text, OK text, activity and the listener that OK clicks
        // are passed to.
        CachePopupwindow popup = new CachePopupwindow("确定清除缓存？", "取消", "确定", activity, recorder);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        View content = popup.getContentView();
        assertEquals("确定清除缓存？", popup.getTitleText());
        assertEquals("取消", ((TextView) content.findViewById(R.id.dialog_btnCancel)).getText().toString());
        // OK is passed on to the recorder.
        content.findViewById(R.id.dialog_btnOK).performClick();
        assertEquals(R.id.dialog_btnOK, (int) clicks.get(0));
        // Cancel closes the popup.
        content.findViewById(R.id.dialog_btnCancel).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Writes the notes straight into the field upkDescripton by reflection, leaving the other
     * fields at their defaults.
     */
    private static VersionVo version(String notes) throws Exception {
        VersionVo vo = new VersionVo();
        Field field = VersionVo.class.getDeclaredField("upkDescripton");
        field.setAccessible(true);
        field.set(vo, notes);
        return vo;
    }

    @Test
    public void updatePopupListsAtMostFourNotes() throws Exception {
        // Five newline-separated notes are given; the list keeps only the first four, in order, so
        // the fourth item is 修复消息.
        CachePopupwindow popup = new CachePopupwindow("版本有更新", "下次再说", "立即更新", activity, recorder,
                false, version("修复登录\n新增地图\n优化首页\n修复消息\n第五条"));
        View content = popup.getContentView();
        ListView notes = content.findViewById(R.id.versionContent_title);
        assertEquals(4, notes.getAdapter().getCount());
        assertEquals("修复消息", notes.getAdapter().getItem(3));
        // With false as the sixth argument, cancel_layout is visible.
        assertEquals(View.VISIBLE, content.findViewById(R.id.cancel_layout).getVisibility());
        content.findViewById(R.id.cancel_layout).performClick();
        content.findViewById(R.id.dialog_btnCancel).performClick();
        // Both cancel_layout and the cancel button pass their clicks to the recorder, in click
        // order.
        assertEquals(R.id.cancel_layout, (int) clicks.get(0));
        assertEquals(R.id.dialog_btnCancel, (int) clicks.get(1));
    }

    @Test
    public void examplePopupShowsImagesAndKnowButtonCloses() {
        ExamplePopupWindow both = new ExamplePopupWindow(activity, R.drawable.loading_1, R.drawable.loading_2);
        // With two drawables the second image is visible; with one it is GONE.
        assertEquals(View.VISIBLE, both.getContentView().findViewById(R.id.imageTwo).getVisibility());

        ExamplePopupWindow single = new ExamplePopupWindow(activity, R.drawable.loading_1);
        single.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        View content = single.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.imageTwo).getVisibility());
        TextView know = content.findViewById(R.id.knowBtn);
        assertEquals("我知道了", know.getText().toString());
        // The know button dismisses the popup.
        know.performClick();
        assertFalse(single.isShowing());
    }
}
