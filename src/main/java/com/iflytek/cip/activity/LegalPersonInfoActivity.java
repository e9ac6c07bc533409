package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.DoubleDatePickerDialog;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LegalPersonInfoActivity extends BaseActivity {
    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private LinearLayout backLinear;//返回按钮
    @ViewInject(id = R.id.legal_person_name)
    private EditText nameEdt;//法人姓名
    @ViewInject(id = R.id.legal_person_card)
    private EditText cardEdt;//法人身份证号码
    @ViewInject(id = R.id.legal_person_company_name)
    private EditText companyEdt;//所属企业名称
    @ViewInject(id = R.id.legal_person_company_shxydmz)
    private EditText shxydm;//统一社会信用代码证
    @ViewInject(id = R.id.register_btnRegister, listenerName = "onClick", methodName = "onClick")
    private Button nextBtn;//下一步按钮
    @ViewInject(id = R.id.time)
    private TextView textView;//有效期至：
    @ViewInject(id = R.id.ly)
    private AutoRelativeLayout lyAuto;
    @ViewInject(id = R.id.chooseTime)
    private ImageView timeImg;//时间（圆点）
    @ViewInject(id = R.id.isLongTerm, listenerName = "onClick", methodName = "onClick")
    private LinearLayout isLongTrem;    //长期有效
    @ViewInject(id = R.id.timeCheck)
    private ImageView tiemCheck;//长期、选时间
    @ViewInject(id = R.id.toWhen)
    private TextView timeText;
    private CIPApplication application;
    private CIPAccountDao cipAccountDao;//账号数据库操作类
    private CIPAccount cipAccount;
    private SimpleDateFormat simpleDateFormat;
    private String currentTime;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_person_info);

        nextBtn.setClickable(false);
        application = (CIPApplication) getApplication();
        cipAccountDao = new CIPAccountDao(this);
        try {
            cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cipAccount == null) {
            finish();
            return;
        }
        if (!StringUtils.isBlank(cipAccount.getUSC_CODE()))
            shxydm.setText(cipAccount.getUSC_CODE().replace("\"", ""));
        tiemCheck.setTag("no");
        companyEdt.setText(cipAccount.getName());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentTime = simpleDateFormat.format(new Date());

        //捕获输入
        nameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onNextBtnClickable();
            }
        });
        //捕获输入
        cardEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onNextBtnClickable();
            }
        });
        //捕获输入
        shxydm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onNextBtnClickable();
            }
        });
        //捕获输入
        companyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onNextBtnClickable();
            }
        });
        //捕获输入
        timeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onNextBtnClickable();
            }
        });
        timeImg.setOnClickListener(new View.OnClickListener() {
            final Calendar calendar = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                //弹出日期选择框
                new DoubleDatePickerDialog(LegalPersonInfoActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                                          DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        if (startMonthOfYear < 9) {
                            if (startDayOfMonth <= 9) {
                                timeText.setText(startYear + "-0" + (startMonthOfYear + 1) + "-0" + startDayOfMonth);
                            } else {
                                timeText.setText(startYear + "-0" + (startMonthOfYear + 1) + "-" + startDayOfMonth);
                            }
                        } else {
                            if (startDayOfMonth <= 9) {
                                timeText.setText(startYear + "-" + (startMonthOfYear + 1) + "-0" + startDayOfMonth);
                            } else {
                                timeText.setText(startYear + "-" + (startMonthOfYear + 1) + "-" + startDayOfMonth);
                            }
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true).show();

            }
        });
    }

    /**
     * 根据输入内容刷新下一步按钮是否可点击
     */
    private void onNextBtnClickable() {
        if ("yes".equals(tiemCheck.getTag().toString())) {
            if (StringUtils.isNotBlank(nameEdt.getText().toString()) && StringUtils.isNotBlank(cardEdt.getText().toString())
                    && StringUtils.isNotBlank(companyEdt.getText().toString()) && StringUtils.isNotBlank(shxydm.getText().toString())) {
                nextBtn.setClickable(true);
                nextBtn.setBackgroundResource(R.color.sq_sys_bg);
            } else {
                nextBtn.setClickable(false);
                nextBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
            }
        } else {
            if (StringUtils.isNotBlank(nameEdt.getText().toString()) && StringUtils.isNotBlank(cardEdt.getText().toString())
                    && StringUtils.isNotBlank(companyEdt.getText().toString()) && StringUtils.isNotBlank(timeText.getText().toString())
                    && StringUtils.isNotBlank(shxydm.getText().toString())) {
                nextBtn.setClickable(true);
                nextBtn.setBackgroundResource(R.color.sq_sys_bg);
            } else {
                nextBtn.setClickable(false);
                nextBtn.setBackgroundResource(R.drawable.bg_login_btn_unable);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.isLongTerm:
                String ly = tiemCheck.getTag().toString();
                if ("no".equals(ly)) {
                    tiemCheck.setTag("yes");
                    tiemCheck.setBackgroundResource(R.drawable.legal_checked);
                    lyAuto.setVisibility(View.GONE);
                } else {
                    tiemCheck.setTag("no");
                    tiemCheck.setBackgroundResource(R.drawable.legal_uncheck);
                    lyAuto.setVisibility(View.VISIBLE);
                }
                onNextBtnClickable();
                break;
            case R.id.register_btnRegister://下一步
                nextStep();
                break;
        }
    }

    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() >= dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    //下一步
    private void nextStep() {
        if (!CommUtil.checkIdcard(cardEdt.getText().toString())) {
            BaseToast.showToastNotRepeat(this, "请输入正确的身份证号", 2000);
        } else if (!CommUtil.isSHXYDM(shxydm.getText().toString())) {
            BaseToast.showToastNotRepeat(this, "请输入正确的统一社会信用代码", 2000);
        } else if ("no".equals(tiemCheck.getTag().toString()) && !isDateOneBigger(timeText.getText().toString(), currentTime)) {
            BaseToast.showToastNotRepeat(this, "请输入正确有效期", 2000);
        } else {
            Intent intent = new Intent(LegalPersonInfoActivity.this, LegalPersonCertifyActivity.class);
            intent.putExtra("legal_person_name", nameEdt.getText().toString());//法人姓名
            intent.putExtra("legal_person_card", cardEdt.getText().toString());//法人身份证
            intent.putExtra("legal_person_shxydmz", shxydm.getText().toString());//法人社会信用代码证
            if ("yes".equals(tiemCheck.getTag().toString())) {
                intent.putExtra("legal_person_time", "");
            } else {
                intent.putExtra("legal_person_time", timeText.getText().toString());//法人身份证有效期
            }
            intent.putExtra("legal_person_company_name", companyEdt.getText().toString());//公司名字
            startActivityForResult(intent, 6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }

    }
}
