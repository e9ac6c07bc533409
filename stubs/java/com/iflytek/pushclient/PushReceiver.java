/*
 * Stand-in for the receiver base class of the maker's push SDK (com.iflytek.pushclient.PushReceiver).
 * There is no push connection here: whoever plays the push service sends a broadcast to the app's
 * registered receiver, and this class turns it into the SDK callbacks the app overrides.
 * Actions and their extras (all strings unless said):
 *   ACTION_BIND / ACTION_UNBIND  "did", "token", "errorCode" (int)  -> onBind / onUnBind
 *   ACTION_TAGS                  "tag", "group", "errorCode" (int)  -> onTags
 *   ACTION_MESSAGE               "topic", "payload" (byte[])        -> onMessage
 *   ACTION_CLICK                 "message", "customContent", "title", "description" -> onClickNotification
 *   ACTION_STATE                 "state" (int)                      -> onStateChanged
 */
package com.iflytek.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_BIND = "com.iflytek.pushclient.action.BIND";
    public static final String ACTION_UNBIND = "com.iflytek.pushclient.action.UNBIND";
    public static final String ACTION_TAGS = "com.iflytek.pushclient.action.TAGS";
    public static final String ACTION_MESSAGE = "com.iflytek.pushclient.action.MESSAGE";
    public static final String ACTION_CLICK = "com.iflytek.pushclient.action.CLICK";
    public static final String ACTION_STATE = "com.iflytek.pushclient.action.STATE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra("errorCode", 0);
        if (ACTION_BIND.equals(action)) {
            onBind(context, intent.getStringExtra("did"), intent.getStringExtra("token"), errorCode);
        } else if (ACTION_UNBIND.equals(action)) {
            onUnBind(context, intent.getStringExtra("did"), intent.getStringExtra("token"), errorCode);
        } else if (ACTION_TAGS.equals(action)) {
            onTags(context, intent.getStringExtra("tag"), intent.getStringExtra("group"), errorCode);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("topic"), intent.getByteArrayExtra("payload"));
        } else if (ACTION_CLICK.equals(action)) {
            onClickNotification(context, intent.getStringExtra("message"), intent.getStringExtra("customContent"),
                    intent.getStringExtra("title"), intent.getStringExtra("description"));
        } else if (ACTION_STATE.equals(action)) {
            onStateChanged(context, intent.getIntExtra("state", 0));
        }
    }

    protected abstract void onBind(Context context, String did, String token, int errorCode);

    protected abstract void onUnBind(Context context, String did, String token, int errorCode);

    protected abstract void onTags(Context context, String tag, String group, int errorCode);

    protected abstract void onMessage(Context context, String topic, byte[] payload);

    protected abstract void onClickNotification(Context context, String message, String customContentString,
            String title, String description);

    protected abstract void onStateChanged(Context context, int state);
}
