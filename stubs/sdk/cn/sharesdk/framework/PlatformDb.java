// Stand-in for the ShareSDK client library, which can't be had: called members only.
package cn.sharesdk.framework;

/** The signed-in user of one platform; filled by Platform.showUser. */
public class PlatformDb {
    String userId;
    String userName;
    String userIcon;
    String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
