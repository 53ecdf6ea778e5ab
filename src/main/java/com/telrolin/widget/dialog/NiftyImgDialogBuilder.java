/*
 * Shows one picture from a url in a dialog with an optional title and buttons. A tap on the
 * picture closes it, through the same dismiss the default button listeners use. No button-click
 * setters exist here, so the buttons and the picture only ever close the dialog.
 */
package com.telrolin.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrolin.R;
import com.telrolin.util.bitmap.Options;

/**
 * A dialog showing one picture from a url (e.g. a QR code); a tap on the picture closes it.
 */
public class NiftyImgDialogBuilder extends EffectDialog {

    private final View mTopView;
    private final TextView mTitle;
    private final ImageView mImage;
    private final Button mButton1;
    private final Button mButton2;

    public NiftyImgDialogBuilder(Context context) {
        super(context, R.layout.dialog_img_layout);
        mTopView = mDialogView.findViewById(R.id.topPanel);
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mImage = (ImageView) mDialogView.findViewById(R.id.messageImg);
        mButton1 = initButton(R.id.button1);
        mButton2 = initButton(R.id.button2);
        // This listener is set on the image view, not a button, so initButton's wiring does not
        // cover it.
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static NiftyImgDialogBuilder getInstance(Context context) {
        return new NiftyImgDialogBuilder(context);
    }

    /**
     * @param title the title; null hides the title bar
     */
    public NiftyImgDialogBuilder withTitle(CharSequence title) {
        // Only null hides the bar; an empty title keeps it showing.
        mTopView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public NiftyImgDialogBuilder setImgUrl(String url) {
        // The shared ImageLoader loads the image asynchronously with the app's common display
        // options. This call returns before the picture arrives, and the view is filled later.
        ImageLoader.getInstance().displayImage(url, mImage, Options.options);
        return this;
    }

    public NiftyImgDialogBuilder withButton1Text(String text) {
        // Null or empty text hides the button, and the button row goes once neither button is
        // visible.
        setButtonText(mButton1, text);
        return this;
    }

    public NiftyImgDialogBuilder withButton2Text(String text) {
        setButtonText(mButton2, text);
        return this;
    }

    public NiftyImgDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyImgDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyImgDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
