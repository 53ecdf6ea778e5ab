/*
 * Replacement for com.rey.material's DialogFragment (its served aar needs appcompat, which is not
 * served): a support DialogFragment showing the AlertDialog its Dialog.Builder describes and calling
 * the builder back on the positive/negative actions. The builder is not kept when the fragment is
 * recreated by the system: the recreated fragment closes itself.
 */
package com.rey.material.app;

import android.os.Bundle;

public class DialogFragment extends android.support.v4.app.DialogFragment {

    private Dialog.Builder builder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            // Keeps onCreateDialog, which needs the builder, from being called.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        return builder.build(getActivity(), this);
    }
}
