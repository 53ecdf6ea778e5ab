package com.fennevia.zhenhuixiu.activity.jianmai;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JianmaiMallTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void logIn() {
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
    }

    /** The fragment shown as the (missing) mall home would show it: alone in a screen. */
    private View host(Fragment fragment) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        screen.getSupportFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    /** What releasing a pull from the top does: the view's OnRefreshListener2.onPullDownToRefresh. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pullDown(PullToRefreshBase pull) throws Exception {
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullDownToRefresh(pull);
    }

    /** The direct child of parent that holds a TextView showing text. */
    private static View cell(View parent, String text) {
        View view = findText(parent, text);
        while (view.getParent() != parent) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps view and waits for the product details it opens to show the product's name. */
    private TextView details(View view, String name) {
        int before = driver.reached.size();
        view.performClick();
        assertTrue(driver.runUntil(() -> driver.reached.size() > before
                && driver.current() instanceof JianmaiDetailsActivity
                && name.equals(((TextView) driver.current().findViewById(R.id.jianmai_details_name)).getText().toString()), 10000));
        return (TextView) driver.current().findViewById(R.id.jianmai_details_price);
    }

    @Test
    public void homeShowsBestSellersAndNewProductsTogglesFavouritesAndOpensDetails() throws Exception {
        logIn();
        View home = host(new JianmaiRecommendItemFragment());
        pullDown((PullToRefreshBase) home.findViewById(R.id.main_pull_refresh_view));
        GridView hot = (GridView) home.findViewById(R.id.goods_hot_gridview);
        assertTrue(driver.runUntil(() -> findText(hot, "惠普 88A 黑色硒鼓") != null, 10000));
        assertEquals("热销商品", ((TextView) home.findViewById(R.id.goods_hot_label)).getText().toString());
        assertEquals("新品上架", ((TextView) home.findViewById(R.id.goods_new_label)).getText().toString());
        assertEquals(4, hot.getAdapter().getCount());
        assertNotNull(findText(home.findViewById(R.id.goods_new_gridview), "爱普生 CB-X05 投影仪"));

        cell(hot, "惠普 88A 黑色硒鼓").findViewById(R.id.goods_collection_txt).performClick();
        assertTrue(driver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        TextView price = details(cell(hot, "惠普 88A 黑色硒鼓"), "惠普 88A 黑色硒鼓");
        assertEquals("￥268.00", price.getText().toString());
        TextView collection = (TextView) driver.current().findViewById(R.id.jianmai_details_collection);
        assertEquals("已收藏", collection.getText().toString());
        collection.performClick();
        assertTrue(driver.runUntil(() -> "收藏".equals(collection.getText().toString()), 10000));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        cell(hot, "惠普 88A 黑色硒鼓").findViewById(R.id.goods_collection_txt).performClick();
        assertTrue(driver.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void scopeListShowsItsProductsTwoARowAndOpensDetails() {
        View list = host(new JianmaiItemFragment("2"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, "爱普生 CB-X05 投影仪") != null, 10000));
        View first = cell(rows, "兄弟 DCP-7080 黑白激光一体机");
        assertEquals("兄弟 DCP-7080 黑白激光一体机|1099.00|￥1299.00|收藏|理光 MP 2014AD 数码复合机|5680.00|￥6200.00|收藏", AccountSteps.texts(first));
        assertEquals(View.INVISIBLE, cell(rows, "爱普生 CB-X05 投影仪").findViewById(R.id.right_layout).getVisibility());
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        details(first.findViewById(R.id.right_layout), "理光 MP 2014AD 数码复合机");
    }

    @Test
    public void myRecommendationsListTheOrdersAndOpenTheProduct() {
        logIn();
        driver.start(new Intent(AppDriver.app(), JianmaiRecommendActivity.class));
        ListView rows = ((PullToRefreshListView) driver.current().findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, "刘**") != null, 10000));
        View row = cell(rows, "刘**");
        assertNotNull(findText(row, "兄弟 DCP-7080 黑白激光一体机"));
        assertNotNull(findText(row, "已付款"));
        assertNotNull(findText(row, "待分成"));
        assertNotNull(findText(row, "￥80.00"));
        details(row, "兄弟 DCP-7080 黑白激光一体机");
    }

    @Test
    public void areaPopupPicksAProvinceAndCityOrTheWholeCountry() {
        driver.start(new Intent(AppDriver.app(), JianmaiOrderActivity.class));
        TextView area = (TextView) driver.current().findViewById(R.id.jianmai_user_area);
        area.performClick();
        assertTrue(driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(provinces).clickOnItem(2);
        driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != provinces, 2000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("广东省深圳市", area.getText().toString());

        area.performClick();
        driver.runUntil(() -> false, 500);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("全国", area.getText().toString());
    }

    @Test
    public void reviewsPageShowsTheSampleReviewsAndAsksForItsHeight() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(screen);
        pager.setId(View.generateViewId());
        screen.setContentView(pager);
        JianmaiAssessFragment reviews = new JianmaiAssessFragment(pager, 0);
        pager.setAdapter(new FragmentPagerAdapter(screen.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return reviews;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        driver.runUntil(() -> false, 1500);
        ListView list = (ListView) reviews.getView().findViewById(R.id.main_pull_refresh_view);
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(findText(list, "用**户"));
        assertEquals(View.GONE, reviews.getView().findViewById(R.id.empty_info).getVisibility());
        Intent asked = shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .filter(i -> "update_jianmai_viewpager_height".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(asked);
        assertEquals(0, asked.getIntExtra("position", -1));
        assertEquals(reviews.getView().getMeasuredHeight(), pager.getMeasuredHeight());
    }
}
