/*
 * Popup with a title and three actions, all handled by its own onClick: copy the link to the
 * clipboard, open the system chooser with a plain-text share, or cancel. Every branch ends by
 * dismissing the popup.
 */
package com.iflytek.cip.customview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.domain.ShareContent;

/**
 * 分享弹框（从底部弹出）：复制链接、分享给其他应用、取消
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final ShareContent content;

    public SharePopupWindow(Activity activity, ShareContent content) {
        super(activity);
        this.activity = activity;
        this.content = content;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
        ((TextView) view.findViewById(R.id.share_title)).setText(content.getTitle());
        view.findViewById(R.id.share_copy).setOnClickListener(this);
        view.findViewById(R.id.share_more).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_copy) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the URL is copied, and it replaces the current clipboard text.
            cm.setText(content.getUrl());
            BaseToast.showToastNotRepeat(activity, "链接已复制", 2000);
        } else if (id == R.id.share_more) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
            // Apps that read only the text still get the title and the link, separated by a space.
            send.putExtra(Intent.EXTRA_TEXT, content.getTitle() + " " + content.getUrl());
            // The chooser lets the user pick a target each time instead of going to a remembered
            // default app.
            activity.startActivity(Intent.createChooser(send, "分享到"));
        }
        // Also reached for cancel, which has no branch of its own.
        dismiss();
    }
}
