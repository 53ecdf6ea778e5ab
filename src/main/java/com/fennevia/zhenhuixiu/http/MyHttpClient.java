package com.fennevia.zhenhuixiu.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有接口经此以POST方式发出；设置了 http.proxyHost/http.proxyPort 时经该代理发出
 */
public class MyHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Proxy properties are reread on every call, and once a proxy is set it stays on the shared
     * client.
     */
    public static void post(Context context, String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            // A non-numeric http.proxyPort throws NumberFormatException before the request is
            // sent.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        client.post(context, url, params, responseHandler);
    }
}
