/*
 * Stand-in for the maker's hybrid framework (com.iflytek.mobilex.hybrid.ActivityInterface): what
 * a plugin sees of the screen that hosts its page.
 */
package com.iflytek.mobilex.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

public interface ActivityInterface {

    Activity getActivity();

    /** Starts an activity; its result goes to plugin.onActivityResult. */
    void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode);

    /** Screen-level events of the web view (onPageStarted, onPageFinished, ...). */
    Object onMessage(String id, Object data);
}
