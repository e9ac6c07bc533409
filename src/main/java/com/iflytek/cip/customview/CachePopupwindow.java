/*
 * Full-screen popup dialogs built from one of two layouts. In the first constructor, cancel
 * dismisses the popup and confirm runs the caller's listener. The second shows version update
 * notes in a list and hands every button to the caller's listener, so the caller decides when the
 * popup closes. For a forced update, the second form sets no focus and no background, and touches
 * on its content do not dismiss it.
 */
package com.iflytek.cip.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.UpdateListAdapter;
import com.iflytek.cip.domain.VersionVo;

import java.util.ArrayList;
import java.util.List;

public class CachePopupwindow extends PopupWindow {

    private TextView btn_cancel, btn_confirm, dialog_title;
    private View mMenuView;
    private LinearLayout cancelLayout, dialog_layout;
    private ListView UpdateList;
    private UpdateListAdapter UpdateListAdapter;

    public CachePopupwindow(String titleText, String cancelText, String confirmtext, final Context context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // size comes from setWidth and setHeight below.
        mMenuView = inflater.inflate(R.layout.popupwindow_cache, null);
        dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
        btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
        //标题
        dialog_title.setText(titleText);
        btn_cancel.setText(cancelText);
        btn_confirm.setText(confirmtext);
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_confirm.setOnClickListener(itemsOnClick);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //抬起手指时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //销毁弹出框
                    dismiss();
                }
                // Returns true for every event, so the root consumes the whole gesture, and any
                // ACTION_UP that reaches it closes the popup.
                return true;
            }
        });

    }

    /**
     * 版本更新
     */
    public CachePopupwindow(String titleText, String cancelText, String confirmtext, final Context context, View.OnClickListener itemsOnClick, final boolean isForceupdate,VersionVo versionVo) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(R.layout.popupwindow_updatecache, null);
        dialog_layout = (LinearLayout) mMenuView.findViewById(R.id.dialog_layout);
        cancelLayout = (LinearLayout) mMenuView.findViewById(R.id.cancel_layout);
        UpdateList = (ListView) mMenuView.findViewById(R.id.versionContent_title);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
        dialog_title = (TextView) mMenuView.findViewById(R.id.dialog_title);
        btn_confirm = (TextView) mMenuView.findViewById(R.id.dialog_btnOK);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.dialog_btnCancel);
        //标题
        dialog_title.setText(titleText);
        btn_cancel.setText(cancelText);
        btn_confirm.setText(confirmtext);
        //取消按钮
        btn_cancel.setOnClickListener(itemsOnClick);
        //设置按钮监听
        btn_confirm.setOnClickListener(itemsOnClick);
        cancelLayout.setOnClickListener(itemsOnClick);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置内容显示，最多显示4行
        List<String> updateList = new ArrayList<>();
        // versionVo must not be null because its description is read here. With a blank
        // description the list gets no adapter and stays empty.
        if(StringUtils.isNotBlank(versionVo.getUpkDescripton())){

            List<String> list = new ArrayList<>();
            String[] ps = versionVo.getUpkDescripton().split("\n");
            // Keeps at most the first four lines. For example, "a\nb\nc\nd\ne" splits into 5 parts
            // and only a to d are added; with 4 or fewer parts, all of them are added in order.
            if(ps.length>4){
                for (int i=0; i<4; i++){
                    list.add(ps[i]);
                }
            }else if(ps.length<1){
                list.add(versionVo.getUpkDescripton());
            }else {
                for(int i = 0; i<ps.length; i++){
                    list.add(ps[i]);
                }
            }
            updateList.addAll(list);

           UpdateListAdapter = new UpdateListAdapter(context, updateList);
            UpdateList.setAdapter(UpdateListAdapter);
        }

        //非强制更新时可取消
        if (!isForceupdate) {
            cancelLayout.setVisibility(View.VISIBLE);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xB0000000);
            //设置弹出窗体背景
            this.setBackgroundDrawable(dw);
        }


        //非强制更新时，抬起手指销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // isForceupdate is captured at construction, so a forced popup ignores taps on
                    // its content while still consuming them.
                    if (!isForceupdate) {
                        //销毁弹出框
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 获取标题部分文字
     */
    public String getTitleText() {
        // Reads the title view's current text. Both constructors set it, so this returns titleText
        // unless the text has been changed since.
        return dialog_title.getText().toString();
    }
}
