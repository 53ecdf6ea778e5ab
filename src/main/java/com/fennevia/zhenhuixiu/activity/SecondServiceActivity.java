/*
 * Lets the user tick brands in a grid and hands the choice back. The list arrives as the
 * serializable data extra, and each entity's isSelected flag is the only selection state: the grid
 * draws the checkbox from it and a tap flips it. Brands already flagged when passed in start out
 * ticked. Both the finish icon and back call returnSelected first, which joins the ids of the
 * ticked entities and sets the result before the activity finishes. On either path the caller gets
 * RESULT_OK together with the index it sent.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.ServiceEntity;

import java.util.List;

/**
 * 服务认证的第二级（品牌）：extras data (List&lt;ServiceEntity&gt;, the brands of one service) and
 * index (its row in ServiceActivity). 完成 or back hands index and ids (the chosen brands'
 * serviceIds, joined by ",") back with RESULT_OK.
 */
public class SecondServiceActivity extends CommonActivity {

    private List<ServiceEntity> serviceEntity;
    /**
     * Set to -1 when the caller sent no index; it is only echoed back.
     */
    private int index;
    private BaseAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_service);
        serviceEntity = (List<ServiceEntity>) getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("index", -1);

        // The title bar's go icon shows the finish image with no text; it is the button wired
        // below.
        findTitle("选择品牌", View.VISIBLE, R.drawable.com_bt_ttb_finish_normal, null);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish(), since it is delivered when the activity
                // finishes.
                returnSelected();
                finish();
            }
        });

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // A missing data extra gives an empty grid, and returnSelected then sends empty
                // ids.
                return serviceEntity == null ? 0 : serviceEntity.size();
            }

            @Override
            public Object getItem(int position) {
                return serviceEntity.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // Views are recycled, so the title, the checkbox and the click listener are set
                // again on every call to match the row at position.
                if (view == null) {
                    view = LayoutInflater.from(SecondServiceActivity.this).inflate(R.layout.activity_second_service_item, parent, false);
                }
                ServiceEntity entity = serviceEntity.get(position);
                ((TextView) view.findViewById(R.id.title)).setText(entity.getServiceName());
                if (!TextUtils.isEmpty(entity.getImgUrl())) {
                    ((SimpleDraweeView) view.findViewById(R.id.service_img)).setImageURI(Uri.parse(entity.getImgUrl()));
                }
                view.findViewById(R.id.checkbox).setBackgroundResource(entity.isSelected() ? R.drawable.auth_follow_cb_chd : R.drawable.auth_follow_cb_unc);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the entity itself, then redraws the grid so the
                        // checkbox follows.
                        serviceEntity.get(position).setIsSelected(!serviceEntity.get(position).isSelected());
                        notifyDataSetChanged();
                    }
                });
                return view;
            }
        };
        ((GridView) findViewById(R.id.main_pull_refresh_view)).setAdapter(adapter);
    }

    private void returnSelected() {
        StringBuffer sb = new StringBuffer();
        if (serviceEntity != null) {
            for (ServiceEntity se : serviceEntity) {
                if (se.isSelected()) {
                    // The comma goes only between ids: ticked ids 3 and 7 give "3,7", and none
                    // ticked gives an empty string.
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(se.getServiceId());
                }
            }
        }
        Intent data = new Intent();
        data.putExtra("index", index);
        data.putExtra("ids", sb.toString());
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity; set afterwards, back would return without
        // the ids.
        returnSelected();
        super.onBackPressed();
    }
}
