package com.iflytek.cip.base;

import android.app.Activity;

/**
 * 应用自己的Activity基类（地图、新手引导等原生界面）
 */
public class BaseActivity extends Activity {
}
