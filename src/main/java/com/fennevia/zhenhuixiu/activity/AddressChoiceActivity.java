/*
 * Lets the user choose work areas. It loads top-level places, groups them under stateName headers
 * in a floating-header expandable list, and on a child tap fetches that place's sub-areas into a
 * multi-choice dialog. Confirmed choices are matched back to entities by name, de-duplicated,
 * joined into comma-separated name and id strings, and the ids are posted to the server. On
 * success it broadcasts "authstatefresh", returns both strings as the activity result and
 * finishes. The three POSTs chain through callbacks: workarea on create, arealist per child tap,
 * setworkarea per confirm.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telrolin.util.core.ListUtils;
import com.telrolin.widget.CustomToast;
import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.AddressChoiceEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.Constants;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 城市选择页面
 */
public class AddressChoiceActivity extends CommonActivity {
    /**
     * Gets its adapter only after the workarea request succeeds, so until then it shows no rows.
     */
    private FloatingGroupExpandableListView listView;

    /**
     * Stays null until fillAdapter runs; the child click listener reads it, which is only
     * reachable once rows exist.
     */
    private MyAdapter myAdapter;
    private String address = "";
    /**
     * Holds the entities picked in the latest confirmed dialog; it is cleared and refilled on each
     * confirm.
     */
    private List<AddressChoiceEntity.InfoListEntity> resultList = new ArrayList<AddressChoiceEntity.InfoListEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before getAddressList and addListener, because both use listView,
        // title and back. The request is asynchronous, so the list fills in later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_choice);
        findView();
        getAddressList();
        addListener();
    }

    private void findView() {
        this.findTitle();
        // The floating-group list view is cast here and later takes its adapter through
        // WrapperExpandableListAdapter.
        listView = (FloatingGroupExpandableListView) findViewById(R.id.sticky_list_headers_listview);
        title.setText("城市选择");
    }

    private void fillAdapter(List<AddressChoiceEntity.InfoListEntity> list) {
        myAdapter = new MyAdapter(this, list);
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(myAdapter);
        listView.setAdapter(wrapperAdapter);
        // Opens the first group. When Constants.address is set, that group is the prepended "当前城市"
        // entry; otherwise it is the first state.
        listView.expandGroup(0);
        listView.setGroupIndicator(null);
    }

    private void addListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressChoiceActivity.this.finish();
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // getName gives "0" for a null name and getLocationId gives "" for a null id. The
                // name becomes the sub-area dialog title and the id becomes the request's
                // locationId.
                getAreaList(myAdapter.getName(groupPosition, childPosition), myAdapter.getLocationId(groupPosition, childPosition));
                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });

    }

    private void showWorkArea(String chiceprovinceName, final List<AddressChoiceEntity.InfoListEntity> areaList) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);

                // Holds the texts of the checked items, not entities, so they must be matched back
                // to areaList by name.
                CharSequence[] singleChoiceArea = this.getSelectedValues();
                //界面显示值
                if (singleChoiceArea != null && singleChoiceArea.length > 0) {
                    resultList.clear();
                    for (CharSequence f : singleChoiceArea) {
                        LogUtil.getLogger().d(f);
                        // Every entity whose name equals the chosen text is added, so two
                        // sub-areas sharing a name both end up in resultList.
                        for (int i = 0; i < areaList.size(); i++) {
                            if (f.equals(areaList.get(i).getName())) {
                                resultList.add(areaList.get(i));
                            }
                        }
                    }
                    if (!ListUtils.isEmpty(resultList)) {
                        // getResultLocations is computed twice but keeps input order both times.
                        // The nth name and nth id therefore belong to the same entity, e.g. picks
                        // a(id 7), b(id 9) give "a,b" and "7,9".
                        setWorkArea(getResultLocationsName(getResultLocations(resultList)), getResultLocationsId(getResultLocations(resultList)));
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        // Labels follow areaList order; this is what lets the name match above find the right
        // entities.
        String[] singleChoiceArea = new String[areaList.size()];
        for (int i = 0, count = areaList.size(); i < count; i++) {
            singleChoiceArea[i] = areaList.get(i).getName();
        }
        ((SimpleDialog.Builder) builder).multiChoiceItems(singleChoiceArea);
        ((SimpleDialog.Builder) builder).title(chiceprovinceName)
                .positiveAction("确定")
                .negativeAction("取消");

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /***
     * 去重
     *
     * @return
     */
    private List<AddressChoiceEntity.InfoListEntity> getResultLocations(List<AddressChoiceEntity.InfoListEntity> resultLocation) {
        // HashSet.add returns false for an entity already seen under its equals/hashCode, so only
        // first occurrences are kept, in original order; e.g. [a, b, a] gives [a, b].
        Set<AddressChoiceEntity.InfoListEntity> location = new HashSet<AddressChoiceEntity.InfoListEntity>();
        List<AddressChoiceEntity.InfoListEntity> newLocation = new ArrayList<AddressChoiceEntity.InfoListEntity>();
        for (int i = 0, count = resultLocation.size(); i < count; i++) {
            if (location.add(resultLocation.get(i))) {
                newLocation.add(resultLocation.get(i));
            }
        }
        return newLocation;
    }


    /***
     * 拼接workAreaName
     *
     * @param newLocation
     * @return
     */
    private String getResultLocationsName(List<AddressChoiceEntity.InfoListEntity> newLocation) {
        StringBuffer workAreaName = new StringBuffer();
        // A comma goes after every name except the last. For example [x, y, z] gives "x,y,z", and
        // an empty list gives "".
        for (int i = 0, count = newLocation.size(); i < count; i++) {
            if (i == count - 1) {
                workAreaName = workAreaName.append(newLocation.get(i).getName());
            } else {
                workAreaName = workAreaName.append(newLocation.get(i).getName()).append(",");
            }
        }
        LogUtil.getLogger().d(workAreaName == null ? "" : workAreaName.toString());
        return workAreaName == null ? "" : workAreaName.toString();
    }

    /***
     * 拼接workAreaId
     *
     * @param newLocation
     * @return
     */
    private String getResultLocationsId(List<AddressChoiceEntity.InfoListEntity> newLocation) {
        StringBuffer workAreaName = new StringBuffer();
        // Same joining as the names, using locationId; ids "11" and "12" give "11,12".
        for (int i = 0, count = newLocation.size(); i < count; i++) {
            if (i == count - 1) {
                workAreaName = workAreaName.append(newLocation.get(i).getLocationId());
            } else {
                workAreaName = workAreaName.append(newLocation.get(i).getLocationId()).append(",");
            }
        }
        LogUtil.getLogger().d(workAreaName == null ? "" : workAreaName.toString());
        return workAreaName == null ? "" : workAreaName.toString();
    }


    /**
     * Serves groups from headers and children from childs, both keyed by group position.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        private final LayoutInflater mLayoutInflater;
        /**
         * Maps group position to the entity that starts that group; only its stateName is shown.
         */
        private Map<Integer, AddressChoiceEntity.InfoListEntity> headers = new HashMap<Integer, AddressChoiceEntity.InfoListEntity>();
        /**
         * Scratch map rebuilt while initData scans; childs keeps references to the maps filled
         * here.
         */
        private Map<Integer, AddressChoiceEntity.InfoListEntity> child;
        private Map<Integer, Map<Integer, AddressChoiceEntity.InfoListEntity>> childs = new HashMap<Integer, Map<Integer, AddressChoiceEntity.InfoListEntity>>();
        /**
         * One entity per change of stateName in input order, built before headers and childs.
         */
        private List<AddressChoiceEntity.InfoListEntity> headerList = new ArrayList<AddressChoiceEntity.InfoListEntity>();

        public MyAdapter(Context context, List<AddressChoiceEntity.InfoListEntity> addressChoices) {
            mLayoutInflater = LayoutInflater.from(context);
            initData(addressChoices);
            for (int i = 0, count = childs.size(); i < count; i++) {
                // Each header matches its own stateName in initData, so every group's map has a
                // key 0 and this lookup finds an entry.
                LogUtil.getLogger().d(childs.get(i).get(0).getName());
            }
        }

        /**
         * 初始化数据链表
         */
        private void initData(List<AddressChoiceEntity.InfoListEntity> addressChoices) {

            // An empty list throws here. In getAddressList that is inside the try, so it is
            // printed and the list stays unset.
            String lastFirstType = addressChoices.get(0).getStateName(); //上次循环的头部类型

            headerList.add(addressChoices.get(0));

            for (int i = 0, count = addressChoices.size(); i < count; i++) {
                // Headers are added where stateName differs from the previous run, not per
                // distinct value. For example A,A,B,B gives headers at input 0 and 2, so the input
                // is expected to be grouped by stateName.
                if (!(addressChoices.get(i).getStateName().equals(lastFirstType))) {
                    lastFirstType = addressChoices.get(i).getStateName();
                    LogUtil.getLogger().d(lastFirstType);
                    headerList.add(addressChoices.get(i));

                }
            }
            for (int i = 0, count = headerList.size(); i < count; i++) {
                headers.put(i, headerList.get(i));
            }

            for (int g = 0, count = headerList.size(); g < count; g++) {
                int h = 0;
                child = new HashMap<Integer, AddressChoiceEntity.InfoListEntity>();
                // A mismatch resets h and starts a fresh map, and each match re-puts the current
                // map under g. So childs[g] ends up as the last unbroken run with that stateName.
                // Tracing A,A,B gives childs[0]={0:e0,1:e1} and childs[1]={0:e2}.
                for (int m = 0, count1 = addressChoices.size(); m < count1; m++) {
                    if (headerList.get(g).getStateName().equals(addressChoices.get(m).getStateName())) {
                        child.put(h, addressChoices.get(m));
                        LogUtil.getLogger().d(g + "----->" + h + "---->" + addressChoices.get(m).getName());
                        childs.put(g, child);
                        h++;
                    } else {
                        h = 0;
                        child = new HashMap<Integer, AddressChoiceEntity.InfoListEntity>();
                    }
                }
            }
        }

        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; hasStableIds returns false accordingly.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            HeaderViewHolder holder;
            // Inflates a row only when there is no recycled view and keeps its TextView in the
            // tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.activity_address_choice_list_item1, parent, false);
                holder.itemProvince = (TextView) convertView.findViewById(R.id.item_province);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // A group row shows the state name, e.g. "当前城市" for the prepended entry.
            holder.itemProvince.setText(headers.get(groupPosition).getStateName());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group position has a map in childs, because each header matches itself during
            // initData.
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public String getName(int groupPosition, int childPosition) {
            // Falls back to "0" when the name is null, so callers never get null.
            return childs.get(groupPosition).get(childPosition).getName() == null ? "0" : childs.get(groupPosition).get(childPosition).getName();
        }

        public String getLocationId(int groupPosition, int childPosition) {
            // Falls back to "" when the id is null; that empty value is then sent as locationId.
            return childs.get(groupPosition).get(childPosition).getLocationId() == null ? "" : childs.get(groupPosition).get(childPosition).getLocationId();
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            MyView holder;
            if (convertView == null) {
                holder = new MyView();
                convertView = mLayoutInflater.inflate(R.layout.activity_address_choice_list_item2, parent, false);

                holder.itemAddress = (TextView) convertView.findViewById(R.id.item_address);
                holder.itemState = (TextView) convertView.findViewById(R.id.item_state);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }
            // Only the name is set on the child row.
            holder.itemAddress.setText(getName(groupPosition, childPosition));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    class HeaderViewHolder {
        TextView itemProvince;
    }

    /**
     * Child-row holder; getChildView stores it in the recycled row's tag.
     */
    static class MyView {
        TextView itemAddress;
        TextView itemState;
    }

    private void getAddressList() {
        showProgress();
        RequestParams params = getCommonParams();
        MyHttpClient.post(this, "https://www.repairservice.example/wx/m/app2/workarea", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    // Parsed with fastjson. A missing returnValue makes equals throw, which the
                    // catch below prints, and the list stays empty; progress is already hidden.
                    AddressChoiceEntity addressChoiceEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressChoiceEntity.class);
                    if (addressChoiceEntity.getReturnValue().equals("1")) {
                        // InfoListEntity is an inner class, so it needs an enclosing
                        // AddressChoiceEntity instance to be created.
                        AddressChoiceEntity.InfoListEntity infoListEntity = new AddressChoiceEntity().new InfoListEntity();
                        String opterId = "0";
                        String workAreaId = "";
                        // The "当前城市" entry is added only when a current address is known.
                        if (!TextUtils.isEmpty(Constants.address)) {
                            // Taking 0 to length keeps the whole address string.
                            String mAddress = Constants.address.substring(0, Constants.address.length());
                            if (!ListUtils.isEmpty(addressChoiceEntity.getInfoList())) {
                                for (int i = 0, count = addressChoiceEntity.getInfoList().size(); i < count; i++) {
                                    // The first entry whose name starts with the address wins; for
                                    // example address "AB" matches a name "ABC". If nothing
                                    // matches, openService stays "0" and the id stays "".
                                    if (addressChoiceEntity.getInfoList().get(i).getName().startsWith(mAddress)) {
                                        opterId = addressChoiceEntity.getInfoList().get(i).getOpenService();
                                        workAreaId = addressChoiceEntity.getInfoList().get(i).getLocationId();
                                        break;
                                    }
                                }
                            }
                            infoListEntity.setName(mAddress);
                            infoListEntity.setStateName("当前城市");
                            infoListEntity.setLocationId(workAreaId);
                            infoListEntity.setOpenService(opterId);
                            // Inserted at index 0, so initData makes it the first header, and its
                            // distinct stateName gives it a group of its own.
                            addressChoiceEntity.getInfoList().add(0, infoListEntity);
                        }

                        // Runs whether or not the current-city entry was added.
                        fillAdapter(addressChoiceEntity.getInfoList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Hides the progress on failure, matching onSuccess.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Delegates with a null body so both failure paths hide the progress. The cast
                // picks the JSONObject overload.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 获取下级城市
     *
     * @param name
     */
    private void getAreaList(final String name, String locationId) {
        showProgress();
        RequestParams params = getCommonParams();
        // Sub-areas are requested for the tapped entity's id, which may be "" when that id was
        // null.
        params.put("locationId", locationId);
        MyHttpClient.post(this, "https://www.repairservice.example/wx/m/app2/arealist", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    AddressChoiceEntity addressChoiceEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), AddressChoiceEntity.class);
                    if (addressChoiceEntity.getReturnValue().equals("1")) {//城市
                        // With an empty or missing sub-area list, no dialog opens; only the
                        // progress disappears.
                        if (!ListUtils.isEmpty(addressChoiceEntity.getInfoList())) {
                            showWorkArea(name, addressChoiceEntity.getInfoList());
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
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * 设置个人工作区域
     *
     * @param workAddress
     * @param workAreaId
     */
    private void setWorkArea(final String workAddress, final String workAreaId) {
        RequestParams params = getCommonParams();
        // Only the ids are posted; the names travel back solely in the result intent.
        params.put("workAreas", workAreaId);
        MyHttpClient.post(this, "https://www.repairservice.example/wx/m/app2/setworkarea", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());
                    // A missing or null returnValue becomes "", which leads to the failure toast.
                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                    if (returnValue.equals("1")) {
                        CustomToast.showToast(AddressChoiceActivity.this, "工作区域设置成功");
                        Intent intent1 = new Intent("authstatefresh");
                        // Broadcasts "authstatefresh" so other receivers listening for it can
                        // refresh.
                        AddressChoiceActivity.this.sendBroadcast(intent1);
                        Intent intent = new Intent();
                        intent.putExtra("workAddress", workAddress);
                        intent.putExtra("locationId", workAreaId);
                        // The caller receives workAddress and locationId as parallel
                        // comma-separated strings before the activity finishes.
                        AddressChoiceActivity.this.setResult(RESULT_OK, intent);
                        AddressChoiceActivity.this.finish();
                    } else {
                        CustomToast.showToast(AddressChoiceActivity.this, "工作区域设置失败");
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
}
