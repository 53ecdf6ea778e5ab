/*
 * Lets the user pick service ranges from a server-supplied list of header rows and item rows, then
 * broadcasts the picked ids and names. onCreate sets the title from the intent and posts a request
 * typed by the "rangeType" extra. When the reply's returnValue is "1", checkData pre-selects rows
 * whose ids appear in the "rangeId" extra and binds them to ListViewCheckboxAdapter. The adapter
 * and the rangeList field hold the same list and entities, so the complete button reads whatever
 * selections the adapter's two select methods made.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Context;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.AddressListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceRangeActivity extends CommonActivity {
    private ListView listview;
    private Button complete;
    /**
     * Scratch lists that are cleared and refilled on each complete click; their toString forms
     * become the broadcast extras.
     */
    private ArrayList<String> rangeId = new ArrayList<String>();
    private ArrayList<String> rangeName = new ArrayList<String>();
    /**
     * Starts empty and is replaced by checkData. The adapter is given this same list object, so
     * selection flags set through the adapter are the ones read here.
     */
    private List<AddressListEntity.InfoListEntity> rangeList = new ArrayList<AddressListEntity.InfoListEntity>();
    private ListViewCheckboxAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_range);
        initView();
        // The request is asynchronous, so the list stays empty until the reply arrives. Wiring
        // listeners first is harmless because the complete handler ignores an empty rangeList.
        getServiceRange();
        addListener();
    }

    private void initView() {
        findTitle();
        listview = (ListView) findViewById(R.id.listview);
        complete = (Button) findViewById(R.id.complete);
        title.setText(getIntent().getStringExtra("rangeTitle"));
    }

    /**
     * Creates a new adapter over the given list on each call instead of refreshing an existing
     * one.
     */
    private void fillView(List<AddressListEntity.InfoListEntity> rangeList) {
        adapter = new ListViewCheckboxAdapter(rangeList, ServiceRangeActivity.this);
        listview.setAdapter(adapter);
    }


    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListViewCheckboxAdapter.ViewHolder vh = (ListViewCheckboxAdapter.ViewHolder) view.getTag();
                // Item rows (empty serviceTypeName) go to checkTitleSelected, which updates the
                // item and its group header. Header rows go to checkSelected, which copies the
                // header's new state onto its items. In both cases the flag passed is the row's
                // current flag inverted.
                if (ServiceRangeActivity.this.adapter.getItemViewType(position) == IMsgViewType.IMVT_CONTENT_MSG) {
                    ServiceRangeActivity.this.adapter.checkTitleSelected(adapter.getItem(position).getServiceSubTypeName(), adapter.getItem(position).isSelect() ? false : true, position);
                } else {
                    ServiceRangeActivity.this.adapter.checkSelected(adapter.getItem(position).getServiceTypeName(), adapter.getItem(position).isSelect() ? false : true, position);
                }
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rangeId.clear();
                rangeName.clear();
                // With an empty rangeList the click does nothing, not even the toast.
                if (!ListUtils.isEmpty(rangeList)) {
                    int size = rangeList.size();
                    for (int i = 0; i < size; i++) {
                        // Selected rows with an empty serviceName are skipped, so only named
                        // entries reach the result.
                        if (rangeList.get(i).isSelect() && !TextUtils.isEmpty(rangeList.get(i).getServiceName())) {
                            rangeId.add(rangeList.get(i).getServiceId());
                            rangeName.add(rangeList.get(i).getServiceName());
                        }
                    }
                    if (!ListUtils.isEmpty(rangeId)) {
                        Intent intent = new Intent("service_range_sult");
                        // ArrayList.toString gives "[7, 9]". Cutting the first and last characters
                        // leaves "7, 9", the comma-space form that checkData splits on commas and
                        // trims.
                        intent.putExtra("rangeId", ListUtils.isEmpty(rangeId) ? "" : rangeId.toString().substring(1, rangeId.toString().length() - 1));
                        intent.putExtra("rangeName", ListUtils.isEmpty(rangeName) ? "" : rangeName.toString().substring(1, rangeName.toString().length() - 1));
                        // The values travel as a broadcast with action "service_range_sult", not
                        // as an activity result, so only a receiver registered for that action
                        // gets them.
                        sendBroadcast(intent);
                        finish();
                    } else CustomToast.showToast(ServiceRangeActivity.this, "请选择服务范围");
                }
            }
        });
    }

    private void getServiceRange() {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("type", getIntent().getStringExtra("rangeType"));
        MyHttpClient.post(this, "https://www.service.example/wx/m/app2/servicerange", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressListEntity.class);
                    // Only a returnValue of "1" with a non-empty infoList fills the list; any
                    // other reply leaves the list empty. Parse or null errors are caught and
                    // printed.
                    if (entity.getReturnValue().equals("1")) {
                        if (!ListUtils.isEmpty(entity.getInfoList())) {
                            checkData(entity.getInfoList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string-body failure is routed to the JSON overload with a null body, so both
                // failure paths hide the progress indicator.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * With no "rangeId" extra, the server list is shown as is. Otherwise each entity whose
     * serviceId is among the comma-separated ids is flagged selected before display.
     */
    private void checkData(List<AddressListEntity.InfoListEntity> mrangeList) throws Exception {
        if (mrangeList != null && mrangeList.size() > 0) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("rangeId"))) {
                rangeList = mrangeList;
            } else {
                // Example: the extra "3, 5" splits to "3" and " 5", and trim makes them match
                // serviceIds "3" and "5". The extra "," splits to an empty array, so the else
                // branch keeps the list with nothing pre-selected.
                String[] rangeArr = getIntent().getStringExtra("rangeId").split(",");
                if (rangeArr != null && rangeArr.length > 0) {
                    rangeList = new ArrayList<AddressListEntity.InfoListEntity>();
                    for (AddressListEntity.InfoListEntity infoListEntity : mrangeList) {
                        for (int i = 0, len = rangeArr.length; i < len; i++) {
                            if (infoListEntity.getServiceId().equals(rangeArr[i].trim())) {
                                infoListEntity.setSelect(true);
                                // Setting i to len ends the inner loop after the first matching
                                // id.
                                i = len;
                            }
                        }
                        // Every entity is kept in server order, whether it was flagged or not.
                        rangeList.add(infoListEntity);
                    }
                    int size = rangeList.size();
                    for (int i = 0; i < size; i++) {
                        if (!TextUtils.isEmpty(rangeList.get(i).getServiceTypeName())) {
                        }
                    }
                } else rangeList = mrangeList;
            }
            fillView(rangeList);
        }
    }

    /**
     * Counts only the rows from pIndex to the end whose serviceSubTypeName equals cName. The row
     * at pIndex is marked selected when all of them are. It never clears that flag, and isSelected
     * and position are not read.
     */
    public void checkTitleSelected(String cName, boolean isSelected, int position, List<AddressListEntity.InfoListEntity> list, int pIndex) {
        int count = 0, sCount = 0;
        int size = list.size();
        for (int i = pIndex; i < size; i++) {
            if (list.get(i).getServiceSubTypeName().equals(cName)) {
                count++;
                if (list.get(i).isSelect()) sCount++;
            }
        }
        if (count == sCount) list.get(pIndex).setSelect(true);
    }

    /**
     * Binds the shared entity list as two row kinds and keeps header and item selection flags
     * consistent whenever a row is toggled.
     */
    public class ListViewCheckboxAdapter extends BaseAdapter {
        private List<AddressListEntity.InfoListEntity> list;
        private LayoutInflater inflater = null;

        public ListViewCheckboxAdapter(List<AddressListEntity.InfoListEntity> list, Context context) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Only swaps the list reference and does not call notifyDataSetChanged, so rows update on
         * the next notify.
         */
        public void refreshData(List<AddressListEntity.InfoListEntity> list) {
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // A row with a non-empty serviceTypeName is a group header (IMVT_TIME_MSG); every
            // other row is an item (IMVT_CONTENT_MSG).
            return StringUtils.isEmpty(list.get(position).getServiceTypeName()) ? IMsgViewType.IMVT_CONTENT_MSG : IMsgViewType.IMVT_TIME_MSG;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover both values getItemViewType returns, so that ListView hands back recycled
            // views of the matching layout.
            return 2;
        }

        /**
         * Sets the header at position, then gives the same state to every row whose non-empty
         * serviceSubTypeName is a suffix of pName.
         */
        public void checkSelected(String pName, boolean isSelected, int position) {
            list.get(position).setSelect(isSelected);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Matching uses endsWith, not equals: for a header named "Home appliances", items
                // with sub type "appliances" or "Home appliances" both follow it.
                if (!TextUtils.isEmpty(list.get(i).getServiceSubTypeName()) && pName.endsWith(list.get(i).getServiceSubTypeName())) {
                    list.get(i).setSelect(isSelected);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Sets the item's own flag, then finds its header: the first row whose serviceTypeName
         * ends with cName.
         */
        public void checkTitleSelected(String cName, boolean isSelected, int position) {
            int pIndex = 0;
            list.get(position).setSelect(isSelected);
            int i = 0, size = list.size();
            for (; i < size; i++) {
                if (!TextUtils.isEmpty(list.get(i).getServiceTypeName())) {
                    if (list.get(i).getServiceTypeName().endsWith(cName)) {
                        // If no header matches, pIndex stays 0, so the first row receives the
                        // header update.
                        pIndex = i;
                        i = size;
                    }
                }
            }
            if (isSelected) {
                // Counts the rows in the same sub type and how many are selected. Example: with
                // three items and two already on, selecting the third gives count 3 and sCount 3,
                // so the header turns on.
                int count = 0, sCount = 0;
                for (i = 0, size = list.size(); i < size; i++) {
                    if (list.get(i).getServiceSubTypeName().equals(cName)) {
                        count++;
                        if (list.get(i).isSelect()) sCount++;
                    }
                }
                if (count == sCount) list.get(pIndex).setSelect(true);
            } else list.get(pIndex).setSelect(false);
            notifyDataSetChanged();
        }

        @Override
        public AddressListEntity.InfoListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            boolean isTitle = (getItemViewType(position) == IMsgViewType.IMVT_TIME_MSG);
            // The layout is chosen only when a view is inflated. Reusing a recycled view relies on
            // getViewTypeCount, so that it was inflated for the same row kind.
            if (convertView == null) {
                holder = new ViewHolder();
                if (isTitle) {
                    convertView = inflater.inflate(R.layout.listview_checkbox_item3,
                            parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.listview_checkbox_item2,
                            parent, false);
                }
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.label = (TextView) convertView.findViewById(R.id.item_cb_label);
                holder.cb = (Button) convertView.findViewById(R.id.item_cb);
                holder.image = (ImageView) convertView.findViewById(R.id.item_image);
                holder.isTitle = isTitle;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isTitle) {
                // Listeners are rebuilt on every bind because they capture position, and a
                // recycled view may now show a different row.
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkSelected(list.get(position).getServiceTypeName(),
                                !list.get(position).isSelect(), position);
                    }
                };
                holder.title.setText(list.get(position).getServiceTypeName());
                if (list.get(position).isSelect()) {
                    holder.cb.setBackgroundResource(R.drawable.auth_follow_cb_chd);
                } else {
                    holder.cb.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                }
                holder.title.setOnClickListener(click);
                holder.label.setOnClickListener(click);
                convertView.setOnClickListener(click);
            } else {
                View.OnClickListener click = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkTitleSelected(list.get(position).getServiceSubTypeName(),
                                !list.get(position).isSelect(), position);
                    }
                };
                holder.tv.setText(list.get(position).getServiceName());
                if (list.get(position).isSelect()) {
                    holder.cb.setBackgroundResource(R.drawable.auth_follow_cb_chd);
                } else {
                    holder.cb.setBackgroundResource(R.drawable.auth_follow_cb_unc);
                }
                holder.tv.setOnClickListener(click);
                holder.image.setOnClickListener(click);
                holder.cb.setOnClickListener(click);
                convertView.setOnClickListener(click);

                // Item thumbnails start from the shared rounded options, with the default image
                // shown while loading, for an empty URL and on failure.
                mImageLoader.displayImage(list.get(position).getImgUrl(), holder.image, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
            }
            return convertView;
        }

        /**
         * Caches the row's subviews on its tag. Views that the inflated layout lacks stay null,
         * because findViewById returns null for ids not present.
         */
        public class ViewHolder {
            public TextView tv;
            public TextView title;
            public Button cb;
            public ImageView image;
            public TextView label;
            boolean isTitle = true;
        }
    }

    /**
     * The two values must lie in 0..getViewTypeCount()-1 for ListView recycling; 0 marks item rows
     * and 1 marks header rows.
     */
    public interface IMsgViewType {
        int IMVT_CONTENT_MSG = 0;
        int IMVT_TIME_MSG = 1;
    }
}
