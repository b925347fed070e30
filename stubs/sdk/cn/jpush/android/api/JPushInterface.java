// Stand-in for the JPush client library, which can't be had: called members only.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debug;
    private static Context context;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
