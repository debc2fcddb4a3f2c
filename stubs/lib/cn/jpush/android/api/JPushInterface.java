/*
 * Stand-in for the JPush push service SDK (not served by any registry): no push server is reached.
 * init makes a registration id that stays for the install; stop/resume keep a flag.
 * A pushed message reaches the app as the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE
 * (and EXTRA_TITLE, EXTRA_EXTRA), which a try or a test sends itself to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (prefs(context).getString("rid", null) == null) {
            prefs(context).edit().putString("rid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    /**
     * This only keeps a flag, unlike the SDK, which stops its push service.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static void setDebugMode(boolean debug) {
    }
}
