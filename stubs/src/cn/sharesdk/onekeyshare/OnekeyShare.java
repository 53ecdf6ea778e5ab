/*
 * Stand-in for ShareSDK's OnekeyShare (not served; there is no share service here). show() shows no
 * platform list: it fills a Platform.ShareParams from the values set, lets the customize callback
 * change them for the WeChat platform (as if the user had picked WeChat friends), and adds them to
 * the public static list "shared", so a test can read what was shared. Nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    /** Everything show() shared, oldest first, after the customize callback ran. */
    public static final List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    /**
     * Does nothing here; in OnekeyShare it stops authorization from going through the client app's
     * SSO.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            callback.onShare(ShareSDK.getPlatform(Wechat.NAME), params);
        }
        shared.add(params);
    }
}
