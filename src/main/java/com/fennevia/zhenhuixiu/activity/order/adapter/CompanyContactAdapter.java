/*
 * Lists contacts, each row showing the company name in one text view and a resource-formatted
 * name-and-phone string in the other. Rows are inflated once and recycled through a ViewHolder
 * kept in the view's tag. addMore appends further entries to the same backing list.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.ContactEntity;

import java.util.List;

public class CompanyContactAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so addMore also grows the caller's list.
     */
    List<ContactEntity> contactEntityList;
    private Context context;
    private LayoutInflater layoutInflater;

    public CompanyContactAdapter(Context context, List<ContactEntity> contactEntityList) {
        this.context = context;
        this.contactEntityList = contactEntityList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and addMore still need it non-null.
        return contactEntityList == null ? 0 : contactEntityList.size();
    }

    @Override
    public ContactEntity getItem(int position) {
        return contactEntityList.get(position);
    }
    
    /**
     * Appends in order, keeps duplicates and ignores a null argument; it does not notify, so the
     * caller must call notifyDataSetChanged to show new rows.
     */
    public void addMore(List<ContactEntity> mContactEntityList){
        if(mContactEntityList != null ){
            for(ContactEntity mContactEntity : mContactEntityList){
                contactEntityList.add(mContactEntity);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new inflation creates a holder; recycled views already carry one in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_company_contact_item,
                    null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ContactEntity object, ViewHolder holder) {
        holder.orderCompanyContact.setText(object.getCompanyName());
        // The string resource receives the contact name and then the phone as its two format
        // arguments, in that order.
        holder.orderCompanyPhone.setText(context.getResources().getString(R.string.order_company_contact, 
                object.getName(), object.getPhone()));
    }

    protected class ViewHolder {
        private TextView orderCompanyContact, orderCompanyPhone;

        public ViewHolder(View view) {
            orderCompanyContact = (TextView) view.findViewById(R.id.order_company_contact);
            orderCompanyPhone = (TextView) view.findViewById(R.id.order_company_phone);
        }

    }
}
