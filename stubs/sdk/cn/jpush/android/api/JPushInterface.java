// Stand-in for the JPush client library, which can't be had: called members only.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    private static boolean debug;
    private static Context context;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    /**
     * Only stores the context; JPush's own init starts its push service.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Always succeeds: the callback gets code 0 and the alias, later, on the main thread. */
    public static void setAlias(Context ctx, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
