/*
 * Stand-in for ShareSDK (not served): the signed-in user data of a platform: the openid (also the
 * user id), nickname (the user name) and unionid Platform.authorize() signed in; other values are
 * null and numbers 0.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;
    private String openid;
    private String nickname;
    private String unionid;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public int getPlatformVersion() {
        return 0;
    }

    void signIn(String openid, String nickname, String unionid) {
        this.openid = openid;
        this.nickname = nickname;
        this.unionid = unionid;
    }

    /**
     * Other keys give null here; ShareSDK's PlatformDb returns whatever was stored under them.
     */
    public String get(String key) {
        if ("openid".equals(key)) {
            return openid;
        }
        if ("unionid".equals(key)) {
            return unionid;
        }
        if ("nickname".equals(key)) {
            return nickname;
        }
        return null;
    }

    public String getUserId() {
        return openid;
    }

    public String getUserName() {
        return nickname;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public long getExpiresTime() {
        return 0;
    }
}
