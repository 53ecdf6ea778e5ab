/*
 * Asks for one line of text in an EffectDialog with a title bar and two buttons. The layout is
 * inflated at construction, so every chained setter works before show. A button listener typically
 * reads getReasonInfo. Until setButton1Click or setButton2Click replaces it, a button only
 * dismisses the dialog, as initButton wires it.
 */
package com.telrolin.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolin.R;

/**
 * A dialog asking for one line of text (e.g. a reason), with two buttons.
 */
public class NiftyDialogInputBuilder extends EffectDialog {

    private final View mTopView;
    private final TextView mTitle;
    private final EditText mInput;
    private final Button mButton1;
    private final Button mButton2;

    public NiftyDialogInputBuilder(Context context) {
        super(context, R.layout.dialog_input_layout);
        mTopView = mDialogView.findViewById(R.id.topPanel);
        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mInput = (EditText) mDialogView.findViewById(R.id.message1);
        mButton1 = initButton(R.id.button1);
        mButton2 = initButton(R.id.button2);
    }

    public static NiftyDialogInputBuilder getInstance(Context context) {
        return new NiftyDialogInputBuilder(context);
    }

    /**
     * @param title the title; null hides the title bar
     */
    public NiftyDialogInputBuilder withTitle(String title) {
        // Only null hides the bar; an empty string keeps it showing with no text.
        mTopView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogInputBuilder withTitleColor(String color) {
        // Accepts #RRGGBB, #AARRGGBB or a color name. Anything else, such as "#fff", makes
        // Color.parseColor throw IllegalArgumentException.
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogInputBuilder withInputHint(String hint) {
        mInput.setHint(hint);
        return this;
    }

    /**
     * @return the text typed in, trimmed
     */
    public String getReasonInfo() {
        // Input of only spaces comes back as an empty string.
        return mInput.getText().toString().trim();
    }

    public NiftyDialogInputBuilder withButton1Text(String text) {
        // Null or empty text hides the button, and the whole row goes once neither button is
        // visible.
        setButtonText(mButton1, text);
        return this;
    }

    public NiftyDialogInputBuilder withButton2Text(String text) {
        setButtonText(mButton2, text);
        return this;
    }

    public NiftyDialogInputBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogInputBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    /**
     * The show listener reads this value, so it must be set before show. A negative value is used
     * as its absolute size.
     */
    public NiftyDialogInputBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogInputBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogInputBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
