/*
 * Loads a paged list of orders from a server, filtered by a type code, and shows it in a
 * pull-to-refresh list with an empty-text fallback. onActivityCreated starts the first load, wires
 * the pull and title listeners, and registers a broadcast receiver that reloads on demand.
 * Pull-down, pull-up, the receiver and the title popup all end in getHistoryOrder, which posts the
 * shared currentPage and type fields. Its callbacks hand the parsed rows to fillAdapter.
 * fillAdapter builds a fresh adapter on page 1 and appends on later pages, then switches between
 * the list and the empty text.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.annotation.SuppressLint;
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
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity.InfoListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * type set through the one-argument constructor lives only in the field, not in the arguments
 * Bundle, so a fragment the framework recreates through the no-arg constructor starts with type
 * "0".
 */
@SuppressLint("ValidFragment")
public class HomePageOrderFragment extends CommonFragment {

    private PullToRefreshListView listView;
    private MyAdapter myAdapter;
    /**
     * One-based page number sent as pageNo; pull-up raises it before the request and a failed
     * request lowers it again, but never below 1.
     */
    private int currentPage = 1;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so it only receives while the
     * fragment exists.
     */
    private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();
    /**
     * Filter code sent as the type parameter with every request; "0" unless the constructor or the
     * title popup changes it.
     */
    private String type = "0";
    private TextView emptyInfo;
    private TextView title;


    public HomePageOrderFragment() {
        super();
    }

