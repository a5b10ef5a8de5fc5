// Stand-in for the JPush library: the broadcast actions and extras of push messages, and this install's
// registration id, made once and kept in the app's preferences (no push service is reached here).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
