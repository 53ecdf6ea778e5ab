/*
 * Shows one page of a list inside a CustomViewPager. On view creation it registers its root view
 * with the pager under fragmentID. Once the activity exists, it builds item entities from fixed
 * image addresses and names, each with the same price and rate, and calls fillAdapter. fillAdapter
 * installs an adapter and switches between the list and an empty message. One second later a
 * handler broadcasts this page's index so the pager height can be updated for it.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.adapter.JianmaiAssessAdapter;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiItemEntity;
import com.fennevia.zhenhuixiu.fragment.CommonFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences the lint rule against non-default fragment constructors; the
 * two-argument constructor is how the pager and page index are supplied.
 */
@SuppressLint("ValidFragment")
public class JianmaiAssessFragment extends CommonFragment {

    private ListView listView;
    private JianmaiAssessAdapter myAdapter;
    private TextView emptyInfo;

    /**
     * Decides in fillAdapter whether a new adapter is built; it starts at 1, and nothing shown
     * changes it.
     */
    private int currentPage = 1;
    CustomViewPager vp;
    private int fragmentID = 0;

    /**
     * Android uses this constructor when it recreates the fragment, leaving vp null and fragmentID
     * 0, so onCreateView then skips registering with the pager.
     */
    public JianmaiAssessFragment() {

    }