    public HomePageOrderFragment(String type) {
        super();
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here and used by the later callbacks, so they must exist before
        // onActivityCreated runs.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_fragment_order, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        title = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is started before addListener and before the receiver is registered, so the
        // first load does not wait on either of them.
        getHistoryOrder(false);
        addListener();
        getActivity().registerReceiver(historyOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
        // currentPage is 1 here, so this installs an empty adapter and shows the empty text
        // instead of leaving the list without an adapter.
        fillAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onActivityCreated against the same activity.
        getActivity().unregisterReceiver(historyOrderRefreshReceiver);
    }

    /**
     * 填充ListView
     *
     * @param infoList
     */
    private void fillAdapter(List<InfoListEntity> infoList) {
        // Page 1 always gets a new adapter on the given list, possibly null, which drops earlier
        // rows; later pages append. Example: pages 1 and 2 with 10 rows each give 20 rows, and a
        // pull-down returns to 10.
        if (myAdapter == null || currentPage == 1) {
            myAdapter = new MyAdapter(getActivity(), infoList);
            listView.setAdapter(myAdapter);
        } else {
            // A null list here leaves the rows as they are, so a failed or empty later page keeps
            // what is already shown.
            myAdapter.addMore(infoList);
        }
        // Uses the adapter's count, which treats a null list as zero rows, to decide between the
        // list and the empty text.
        if (myAdapter == null || myAdapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyInfo.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 添加上拉刷新、下拉刷新事件
     */
    private void addListener() {
        // OnRefreshListener2 separates the two pull directions: pull-down reloads from page 1 and
        // pull-up fetches the next page, each after a two-second background delay.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                HeaderRefreshTask headerRefreshTask = new HeaderRefreshTask();
                headerRefreshTask.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                FooterRefreshTask footerRefreshTask = new FooterRefreshTask();
                footerRefreshTask.execute();
            }
        });
        // Tapping the title opens the filter menu, and the item chosen there also becomes the
        // title text.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopu(v);

            }
        });
    }

    /**
     * 通过网络得到历史订单数据
     */
    private void getHistoryOrder(boolean isMore) {
        // With isMore false the page goes back to 1; with true the caller must already have
        // advanced currentPage.
        if (!isMore) {
            currentPage = 1;
        }
        // Starts from the shared request parameters and adds the page number and filter type as
        // strings.
        RequestParams params = getCommonParams();
        String url = "https://www.repair-service.example/wx/m/app2/orderlist";
        params.put("pageNo", String.valueOf(currentPage));
        params.put("type", type);
        MyHttpClient.post(getActivity(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Stops the pull indicator before parsing, so it clears even when parsing throws.
                listView.onRefreshComplete();
                try {
                    OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);
                    // A returnValue other than "1" leaves the list unchanged. A null entity or
                    // returnValue throws and is handled by the catch, which calls
                    // fillAdapter(null).
                    if (entity.getReturnValue().equals("1")) {
                        if (!ListUtils.isEmpty(entity.getInfoList())) {
                            fillAdapter(entity.getInfoList());

                        } else {
                            fillAdapter(null);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On page 1 this shows the empty text; on later pages fillAdapter appends
                    // nothing and the rows stay.
                    fillAdapter(null);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                // fillAdapter runs before the decrement, so it sees the failed page number. A
                // failed page 2 takes the append branch with null and keeps the rows, while a
                // failed page 1 replaces them with an empty adapter.
                fillAdapter(null);
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A body that is not JSON is sent to the JSON overload with a null response, so
                // both kinds of failure share one handling path.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Sleeps two seconds off the main thread and then, on the main thread, reloads page 1. The
     * result is always null and is not read.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Ignore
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

    /**
     * Increments before requesting so pageNo names the next page. For example, with page 1 shown,
     * a pull-up requests pageNo 2.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Ignore
            }
            return null;

        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            currentPage++;
            getHistoryOrder(true);
        }
    }


    /**
     * Serves rows from a single list reference; fillAdapter decides whether a new adapter replaces
     * it or addMore extends it.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<InfoListEntity> infoList = null;
        private Context context = null;

        public MyAdapter(Context context, List<InfoListEntity> infoList) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.infoList = infoList;
        }

        /**
         * Replaces the whole list reference, unlike addMore, and redraws.
         */
        public void refreshAdapter(List<InfoListEntity> infoList) {
            this.infoList = infoList;
            this.notifyDataSetChanged();
        }

        /**
         * Appends into the list given to the constructor, so that list must accept add. When the
         * adapter was built with null, a new list is created for the appended rows.
         */
        public void addMore(List<InfoListEntity> minfoList) {
            if (minfoList != null) {
                if (infoList == null) {
                    infoList = new ArrayList<InfoListEntity>();
                }
                for (InfoListEntity info : minfoList) {
                    infoList.add(info);
                }
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how fillAdapter detects the empty state.
            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public Object getItem(int position) {
            // The list view asks only for positions below getCount, so infoList is not null when
            // this runs.
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when rows shift.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The first inflate caches the child views in a MyView stored as the row's tag, and
            // recycled rows reuse it. Because rows are recycled, each branch below must set the
            // visibility of both labels itself.
            final MyView holder;
            if (convertView == null) {
                holder = new MyView();
                convertView = mInflater.inflate(R.layout.activity_order_list_item, parent, false);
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
            //订单编号
            holder.itemTime.setText(infoList.get(position).getOrderNo());
            holder.itemState.setText(infoList.get(position).getStatusName());
            // An orderUserType of 1 chooses the company icon; any other value chooses the other
            // icon.
            if (infoList.get(position).getOrderUserType() == 1) {
                holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_icon_company, 0, 0, 0);
            } else {
                holder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_xiangtizuzhuang, 0, 0, 0);
            }

            // assignFrom is checked first, so an order with both fields shows only the sender. The
            // badge is hidden first and shown again only when unread, and the label is cut at the
            // end.
            if (!TextUtils.isEmpty(infoList.get(position).getAssignFrom())) {
                holder.orderUserPai.setVisibility(View.VISIBLE);
                holder.orderUserType.setVisibility(View.GONE);
                holder.orderUserPai.setText(infoList.get(position).getAssignFrom());
                holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.END);
                holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg);
                // The read state here comes from getIsRead, while the assignTo branch uses
                // getWorkEngineerIsRead.
                if (infoList.get(position).getIsRead() == 0) {
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.order_send_text1));
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg4);
                    holder.orderUserType.setText("未读");
                    holder.orderUserType.setVisibility(View.VISIBLE);
                } else {
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg3);
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
                    holder.orderUserType.setText("已读");
                    holder.orderUserType.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(infoList.get(position).getAssignTo())) {
                holder.orderUserPai.setVisibility(View.VISIBLE);
                holder.orderUserPai.setText(infoList.get(position).getAssignTo());
                // Truncating at the start keeps the end of the assignee text visible. In this
                // branch the badge stays visible and shows either unread or read.
                holder.orderUserPai.setEllipsize(TextUtils.TruncateAt.START);
                holder.orderUserPai.setBackgroundResource(R.drawable.order_pai_bg2);
                holder.orderUserType.setVisibility(View.VISIBLE);


                if (infoList.get(position).getWorkEngineerIsRead() == 0) {
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.order_send_text1));
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg4);
                    holder.orderUserType.setText("未读");
                } else {
                    holder.orderUserType.setTextColor(getResources().getColor(R.color.white));
                    holder.orderUserType.setBackgroundResource(R.drawable.order_user_type_bg3);
                    holder.itemTitle.setTextColor(getResources().getColor(R.color.step_name_color_normal));
                    holder.orderUserType.setText("已读");
                }
            } else {
                // When neither field is set, both labels are hidden so a recycled row keeps no
                // stale label.
                holder.orderUserPai.setVisibility(View.GONE);
                holder.orderUserType.setVisibility(View.GONE);
            }
            // An empty distance or "0.00" shows the unknown-distance label. For example, "3.20"
            // shows as "3.20千米|" followed by the address, or by an empty string when there is no
            // address.
            if (!TextUtils.isEmpty(infoList.get(position).getDistance()) && !"0.00".equals(infoList.get(position).getDistance())) {
                holder.itemAddress1.setText(infoList.get(position).getDistance() + "千米|");
                holder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : infoList.get(position).getAddress());
            } else {
                holder.itemAddress1.setText("未知距离|");
                holder.itemAddress.setText(TextUtils.isEmpty(infoList.get(position).getAddress()) ? "" : infoList.get(position).getAddress());
            }
            // Statuses "7" and "8" label the price as the final price and every other status as an
            // estimate. No suffix is added when the price is empty.
            if (!infoList.get(position).getStatus().equals("7") && !infoList.get(position).getStatus().equals("8")) {
                holder.itemPrice.setText(infoList.get(position).getPrice() + (TextUtils.isEmpty(infoList.get(position).getPrice()) ? "" : "(预估价格)"));
            } else {
                holder.itemPrice.setText(infoList.get(position).getPrice() + (TextUtils.isEmpty(infoList.get(position).getPrice()) ? "" : "(成交价格)"));
            }
            // Status codes are compared as strings to pick the state text color; any code not
            // listed gets the same color as "7".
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
                case "101":
                case "102":
                case "103":
                case "201":
                case "202":
                    holder.itemState.setTextColor(getResources().getColor(R.color.c898989));
                    break;

                case "203":
                case "303":
                case "304":
                    holder.itemState.setTextColor(getResources().getColor(R.color.cf25b00));
                    break;
                case "302":
                    holder.itemState.setTextColor(getResources().getColor(R.color.c31c27c));
                    break;
                default:
                    holder.itemState.setTextColor(getResources().getColor(R.color.order_status_server));
                    break;
            }

            // The listener is set on every bind, so a recycled row opens the order at its current
            // position. The row's orderId is sent with viewRoleId "0".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), OrderDetailsActivityold.class);
                    intent.putExtra("orderId", infoList.get(position).getOrderId());
                    intent.putExtra("viewRoleId", "0");
                    startActivity(intent);
                }
            });
            return convertView;
        }


    }

    /**
     * Holder kept in each row's tag so getView can skip repeated findViewById calls on recycled
     * rows.
     */
    static class MyView {
        RelativeLayout contactLayout = null;
        LinearLayout contentLayout = null;
        ImageView itemIcon = null;
        TextView itemTitle = null;
        TextView itemNo = null;
        TextView itemState = null;
        TextView itemName = null;
        TextView itemPhone = null;
        TextView itemTime = null;
        TextView itemAddress = null;
        TextView itemPrice = null;
        TextView itemAddress1 = null;
        Button itemOk = null;
        View itemDivider = null;
        TextView orderUserPai = null;
        TextView orderUserType = null;
    }

    //跳转历史订单刷新
    class HistoryOrderRefreshReceiver extends BroadcastReceiver {
        /**
         * Any broadcast with the "historyOrderRefresh" action reloads page 1 with the current
         * filter type.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            currentPage = 1;
            getHistoryOrder(false);

        }
    }

    // 显示菜单
    public void showPopu(View v) {
        // The menu is anchored to the tapped view and built anew on every tap.
        PopupMenuCompat popupMenu = PopupMenuCompat.newInstance(getActivity(), v);
        // The preference is read each time the menu opens, so a change to isCompanyAdviser takes
        // effect on the next tap; "1" picks the second menu resource.
        if (getCoreApplication().getPreferenceConfig().getString("isCompanyAdviser", "0").equals("1")) {
            popupMenu.inflate(R.menu.order_type_menu2);
        } else {
            popupMenu.inflate(R.menu.order_type_menu);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The type comes from the shown item title, so the menu titles must match these
                // literals exactly; any other title falls back to "0". For example, choosing "已完成"
                // sets type "1" and requests page 1 with type=1.
                title.setText(item.getTitle().toString());
                switch (item.getTitle().toString()) {
                    case "所有":
                        type = "0";
                        break;
                    case "已完成":
                        type = "1";
                        break;
                    case "已取消":
                        type = "2";
                        break;

                    case "已报价":
                        type = "4";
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
                getHistoryOrder(false);
                return false;
            }
        });
        popupMenu.show();
    }
}
