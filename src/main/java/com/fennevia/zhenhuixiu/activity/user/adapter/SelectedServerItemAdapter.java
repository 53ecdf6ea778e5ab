/*
 * Fills a list with one row per service-range entity, reusing row views through a ViewHolder kept
 * in each view's tag. Each row shows a level label tinted by level, the name, the distance and
 * address, and a commission line. The apply button opens a popup menu, and the choice goes to the
 * ISelectedServer listener as join type 1 or 2. The listener must be set before a menu item is
 * picked, or the choice is dropped.
 */
package com.fennevia.zhenhuixiu.activity.user.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.user.ISelectedServer;
import com.fennevia.zhenhuixiu.activity.user.entity.ServicErangeEntity;
import com.fennevia.zhenhuixiu.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectedServerItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this with its argument, so the adapter reads the caller's list
     * itself rather than a copy, and changes to it show once the adapter is told the data changed.
     */
    private List<ServicErangeEntity> objects = new ArrayList<ServicErangeEntity>();
    /**
     * Receives the popup choice in showViewPopu; it may stay null, and then menu picks do nothing.
     */
    ISelectedServer mISelectedServer;


    public ISelectedServer getmISelectedServer() {
        return mISelectedServer;
    }

    public void setmISelectedServer(ISelectedServer mISelectedServer) {
        this.mISelectedServer = mISelectedServer;
    }

    public SelectedServerItemAdapter(Context context, List<ServicErangeEntity> objects) {
        this.context = context;
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public ServicErangeEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row and its holder are built only for a fresh view; a recycled view keeps its holder
        // in the tag, so every field set in initializeViews must be set again for each position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_selected_server_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    // 服务商等级 1：金牌，2：银牌，3：铜牌

    private static String[] levelArr = {"无", "金", "银", "铜"};
    /**
     * Indexed by join type: 1 shows 加入 and 2 shows 挂靠, the same codes showViewPopu passes to the
     * listener; index 0 is blank.
     */
    private static String[] joinTypeArr = {"", "加入", "挂靠"};
    /**
     * Indexed by level like levelArr; index 0 (无) gets the same gold color as level 1, and levels
     * 2 and 3 get silver and copper.
     */
    private static int[] joinTypeBgArr = {R.color.server_level_gold, R.color.server_level_gold, R.color.server_level_silver, R.color.server_level_copper};


    private void initializeViews(final ServicErangeEntity object, ViewHolder holder) {
        try {
            // A level outside 0–3 throws on the array lookup; the catch below prints it and leaves
            // the label text and color unchanged.
            holder.serverItemLabel.setText(levelArr[object.getLevel()]);
            // mutate() gives this label its own drawable state, so tinting it does not recolor
            // other labels that share the same background drawable.
            GradientDrawable mGradient = (GradientDrawable) holder.serverItemLabel.getBackground().mutate();
            mGradient.setColor(context.getResources().getColor(joinTypeBgArr[object.getLevel()]));

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.serverItemCompany.setText(object.getName());
        try {
            // An unknown join type is caught the same way and leaves the status text unchanged.
            holder.serverItemStatus.setText(joinTypeArr[object.getJoinType()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both views are hidden for every row, whatever the data above.
        holder.serverItemStatus.setVisibility(View.GONE);
        holder.serverItemJoinPercent.setVisibility(View.GONE);
        // The listener is set again on each bind, so a recycled button opens the menu for the
        // entity now shown, not the one the row was first built for.
        holder.selectServerApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showViewPopu(view, object);
            }
        });

        //设置地址
        if (TextUtils.isEmpty(object.getDistance())) {
            // With no distance the row reads 未知距离|<address>; otherwise it reads
            // <distance>|<address>.
            holder.serverItemAddress.setText("未知距离|" + object.getAddress());
        } else {
            holder.serverItemAddress.setText(object.getDistance() + "|" + object.getAddress());
        }

        //设置挂靠提成描述
        holder.serverItemDesc.setText("挂靠提成" + object.getAttachLevel() + (TextUtils.isEmpty(object.getDescription()) ? "" : "|" + object.getDescription()));
        // Tapping the description shows the whole text of the line, commission prefix included, in
        // a dialog; rows without a description get no listener here.
        if (!TextUtils.isEmpty(object.getDescription())) {
            holder.serverItemDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.toastDialog(((TextView) view).getText().toString(), context);
                }
            });
        }
    }

    /**
     * Matches the picked item by its title text: 加入 sends code 1 and 挂靠 sends code 2 with the
     * row's entity, while any other title, or a null listener, does nothing. The handler returns
     * false for every item.
     */
    public void showViewPopu(View view, final ServicErangeEntity object) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(context, view);
        menu.inflate(R.menu.sever_selected_join);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mISelectedServer != null) {
                    if (item.getTitle().equals("加入")) {
                        mISelectedServer.doSelectedServer(object, 1);
                    } else if (item.getTitle().equals("挂靠")) {
                        mISelectedServer.doSelectedServer(object, 2);
                    }
                }
                return false;
            }
        });
        menu.show();
    }

    /**
     * Holds the row's child views, looked up once at inflation, so binding does not search the
     * layout again.
     */
    protected class ViewHolder {
        private TextView serverItemLabel;
        private TextView serverItemCompany;
        private TextView serverItemStatus;
        private TextView serverItemJoinPercent;
        private View serverItemLine;
        private TextView selectServerApply;
        private TextView serverItemAddress;
        private TextView serverItemDesc;

        public ViewHolder(View view) {
            serverItemLabel = (TextView) view.findViewById(R.id.server_item_label);
            serverItemCompany = (TextView) view.findViewById(R.id.server_item_company);
            serverItemStatus = (TextView) view.findViewById(R.id.server_item_status);
            serverItemJoinPercent = (TextView) view.findViewById(R.id.server_item_join_percent);
            serverItemLine = view.findViewById(R.id.server_item_line);
            selectServerApply = (TextView) view.findViewById(R.id.select_server_apply);
            serverItemAddress = (TextView) view.findViewById(R.id.server_item_address);
            serverItemDesc = (TextView) view.findViewById(R.id.server_item_desc);
        }
    }
}
