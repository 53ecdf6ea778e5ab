package com.telrolin.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.R;

/**
 * A message dialog built by chained calls: title bar (hidden while the title is null), message
 * (text, or html in a WebView), an optional custom view and up to two buttons, button1 on the
 * left. getInstance gives a new dialog each time.
 */
public class NiftyDialogBuilder extends EffectDialog {

    private final LinearLayout mLinearLayoutTopView;
    private final LinearLayout mLinearLayoutMsgView;
    private final FrameLayout mFrameLayoutCustomView;
    private final TextView mTitle;
    private final TextView mMessage;
    private final ImageView mIcon;
    private final View mDivider;
    private final WebView mWebView;
    private final Button mButton1;
    private final Button mButton2;

    public NiftyDialogBuilder(Context context) {
        super(context, R.layout.dialog_layout);
        mLinearLayoutTopView = (LinearLayout) mDialogView.findViewById(R.id.topPanel);
        mLinearLayoutMsgView = (LinearLayout) mDialogView.findViewById(R.id.contentPanel);
        mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mMessage = (TextView) mDialogView.findViewById(R.id.message);
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        mWebView = (WebView) mDialogView.findViewById(R.id.messageWeb);
        mButton1 = initButton(R.id.button1);
        mButton2 = initButton(R.id.button2);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    /**
     * @param title the title; null hides the title bar
     */
    public NiftyDialogBuilder withTitle(CharSequence title) {
        mLinearLayoutTopView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    /**
     * @param color e.g. "#ffffff"
     */
    public NiftyDialogBuilder withTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * @param colorId a color resource id
     */
    public NiftyDialogBuilder setTitleTextColor(int colorId) {
        mTitle.setTextColor(getContext().getResources().getColor(colorId));
        return this;
    }

    /**
     * @param resId a drawable or color resource for the title bar's background
     */
    public NiftyDialogBuilder setTopLayoutBg(int resId) {
        mLinearLayoutTopView.setBackgroundResource(resId);
        return this;
    }

    /**
     * @param color the line under the title, e.g. "#efeff4"
     */
    public NiftyDialogBuilder withDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        mIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * @param msg the message; a String with html tags is shown as html (line breaks kept), null
     *            hides the message
     */
    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mWebView.setVisibility(View.GONE);
        if (msg == null) {
            mMessage.setVisibility(View.GONE);
            mLinearLayoutMsgView.setVisibility(View.GONE);
            return this;
        }
        CharSequence text = msg;
        if (!(msg instanceof Spanned)) {
            String s = msg.toString();
            if (s.indexOf('<') >= 0 && s.indexOf('>') > s.indexOf('<')) {
                text = Html.fromHtml(s.replace("\n", "<br/>"));
            }
        }
        mMessage.setText(text);
        mMessage.setVisibility(View.VISIBLE);
        mLinearLayoutMsgView.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        mMessage.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder setMessageClick(View.OnClickListener click) {
        mMessage.setOnClickListener(click);
        return this;
    }

    /**
     * Shows the message as an html page in a WebView instead of the text.
     *
     * @param client handles the page's links
     */
    public NiftyDialogBuilder withWebMessage(String html, WebViewClient client) {
        mMessage.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        if (client != null) {
            mWebView.setWebViewClient(client);
        }
        mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        mLinearLayoutMsgView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Puts a view of the caller under the message.
     */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mFrameLayoutCustomView.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mFrameLayoutCustomView.addView(view);
        }
        mFrameLayoutCustomView.setVisibility(view == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * @param text the text; null or "" hides the button
     */
    public NiftyDialogBuilder withButton1Text(String text) {
        setButtonText(mButton1, text);
        return this;
    }

    /**
     * @param text the text; null or "" hides the button
     */
    public NiftyDialogBuilder withButton2Text(String text) {
        setButtonText(mButton2, text);
        return this;
    }

    /**
     * @param resId background of both buttons
     */
    public NiftyDialogBuilder withButtonDrawable(int resId) {
        mButton1.setBackgroundResource(resId);
        mButton2.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withButton1Drawable(int resId) {
        mButton1.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withButton2Drawable(int resId) {
        mButton2.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
