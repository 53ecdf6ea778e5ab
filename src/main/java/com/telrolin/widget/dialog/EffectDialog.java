package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.telrolin.R;

/**
 * What the builder dialogs share: the content view inflated at once (so builder calls work before
 * show), a width of 85% of the screen's short side, the entry effect, and buttons that are shown
 * only while they have a text and that close the dialog until a click listener is set.
 */
abstract class EffectDialog extends Dialog {

    protected final View mDialogView;
    protected Effectstype type = Effectstype.SlideBottom;
    protected int duration = 700;

    EffectDialog(Context context, int layoutId) {
        super(context, R.style.dialog_untran);
        mDialogView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(mDialogView);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        getWindow().setLayout((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f),
                WindowManager.LayoutParams.WRAP_CONTENT);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (type != null) {
                    type.start(mDialogView, duration);
                }
            }
        });
    }

    /**
     * Wires a layout button to close the dialog until the builder sets its own listener.
     */
    protected Button initButton(int id) {
        Button button = (Button) mDialogView.findViewById(id);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return button;
    }

    /**
     * Sets the button's text; null or "" hides it, and the button row goes when both are hidden.
     */
    protected void setButtonText(Button button, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
        ViewGroup row = (ViewGroup) button.getParent();
        boolean anyVisible = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                anyVisible = true;
            }
        }
        row.setVisibility(anyVisible ? View.VISIBLE : View.GONE);
    }
}
