/*
 * Replacement for com.rey.material's Dialog (its served aar needs appcompat, which is not served).
 * Only Dialog.Builder is used: it describes a dialog with a title and positive/negative actions,
 * which DialogFragment shows as a plain android.app.AlertDialog. The style id is ignored (the
 * dialog takes the activity's alert dialog theme).
 */
package com.rey.material.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialog extends android.app.Dialog {

    public Dialog(Context context) {
        super(context);
    }

    public static class Builder {

        private CharSequence title;
        private CharSequence positiveAction;
        private CharSequence negativeAction;

        public Builder(int styleId) {
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveAction(CharSequence action) {
            this.positiveAction = action;
            return this;
        }

        public Builder negativeAction(CharSequence action) {
            this.negativeAction = action;
            return this;
        }

        /** Called when the positive action is clicked; closes the dialog. */
        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** Called when the negative action is clicked; closes the dialog. */
        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        /** Adds the dialog's content; subclasses add theirs. */
        void buildContent(AlertDialog.Builder builder) {
        }

        android.app.Dialog build(Context context, final DialogFragment fragment) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            buildContent(builder);
            if (positiveAction != null) {
                // AlertDialog closes itself after any button click, so an override that skips
                // dismiss() still closes it, unlike com.rey.material, where the dialog stays open.
                builder.setPositiveButton(positiveAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositiveActionClicked(fragment);
                    }
                });
            }
            if (negativeAction != null) {
                builder.setNegativeButton(negativeAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegativeActionClicked(fragment);
                    }
                });
            }
            return builder.create();
        }
    }
}
