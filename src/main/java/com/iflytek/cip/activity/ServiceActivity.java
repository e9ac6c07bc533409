/*
 * Hosts AllServiceFragment as the whole content view. startAction opens the screen from any
 * Context.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.cip.fragment.AllServiceFragment;

/**
 * 全部服务：承载AllServiceFragment
 */
public class ServiceActivity extends FragmentActivity {

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AllServiceFragment()).commit();
        }
    }
}
