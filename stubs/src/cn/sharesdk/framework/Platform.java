/*
 * Stand-in for ShareSDK (not served): a share/sign-in platform. authorize() signs in the WeChat
 * user given by the system property wechat.user ("openid,nickname,unionid"): it fills the
 * PlatformDb with it and reports onComplete to the listener; with no user given it reports
 * onCancel and the PlatformDb holds no user. Both are posted on the main Looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_APPS = 7;

    private static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        String user = System.getProperty("wechat.user");
        // Splitting with limit -1 keeps empty fields, so "o1,Ann," still gives three fields (an
        // empty unionid) and signs in, while "o1,Ann" gives only two and ends in onCancel.
        final String[] fields = user == null ? new String[0] : user.split(",", -1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fields.length < 3) {
                    target.onCancel(Platform.this, ACTION_AUTHORIZING);
                    return;
                }
                db.signIn(fields[0], fields[1], fields[2]);
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("openid", fields[0]);
                res.put("nickname", fields[1]);
                res.put("unionid", fields[2]);
                target.onComplete(Platform.this, ACTION_AUTHORIZING, res);
            }
        });
    }

    /**
     * removeCookie is ignored in this stub, unlike ShareSDK, where passing true also clears the
     * platform's web cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.signIn(null, null, null);
    }

    /** What is shared to a platform; OnekeyShare records these. */
    public static class ShareParams {

        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String comment;
        private String site;
        private String siteUrl;
        private String extInfo;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }
    }
}
