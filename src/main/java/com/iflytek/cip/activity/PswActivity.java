/*
 * Lets the signed-in user change their password. Two fields, old and new, each have a TextWatcher
 * that enables submit only when both hold non-blank text. Each field also has an eye icon that
 * toggles masked and plain display. On submit, verifyInfo checks for blank fields, a length of 6
 * to 20 characters, the allowed characters via CommUtil, and that the two passwords differ.
 * submitToWeb then sends both passwords with the account token as request 4097. handleMessage
 * shows a success popup and stores the new password AES-encoded for gesture use, or shows a toast
 * on failure; code 4098 chains an old-password check into submitToWeb.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.PswSuccessPopupwindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.AESEncryptorUtils;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class PswActivity extends BaseActivity implements Handler.Callback, View.OnClickListener
{
    private EditText                  oldPsw    , newPsw;
    private LinearLayout               back ;
    private TextView                  submit, forgetPsw;
    private ImageView				      oldImageEye,newImageEye;
    /**
     * Cached by verifyInfo; submitToWebPsw reads oldPswStr from here, while submitToWeb re-reads
     * the fields instead.
     */
    private String                    oldPswStr,newPswStr;
    private Handler                   mHandler;
    private VolleyUtil                mVolleyUtil;
    private CIPApplication           application;
    private View                      contentView;
    private CIPAccount               account;
    private CIPAccountDao            accountDao;
    /**
     * Created on a successful 4097 response; its click listener dismisses this same instance.
     */
    private PswSuccessPopupwindow pswPopupwindow ;
    RelativeLayout oldPswRL ;
    RelativeLayout newPswRL ; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        // Inflated separately from the content view and used as the anchor for the success popup
        // in handleMessage.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_change_password, null);
        application = (CIPApplication) getApplication();
        
        mHandler = new Handler(this);
        // Responses reach handleMessage through mHandler because this activity is the
        // Handler.Callback.
        mVolleyUtil = new VolleyUtil(this, mHandler);
        
        accountDao = new CIPAccountDao(this);
        account = accountDao.getAccountByUserId(application.getString(
                "userId", ""));

        // Stays disabled until a watcher finds non-blank text in both fields.
        submit.setEnabled(false);
        // 控制提交按钮的状态
        txtChangeLisnter();
        
        // Both icons start closed; the eye clicks decide the next state from each field's
        // transformation method, not from the icon.
        oldImageEye.setImageResource(R.drawable.login_eyeclose);
        newImageEye.setImageResource(R.drawable.login_eyeclose);
    }
    
    private void initView()
    {
        back = (LinearLayout) findViewById(R.id.psw_back);
        back.setOnClickListener(this);
        
        oldPsw = (EditText) findViewById(R.id.old_psw);
        oldPsw.setOnClickListener(this);
        
        newPsw = (EditText) findViewById(R.id.new_psw);
        newPsw.setOnClickListener(this);
        
        oldPswRL = (RelativeLayout) findViewById(R.id.old_psw_rl);
        oldPswRL.setOnClickListener(this);
        
        newPswRL = (RelativeLayout) findViewById(R.id.new_psw_rl);
        newPswRL.setOnClickListener(this);
        
        submit = (TextView) findViewById(R.id.psw_submit);
        submit.setOnClickListener(this);
        
        forgetPsw = (TextView) findViewById(R.id.forget_password);
        forgetPsw.setOnClickListener(this);
        
        oldImageEye = (ImageView) findViewById(R.id.old_imageEye);
        oldImageEye.setOnClickListener(this);
        
        newImageEye = (ImageView) findViewById(R.id.new_imageEye);
        newImageEye.setOnClickListener(this);
    }
    
    private void txtChangeLisnter()
    {
        // 添加密码框编辑监听器
        oldPsw.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3)
            {

            }
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
                
            }
            
            // Both watchers run the same test on both fields, so editing either re-evaluates the
            // pair; e.g. old "abc" with new " " keeps submit disabled because whitespace is blank.
            @Override
            public void afterTextChanged(Editable painText)
            {
                
                // 当原密码及新密码输入框不为空时才能点提交按钮
                if (  StringUtils.isNotBlank(oldPsw.getText()
                        .toString())  && StringUtils.isNotBlank(newPsw.getText().toString()))
                {
                	
                    submit.setBackgroundResource(R.drawable.btn_selector);
                    submit.setEnabled(true);

                } else
                {
                	
                    submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
                    submit.setEnabled(false);
                    
                }
            }
            
        });
        
        // Mirrors the old-password watcher, so typing into the new field alone can enable submit
        // once the old one is filled.
        newPsw.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3)
            {

            }
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable painText)
            {
                
                // 当原密码及新密码输入框不为空时才能点提交按钮
                if (  StringUtils.isNotBlank(oldPsw.getText()
                        .toString()) && StringUtils.isNotBlank(newPsw.getText().toString()))
                {
                	
                    submit.setBackgroundResource(R.drawable.btn_selector);
                    submit.setEnabled(true);

                } else
                {
                    submit.setBackgroundResource(R.drawable.bg_login_btn_unable);
                    submit.setEnabled(false);
                    
                }
            }
            
        });
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.psw_back:
                finish();
                break;
            case R.id.old_imageEye:
				// PasswordTransformationMethod.getInstance() returns a shared instance, so an
				// identity check tells whether the field is masked: masked switches to plain with
				// the open eye, and anything else switches back to masked.
				if (PasswordTransformationMethod.getInstance() == oldPsw
						.getTransformationMethod()) {
					oldPsw.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					oldImageEye.setImageResource(R.drawable.login_eye);
				} else {
					oldPsw.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					oldImageEye.setImageResource(R.drawable.login_eyeclose);
				}
				// Puts the cursor after the last character once the display mode changes, e.g. at
				// position 8 for an 8-character entry.
				oldPsw.setSelection(oldPsw.getText().toString().length());
				
				break;
				
            case R.id.new_imageEye:
            	if (PasswordTransformationMethod.getInstance() == newPsw
    					.getTransformationMethod()) {
            		newPsw.setTransformationMethod(HideReturnsTransformationMethod
    						.getInstance());
    				newImageEye.setImageResource(R.drawable.login_eye);
    			} else {
    				newPsw.setTransformationMethod(PasswordTransformationMethod
    						.getInstance());
    				newImageEye.setImageResource(R.drawable.login_eyeclose);
    			}
    			newPsw.setSelection(newPsw.getText().toString().length());
				break;
            case R.id.forget_password:// 找回密码按钮
                intent.setClass(this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;
                
            case R.id.psw_submit:
                
                // Only a passing verifyInfo reaches the server; each failing rule shows its own
                // toast instead.
                if (verifyInfo())
                {
                    submitToWeb();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends the mobile phone and the cached oldPswStr as request 4098, whose success branch
     * continues with submitToWeb; it relies on verifyInfo having filled oldPswStr.
     */
    private void submitToWebPsw()
    {
        Map<String, String> dataMap = new HashMap<String, String>();
        
        // 手机号
        dataMap.put("userName", account.getMOBILE_PHONE());
        
        // 原密码
        dataMap.put("password", oldPswStr);
        
        mVolleyUtil.init("3cbfc5b346fd40cc848fc8d1d007888f", dataMap,
                4098, true, true, "修改密码中，请稍后...");
    }
    
    /**
     * 校验修改密码信息
     * 
     * @return boolean
     */
    private boolean verifyInfo()
    {
        // Starts false and only the last branch sets true, so the first failing rule wins. E.g.
        // old "abc123" with new "abc12": both are non-blank and the new length 5 is below 6, so
        // the length toast shows and CommUtil is never called. A new "abc123" passes the length
        // check and, if CommUtil accepts it, then fails the equality check.
        boolean result = false;
        oldPswStr = oldPsw.getText().toString();
        newPswStr = newPsw.getText().toString();
        // 输入原密码为空，返回提示
        if (StringUtils.isBlank(oldPswStr))
        {
            BaseToast.showToastNotRepeat(this, "请输入原密码",2000);
        } else if (StringUtils.isBlank(newPswStr))
        {
            BaseToast.showToastNotRepeat(this, "请输入新密码",2000);
        } else if (newPswStr.length() < 6 || newPswStr.length() > 20)
        {
            BaseToast.showToastNotRepeat(this, "密码长度需在6-20位之间",2000);
        } else if (!CommUtil.isMatcherPassword(newPswStr))
        {
            BaseToast.showToastNotRepeat(this, "密码只能输入数字、字母、符号",2000);
        } else if (TextUtils.equals(oldPswStr, newPswStr))
        {
            // Checked last, after the new password has passed the length and character rules.
            BaseToast.showToastNotRepeat(this, "原密码和新密码不能一样",2000);
        } else
        {
            result = true;
        }
        return result;
    }
    
    /**
     * Builds the change request from the fields' current text and the account token, under request
     * code 4097.
     */
    private void submitToWeb()
    {
        // These locals shadow the cached fields, so the values sent are whatever the fields hold
        // at call time, including when reached from the 4098 case.
        String newPswStr = newPsw.getText().toString();
        String oldPswStr = oldPsw.getText().toString();
        
        // 调用接口修改密码
        Map<String, String> dataMap = new HashMap<String, String>();
        // 新密码
        dataMap.put("newPassword", newPswStr);
        // 原密码
        dataMap.put("oldPassword", oldPswStr);
        // Token
        dataMap.put("token", account.getToken());
        mVolleyUtil.init("b585e8c568c64328800659a6a5fc0e79", dataMap,
                4097, true, true, "修改密码中，请稍后...");
    }
    
    @Override
    public boolean handleMessage(Message msg)
    {
        // The cast precedes the switch, so every message sent to mHandler must carry a SoapResult.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what)
        {
            case 4098:
                
                if (result.isFlag())
                {
                    // Old password accepted, so the actual change request follows with the same
                    // field contents.
                    submitToWeb();
                } else
                {
                    // 解析ErrorCode节点
                    new JsonParser().parse(
                            result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    
                    // 失败原因从ErrorName节点中取
                    if (StringUtils.isNotBlank(errorMsg))
                    {
                    	BaseToast.showToastNotRepeat(this, errorMsg,2000);
                    } else
                    {
                    	BaseToast.showToastNotRepeat(this, "原密码输入有误",2000);
                    }
                    
                }
                
                break;
            case 4097:
                if (result.isFlag())
                {
                	// Popup listener: a view tagged "btn_cancel" opens HomeActivity with type
                	// "home" before closing this screen, and any other click only closes it; both
                	// dismiss the popup after finish().
                	pswPopupwindow = new PswSuccessPopupwindow("密码修改成功！" , "返回首页" , "返回上一级" , PswActivity.this , new View.OnClickListener()
        	        {
        	            @Override
        	            public void onClick(View v)
        	            {
        	            	if(v.getTag().equals("btn_cancel") )
        	            	{
        	            		Intent intent = new Intent();
        	            		intent.setClass(PswActivity.this, HomeActivity.class);
        	            		intent.putExtra("type", "home");
        	            		startActivity(intent);
        	            		finish();
        	            		pswPopupwindow.dismiss();
        	            	}
        	            	else
        	            	{
        	            		finish();
        	            		pswPopupwindow.dismiss();
        	            	}
        	            	
        	            	
        	            }
        	        });
                	// Shown at the bottom edge of the separately inflated contentView with no
                	// offset.
                	pswPopupwindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                	
                	// 密码加密后保存，用作手势密码
                	try {
                    
                     // 保存用户密码使用手势
                    String userPwd_gesture = AESEncryptorUtils.encode(newPsw.getText().toString());
                    // Stores the value encoded above, and a second encoding of the same text goes
                    // under GESTURE_USER_PASSWARD. Both read newPsw before the fields are cleared
                    // at the end of this case. Any exception is only printed, and the popup stays
                    // shown.
                    application.setString("userPwd_gesture", userPwd_gesture);
                    application.setString("GESTURE_USER_PASSWARD",
                    		AESEncryptorUtils.encode(newPsw.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                	
                } else
                {
                    // 解析ErrorCode节点
                    new JsonParser().parse(
                            result.getErrorCode()).getAsInt();
                    String errorMsg = result.getErrorName();
                    
                    // 失败原因从ErrorName节点中取
                    if (StringUtils.isNotBlank(errorMsg))
                    {
                    	BaseToast.showToastNotRepeat(this, errorMsg,2000);
                    } else
                    {
                    	BaseToast.showToastNotRepeat(this, "修改密码失败",2000);
                    }
                    
                }
                // Runs for success and failure alike; clearing fires both TextWatchers, which
                // disable submit again.
                oldPsw.setText("");
                newPsw.setText("");
                // 4097 reports the message as handled, while 4098 and other codes fall through to
                // false.
                return true;
            default:
                break;
        }
        return false;
    }
    
}
