/*
 * Shows the caller's adapter in a grid inside an EffectDialog. No button is wired here, so the
 * dialog closes only through the item listener or the back key. It also closes on an outside
 * touch, as the cancel flags allow.
 */
package com.telrolin.widget.dialog;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.telrolin.R;

/**
 * A dialog with a grid of choices (service types); the caller's item listener decides what a tap
 * does, including closing the dialog.
 */
public class PaiNiftyDialogBuilder extends EffectDialog {

    private final GridView mGridView;

    public PaiNiftyDialogBuilder(Context context) {
        super(context, R.layout.pai_service_type_dialog);
        mGridView = (GridView) mDialogView.findViewById(R.id.pai_service_type_gridview);
    }

    public static PaiNiftyDialogBuilder getInstance(Context context) {
        return new PaiNiftyDialogBuilder(context);
    }

    public PaiNiftyDialogBuilder setAdapter(BaseAdapter adapter) {
        // The grid keeps the adapter it is given. Calling notifyDataSetChanged on that adapter
        // refreshes the items while the dialog is showing.
        mGridView.setAdapter(adapter);
        return this;
    }

    public PaiNiftyDialogBuilder setOnItemClick(AdapterView.OnItemClickListener listener) {
        // The listener gets the clicked position and must call dismiss itself to close the dialog.
        mGridView.setOnItemClickListener(listener);
        return this;
    }

    public PaiNiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PaiNiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public PaiNiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public PaiNiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
