/*
 * Opens WebActivity the way the about row does, with a title, a URL and sharing turned on. It
 * checks that the title bar shows the title and that the web view loaded the URL. It also checks
 * that tapping the visible share text hands the same URL and title to OnekeyShare.
 */
package com.fennevia.zhenhuixiu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pageIsShownUnderItsTitleAndShared() {
        String url = "http://www.repairhub.example/wx/m/app2/about";
        // as the me tab's 关于我们 row opens it
        Activity web = driver.start(new Intent(AppDriver.app(), WebActivity.class)
                .putExtra("titleName", "关于我们").putExtra("serverUrl", url).putExtra("showShare", true));
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The shadowed WebView reports the last URL passed to it for loading, so the check needs
        // no real page fetch.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        TextView share = (TextView) web.findViewById(R.id.goText);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // OnekeyShare.shared collects the parameters of each share, and its last element is the
        // one this tap produced.
        Platform.ShareParams shared = OnekeyShare.shared.get(OnekeyShare.shared.size() - 1);
        assertEquals(url, shared.getUrl());
        assertEquals("关于我们", shared.getTitle());
    }
}