    public JianmaiAssessFragment(CustomViewPager vp, int fragmentID) {
        this.vp = vp;
        this.fragmentID = fragmentID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.jianmai_assess_fragment, null);
        listView = (ListView) view.findViewById(R.id.main_pull_refresh_view);
        emptyInfo = (TextView) view.findViewById(R.id.empty_info);
        // 每次fragment生成view之后都要设置返回对象
        if (vp != null) {
            vp.setObjectForPosition(view, fragmentID);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAssessList(false);
        List<JianmaiItemEntity> infoList = new ArrayList<JianmaiItemEntity>();

        List<String> imgLs = new ArrayList<>();
        imgLs.add("https://img12.360buyimg.com/n2/jfs/t11779/286/1935371749/222475/88c7a75e/5a0bec4aNab0ca353.jpg!q90.jpg");
        imgLs.add("https://img10.360buyimg.com/n2/jfs/t14920/22/1777379314/198740/95d0cc64/5a582c82N56109a34.jpg!q90.jpg");
        imgLs.add("https://img11.360buyimg.com/n2/jfs/t14473/200/1811308499/295456/ecb77b70/5a587f26N41c5b59c.jpg!q90.jpg");
        imgLs.add("https://img13.360buyimg.com/n2/jfs/t15187/281/461571267/260255/13c06ef6/5a2e6583N26f35832.jpg!q90.jpg");
        imgLs.add("https://img14.360buyimg.com/n2/jfs/t13366/116/1974024884/204495/fa74e213/5a32439eNd4aa0671.jpg!q90.jpg");
        imgLs.add("https://img11.360buyimg.com/n7/jfs/t4633/228/2974675833/143949/5c5da81b/58f57b9dN2766da0e.jpg");
        imgLs.add("https://img12.360buyimg.com/n7/jfs/t6379/92/6486093/150372/2b8a22a8/5937b4caN8c669366.jpg");
        imgLs.add("https://img10.360buyimg.com/n7/jfs/t15646/303/376138039/141290/3bbed5b0/5a2f8576Na40c1082.jpg");
        imgLs.add("https://img11.360buyimg.com/n7/jfs/t10183/178/897305040/171550/cc4049cf/59d9b1a4Nccf2c3d0.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t3391/79/1963324994/297093/187de6d4/583ced0fN27e50577.jpg");
        imgLs.add("https://img10.360buyimg.com/n7/jfs/t3175/89/2690068639/114728/22c2edee/57e4a35bN230918c0.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t4642/110/753072126/121222/5556881f/58d484a0N1d9d2ebf.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t8284/363/1326459580/71585/6d3e8013/59b857f2N6ca75622.jpg");
        imgLs.add("https://img14.360buyimg.com/n7/jfs/t7423/194/3204708762/379719/b21a9fc1/59bb872eNf44497eb.jpg");
        imgLs.add("https://img11.360buyimg.com/n7/jfs/t5581/39/9900806151/244034/49e43ad5/598ae8a7Nc3c324e9.jpg");
        imgLs.add("https://img14.360buyimg.com/n7/jfs/t2512/338/333164757/175583/ab08aa09/564439b3N0b6564c9.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t5062/316/148461059/166954/c6a5a8a5/58db79aaN1e610146.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t5062/316/148461059/166954/c6a5a8a5/58db79aaN1e610146.jpg");
        imgLs.add("https://img13.360buyimg.com/n7/jfs/t5062/316/148461059/166954/c6a5a8a5/58db79aaN1e610146.jpg");

        List<String> nameLs = new ArrayList<>();
        nameLs.add("联想(Lenovo)拯救者R720 15.6英寸大屏游戏笔记本电脑(i5-7300HQ 8G 1T+128G SSD GTX1050Ti 4G IPS 黑金)");
        nameLs.add("联想(Lenovo)拯救者R720 GTX1060 MaxQ 15.6英寸游戏笔记本电脑(i7-7700HQ 8G 1T+128G SSD 6G IPS 黑)");
        nameLs.add("联想（ThinkPad） E470c（20H3A004CD）14英寸笔记本电脑（i5-6200U 8G 500G 2G独显 Win10）黑色");
        nameLs.add("惠普（HP）EliteBook 848 G4 14英寸商务轻薄笔记本电脑（i5-7200U 8G 128G SSD+1T FHD Win10）银色");
        nameLs.add("小米(MI)Air 13.3英寸全金属轻薄笔记本(i5-7200U 8G 256G PCle SSD MX150 2G独显 FHD 指纹识别 Win10）银");
        nameLs.add("罗技（Logitech）C270 高清网络摄像头");
        nameLs.add("蓝色妖姬（BLUELOVER） 摄像头 电脑高清带麦克风台式机视频直播主播美颜 T3200（家用高清）");
        nameLs.add("蓝色妖姬（BLUELOVER） YY主播斗鱼高清摄像头美颜瘦脸笔记本台式电脑直播显瘦视频 1080P直播美颜");
        nameLs.add("双飞燕（A4TECH）PK-838G 超清艳镀膜摄像头 黑色");
        nameLs.add("【新年货】荣耀 畅玩6X 4GB 32GB 全网通4G手机 高配版 冰河银");
        nameLs.add("Apple iPhone 6s Plus (A1699) 32G 玫瑰金色 移动联通电信4G手机");
        nameLs.add("Apple iPhone 7 (A1660) 32G 银色 移动联通电信4G手机");
        nameLs.add("【新年货】荣耀9 全网通 标配版 4GB+64GB 魅海蓝 移动联通电信4G手机 双卡双待");
        nameLs.add("【新年货】华为 畅享6S 金色 移动联通电信4G手机 双卡双待");

        nameLs.add("百艺 2g/4g/8g/16g/32g/ u盘刻字金属防水广告优盘定做logo礼品 企业 批量定制logo；50个起拍 128M");
        nameLs.add("闪迪（SanDisk） 酷悠（CZ600） 64GB USB3.0 U盘");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        nameLs.add("台电（Teclast） 乐存 U盘 32G 金属防水");
        // The index runs over the image list (19 entries), so the name list must be at least that
        // long. Each entity pairs the image and name at the same index, for example index 0 takes
        // the first address and the first name.
        for (int i = 0; i < imgLs.size(); i++) {
            JianmaiItemEntity mJianmaiItemEntity = new JianmaiItemEntity();
            mJianmaiItemEntity.setGoodsUrl(imgLs.get(i));
            mJianmaiItemEntity.setGoodsName(nameLs.get(i));
            mJianmaiItemEntity.setGoodsPrice("8888");
            mJianmaiItemEntity.setGoodsRoyaltyRate("10%");
            infoList.add(mJianmaiItemEntity);
        }
        fillAdapter(infoList);

        // The height broadcast goes out one second after the list is filled rather than at once;
        // handleMessage ignores the message code 0.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 刷新外层ViewPager的高度
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The delayed message can arrive after the fragment is detached, when getActivity()
            // returns null; returning early avoids sending through a missing activity.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            // Receivers read this page's index from "position" so they can resize the pager for
            // the matching page.
            intent.putExtra("position", fragmentID);
            intent.setAction("update_jianmai_viewpager_height");
            getActivity().sendBroadcast(intent);
        }
    };

    private void fillAdapter(List<JianmaiItemEntity> infoList) {
        // With currentPage at 1, every call creates a fresh adapter and sets it on the list,
        // discarding any earlier one.
        if (myAdapter == null || currentPage == 1) {
            myAdapter = new JianmaiAssessAdapter(getActivity(), null);
            listView.setAdapter(myAdapter);
        }

        // The list shows only when the adapter reports at least one row; a count of zero hides it
        // and shows the empty message instead.
        if (myAdapter != null && myAdapter.getCount() != 0) {
            listView.setVisibility(View.VISIBLE);
            emptyInfo.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyInfo.setVisibility(View.VISIBLE);
        }

    }

    private void getAssessList(boolean isMore) {

    }

}
