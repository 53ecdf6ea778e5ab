/*
 * Stand-in for Fresco's SimpleDraweeView (not served; Fresco is a native image pipeline): a plain
 * ImageView that layouts can inflate. There is no image pipeline, so a network Uri (http, https)
 * leaves the view as it is; other Uris go to ImageView.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            return;
        }
        super.setImageURI(uri);
    }
}
