/*
 * Shows a paged, pull-to-refresh list of entries loaded from a remote order list, filtered by an
 * area and a service type the user picks, and lets the user start creating an entry after choosing
 * a two-level type. Every filter change or refresh sets pageNo, cityId and serviceId, then
 * queryHuimaiList posts them and fillView either replaces the adapter (page 1) or appends to it.
 * The pickers and the type dialog load their data lazily: a click with no cached data sends a
 * request whose success handler calls the same picker method again, which then opens the picker.
 * typeMap caches second-level lists by first-level id, and the dialog's right-column click reads
 * that cache to build the create intent. Rows in the inner adapter open a details screen or
 * request a phone number through callPhoneCount.
 */
package com.fennevia.zhenhuixiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.telrolin.application.BaseApplication;
import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.huimai.ActivityCreateHuimai;
import com.fennevia.zhenhuixiu.activity.huimai.AddressPickTask;
import com.fennevia.zhenhuixiu.activity.huimai.HuimaiDetailsActivity;
import com.fennevia.zhenhuixiu.activity.huimai.entity.HuimaiItemEntity;
import com.fennevia.zhenhuixiu.activity.order.adapter.DeviceTypeItemAdapter;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.entity.DeviceTypeEntity;
import com.fennevia.zhenhuixiu.activity.order.view.DialogDeviceType;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageHuiMaiFragment extends CommonFragment {

    private TextView createHuimaiTxt;
    private TextView huimaiAreaTxt;
    private TextView huimaiTypeTxt;
    private PullToRefreshListView listView;

    private FragmentHuimaiItemAdapter fragmentHuimaiItemAdapter;

    /**
     * Created once in showFaultTypeDialog and reused by selectServerType; null means the dialog
     * has never been built.
     */
    DialogDeviceType dialogFirstType;//一级故障类型 弹窗
    DeviceTypeItemAdapter firstTypeItemAdapter;

    /**
     * First-level types filled by getMainType; while null or empty, the create button fetches them
     * before any dialog is shown.
     */
    List<DeviceTypeEntity> userFaultTypeList;

    /**
     * Null until getAllPrivince succeeds; element 0 is the nationwide province built there, so the
     * get(0) calls in onAddress3Picker find a province with one city.
     */
    ArrayList<Province> provinceArrayList =null;

    /**
     * 1-based page index: 1 makes fillView replace the adapter, any larger value makes it append.
     * Pull-up increments it before sending the request.
     */
    public int pageNo = 1;

    //查询用的地点 类型
    String serviceId =null;
    /**
     * Filters sent with every list query; null until a picker sets them, and the empty string when
     * the "all" type (index 0) or the nationwide area is picked.
     */
    String cityId=null;

    //所有类型 集合
    String[] allTypeNameArr=null;
    /**
     * Parallel arrays built by getAllType; index 0 holds the "all" entry, so picker index i maps
     * to server item i-1.
     */
    String[] allTypeIdArr=null;

    String mFirstTypeId;

    /**
     * Compared with the picked province's name to detect the nationwide choice.
     */
    private final String QUANGUO = "全国";

    /**
     * Filled by getFaultTypeList on each success, replacing any earlier list under the same id.
     */
    HashMap<String, List<DeviceTypeEntity>> typeMap = new HashMap<String, List<DeviceTypeEntity>>();// key=一级分类 id ，value=二级分类数据


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_homepage_fragment_huimai, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        ImageButton back = (ImageButton) view.findViewById(R.id.back);

        listView = (PullToRefreshListView) view.findViewById(R.id.main_pull_refresh_view);
        createHuimaiTxt = (TextView) view.findViewById(R.id.create_huimai_txt);
        huimaiAreaTxt = (TextView) view.findViewById(R.id.huimai_area_txt);
        huimaiTypeTxt = (TextView) view.findViewById(R.id.huimai_type_txt);

        // INVISIBLE rather than GONE, so the title bar keeps the back button's space.
        back.setVisibility(View.INVISIBLE);

        title.setText("会卖");

        return view;
    }

    /**
     * Clicks are wired only once the views exist, then page 1 is loaded with null filters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addClick();

        queryHuimaiList();

    }

    /**
     * A new adapter is made when none exists or pageNo is 1, which also resets the list position
     * through setAdapter. Otherwise the rows are appended. Example: pull-up from page 1 sets
     * pageNo to 2, so that page's rows are added below the current ones.
     */
    private void fillView(List<HuimaiItemEntity> huimaiItemEntityList) {
        if (fragmentHuimaiItemAdapter != null && pageNo != 1) {
            fragmentHuimaiItemAdapter.addMore(huimaiItemEntityList);
            fragmentHuimaiItemAdapter.notifyDataSetChanged();
        } else {
            fragmentHuimaiItemAdapter = new FragmentHuimaiItemAdapter(getActivity(), huimaiItemEntityList);
            listView.setAdapter(fragmentHuimaiItemAdapter);
        }
    }

    private void addClick() {

        createHuimaiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the first-level types are not loaded yet, getMainType fetches them and its
                // success handler calls selectServerType, so one tap still opens the dialog.
                if(userFaultTypeList==null||userFaultTypeList.size()==0){
                    getMainType();//获取类型
                }else {
                    selectServerType();
                }

            }
        });
        huimaiAreaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddress3Picker();
            }
        });

        huimaiTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionPicker();
            }
        });

        // Pull-down resets to page 1 and the response replaces the list; pull-up asks for the next
        // page and the response is appended. pageNo changes before the request is sent, whatever
        // its outcome.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                pageNo = 1;

                queryHuimaiList();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                pageNo = pageNo+1;

                queryHuimaiList();
            }

        });

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the service list under idStr, caches it in typeMap under that id, then routes it: an
     * empty id shows the first-level dialog with the result, any other id fills the dialog's right
     * column. Parse errors are only printed, and failures change nothing.
     */
    public void getFaultTypeList(String idStr) {

        RequestParams params = getCommonParams();
        params.put("serviceClassId", idStr);

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/servicelist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    // This local list shadows the field of the same name, so userFaultTypeList
                    // keeps the first-level types.
                    List<DeviceTypeEntity> userFaultTypeList = new ArrayList<DeviceTypeEntity>();

                    JSONArray infoListArr = response.getJSONArray("infoList");
                    int len = infoListArr.length();
                    for (int i=0;i<len;i++){
                        JSONObject mJsonObj = infoListArr.getJSONObject(i);
                        DeviceTypeEntity mDeviceTypeEntity = new DeviceTypeEntity();
                        mDeviceTypeEntity.setName(mJsonObj.getString("name"));
                        mDeviceTypeEntity.setId(mJsonObj.getString("id"));
                        mDeviceTypeEntity.setParentId(idStr);
                        userFaultTypeList.add(mDeviceTypeEntity);

                    }
                    // Cached before the right adapter is built, because the right-column click
                    // looks this list up again by the left item's id.
                    typeMap.put(idStr,userFaultTypeList);

                    if(TextUtils.isEmpty(idStr)){
                        showFaultTypeDialog(userFaultTypeList);
                    }else {
                        setSecondFaultType(userFaultTypeList);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);


            }
        });

    }
    /**
     * Puts the first-level types in the dialog's left column and shows the dialog, then requests
     * the children of the selected left item so the right column is filled without a tap. getItem
     * at the chosen index needs a non-empty list.
     */
    private void showFaultTypeDialog(List<DeviceTypeEntity> userFaultTypeList) {

        dialogFirstType = DialogDeviceType.getInstance(getActivity());

        firstTypeItemAdapter = new DeviceTypeItemAdapter(getActivity(), userFaultTypeList);
        dialogFirstType.setLeftAdapter(firstTypeItemAdapter);
        dialogFirstType.setLeftItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The request returns asynchronously, so by the time setSecondFaultType runs, the
                // left index below already points at this position.
                getFaultTypeList(firstTypeItemAdapter.getItem(position).getId());

                firstTypeItemAdapter.setLeftIndex(position);

            }
        });
        dialogFirstType.show();

        // -1 means no left item has been chosen yet.
        if (firstTypeItemAdapter.getLeftIndex() == -1) {
            //默认 选第一项
            firstTypeItemAdapter.setLeftIndex(0);
        }
        getFaultTypeList(firstTypeItemAdapter.getItem(firstTypeItemAdapter.getLeftIndex()).getId());

    }


    /**
     * Called each time a second-level list arrives, replacing the right column. The right index is
     * stored on the left adapter, and the clicked entity is read from typeMap under the current
     * left item's id, not from the right adapter itself.
     */
    private void setSecondFaultType( List<DeviceTypeEntity> userDeviceTypeList ) {

        dialogFirstType.setRightAdapter(new DeviceTypeItemAdapter(getActivity(), userDeviceTypeList));
        dialogFirstType.setRightItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                firstTypeItemAdapter.setRightIndex(position);


                // Example: left index 2 whose id is "7" and a right click at 3 gives
                // typeMap.get("7").get(3), the fourth child of that type.
                DeviceTypeEntity mObj = typeMap.get(firstTypeItemAdapter.getItem(firstTypeItemAdapter.getLeftIndex()).getId()).get(firstTypeItemAdapter.getRightIndex());

                // Passes the id and name of both type levels as extras to the create screen.
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), ActivityCreateHuimai.class);
                mIntent.putExtra("mainTypeId", firstTypeItemAdapter.getItem(firstTypeItemAdapter.getLeftIndex()).getId());
                mIntent.putExtra("mainTypeName", firstTypeItemAdapter.getItem(firstTypeItemAdapter.getLeftIndex()).getName());
                mIntent.putExtra("secondTypeId", mObj.getId());
                mIntent.putExtra("secondTypeName", mObj.getName());

                startActivity(mIntent);

                // Only dismissed; the instance stays in dialogFirstType so selectServerType can
                // show it again with its adapters and selections.
                dialogFirstType.dismiss();

            }
        });

    }

    /**
     * Without a loaded province list it calls getAllPrivince, whose success handler calls this
     * method again to open the picker. With a list, the county column is hidden and a pick updates
     * the area label and cityId, then reloads page 1.
     */
    public void onAddress3Picker() {

        if(provinceArrayList==null){//初始化失败 没有 ,重新获取地址列表

            getAllPrivince();//获取地址列表

        }else {

            AddressPickTask task = new AddressPickTask(getActivity(),provinceArrayList);
            task.setHideCounty(true);
            task.setCallback(new AddressPickTask.Callback() {
                @Override
                public void onAddressInitFailed() {
                    CustomToast.showToast(getActivity(), "数据初始化失败");
                }
                @Override
                public void onAddressPicked(Province province, City city, County county) {

                    // A nationwide pick shows only the province name and clears the city filter to
                    // the empty string; any other pick shows province plus city and filters by the
                    // city id. The county argument is not read.
                    if(province.getAreaName().equals(QUANGUO)){
                        huimaiAreaTxt.setText(province.getAreaName());
                        cityId="";
                    }else {
                        huimaiAreaTxt.setText(province.getAreaName()+city.getAreaName());
                        cityId = city.getAreaId();
                    }
                    // A new area always restarts at page 1 so fillView replaces the list.
                    pageNo = 1;
                    queryHuimaiList();

                }
            });
            // execute receives the names of the first province and its first city, which are the
            // nationwide entries added by getAllPrivince.
            task.execute(provinceArrayList.get(0).getAreaName(),provinceArrayList.get(0).getCities().get(0).getAreaName());

        }


    }

    /**
     * Without type arrays it calls getAllType, whose success handler calls this method again.
     * setSelectedIndex(1) preselects the first server-provided type rather than the "all" entry.
     */
    public  void onOptionPicker() {

        if(allTypeNameArr==null){//初始化失败 没有 ,重新获取类型列表
            getAllType();//获取类型列表
        }else {

            OptionPicker picker = new OptionPicker(getActivity(), allTypeNameArr);
            picker.setCanceledOnTouchOutside(false);
            picker.setDividerRatio(0f);
            picker.setSelectedIndex(1);
            picker.setCycleDisable(false);
            picker.setTextSize(18);
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int index, String item) {

                    huimaiTypeTxt.setText(item);

                    pageNo = 1;

                    // Index 0 maps to the empty string instead of allTypeIdArr[0], so "all" sends
                    // no id value.
                    if(index==0){
                        serviceId="";
                    }else {
                        serviceId = allTypeIdArr[index];
                    }
                    queryHuimaiList();
                }
            });
            picker.show();

        }


    }


    /**
     * Builds the dialog on first use; afterwards it reshows the same dialog with the lists loaded
     * the first time.
     */
    private void selectServerType() {

        if(dialogFirstType==null){

            showFaultTypeDialog(userFaultTypeList);

        }else{
            dialogFirstType.show();
        }

    }

    /**
     * Posts the current page and filters with orderType fixed at "1"; filters are null until a
     * picker sets them. On success, fastjson parses infoList into entities that fillView shows.
     */
    public void queryHuimaiList() {

        RequestParams params = getCommonParams();
        params.put("pageNo", pageNo);
        params.put("orderType", "1");
        params.put("serviceId", serviceId);
        params.put("cityId", cityId);

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/orderlist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    List<HuimaiItemEntity> huimaiItemEntityList = com.alibaba.fastjson.JSONObject.parseArray(
                            response.getString("infoList"),HuimaiItemEntity.class);

                    fillView(huimaiItemEntityList);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Outside the try, so a parse error still stops the refresh indicator.
                listView.onRefreshComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);

                listView.onRefreshComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends JSON error responses to the string overload so they also end the refresh.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }


    /**
     * Asks the server for the phone number of entry id and dials it through ToolUtil.callPhone;
     * failures and a missing "phone" key do nothing visible.
     */
    public void callPhoneCount(String id) {

        RequestParams params = getCommonParams();
        params.put("id", id);

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/getorderphone", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    String phone = response.getString("phone");

                    ToolUtil.callPhone(getActivity(),phone);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);


            }
        });

    }

    /**
     * Rebuilds provinceArrayList: first a nationwide province with one nationwide city, then one
     * province per infoList item with its subInfoList cities, each city holding its parent's id.
     * Success then calls onAddress3Picker, which now finds the list and opens the picker.
     */
    public void getAllPrivince() {

        RequestParams params = getCommonParams();

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/provinceandcitylist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    //需要加上一个全国
                    provinceArrayList = new ArrayList<Province>();
                    // The "-1" ids are not sent to the server, since the pick handler detects this
                    // entry by name and uses the empty string.
                    Province mProvince1 = new Province();
                    mProvince1.setAreaId("-1");
                    mProvince1.setAreaName("全国");
                    List<City> cities1 = new ArrayList<City>();
                    City mCity1 = new City();
                    mCity1.setProvinceId(mProvince1.getAreaId());
                    mCity1.setAreaId("-1");
                    mCity1.setAreaName("全国");
                    cities1.add(mCity1);
                    mProvince1.setCities(cities1);
                    provinceArrayList.add(mProvince1);


                    JSONArray infoListArr = response.getJSONArray("infoList");
                    int len = infoListArr.length();
                    for (int i=0;i<len;i++){
                        Province mProvince = new Province();

                        JSONObject mJsonObject = infoListArr.getJSONObject(i);
                        JSONArray subInfoListArr = mJsonObject.getJSONArray("subInfoList");

                        mProvince.setAreaId(mJsonObject.getString("id"));
                        mProvince.setAreaName(mJsonObject.getString("name"));

                        List<City> cities =new ArrayList<City>();

                        int jlen = subInfoListArr.length();
                        for (int j=0;j<jlen;j++){
                            JSONObject cityObj = subInfoListArr.getJSONObject(j);
                            City mCity = new City();
                            mCity.setProvinceId(mProvince.getAreaId());
                            mCity.setAreaId(cityObj.getString("id"));
                            mCity.setAreaName(cityObj.getString("name").toString());

                            cities.add(mCity);
                        }

                        mProvince.setCities(cities);

                        provinceArrayList.add(mProvince);
                    }


                    onAddress3Picker();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);


            }
        });

    }

    /**
     * Sizes both arrays to the server count plus one and puts the "all" entry at 0. Example: three
     * server types give length 4, with server item 0 at index 1. It uses the same endpoint as
     * getFaultTypeList, but without serviceClassId, then calls onOptionPicker again.
     */
    public void getAllType() {

        RequestParams params = getCommonParams();

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/servicelist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    JSONArray infoListArr = response.getJSONArray("infoList");
                    allTypeNameArr =new String[infoListArr.length()+1];//类型名数组
                    allTypeIdArr =new String[infoListArr.length()+1];//id数组

                    allTypeNameArr[0] = "全部";
                    allTypeIdArr[0] ="-1";

                    int len = infoListArr.length();
                    for (int i=0;i<len;i++){
                        JSONObject mJsonObject = infoListArr.getJSONObject(i);
                        allTypeNameArr[i+1] = mJsonObject.getString("name");
                        allTypeIdArr[i+1] = mJsonObject.getString("id");

                    }


                    onOptionPicker();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);


            }
        });

    }

    /**
     * Builds the first-level list with empty parent ids, then calls selectServerType; on the first
     * run dialogFirstType is null, so the dialog is built from this list.
     */
    public void getMainType() {

        RequestParams params = getCommonParams();

        MyHttpClient.post(getActivity(), "https://www.repair-service.example/wx/api/app/engineer/serviceclasslist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    LogUtil.getLogger().d(response.toString());

                    JSONArray infoListArr = response.getJSONArray("infoList");
                    userFaultTypeList = new ArrayList<DeviceTypeEntity>();
                    int len = infoListArr.length();
                    for (int i=0;i<len;i++){
                        JSONObject mJsonObject = infoListArr.getJSONObject(i);
                        DeviceTypeEntity mDeviceTypeEntity = new DeviceTypeEntity();
                        mDeviceTypeEntity.setName(mJsonObject.getString("name"));
                        mDeviceTypeEntity.setId(mJsonObject.getString("id"));
                        mDeviceTypeEntity.setParentId("");
                        userFaultTypeList.add(mDeviceTypeEntity);

                    }

                    selectServerType();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);


            }
        });

    }


    //会卖列表适配器
    public class FragmentHuimaiItemAdapter extends BaseAdapter {

        /**
         * The constructor replaces this empty list with the caller's list itself, so addMore adds
         * to that same list.
         */
        private List<HuimaiItemEntity> objects = new ArrayList<HuimaiItemEntity>();
        private Context context;
        private LayoutInflater layoutInflater;

        int padding = ScreenUtil.dip2px(10);
        /**
         * Overwritten in the constructor by the computed thumbnail width.
         */
        int imageWidth = ScreenUtil.dip2px(80);

        public FragmentHuimaiItemAdapter(Context context, List<HuimaiItemEntity> objects) {
            super();
            this.context = context;
            this.objects = objects;
            this.layoutInflater = LayoutInflater.from(context);

            // Fits three thumbnails and four paddings across the screen. Example: 1080 px wide
            // with 30 px padding gives (1080 - 120) / 3 = 320 px.
            imageWidth = BaseApplication.getApplication().getScreenSize()[0];
            imageWidth = (imageWidth - padding * 4) / 3;

        }

        @Override
        public int getCount() {
            return objects.size();
        }

        /**
         * A null batch is ignored; this does not notify the list, so fillView calls
         * notifyDataSetChanged afterwards.
         */
        public void addMore(List<HuimaiItemEntity> mObjects) {
            if (mObjects != null) {
                for (HuimaiItemEntity mHuimaiItemEntity : mObjects) {
                    objects.add(mHuimaiItemEntity);
                }
            }
        }

        @Override
        public HuimaiItemEntity getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag. The click listener is set again on
         * every bind so the captured position matches the row shown now.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = layoutInflater.inflate(R.layout.fragment_huimai_item, null);
                view.setTag(new ViewHolder(view));
            }
            initializeViews(getItem(position), (ViewHolder) view.getTag());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //查询  会卖 详情
                    Intent mIntent = new Intent();

                    mIntent.setClass(getActivity(), HuimaiDetailsActivity.class);

                    mIntent.putExtra("id",getItem(position).getId());

                    startActivity(mIntent);

                }
            });
            return view;
        }


        /**
         * Rebinds every field, including the visibility of the top badge and the photo grid, so a
         * recycled row keeps nothing from the row it showed before. Only an isTop of "1" shows the
         * badge.
         */
        private void initializeViews(final HuimaiItemEntity object, ViewHolder holder) {

            holder.userName.setText(object.getName()+" | "+object.getServiceClassName()+"."+object.getServiceName());
            holder.userCompany.setText(object.getCompany());
            if(object.getIsTop().equals("1")){
                holder.userTop.setText("顶");
                holder.userTop.setVisibility(View.VISIBLE);
            }else {
                holder.userTop.setVisibility(View.GONE);
            }
            holder.huimaiInfoTxt.setText(object.getDescription());
            holder.userInfoTime.setText(object.getTimeTip());
            holder.userInfoAddress.setText(object.getAddress());
            holder.userInfoPhone.setText(object.getCalledCount()+"次致电");

            ImageLoader.getInstance().displayImage(object.getName(),
                    holder.userHeadImg, Options.circularOptions);

            // resUrls is a comma-separated list; "a.jpg,b.jpg" gives two grid cells, each sized to
            // imageWidth.
            if(TextUtils.isEmpty(object.getResUrls())){
                holder.orderMediaGridviewview.setVisibility(View.GONE);
            }else {

                holder.orderMediaGridviewview.setVisibility(View.VISIBLE);
                String[] urlArr = object.getResUrls().split(",");
                PhotoAdapter mPhotoAdapter = new PhotoAdapter(context,urlArr);
                mPhotoAdapter.setImageWidth(imageWidth);
                holder.orderMediaGridviewview.setAdapter(mPhotoAdapter);
            }

            // The phone icon posts the entry id to callPhoneCount, which dials the number the
            // server returns.
            holder.userPhoneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    callPhoneCount(object.getId());

                }
            });

        }

        /**
         * Holds each row's views so findViewById runs once per inflated row, not on every bind.
         */
        protected class ViewHolder {
            private ImageView userHeadImg;//用户头像
            private TextView userName;//用户名 及 类型
            private TextView userCompany;//用户公司
            private TextView userTop;//置顶

            private ImageView userPhoneImg;//打电话

            private TextView huimaiInfoTxt;//详情描述

            private NoScroolGridView orderMediaGridviewview;

            private TextView userInfoTime;//时间提示

            private TextView userInfoAddress;//地址位置



            private TextView userInfoPhone;//已致电 次数



            public ViewHolder(View view) {

                userHeadImg = (ImageView) view.findViewById(R.id.user_head_img);
                userName = (TextView) view.findViewById(R.id.user_name);
                userCompany = (TextView) view.findViewById(R.id.user_company);
                userTop = (TextView) view.findViewById(R.id.user_top);
                userPhoneImg = (ImageView) view.findViewById(R.id.user_phone_img);
                huimaiInfoTxt = (TextView) view.findViewById(R.id.huimai_info_txt);
                orderMediaGridviewview = (NoScroolGridView) view.findViewById(R.id.order_media_gridviewview);
                userInfoTime = (TextView) view.findViewById(R.id.user_info_time);
                userInfoAddress = (TextView) view.findViewById(R.id.user_info_address);
                userInfoPhone = (TextView) view.findViewById(R.id.user_info_phone);

            }
        }
    }
}
