/*
 * Lists SN entities, showing each entity's description and code in a two-text-view row. The list
 * comes from the constructor and grows through addMore. Rows are inflated once and recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.SNEntity;

import java.util.List;

public class CompanySnAdapter extends BaseAdapter {
    /**
     * Shared with the caller by reference, so entries appended by addMore appear in the caller's
     * list as well.
     */
    List<SNEntity> contactEntityList;
    private Context context;
    private LayoutInflater layoutInflater;

    public CompanySnAdapter(Context context, List<SNEntity> contactEntityList) {
        this.context = context;
        this.contactEntityList = contactEntityList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and addMore still need it non-null.
        return contactEntityList == null ? 0 : contactEntityList.size();
    }

    @Override
    public SNEntity getItem(int position) {
        return contactEntityList.get(position);
    }

    /**
     * Appends in order, keeps duplicates and ignores a null argument; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void addMore(List<SNEntity> mContactEntityList) {
        if (mContactEntityList != null) {
            for (SNEntity mContactEntity : mContactEntityList) {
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
        // Recycled rows reuse the holder from their tag; only a new inflation builds one.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_company_sn_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(SNEntity object, ViewHolder holder) {
        // Reuses the contact view ids: the description goes into order_company_contact and the
        // code into order_company_phone.
        holder.orderCompanyContact.setText(object.getDescription());
        holder.orderCompanyPhone.setText(object.getCode());
    }

    protected class ViewHolder {
        private TextView orderCompanyContact, orderCompanyPhone;

        public ViewHolder(View view) {
            orderCompanyContact = (TextView) view.findViewById(R.id.order_company_contact);
            orderCompanyPhone = (TextView) view.findViewById(R.id.order_company_phone);
        }

    }
}
