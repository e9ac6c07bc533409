/*
 * A non-cancelable dialog with a title, a text field and two text buttons, built from the
 * dialog_person_auth_edit layout. The buttons only call the listener, passing the field's current
 * text on confirm and nothing on cancel. The dialog never closes itself, so the listener must call
 * dismiss2 or dismiss.
 */
package com.iflytek.cip.customview.gesture;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cip.R;

/**
 * 输入登录密码的确认框：标题、密码输入框、取消/确定按钮
 */
public class PersonAuthEditDialog extends Dialog {

    private final EditText input;

    public PersonAuthEditDialog(String title, String cancel, String confirm, Context context,
                                OnClickConfirmListener listener) {
        // Starts with an empty field.
        this(title, cancel, confirm, context, "", listener);
    }

    /** text：输入框的初始内容 */
    public PersonAuthEditDialog(String title, String cancel, String confirm, Context context, String text,
                                final OnClickConfirmListener listener) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_person_auth_edit);
        setCancelable(false);
        ((TextView) findViewById(R.id.auth_dialog_title)).setText(title);
        input = (EditText) findViewById(R.id.auth_dialog_input);
        input.setText(text);
        TextView cancelBtn = (TextView) findViewById(R.id.auth_dialog_cancel);
        TextView confirmBtn = (TextView) findViewById(R.id.auth_dialog_confirm);
        cancelBtn.setText(cancel);
        confirmBtn.setText(confirm);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is used without a null check, so callers must always pass one.
                listener.onClickCancel();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickConfirm(input.getText().toString());
            }
        });
    }

    public void showInCenter() {
        show();
    }

    /** 关闭并清空输入 */
    public void dismiss2() {
        // Clearing the text before dismissing means a reused dialog reopens with an empty field
        // instead of the last entry.
        input.setText("");
        dismiss();
    }

    public interface OnClickConfirmListener {
        void onClickConfirm(String input);

        void onClickCancel();
    }
}
