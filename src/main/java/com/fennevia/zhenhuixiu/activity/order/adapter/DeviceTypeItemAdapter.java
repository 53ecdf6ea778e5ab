/*
 * Renders device type names in a dialog list and highlights the single row whose position equals
 * leftIndex with the divider colour; every other row is white. setLeftIndex and setRightIndex
 * store the index and redraw the list at once. leftIndex starts at -1, which matches no position,
 * so no row is highlighted until a caller sets one.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeItemAdapter extends BaseAdapter {
    private List<DeviceTypeEntity> objects = new ArrayList<DeviceTypeEntity>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * leftIndex starts at -1 so that no row matches it at first; rightIndex starts at 0.
     */
    private int leftIndex = -1,rightIndex;
    
    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * Redraws immediately so the list reflects the new value without a separate notify.
     */
    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
        notifyDataSetChanged();
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public void setLeftIndex(int leftIndex) {
        // Redraws so the old highlighted row turns white and the new one takes the highlight.
        this.leftIndex = leftIndex;
        notifyDataSetChanged();
    }

    public DeviceTypeItemAdapter(Context context, List<DeviceTypeEntity> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike the other adapters there is no null guard, so the constructor's list must not be
        // null.
        return objects.size();
    }

    @Override
    public DeviceTypeEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dialog_device_type_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(DeviceTypeEntity object, ViewHolder holder, int postion) {
        holder.dialogDeviceTypeTxt.setText(object.getName());
        // Example: with leftIndex 2, position 2 gets the divider colour and positions 0, 1 and 3
        // get white. Both branches set a colour so recycled rows drop an old highlight.
        if (leftIndex == postion) {
            holder.dialogDeviceTypeTxt.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
        }else{
            holder.dialogDeviceTypeTxt.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    protected class ViewHolder {
        private TextView dialogDeviceTypeTxt;

        public ViewHolder(View view) {
            dialogDeviceTypeTxt = (TextView) view.findViewById(R.id.dialog_device_type_txt);
        }

    }
}
