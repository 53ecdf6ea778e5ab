/*
 * Shows a paged, pull-to-refresh list of orders from the orderlist request, plus a work-state line
 * from the myinfo request. listType and viewRoleId are protected hooks that set which list is
 * requested and which role order details open with. currentPage is shared state: pull-down resets
 * it to 1, pull-up advances it, and a failed later page moves it back. The success handler
 * replaces infoList on page 1 and appends to it on later pages. Every order response ends in
 * showData, which rebuilds the adapter over infoList and swaps the list for the empty notice when
 * nothing is held.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.HomePendingOrderListActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity;
import com.fennevia.zhenhuixiu.entity.OrderInfoListEntity.InfoListEntity;
import com.fennevia.zhenhuixiu.entity.UserInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 工作台“我是师傅”：师傅手上正在处理的订单（orderlist type 5），点开订单详情（viewRoleId 0）
 */
public class HomePageEngineerFragment extends CommonFragment {

    private PullToRefreshListView listView;
    private TextView emptyInfo;
    private TextView workState;
    /**
     * One list shared by the adapter, item clicks and the fetch handler. showData must follow any
     * change so the adapter picks it up.
     */
    private List<InfoListEntity> infoList = new ArrayList<InfoListEntity>();
    /**
     * Page number sent as pageNo, starting at 1; for example, two pull-ups after a fresh load
     * request pages 2 and 3.
     */
    private int currentPage = 1;

    /**
     * 订单列表的类型
     */
    protected String listType() {
        // Sent as the type parameter of every orderlist request made by getOrderList.
        return "5";
    }

    /**
     * 打开订单详情时的角色
     */
    protected String viewRoleId() {
        // Passed as the viewRoleId extra whenever an order row is opened.
        return "0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_homepage_order_list, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        workState = (TextView) view.findViewById(R.id.work_state);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. getOrderList's failure handler undoes it, so a
                // failed pull-up does not skip a page.
                currentPage++;
                getOrderList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivityold.class);
                // Position 0 belongs to the pull-to-refresh list's own header row, so position 1
                // maps to infoList index 0.
                intent.putExtra("orderId", infoList.get(position - 1).getOrderId());
                intent.putExtra("viewRoleId", viewRoleId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The work state and page 1 of the orders are requested once the host activity exists,
        // because both requests need getActivity().
        getUserInfo();
        refreshOrder();
    }

