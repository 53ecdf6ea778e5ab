/*
 * Shows the user's balance change history as a paged pull-to-refresh list, with links to recharge,
 * withdrawal, sharing and order detail screens. getCashBalanceChangeList posts the current page.
 * reloserData flattens the response into group header rows (item type 0), each followed by its
 * detail rows (item type 1), and updates the balance and stock labels as it goes. fillAdapter
 * rebuilds the adapter for page 1 and appends for later pages. currentPage is shared state:
 * pull-down and the historyOrderRefresh broadcast reset it, pull-up raises it, and a failed
 * request lowers it. The adapter's lastId lets a later page skip a header that repeats the last
 * group shown.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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

import com.telrolin.util.core.TimeUtil;
import com.telrolin.widget.dialog.Effectstype;
import com.telrolin.widget.dialog.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.RechargeActivity;
import com.fennevia.zhenhuixiu.activity.ShareAppActivity;
import com.fennevia.zhenhuixiu.activity.finance.entity.BindAccountEntity;
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.entity.MyBillEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class IncomeSummaryFragment extends CommonFragment {

    private PullToRefreshListView listView;

    private MyAdapter myAdapter;
    /**
     * Page number sent as pageNo. FooterRefreshTask raises it and a failed request for a page
     * above 1 lowers it again, so a failed page 3 leaves it at 2 and the next pull-up asks for 3
     * again.
     */
    private int currentPage = 1;
    private TextView incomeSum;
    private TextView shareApp, baozhenjing;
    private TextView recharge;
    private TextView emptyInfo;
    /**
     * Set from the response's Deposit key by reloserData, or to an empty string when the key is
     * absent.
     */
    private String deposit = "0";
    /**
     * Set from ApplyWithdrawPriceSum by reloserData, or to 0 when the key is absent.
     */
    private double ApplyWithdrawPriceSum = 0d;
    private TextView goText;
    private ImageView goImg;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy; each historyOrderRefresh
     * broadcast reloads page 1.
     */
    private HistoryOrderRefreshReceiver historyOrderRefreshReceiver = new HistoryOrderRefreshReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.income_summary_fragment, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        incomeSum = (TextView) view.findViewById(R.id.income_sum_text);
        shareApp = (TextView) view.findViewById(R.id.share_app);
        baozhenjing = (TextView) view.findViewById(R.id.baozhenjing);
        recharge = (TextView) view.findViewById(R.id.recharge);
        goText = (TextView) view.findViewById(R.id.go_text);
        goImg = (ImageView) view.findViewById(R.id.go);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Page 1 is requested here before the listeners are attached, and refreshData below resets
        // currentPage to 1 and requests page 1 as well.
        getCashBalanceChangeList(false, null);
        addListener();
        // The receiver is registered on the hosting activity, so onDestroy unregisters it from
        // that same activity.
        getActivity().registerReceiver(historyOrderRefreshReceiver, new IntentFilter("historyOrderRefresh"));
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(historyOrderRefreshReceiver);
    }

    private void fillAdapter(List<MyBillEntity> infoList) {
        // A response can arrive after the fragment is detached; with no activity there is no
        // context for a new adapter, so the page is dropped.
        if (getActivity() == null) {
            return;
        }
        // Later pages append to the existing adapter. Page 1, or any page while no adapter exists,
        // builds a new adapter that replaces the list contents.
        if (myAdapter != null && currentPage != 1) {
            myAdapter.addMore(infoList);
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter = new MyAdapter(getActivity(), infoList);
            listView.setAdapter(myAdapter);
            if (infoList != null && infoList.size() > 0) {
                // On page 1 lastId is null, so every header is kept and the first entry is the
                // first group's header; lastId starts as that group's id.
                myAdapter.setLastId(infoList.get(0).getBillsId());
            }
        }
    }


    //加入相关监听事件
    private void addListener() {

        // Tapping the baozhenjing label opens RechargeActivity.
        baozhenjing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IncomeSummaryFragment.this.getActivity(), RechargeActivity.class);
                startActivity(intent);
            }
        });
        //账单单独项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions are one ahead of adapter positions, so i - 1 picks the entry.
                // Only detail rows are ever given an orderId, so tapping a header, or a detail
                // with no related order, does nothing.
                if (!TextUtils.isEmpty(myAdapter.getItem(i - 1).getOrderId())) {
                    Intent intent = new Intent();
                    intent.setClass(IncomeSummaryFragment.this.getActivity(), OrderDetailsActivityold.class);
                    intent.putExtra("orderId", myAdapter.getItem(i - 1).getOrderId());
                    intent.putExtra("viewRoleId", "0");
                    startActivity(intent);
                }
            }
        });

        //加载分页
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both refresh tasks wait about two seconds on a background thread, then send the
                // request from onPostExecute on the UI thread.
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge label starts the withdrawal flow through checkBinding, which
                // chooses between binding an account first and going straight to
                // CashDepositActivity.
                checkBinding();
            }
        });

        // One listener is shared by the go text and the arrow image, so both open
        // BusinessSharesActivity.
        View.OnClickListener goClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessSharesActivity.class);
                startActivity(intent);
            }
        };

        goText.setOnClickListener(goClick);
        goImg.setOnClickListener(goClick);

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShareAppActivity.class));
            }
        });

    }

    /**
     * Sends the common parameters plus pageNo = currentPage, so the caller must set currentPage
     * first. lastId goes on to reloserData to drop a repeated header. Both the success and failure
     * paths call onRefreshComplete so the pull indicator stops.
     */
    public void getCashBalanceChangeList(boolean isMore, String lastId) {
        RequestParams params = getCommonParams();
        params.put("pageNo", String.valueOf(currentPage));
        MyHttpClient.post(getActivity(),
                "https://www.service-host.example/wx/m/app2/CashBalanceChangeList", params
                , new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                listView.onRefreshComplete();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Only a returnValue of "1" updates the list; any other value leaves the rows
                    // unchanged, and a missing returnValue throws and is caught below.
                    if (response.getString("returnValue").equals("1")) {
                        fillAdapter(reloserData(response, lastId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
                // Undoes the increment made by FooterRefreshTask so the same page is requested
                // next time; page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Routes the string-body failure to the JSONObject overload, so both failure paths
                // stop the refresh and roll back the page.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * Builds the list rows and, as a side effect, sets the work stock and balance labels and the
     * deposit and pending withdrawal fields; a missing key gives an empty string, 0 or "0".
     */
    private List<MyBillEntity> reloserData(JSONObject response, String lastId) {
        List<MyBillEntity> mbeList = new ArrayList<MyBillEntity>();
        try {
            goText.setText(response.has("workStock") ? response.getString("workStock") : "");
            deposit = response.has("Deposit") ? response.getString("Deposit") : "";
            ApplyWithdrawPriceSum = response.has("ApplyWithdrawPriceSum") ? response.getDouble("ApplyWithdrawPriceSum") : 0d;
            incomeSum.setText(response.has("balance") ? response.getString("balance") : "0");
            // A missing infoList throws, and the catch returns the rows built so far, which here
            // is none. A group without subInfoList likewise ends parsing at that group, after its
            // header row has already been added.
            JSONArray jsonArr = response.getJSONArray("infoList");
            MyBillEntity mbe;
            JSONObject mJsonObj;
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                mJsonObj = jsonArr.getJSONObject(i);
                mbe = new MyBillEntity();
                mbe.setItemType(0);
                mbe.setYear(mJsonObj.has("changeOn") ? mJsonObj.getString("changeOn") : "");
                mbe.setInMoney(mJsonObj.has("amount") ? mJsonObj.getString("amount") : "");
                mbe.setStatus(mJsonObj.has("State") ? mJsonObj.getString("State") : "");
                mbe.setBillsId(mJsonObj.has("id") ? mJsonObj.getString("id") : "");
                // A header whose id equals lastId is skipped so a group that continues from the
                // previous page is not shown twice; its detail rows are still added. Example: the
                // previous page ended in group "12" and lastId is "12", so this page's "12" header
                // is dropped and its details follow the old header; group "11" is then added and
                // lastId becomes "11".
                if (TextUtils.isEmpty(lastId) || !mbe.getBillsId().equals(lastId)) {
                    // the adapter does not exist yet on the first load
                    if (myAdapter != null) {
                        // Records the last header added so that the next pull-up can pass it back
                        // as lastId.
                        myAdapter.setLastId(mbe.getBillsId());
                    }
                    mbeList.add(mbe);
                }
                JSONArray mJsonArr = mJsonObj.getJSONArray("subInfoList");
                MyBillEntity mbe2;
                JSONObject mJsonObj2;
                int mlen = mJsonArr.length();
                for (int m = 0; m < mlen; m++) {
                    mbe2 = new MyBillEntity();
                    mJsonObj2 = mJsonArr.getJSONObject(m);
                    mbe2.setItemType(1);
                    mbe2.setOutMoney(mJsonObj2.has("newValue") ? mJsonObj2.getString("newValue") : "");
                    mbe2.setInMoney(mJsonObj2.has("amount") ? mJsonObj2.getString("amount") : "");
                    mbe2.setOrderNo(mJsonObj2.has("relationLabel") ? mJsonObj2.getString("relationLabel") : "");
                    mbe2.setTime(mJsonObj2.has("changeOn") ? mJsonObj2.getString("changeOn") : "");
                    mbe2.setOrderTypeF(mJsonObj2.has("ancServiceName") ? mJsonObj2.getString("ancServiceName") : "");
                    mbe2.setOrderTypeS(mJsonObj2.has("parentServiceName") ? mJsonObj2.getString("parentServiceName") : "");
                    mbe2.setOrderTypeT(mJsonObj2.has("name") ? mJsonObj2.getString("name") : "");
                    // relationNo becomes orderId, which both the arrow in getView and the item
                    // click handler test.
                    mbe2.setOrderId(mJsonObj2.has("relationNo") ? mJsonObj2.getString("relationNo") : "");
                    mbe2.setChangeReason(mJsonObj2.has("changeReason") ? mJsonObj2.getString("changeReason") : "");
                    mbeList.add(mbe2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mbeList;
    }

    /**
     * Going back to page 1 makes fillAdapter rebuild the adapter instead of appending. Called on
     * start, on pull-down and on the broadcast.
     */
    private void refreshData() {
        currentPage = 1;
        getCashBalanceChangeList(false, null);
    }

    //上拉加载更多
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            try {
                // An interrupt only shortens the wait; the task still goes on to onPostExecute.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            // The page is raised before the request is sent, and a failure lowers it again.
            // myAdapter.lastId is read here, before reloserData updates it for the new page.
            currentPage++;
            getCashBalanceChangeList(true, myAdapter == null ? null : myAdapter.lastId);
        }
    }

    //下拉刷新
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... voids) {
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            refreshData();
        }
    }

    /**
     * Row holder built in getView; tagType mirrors the entry's item type, 0 for a header and 1 for
     * a detail. It is not attached to the row view.
     */
    static class MyView {
        TextView itemDate ;
        TextView itemInMoney ;
        TextView itemMonth ;
        TextView itemOrderNo;
        TextView itemOrderType ;
        TextView itemOrderTime ;
        TextView itemOutMoney, itemInMoneyLabel;
        Button itemPayBtn;
        ImageView itemPayImg;
        View rightView;
        int tagType ;
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private Context context;
        /**
         * billsId of the last header row handled; FooterRefreshTask reads it and passes it back
         * into reloserData as lastId.
         */
        private String lastId ;

        public String getLastId() {
            return lastId;
        }

        public void setLastId(String lastId) {
            this.lastId = lastId;
        }

        /**
         * Replaces the backing list outright, whereas addMore appends to it.
         */
        public void refreshAdapter(List<MyBillEntity> infoList) {
            this.infoList = infoList;
            notifyDataSetChanged();
        }

        public MyAdapter(Context context, List<MyBillEntity> infoList) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.infoList = infoList;
        }

        private List<MyBillEntity> infoList;

        /**
         * Adds into the list given to the constructor, so that list must be mutable; reloserData
         * always supplies an ArrayList. A null page is ignored.
         */
        public void addMore(List<MyBillEntity> mInfoList) {
            if (mInfoList != null) {
                for (MyBillEntity mbe : mInfoList) {
                    infoList.add(mbe);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {

            return infoList == null ? 0 : infoList.size();
        }

        @Override
        public MyBillEntity getItem(int position) {
            // Throws for a position outside the list, which is why the click handler converts its
            // position with i - 1.
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view ;
            // convertView is not reused. Every call inflates the layout that matches the entry's
            // item type, so header rows and detail rows never share a view.
            if (infoList.get(position).getItemType() == 0) {
                view = mInflater.inflate(R.layout.activity_income_summary_item, parent, false);
                MyView myView = new MyView();
                myView.itemDate = (TextView) view.findViewById(R.id.income_i_date);
                myView.itemInMoney = (TextView) view.findViewById(R.id.income_i_l_in);
                myView.tagType = 0;
                myView.itemInMoney.setText(infoList.get(position).getInMoney());
                // The header row shows the group's changeOn value formatted by TimeUtil.compareYY,
                // next to the group amount.
                myView.itemDate.setText(TimeUtil.compareYY(infoList.get(position).getYear()));
            } else {
                view = mInflater.inflate(R.layout.activity_income_single_item, parent, false);
                MyView myView = new MyView();
                myView.itemOrderType = (TextView) view.findViewById(R.id.income_s_o_name);
                myView.itemOrderNo = (TextView) view.findViewById(R.id.income_s_o_no);
                myView.itemOrderTime = (TextView) view.findViewById(R.id.income_s_o_time);
                myView.itemInMoney = (TextView) view.findViewById(R.id.income_s_o_price);
                myView.itemInMoneyLabel = (TextView) view.findViewById(R.id.income_s_o_label);
                myView.itemOutMoney = (TextView) view.findViewById(R.id.income_s_o_oprice);
                myView.rightView = view.findViewById(R.id.jiantou_view);

                myView.tagType = 1;


                myView.itemInMoney.setText(infoList.get(position).getInMoney());
                myView.itemOrderNo.setText(infoList.get(position).getOrderNo());
                // A detail's single changeOn time fills two labels: compareYD formats the time
                // label and compareDH formats the out-money label.
                myView.itemOrderTime.setText(TimeUtil.compareYD(infoList.get(position).getTime()));
                myView.itemOrderType.setText(infoList.get(position).getOrderTypeT());
                myView.itemOutMoney.setText(TimeUtil.compareDH(infoList.get(position).getTime()));
                myView.itemInMoneyLabel.setText(infoList.get(position).getChangeReason());
                // The arrow appears only on rows that have an orderId, which are the same rows the
                // item click handler opens.
                if (TextUtils.isEmpty(infoList.get(position).getOrderId())) {
                    myView.rightView.setVisibility(View.INVISIBLE);
                } else {
                    myView.rightView.setVisibility(View.VISIBLE);
                }

            }
            return view;
        }
    }

    /**
     * Shows a modal message whose single labelled button dismisses it. A touch outside does not
     * close it, and the second button gets empty text.
     */
    public void authDialog(String msg, String title) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle(title)
                .withTitleColor("#000000")
                .withMessage(msg)
                .setTopLayoutBg(R.color.white)
                .isCancelableOnTouchOutside(false)
                .withDuration(700)
                .withEffect(Effectstype.SlideBottom)
                .withButton1Text("确定")
                .withButton2Text("")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows progress and asks for the first page of accounts with bindtype 1. It then passes the
     * first account, or null when there is none, and the wxErweima value to toBinding.
     */
    private void checkBinding() {
        showProgress();
        RequestParams params = getCommonParams();
        params.put("bindtype", "1");
        params.put("pageNo", "1");
        MyHttpClient.post(getActivity(),
                "https://www.service-host.example/wx/m/app2/bindaccountlist"
                , params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Progress is hidden before parsing, so a parse failure still clears it.
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // fastjson maps infoList to BindAccountEntity objects. A missing infoList or
                    // wxErweima throws and is caught, which leaves the user on this screen.
                    List<BindAccountEntity> bindAccountList = com.alibaba.fastjson.JSONObject.parseArray(response.getString("infoList"), BindAccountEntity.class);
                    if (bindAccountList == null || bindAccountList.size() == 0) {
                        toBinding(null, response.getString("wxErweima"));
                    } else {
                        toBinding(bindAccountList.get(0), response.getString("wxErweima"));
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
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    private void toBinding(BindAccountEntity mBindAccount, String qcodeUrl) {
        Intent intent = new Intent();
        // With no bound account the user goes to BindingWeixinActivity. Otherwise
        // CashDepositActivity receives the account, with the balance label text copied into it.
        if (mBindAccount == null) {
            intent.setClass(getActivity(), BindingWeixinActivity.class);
        } else {
            mBindAccount.setIncomeSum(incomeSum.getText().toString());
            intent.setClass(getActivity(), CashDepositActivity.class);
            intent.putExtra("mBindAccount", mBindAccount);
        }
        // Both targets receive the QR code value from the bound account response.
        intent.putExtra("qcodeUrl", qcodeUrl);
        startActivity(intent);

    }

    class HistoryOrderRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    }
}
