/*
 * Alert dialog with two date pickers that both start at the same date. The dialog handles its own
 * buttons, and on confirm it passes the values of both pickers to the callback. The end picker is
 * read even when it is hidden, and then it reports its initial date.
 */
package com.iflytek.cip.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.iflytek.cip.R;

/**
 * 起止日期选择框：两个日期控件，按确定时把两个日期交给OnDateSetListener（月份从0开始）
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker mStartPicker;
    private final DatePicker mEndPicker;
    private final OnDateSetListener mCallBack;

    /** showEnd为false时只显示开始日期 */
    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean showEnd) {
        super(context, theme);
        mCallBack = callBack;
        // Both buttons are sent to onClick, which acts only on the positive one.
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_double_date_picker, null);
        setView(view);
        mStartPicker = (DatePicker) view.findViewById(R.id.datePickerStart);
        mEndPicker = (DatePicker) view.findViewById(R.id.datePickerEnd);
        // No change listeners are set, because values are read only when confirm is pressed.
        mStartPicker.init(year, monthOfYear, dayOfMonth, null);
        mEndPicker.init(year, monthOfYear, dayOfMonth, null);
        mEndPicker.setVisibility(showEnd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus commits any value still being typed into a picker field before it is
            // read.
            mStartPicker.clearFocus();
            mEndPicker.clearFocus();
            mCallBack.onDateSet(mStartPicker, mStartPicker.getYear(), mStartPicker.getMonth(), mStartPicker.getDayOfMonth(),
                    mEndPicker, mEndPicker.getYear(), mEndPicker.getMonth(), mEndPicker.getDayOfMonth());
        }
    }

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }
}