    /**
     * 取用户信息，显示并保存当前的工作状态；未登录时不显示
     */
    public void getUserInfo() {
        // Skips the request when the fragment is not attached, because the HTTP call takes the
        // activity.
        if (getActivity() == null) {
            return;
        }
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/myinfo", getCommonParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    UserInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), UserInfoEntity.class);
                    // A parse failure or a missing returnValue throws inside the try and is only
                    // printed, leaving workState as it was.
                    if (entity.getReturnValue().equals("1")) {
                        getCoreApplication().getPreferenceConfig().setString("userworkstate", entity.getWorkState());
                        // workState '1' reads as working; any other value, such as '0', reads as
                        // resting. The raw value is saved as userworkstate just before.
                        workState.setText(entity.getWorkState().equals("1") ? "当前状态：工作中" : "当前状态：休息中");
                        workState.setVisibility(View.VISIBLE);
                    } else {
                        workState.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 从第一页重新获取订单
     */
    public void refreshOrder() {
        currentPage = 1;
        getOrderList();
    }

    /**
     * 显示已取得的订单，没有订单时显示提示
     */
    public void showData() {
        // Returns early if called before onCreateView has created the list.
        if (listView == null) {
            return;
        }
        // A new adapter on every call re-reads infoList in full, so appended pages and an emptied
        // list both show.
        listView.setAdapter(new MyAdapter());
        if (infoList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyInfo.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        }
    }

    private void getOrderList() {
        if (getActivity() == null) {
            return;
        }
        // Each request carries the current page and the list type; for example, a fresh refresh
        // sends pageNo 1 and type 5.
        RequestParams params = getCommonParams();
        params.put("pageNo", String.valueOf(currentPage));
        params.put("type", listType());
        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/m/app2/orderlist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The refresh spinner is ended before parsing, so it stops even when the body
                // cannot be parsed.
                listView.onRefreshComplete();
                try {
                    OrderInfoListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), OrderInfoListEntity.class);
                    // Clearing only on page 1 makes a refresh replace the list and later pages
                    // append to it. The clear runs whatever returnValue is, so a page-1 reply
                    // other than '1' empties the list. A body that fails to parse leaves the list
                    // unchanged.
                    if (currentPage == 1) {
                        infoList.clear();
                    }
                    if (entity.getReturnValue().equals("1") && entity.getInfoList() != null) {
                        infoList.addAll(entity.getInfoList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Rolls back the pull-up increment: at page 3 a failed request leaves currentPage
                // at 2, so the next pull-up asks for page 3 again. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                listView.onRefreshComplete();
                showData();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String-body failures reuse the JSON failure handler, so the page rollback and
                // spinner reset live in one place.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Binds each infoList entry onto an activity_homepage_item row. The child views are looked up
     * again on every bind.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public InfoListEntity getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_homepage_item, parent, false);
            }
            InfoListEntity order = getItem(position);
            TextView itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            TextView itemState = (TextView) convertView.findViewById(R.id.item_state);
            TextView itemDay = (TextView) convertView.findViewById(R.id.item_date);
            TextView itemTime = (TextView) convertView.findViewById(R.id.item_time);
            TextView itemAddress1 = (TextView) convertView.findViewById(R.id.item_address1);
            TextView itemAddress = (TextView) convertView.findViewById(R.id.item_address);
            TextView orderUserPai = (TextView) convertView.findViewById(R.id.order_user_pai);
            TextView orderUserType = (TextView) convertView.findViewById(R.id.order_user_type);
            RelativeLayout leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);

            itemTitle.setText(order.getServiceName() + order.getServiceClassName());
            ((TextView) convertView.findViewById(R.id.item_no)).setText(order.getOrderNo());
            itemState.setText(order.getStatusName());
            // addOn must be longer than 16 characters. For a 'yyyy-MM-dd HH:mm:ss' value,
            // substring(11, 16) keeps 'HH:mm'.
            if (!TextUtils.isEmpty(order.getAddOn()) && order.getAddOn().length() > 16) {
                itemDay.setText(order.getAddOn().substring(11, 16));
                itemTime.setText(HomePendingOrderListActivity.getAddTime(order.getAddOn()));
            }
            // orderUserType 1 gets the company icon; any other value gets the other icon.
            itemTitle.setCompoundDrawablesWithIntrinsicBounds(order.getOrderUserType() == 1
                    ? R.drawable.order_icon_company : R.drawable.icon_xiangtizuzhuang, 0, 0, 0);
            // An empty assignFrom hides the label, so a recycled row does not keep an earlier
            // order's label.
            if (!TextUtils.isEmpty(order.getAssignFrom())) {
                orderUserPai.setVisibility(View.VISIBLE);
                orderUserPai.setText(order.getAssignFrom());
                orderUserPai.setBackgroundResource(R.drawable.order_pai_bg);
            } else {
                orderUserPai.setVisibility(View.GONE);
            }
            // The orderUserType view shows only when isRead is 0.
            orderUserType.setVisibility(order.getIsRead() == 0 ? View.VISIBLE : View.GONE);
            // An empty distance or exactly '0.00' shows as unknown. Any other value gets a
            // kilometre suffix; for example, '3.25' shows as '3.25千米|'.
            if (TextUtils.isEmpty(order.getDistance()) || "0.00".equals(order.getDistance())) {
                itemAddress1.setText("未知距离|");
            } else {
                itemAddress1.setText(order.getDistance() + "千米|");
            }
            itemAddress.setText(TextUtils.isEmpty(order.getAddress()) ? "" : order.getAddress());
            int color;
            // Status codes fall into four colour groups: 3, 4, 10, 20 and 21; 5, 6 and 12; 11 on
            // its own; and any other code, such as 1, which gets the default colour.
            switch (order.getStatus()) {
                case "3":
                case "4":
                case "10":
                case "20":
                case "21":
                    color = getResources().getColor(R.color.order_status_quote_over);
                    break;
                case "5":
                case "6":
                case "12":
                    color = getResources().getColor(R.color.order_status_update_quote);
                    break;
                case "11":
                    color = getResources().getColor(R.color.order_status_sure_fault);
                    break;
                default:
                    color = getResources().getColor(R.color.order_status_server);
                    break;
            }
            ((GradientDrawable) leftLayout.getBackground().mutate()).setColor(color);
            itemState.setTextColor(color);
            return convertView;
        }
    }
}
