/*
 * Shows a paged, pull-to-refresh list of orders filtered by a type code, fetched by POST and
 * parsed with fastjson into OrderInfoListEntity. getHistoryOrder is the single fetch path:
 * onCreate, the title popup menu, both refresh tasks and the broadcast receiver all call it. Its
 * response handler feeds fillAdapter, which either replaces the adapter for page 1 or appends to
 * it. The fields currentPage and type are shared state read when the request is built, so callers
 * must set them before calling getHistoryOrder. The receiver registered in onCreate is paired with
 * the unregister in onDestroy.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeOrderListActivity extends CommonActivity {
    private PullToRefreshListView listView;
    private TextView emptyInfo;
    private MyAdapter myAdapter;
    /**
     * One-based page number sent as pageNo; every non-append fetch resets it to 1, the footer task
     * advances it, and a failed request on a later page steps it back.
     */
    private int currentPage = 1;
    private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();
    /**
     * Filter code sent as the type parameter; onCreate overwrites it from the launching intent's
     * "type" extra before the first request, and the popup menu replaces it afterwards.
     */
    private String type = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home_order_list);
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) findViewById(R.id.empty_info);
        type = getIntent().getStringExtra("type");
        findTitle(getIntent().getStringExtra("title"));
        // Initial load is a fresh page-1 fetch that shows the progress indicator.
        getHistoryOrder(false);
        addListener();
        // Any broadcast with this action reloads the list from page 1; this registration must stay
        // matched by the unregister in onDestroy.
        registerReceiver(historyOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
        // title is the inherited title view set up by findTitle; tapping it opens the filter menu
        // anchored to that view.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu(v);
            }
        });
    }

    public void showPopu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenuCompat popup = PopupMenuCompat.newInstance(this, view);

        // menu布局
        if (getCoreApplication().getPreferenceConfig().getString("isCompanyAdviser", "0").equals("1"))
        {
            popup.inflate(R.menu.order_type_menu2);
        }else {
            popup.inflate(R.menu.order_type_menu);
        }
        // menu的item点击事件
        popup.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The title text is replaced by the chosen entry, so the header always names the
                // active filter.
                title.setText(item.getTitle().toString());
                // The code is chosen by comparing the displayed item title, so renaming an entry
                // in either menu resource without updating these cases sends it to the default
                // branch and the "0" code.
                switch (item.getTitle().toString()){
                    case "所有":
                        type = "0";
                        break;
                    case "已完成":
                        type = "1";
                        break;
                    case "已报价":
                        type = "4";
                        break;
                    case "已取消":
                        type = "2";
                        break;
                    case "未中标":
                        type = "6";
                        break;
                    case "派单":
                        type = "7";
                        break;
                    default:
                        type = "0";
                        break;
                }

                // A filter change always restarts at page 1 with progress shown, discarding any
                // pages loaded under the previous filter.
                getHistoryOrder(false);
                return false;
            }
        });

        popup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registerReceiver call in onCreate.
        unregisterReceiver(historyOrderRefreshReceiver);
    }

    /**
     * Decides between replacing and appending by currentPage. For example, on page 1 a new adapter
     * is built from the given list. On page 3, ten rows are appended to the existing adapter. A
     * null list on page 1 yields an adapter whose count is 0, so the empty message shows. A null
     * list on a later page is ignored by addMore, so existing rows stay.
     */
    private void fillAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {
        if (myAdapter == null || currentPage == 1) {
            myAdapter = new MyAdapter(this, infoList);
            listView.setAdapter(myAdapter);
        } else {
            myAdapter.addMore(infoList);
        }

        // After the branch above myAdapter is set, so visibility depends only on the row count:
        // zero rows hides the list and shows emptyInfo.
        if (myAdapter == null || myAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyInfo.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        }
        // Called on every path, including appends where no progress was shown.
        hideProgress();
    }

    private void addListener() {
        // OnRefreshListener2 separates the two gestures: pulling down reloads from the top,
        // pulling up asks for the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });
    }

    /**
     * Waits two seconds on a background thread, then in onPostExecute on the UI thread resets to
     * page 1 and reloads; the String[] result is always null and unused.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            currentPage = 1;
            getHistoryOrder(false);
        }
    }

    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Incremented before the request so pageNo asks for the next page; the failure handler
            // undoes this when the request fails.
            currentPage++;
            getHistoryOrder(true);
        }
    }

    /**
     * Adapter backed by a single mutable list: appends mutate it in place, and
     * notifyDataSetChanged makes the ListView redraw.
     */
    private class MyAdapter extends BaseAdapter {

        private List<OrderInfoListEntity.InfoListEntity> infoList;
        private LayoutInflater mInflater = null;

        public MyAdapter(Context context, List<OrderInfoListEntity.InfoListEntity> infoList) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.infoList = infoList;
        }

        private Context context;

        /**
         * Swaps the whole backing list and redraws.
         */
        public void refreshAdapter(List<OrderInfoListEntity.InfoListEntity> infoList) {
            this.infoList = infoList;
            this.notifyDataSetChanged();
        }

        /**
         * Adds into the same list object given to the constructor, so that list must support add;
         * a null argument changes nothing and triggers no redraw.
         */
        public void addMore(List<OrderInfoListEntity.InfoListEntity> minfoList) {
            if (minfoList != null) {
                for (OrderInfoListEntity.InfoListEntity infoListEntity : minfoList) {
                    infoList.add(infoListEntity);
                }
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null backing list counts as zero rows, which is how fillAdapter(null) on page 1
            // produces the empty state.
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Object getItem(int i) {
            return infoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the row position, so it is not stable across reloads.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // View-holder pattern: child views are looked up once when a row is inflated and
            // cached in the tag for recycled rows.
            MyView holder;
            if (convertView == null) {
                holder = new MyView();
                convertView = mInflater.inflate(R.layout.activity_order_list_item, viewGroup, false);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_image);
                holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
                holder.itemNo = (TextView) convertView.findViewById(R.id.item_no);
                holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
                holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                holder.itemPhone = (TextView) convertView.findViewById(R.id.item_phone);
                holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                holder.itemAddress1 = (TextView) convertView.findViewById(R.id.item_address1);
                holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
                holder.itemPrice = (TextView) convertView.findViewById(R.id.item_price);
                holder.orderUserType = (TextView) convertView.findViewById(R.id.order_user_type);
                holder.orderUserPai = (TextView) convertView.findViewById(R.id.order_user_pai);
                holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.item_contact_layout);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
                holder.itemDivider = convertView.findViewById(R.id.item_divider);
                holder.itemOk = (Button) convertView.findViewById(R.id.make_order);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }
            holder.itemTitle.setText(infoList.get(position).getServiceName() + infoList.get(position).getServiceClassName());
            // The order number is shown in the itemTime view.
            holder.itemTime.setText(infoList.get(position).getOrderNo());
            holder.itemState.setText(infoList.get(position).getStatusName());
            // orderUserType 1 and 2 each get their own title icon; every other value gets a third,
            // so a recycled row never keeps the previous icon.
            if(infoList.get(position).getOrderUserType() == 1){
                holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_icon_company, 0, 0, 0);
            }else if (infoList.get(position).getOrderUserType() == 2){
                holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qudao, 0, 0, 0);
            }else {
                holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_xiangtizuzhuang, 0, 0, 0);
            }
            // Three cases. With assignFrom set, orderUserPai stays hidden and the read badge shows
            // only when isRead is 0. With assignTo set, both views show and the badge reflects
            // workEngineerIsRead. With neither, both are hidden. Each case sets the title color
            // and badge visibility so recycled rows carry nothing over.
            if (!TextUtils.isEmpty(infoList.get(position).getAssignFrom())) {
                holder.orderUserPai.setVisibility(View.GONE);
                holder.orderUserType.setVisibility(View.GONE);
                holder.orderUserPai.setText(infoList.get(position).getAssignFrom());
                holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.END);
                holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg);
                if (infoList.get(position).getIsRead() == 0){
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.order_send_text1));
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg4);
                    holder.orderUserType.setText("未读");
                    holder.orderUserType.setVisibility(View.VISIBLE);
                }else {
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg3);
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
                    holder.orderUserType.setText("已读");
                    holder.orderUserType.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(infoList.get(position).getAssignTo())) {
                holder.orderUserPai.setVisibility(View.VISIBLE);
                holder.orderUserPai.setText(infoList.get(position).getAssignTo());
                holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.START);
                holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg2);
                holder.orderUserType.setVisibility(View.VISIBLE);
                if (infoList.get(position).getWorkEngineerIsRead() == 0){
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.order_send_text1));
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg4);
                    holder.orderUserType.setText("未读");
                }else {
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg3);
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
                    holder.orderUserType.setText("已读");
                }
            } else {
                holder.orderUserPai.setVisibility(View.GONE);
                holder.orderUserType.setVisibility(View.GONE);
                holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
            }
            // An empty distance or exactly "0.00" falls to the fixed unknown-distance label;
            // otherwise, for example, "3.20" is shown followed by the unit text and a "|"
            // separator.
            if (!TextUtils.isEmpty(infoList.get(position).getDistance()) && !"0.00".equals(infoList.get(position).getDistance())) {
                holder.itemAddress1.setText(infoList.get(position).getDistance() + "千米" + "|");
                holder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : infoList.get(position).getAddress());
            } else {
                holder.itemAddress1.setText("未知距离|");
                holder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : infoList.get(position).getAddress());
            }

            // Status "7" or "8" selects one price suffix and other statuses the other; an empty
            // price shows no suffix at all.
            if (infoList.get(position).getStatus().equals("7") || infoList.get(position).getStatus().equals("8")) {
                holder.itemPrice.setText(infoList.get(position).getPrice() + (TextUtils.isEmpty(infoList.get(position).getPrice()) ? "" : "(成交价格)"));
            } else {
                holder.itemPrice.setText(infoList.get(position).getPrice() + (TextUtils.isEmpty(infoList.get(position).getPrice()) ? "" : "(预估价格)"));
            }

            // Maps the status code to a text color, with several codes sharing a color; any code
            // not listed gets the same color as "7".
            switch (infoList.get(position).getStatus()) {
                case "3":
                case "4":
                case "10":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_quote));
                    break;
                case "5":
                case "6":
                case "12":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_selected_eng));
                    break;
                case "7":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_server));
                    break;
                case "8":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_over));
                    break;
                case "9":
                case "301":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_up_price));
                    break;
                case "11":
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_sure_fault));
                    break;

                case "203":
                case "303":
                case "304":
                    holder.itemState.setTextColor(getResources().getColor(R.color.cf25b00));
                    break;
                case "302":
                    holder.itemState.setTextColor(getResources().getColor(R.color.c31c27c));
                    break;
                case "101":
                case "102":
                case "103":
                case "201":
                case "202":
                    holder.itemState.setTextColor(getResources().getColor(R.color.c898989));
                    break;
                default:
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_server));
                    break;
            }
            // A new listener is set on each bind so that a recycled row opens the order at its
            // current position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(HomeOrderListActivity.this, OrderDetailsActivityold.class);
                    intent.putExtra("orderId", infoList.get(position).getOrderId());
                    intent.putExtra("viewRoleId", "1");
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Static holder cached in each row's tag; fields are filled once at inflation.
     */
    static class MyView {
        ImageView itemIcon;
        TextView itemTitle;
        TextView itemNo;
        TextView itemState;
        TextView itemName;
        TextView itemPhone;
        TextView itemTime;
        TextView itemAddress1;
        TextView itemAddress;
        TextView itemPrice;
        TextView orderUserType;
        TextView orderUserPai;
        Button itemOk;
        RelativeLayout contactLayout;
        LinearLayout contentLayout;
        View itemDivider;
    }

    /**
     * With isMore false, the page resets to 1 and progress is shown. With isMore true, the page
     * set by the caller is requested and no progress is shown.
     */
    private void getHistoryOrder(boolean isMore) {
        if (!isMore) {
            currentPage = 1;
            showProgress();
        }

        // Starts from the inherited common parameters and adds the page and filter code read at
        // this moment.
        RequestParams params = getCommonParams();
        params.put("pageNo", String.valueOf(currentPage));
        params.put("type", type);

        MyHttpClient.post(this, "https://www.repairservice.example/wx/m/app2/orderlist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Stops the pull-to-refresh animation before any parsing, so it ends even if
                // parsing throws.
                listView.onRefreshComplete();
                try {
                    OrderInfoListEntity infoListEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);
                    // Only returnValue "1" updates the list; any other value hides progress and
                    // leaves the current rows unchanged.
                    if (infoListEntity.getReturnValue().equals("1")) {
                        // An empty list is passed on as null: on page 1 this shows the empty
                        // state, and on a later page it leaves rows unchanged without stepping
                        // currentPage back.
                        if (!ListUtils.isEmpty(infoListEntity.getInfoList())) {
                            fillAdapter(infoListEntity.getInfoList());
                        } else {
                            fillAdapter(null);
                        }
                    } else {
                        hideProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is handled like an empty result.
                    fillAdapter(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                // fillAdapter runs before the page is stepped back, so it still sees the failed
                // page number: on page 1 the list is cleared, and on later pages addMore ignores
                // the null and rows stay.
                fillAdapter(null);
                // Step back only after an append attempt; for example, a failed page-3 request
                // leaves currentPage at 2, so the next pull-up requests 3 again.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body is routed to the JSON failure handler with a null
                // response, so both failure kinds share one cleanup path.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Reloads from page 1 with the current filter whenever the historyOrderRefresh broadcast
     * arrives.
     */
    class HistoryOrderRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentPage = 1;
            getHistoryOrder(false);
        }
    }
}
