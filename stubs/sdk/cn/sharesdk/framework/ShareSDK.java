// Stand-in for the ShareSDK client library, which can't be had: called members only.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(Context ctx, String name) {
        return getPlatform(name);
    }

    /** One instance per platform name; null for a name ShareSDK doesn't know. */
    public static synchronized Platform getPlatform(String name) {
        // Only these five names give a platform; others give null, even where ShareSDK itself
        // supports them.
        if (platforms.isEmpty()) {
            platforms.put(QQ.NAME, new QQ());
            platforms.put(QZone.NAME, new QZone());
            platforms.put(Wechat.NAME, new Wechat());
            platforms.put(WechatMoments.NAME, new WechatMoments());
            platforms.put(SinaWeibo.NAME, new SinaWeibo());
        }
        return platforms.get(name);
    }
}
