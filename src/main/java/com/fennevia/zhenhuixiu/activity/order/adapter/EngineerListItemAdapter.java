/*
 * Lists engineers in a dialog, each row with distance, star rating, name and a call button. A row
 * whose arrears flag is 1 shows the name in red with a fixed suffix and a different call icon. A
 * row already called shows the called icon, which takes precedence over both other icons. Tapping
 * the call button dials through ToolUtil, marks the entity as called and redraws so the icon
 * changes.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.DeliverEngineerEntity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class EngineerListItemAdapter extends BaseAdapter {
    private List<DeliverEngineerEntity> objects = new ArrayList<DeliverEngineerEntity>();
    private Context context;
    private LayoutInflater layoutInflater;

    public EngineerListItemAdapter(Context context, List<DeliverEngineerEntity> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // No null guard, so the constructor's list must not be null.
        return objects.size();
    }

    @Override
    public DeliverEngineerEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new inflation builds a holder; recycled rows keep theirs in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dialog_engineer_list_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final DeliverEngineerEntity object, ViewHolder holder) {
        holder.itemDistance.setText(object.getDistance());
        holder.itemRatingbar.setRating(object.getStar());
        // Both branches set text colour, button background and name so a recycled row carries
        // nothing over from the previous engineer.
        if(object.getIsArrearage() == 1){
            holder.itemPhone.setBackgroundResource(R.drawable.order_enable_call5);
            holder.itemTxt.setTextColor(context.getResources().getColor(R.color.red));
            
            holder.itemTxt.setText(object.getName()+"(欠费)");
        }else{
            holder.itemTxt.setTextColor(context.getResources().getColor(R.color.mblack));
            holder.itemPhone.setBackgroundResource(R.drawable.order_enable_call0);
            holder.itemTxt.setText(object.getName());
        }
        // Runs after the arrears branch so the called icon replaces whichever icon was just set.
        if(object.isCall()){
            holder.itemPhone.setBackgroundResource(R.drawable.order_enable_called);
        }
        // Rebound on each bind so the listener captures this row's entity rather than the one a
        // recycled view showed.
        holder.itemPhone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ToolUtil.callPhone(context, object.getPhone());
                // The flag lives on the entity, so the called icon stays after scrolling for as
                // long as this entity stays in the list.
                object.setIsCall(true);
                notifyDataSetChanged();
            }
        });
    }

    protected class ViewHolder {
        private TextView  itemTxt,itemPhone,itemDistance;
        private RatingBar itemRatingbar;

        public ViewHolder(View view) {
            itemTxt = (TextView) view.findViewById(R.id.item_txt);
            itemPhone = (TextView) view.findViewById(R.id.item_phone);
            itemDistance = (TextView) view.findViewById(R.id.item_distance);
            itemRatingbar = (RatingBar) view.findViewById(R.id.item_ratingbar);
        }

    }
}
