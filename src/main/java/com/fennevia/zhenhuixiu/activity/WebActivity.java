/*
 * Shows one web page in a WebView under the shared title bar, set up entirely from the launching
 * Intent's extras, which onCreate reads once. The title bar shows titleName, or the page's own
 * title when that extra is empty. Links with http or https stay inside the view, and other schemes
 * are handed to the system. An optional bottom bar and the back key both move through the
 * WebView's history, and share() builds an OnekeyShare card from the page actually loaded, falling
 * back to the extras. The WebView is released in onDestroy.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 网页：在标题栏下用 WebView 显示 serverUrl。
 * <p>
 * Extras: titleName (String, the title; when missing the page's own title is shown), serverUrl
 * (String, the page), showBottom (boolean, default true: a bottom bar with back / forward /
 * refresh for the WebView; almost every caller turns it off), showShare (boolean, default false:
 * a "分享" action in the title bar that shares the current page through OnekeyShare).
 * Nothing is handed back to the caller.
 */
public class WebActivity extends CommonActivity {

    /**
     * Set in onCreate before any listener can fire; onBackPressed and onDestroy still check it for
     * null.
     */
    protected WebView webView;
    /**
     * Raw extra, possibly null or empty; the page-title callback and share() test it when they
     * run, so an explicit title always wins over the page's.
     */
    protected String titleName;
    protected String serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        serverUrl = intent.getStringExtra("serverUrl");
        boolean showBottom = intent.getBooleanExtra("showBottom", true);
        boolean showShare = intent.getBooleanExtra("showShare", false);

        // findTitle gets "" rather than null when no title was passed, and the page title can
        // replace it later through onReceivedTitle.
        String shownTitle = titleName == null ? "" : titleName;
        // With showShare the title bar gets a "分享" action, and the click handler is attached to
        // goText right after findTitle builds the bar.
        if (showShare) {
            findTitle(shownTitle, View.GONE, 0, "分享");
            goText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        } else {
            findTitle(shownTitle);
        }

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this WebView; other schemes (tel:, mailto:, app links) go to
                // whatever handles them.
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the link itself; a null url also takes
                    // this path.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.getLogger().d("no handler for " + url);
                }
                // True is returned even when no app accepted the Intent, so the WebView never
                // tries to load the unknown scheme. For example, a tel: link on a device with no
                // dialer only logs and leaves the current page as it is.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page title is used only when titleName is null or empty, and only if the
                // title bar has a title view.
                if (TextUtils.isEmpty(titleName) && pageTitle != null && title != null) {
                    title.setText(pageTitle);
                }
            }
        });

        View bottom = findViewById(R.id.web_bottom);
        if (showBottom) {
            bottom.setVisibility(View.VISIBLE);
            findViewById(R.id.web_go_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both history buttons check first, so a tap at either end of the history does
                    // nothing.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            findViewById(R.id.web_go_forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });
            findViewById(R.id.web_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
        } else {
            bottom.setVisibility(View.GONE);
        }

        // With no serverUrl nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(serverUrl)) {
            webView.loadUrl(serverUrl);
        }
    }

    /** Shares the page now shown (titleName, else the page's own title, and its address) through OnekeyShare. */
    protected void share() {
        // getUrl() follows redirects and clicked links; it is empty before the first page starts,
        // so serverUrl is used then.
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = serverUrl;
        }
        // Title fallback chain: titleName, then the page title, then the app name. For example,
        // with no extra and a page titled "Help", the card title is "Help" and the text is "Help"
        // plus a space and the address.
        String shareTitle = TextUtils.isEmpty(titleName) ? webView.getTitle() : titleName;
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getString(R.string.app_name);
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(url);
        oks.setText(shareTitle + " " + url);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(this);
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the page history, and the activity closes only when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is destroyed here, before super.onDestroy, since the activity is its only
            // owner.
            webView.destroy();
        }
        super.onDestroy();
    }
}
