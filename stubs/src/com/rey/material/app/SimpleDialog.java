/*
 * Replacement for com.rey.material's SimpleDialog (its served aar needs appcompat, which is not
 * served). Only SimpleDialog.Builder is used: a Dialog.Builder whose dialog lists items with check
 * boxes; getSelectedValues() gives the checked ones.
 */
package com.rey.material.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context);
    }

    public static class Builder extends Dialog.Builder {

        private CharSequence[] items;
        private boolean[] checked;

        public Builder(int styleId) {
            super(styleId);
        }

        public Builder multiChoiceItems(CharSequence[] items) {
            this.items = items;
            this.checked = new boolean[items.length];
            return this;
        }

        /** The checked items, in list order; null if none is checked. */
        public CharSequence[] getSelectedValues() {
            List<CharSequence> values = new ArrayList<CharSequence>();
            for (int i = 0; items != null && i < items.length; i++) {
                if (checked[i]) {
                    values.add(items[i]);
                }
            }
            return values.isEmpty() ? null : values.toArray(new CharSequence[values.size()]);
        }

        @Override
        void buildContent(AlertDialog.Builder builder) {
            if (items == null) {
                return;
            }
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        }
    }
}
