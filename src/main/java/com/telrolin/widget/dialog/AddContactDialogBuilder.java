package com.telrolin.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.R;

/**
 * A form dialog for a new enterprise customer: provider (chosen by the caller), company name,
 * contact name and phone. button1 cancels, button2 (setOkBtnClick) confirms.
 */
public class AddContactDialogBuilder extends EffectDialog {

    private final TextView mServerName;
    private final EditText mCompanyName;
    private final EditText mCompanyContact;
    private final EditText mCompanyPhone;
    private final ImageView mCompanyTelBtn;
    private final Button mOkButton;
    private String joinCompanyId = "";

    public AddContactDialogBuilder(Context context) {
        super(context, R.layout.add_contact_dialog);
        mServerName = (TextView) mDialogView.findViewById(R.id.server_name);
        mCompanyName = (EditText) mDialogView.findViewById(R.id.company_name);
        mCompanyContact = (EditText) mDialogView.findViewById(R.id.company_contact);
        mCompanyPhone = (EditText) mDialogView.findViewById(R.id.company_tel);
        mCompanyTelBtn = (ImageView) mDialogView.findViewById(R.id.company_tel_btn);
        initButton(R.id.button1);
        mOkButton = initButton(R.id.button2);
    }

    public static AddContactDialogBuilder getInstance(Context context) {
        return new AddContactDialogBuilder(context);
    }

    public AddContactDialogBuilder setJoinCompanyId(String id) {
        joinCompanyId = id;
        return this;
    }

    public String getJoinCompanyId() {
        return joinCompanyId;
    }

    /**
     * @param name the chosen provider, shown in the provider row
     */
    public AddContactDialogBuilder setJoinCompanyName(String name) {
        mServerName.setText(name);
        return this;
    }

    /**
     * @param resId the drawable at the right of the provider row (an arrow)
     */
    public AddContactDialogBuilder setDrawRight(int resId) {
        mServerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        return this;
    }

    /**
     * @param click runs on a tap on the provider row
     */
    public AddContactDialogBuilder setServerClick(View.OnClickListener click) {
        mServerName.setOnClickListener(click);
        return this;
    }

    public String getCompanyName() {
        return mCompanyName.getText().toString().trim();
    }

    public AddContactDialogBuilder setCompanyContact(String contact) {
        mCompanyContact.setText(contact);
        return this;
    }

    public String getCompanyContact() {
        return mCompanyContact.getText().toString().trim();
    }

    public AddContactDialogBuilder setCompanyPhone(String phone) {
        mCompanyPhone.setText(phone);
        return this;
    }

    public String getCompanyPhone() {
        return mCompanyPhone.getText().toString().trim();
    }

    /**
     * @param resId the icon of the button beside the phone field
     */
    public AddContactDialogBuilder setCompanyTelDraw(int resId) {
        mCompanyTelBtn.setImageResource(resId);
        return this;
    }

    /**
     * @param click runs on a tap on the button beside the phone field (pick from contacts)
     */
    public AddContactDialogBuilder setCompanyTelClick(View.OnClickListener click) {
        mCompanyTelBtn.setOnClickListener(click);
        return this;
    }

    public AddContactDialogBuilder setOkBtnClick(View.OnClickListener click) {
        mOkButton.setOnClickListener(click);
        return this;
    }

    public AddContactDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public AddContactDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public AddContactDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
