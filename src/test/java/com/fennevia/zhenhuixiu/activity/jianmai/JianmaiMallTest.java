/*
 * Tests the mall screens: the tabbed home pager and its pages, a scope list, recommended orders,
 * the area picker and product details. mall starts the home activity and waits for its pager
 * adapter, page turns the pager and waits for that fragment's view, cell climbs from a shown text
 * to its parent's direct child, and details taps a view and waits until a new details screen shows
 * the expected name. Pages ask the pager to resize through an update_jianmai_viewpager_height
 * broadcast carrying a position, which one test sends by hand and another expects the details
 * screen to send.
 */
package com.fennevia.zhenhuixiu.activity.jianmai;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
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

    /** The mall home started as the system starts it, once its pages are there. */
    private CustomViewPager mall() {
        // Started through AppDriver rather than a controller, so driver.current() is the mall home
        // right after.
        driver.start(new Intent(AppDriver.app(), JianmaiHomeActivity.class));
        CustomViewPager pager = (CustomViewPager) driver.current().findViewById(R.id.pager);
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null, 10000));
        return pager;
    }

    /** Turns the mall to its page at position and gives that page's view. */
    private View page(CustomViewPager pager, int position) {
        pager.setCurrentItem(position);
        // The fragment is taken from the adapter at the same position and polled until its view
        // exists, since pages build their views after the turn.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        assertTrue(driver.runUntil(() -> page.getView() != null, 10000));
        return page.getView();
    }

    /** The direct child of parent that holds a TextView showing text. */
    private static View cell(View parent, String text) {
        View view = findText(parent, text);
        // If the text is not shown, findText gives null and the loop throws NullPointerException,
        // failing the test at once.
        while (view.getParent() != parent) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps view and waits for the product details it opens to show the product's name. */
    private TextView details(View view, String name) {
        // Comparing the size of driver.reached with its size before the tap ensures a newly
        // reached screen, not an earlier details screen that is still current.
        int before = driver.reached.size();
        view.performClick();
        assertTrue(driver.runUntil(() -> driver.reached.size() > before
                && driver.current() instanceof JianmaiDetailsActivity
                && name.equals(((TextView) driver.current().findViewById(R.id.jianmai_details_name)).getText().toString()), 10000));
        return (TextView) driver.current().findViewById(R.id.jianmai_details_price);
    }

    @Test
    public void homeShowsBestSellersAndNewProductsTogglesFavouritesAndOpensDetails() {
        logIn();
        CustomViewPager pager = mall();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("办公设备", pager.getAdapter().getPageTitle(2));
        View home = page(pager, 0);
        GridView hot = (GridView) home.findViewById(R.id.goods_hot_gridview);
        assertTrue(driver.runUntil(() -> findText(hot, "惠普 88A 黑色硒鼓") != null, 10000));
        assertEquals("热销商品", ((TextView) home.findViewById(R.id.goods_hot_label)).getText().toString());
        assertEquals("新品上架", ((TextView) home.findViewById(R.id.goods_new_label)).getText().toString());
        assertEquals(4, hot.getAdapter().getCount());
        assertNotNull(findText(home.findViewById(R.id.goods_new_gridview), "爱普生 CB-X05 投影仪"));
        // A view with a 5000 px minimum height is set as page 0's object; the broadcast with
        // position 0 makes the pager measure to that page's height.
        View tall = new View(AppDriver.app());
        tall.setMinimumHeight(5000);
        pager.setObjectForPosition(tall, 0);
        AppDriver.app().sendBroadcast(new Intent("update_jianmai_viewpager_height").putExtra("position", 0));
        assertTrue(driver.runUntil(() -> pager.getMeasuredHeight() == 5000, 200));

        // The cell's collection text adds a favourite; the details then show it as collected,
        // tapping there removes it, and the last tap adds it again.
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
        View list = page(mall(), 2);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, "爱普生 CB-X05 投影仪") != null, 10000));
        View first = cell(rows, "兄弟 DCP-7080 黑白激光一体机");
        // A row holds two products, its texts joined with a pipe: name, price, the second price
        // with its currency sign and the favourite label for each.
        assertEquals("兄弟 DCP-7080 黑白激光一体机|1099.00|￥1299.00|收藏|理光 MP 2014AD 数码复合机|5680.00|￥6200.00|收藏", AccountSteps.texts(first));
        // The third product sits alone in the second row, whose right half is INVISIBLE so it
        // keeps its width; the wrapped adapter, without headers, therefore counts two rows.
        assertEquals(View.INVISIBLE, cell(rows, "爱普生 CB-X05 投影仪").findViewById(R.id.right_layout).getVisibility());
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        details(first.findViewById(R.id.right_layout), "理光 MP 2014AD 数码复合机");
    }

    @Test
    public void scopePageDropsRepliesThatComeAfterItGoesAndKeepsItsScopeWhenRecreated() {
        // Built with Robolectric's controller here so the same activity can be recreated at the
        // end.
        ActivityController<JianmaiHomeActivity> controller = Robolectric.buildActivity(JianmaiHomeActivity.class).setup();
        CustomViewPager pager = (CustomViewPager) controller.get().findViewById(R.id.pager);
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null, 10000));
        ListView first = ((PullToRefreshListView) page(pager, 1).findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> first.getAdapter() != null, 10000));
        pager.setCurrentItem(3, false); // pages 2 and 3 ask for their products,
        pager.setCurrentItem(0, false); // and are turned away from before the replies come
        // Running one second lets the late replies arrive at the pages that were turned away from;
        // page 2 must still load its products when shown again.
        driver.runUntil(() -> false, 1000);

        ListView rows = ((PullToRefreshListView) page(pager, 2).findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, "爱普生 CB-X05 投影仪") != null, 10000));
        // Recreating the activity rebuilds the pager, and its scope page must show the same
        // scope's products again.
        CustomViewPager recreated = (CustomViewPager) controller.recreate().get().findViewById(R.id.pager);
        assertTrue(driver.runUntil(() -> findText(recreated, "爱普生 CB-X05 投影仪") != null, 10000));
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
        // Item 2 of the province dialog opens a city dialog; the wait ends once a new dialog is
        // the latest, and its item 1 sets the province and city as one text.
        shadowOf(provinces).clickOnItem(2);
        driver.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != provinces, 2000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("广东省深圳市", area.getText().toString());

        area.performClick();
        // A fixed wait lets the province dialog show again; its item 0 sets the whole country.
        driver.runUntil(() -> false, 500);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("全国", area.getText().toString());
    }

    @Test
    public void detailsShowTheReviewsPageAtItsHeight() {
        Activity details = driver.start(new Intent(AppDriver.app(), JianmaiDetailsActivity.class).putExtra("idProduct", "101"));
        CustomViewPager pager = (CustomViewPager) details.findViewById(R.id.pager);
        // A fixed 1.5 s run lets the product and its reviews load, since nothing here is polled.
        driver.runUntil(() -> false, 1500);
        // Page 0 of the details pager is the reviews list, read from the adapter's fragment.
        View reviews = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = (ListView) reviews.findViewById(R.id.main_pull_refresh_view);
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(findText(list, "用**户"));
        assertEquals(View.GONE, reviews.findViewById(R.id.empty_info).getVisibility());
        // The first height broadcast must name position 0, and the pager must then measure to the
        // reviews page's height.
        Intent asked = shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .filter(i -> "update_jianmai_viewpager_height".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(asked);
        assertEquals(0, asked.getIntExtra("position", -1));
        assertEquals(reviews.getMeasuredHeight(), pager.getMeasuredHeight());
    }
}
