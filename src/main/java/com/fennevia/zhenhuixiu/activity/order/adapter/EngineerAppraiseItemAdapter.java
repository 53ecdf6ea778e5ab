/*
 * Shows appraisals of an engineer. Each row has the appraisal text, a resource-formatted line with
 * who appraised and when, a star rating from the entity's level and, when image URLs exist, a
 * non-scrolling grid of them. The grid gets a new PhotoAdapter, built from the comma-separated URL
 * string, on every bind. A user-type marker appears only for order user type 1. addMore appends
 * further entries to the list shared with the caller.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.EngineerAppraiseEntity;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;

import java.util.ArrayList;
import java.util.List;

public class EngineerAppraiseItemAdapter extends BaseAdapter {
    private List<EngineerAppraiseEntity> objects = new ArrayList<EngineerAppraiseEntity>();
    private Context context;
    private LayoutInflater layoutInflater;

    public EngineerAppraiseItemAdapter(Context context, List<EngineerAppraiseEntity> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but addMore and getItem still need it non-null.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public EngineerAppraiseEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores a null argument, keeps duplicates and does not notify; the caller must refresh the
     * list.
     */
    public void addMore(List<EngineerAppraiseEntity> mobjects) {
        if (mobjects != null) {
            for (EngineerAppraiseEntity engineerEntity : mobjects) {
                objects.add(engineerEntity);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder in their tag, so initializeViews resets visibility on
        // every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_engineer_appraise_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(EngineerAppraiseEntity object, ViewHolder holder) {
        holder.appraiseContent.setText(object.getDescription());
        // The format arguments are the appraiser and then the appraisal time, in that order.
        holder.appraiseInfo.setText(context.getResources().getString(R.string.engineer_appraise_info, 
                object.getAppraiseBy(), object.getAppraiseOn()));
        holder.appraiseRaing.setRating(object.getLevel());
        
        // TextUtils.isEmpty treats null and "" alike and hides the grid; the other branch shows it
        // again, since a recycled row may have hidden it.
        if(TextUtils.isEmpty(object.getResUrls())){
            holder.appraiseGridview.setVisibility(View.GONE);
        }else{
            holder.appraiseGridview.setVisibility(View.VISIBLE);
            // Example: "a.jpg,b.jpg" gives two grid cells; String.split drops trailing empty
            // strings, so "a.jpg," still gives one.
            holder.appraiseGridview.setAdapter(new PhotoAdapter(context, object.getResUrls().split(",")));
        }
        
        // Any value other than 1, including 0, hides the marker; both branches run so recycled
        // rows reset.
        if(object.getOrderUserType() == 1){
            holder.orderUserType.setVisibility(View.VISIBLE);
        }else{
            holder.orderUserType.setVisibility(View.GONE);
        }
    }

    protected class ViewHolder {
        private TextView appraiseContent,appraiseInfo,orderUserType;
        private RatingBar appraiseRaing;
        private NoScroolGridView appraiseGridview;
        public ViewHolder(View view) {
            appraiseContent = (TextView) view.findViewById(R.id.appraise_content);
            appraiseGridview = (NoScroolGridView) view.findViewById(R.id.appraise_gridview);
            appraiseInfo = (TextView) view.findViewById(R.id.appraise_info);
            orderUserType = (TextView) view.findViewById(R.id.order_user_type);
            appraiseRaing = (RatingBar) view.findViewById(R.id.appraise_raing);
        }

    }
}
