// Stand-in for the JPush client library, which can't be had: called members only.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    private static boolean debug;
    private static Context context;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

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
