/*
 * Runs the app's home screen under Robolectric, from launch with or without a saved account
 * through the bottom tabs and the screens they open. Each test seeds PreferenceConfig as an
 * earlier login would, lets the app reach HomePageActivity, then acts through views, broadcasts,
 * popup menus and dialogs. It polls with the driver's runUntil until the server's replies show.
 * Different saved accounts give different homes: one with three workbench role pages, one with
 * only the engineer page, and an uncertified one that lands on InfoPerfectActivity.
 */
package com.fennevia.zhenhuixiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.finance.IncomeSummaryFragment;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.login.LoginActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderCompanySendActivity;
import com.fennevia.zhenhuixiu.activity.user.HomePageUserFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageHuiMaiFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageOrderFragment;
import com.fennevia.zhenhuixiu.fragment.HomePageServiceFragment;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomePageActivityTest {
    /**
     * Owns the launch and the waiting, and holds the server whose accounts supply userId, token
     * and work state. tearDown stops it after every test.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The app's own settings store, written directly to seed a login and read back to check what
     * the app saved.
     */
    private final PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** What an earlier login left in the settings. */
    private void saveAccount(String phone, String code) throws Exception {
        prefs.setBoolean("isfirst", false);
        // userId and token are copied as the server issued them. The phone and code are passed
        // through EncrypAES and hex-encoded, the form the app reads back at start.
        prefs.setString("userId", driver.server.account(phone).getString("userId"));
        prefs.setString("token", driver.server.account(phone).getString("token"));
        prefs.setString("loginname", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(phone)));
        prefs.setString("password", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(code)));
    }

    /** Starts the app, which logs in with the saved account (phone null: a guest) and opens the home screen. */
    private Activity home(String phone, String code) throws Exception {
        // The first-run flag is cleared even for a guest, who has nothing else saved.
        prefs.setBoolean("isfirst", false);
        if (phone != null) {
            saveAccount(phone, code);
        }
        driver.launch();
        // Fails the test unless HomePageActivity is reached within 10 s.
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        return driver.current();
    }

    private void tab(Activity home, int id) {
        ((RadioGroup) home.findViewById(R.id.home_tabs)).check(id);
        // The condition never holds, so this only lets 200 ms of pending work run after the radio
        // button changes.
        driver.runUntil(() -> false, 200);
    }

    /** The tab fragment shown now of that class, or null. */
    private static <T extends Fragment> T shown(Activity home, Class<T> cls) {
        // Returns the first visible fragment of that class, so a hidden tab fragment of the same
        // class is skipped.
        List<Fragment> fragments = ((FragmentActivity) home).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (cls.isInstance(fragment) && fragment.isVisible()) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    private boolean waitFor(BooleanSupplier done) {
        // Polls for up to 10 s and returns whether the condition came true, so a timeout fails the
        // caller's assertion instead of throwing.
        return driver.runUntil(done, 10000);
    }

    private static boolean showsText(View root, String text) {
        return AppDriver.texts(root).contains(text);
    }

    private static void pickMenu(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Every item whose title equals the given one is clicked through the listener the shadow
        // recorded; a title that matches nothing does nothing.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().equals(title)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void guestReachesTheHomeScreenWithItsBottomBarAndTheAds() throws Exception {
        Activity home = home(null, null);
        // Tab labels are read in layout order, so the assertion pins both the labels and their
        // order.
        List<String> texts = AppDriver.texts(home.findViewById(R.id.home_tabs));
        assertEquals(List.of("工作台", "订单", "收入", "我的", "会卖"), texts);
        HomePageFragment workbench = shown(home, HomePageFragment.class);
        View ads = workbench.getView().findViewById(R.id.auto_scroll_viewpager);
        assertTrue(waitFor(() -> ((android.support.v4.view.ViewPager) ads).getAdapter() != null));
        assertTrue(waitFor(() -> workbench.listPager.getAdapter() != null));
        // A guest still gets the ads pager and a workbench list pager, but the role label strip
        // stays hidden.
        assertEquals(View.GONE, workbench.getView().findViewById(R.id.page_lable_layout).getVisibility());
    }

    @Test
    public void broadcastsSwitchTheTabTheirBottomIndexNames() throws Exception {
        Activity home = home(null, null);
        // bottomIndex 2 to 5 select the income, me, HomePageHuiMaiFragment and workbench tabs.
        // After each broadcast the test waits until that tab's fragment is visible.
        home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", 2));
        assertTrue(waitFor(() -> shown(home, IncomeSummaryFragment.class) != null));
        assertEquals(R.id.tab_income, ((RadioGroup) home.findViewById(R.id.home_tabs)).getCheckedRadioButtonId());
        home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", 3));
        assertTrue(waitFor(() -> shown(home, HomePageUserFragment.class) != null));
        home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", 4));
        assertTrue(waitFor(() -> shown(home, HomePageHuiMaiFragment.class) != null));
        home.sendBroadcast(new Intent("action_zhhx_update_homeactivity").putExtra("bottomIndex", 5));
        assertTrue(waitFor(() -> shown(home, HomePageFragment.class) != null));
        // Leaving the workbench first gives the last check meaning: the workplacerefresh broadcast
        // with index 6 must bring the workbench back.
        tab(home, R.id.tab_order);
        home.sendBroadcast(new Intent("workplacerefresh").putExtra("bottomIndex", 6));
        assertTrue(waitFor(() -> shown(home, HomePageFragment.class) != null));
    }

    @Test
    public void workbenchShowsTheRolePagesTheNewOrderCountAndTheBadges() throws Exception {
        // The two saved timestamps are seeded before launch for the new_dynamic and new_notice
        // badge checks below.
        prefs.setString("income_update_state_time", "2015-12-13 00:00:00");
        prefs.setString("information_update_state_new", "2099-01-01 00:00:00");
        Activity home = home("13800000004", "975310");
        HomePageFragment workbench = shown(home, HomePageFragment.class);
        View view = workbench.getView();
        TextView count = (TextView) view.findViewById(R.id.order_count_btn);
        // This account gets a new-order count of 3 and three role pages, and sees both the sale
        // and consult buttons.
        assertTrue(waitFor(() -> count.getVisibility() == View.VISIBLE && "3".equals(count.getText().toString())));
        assertTrue(waitFor(() -> view.findViewById(R.id.new_dynamic).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> workbench.listPager.getAdapter() != null && workbench.listPager.getAdapter().getCount() == 3));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.new_notice).getVisibility());
        assertEquals(View.VISIBLE, workbench.saleBtn.getVisibility());
        assertEquals(View.VISIBLE, workbench.consultBtn.getVisibility());

        workbench.consultBtn.performClick();
        // Each role button switches the pager to that role's list, which is checked by the order
        // numbers it shows.
        assertTrue(waitFor(() -> showsText(view, "ZHX201512180106") && showsText(view, "ZHX201512170107")));
        workbench.engineerBtn.performClick();
        assertTrue(waitFor(() -> showsText(view, "ZHX201512160103")));
        ListView engineerList = visibleOrderList(workbench);
        // Position 1 is the first order, because position 0 is the pull-to-refresh header. The
        // started intent must carry that order's id and the engineer view role '0'.
        engineerList.performItemClick(null, 1, 1);
        Intent details = shadowOf(AppDriver.app()).peekNextStartedActivity();
        assertEquals("5103", details.getStringExtra("orderId"));
        assertEquals("0", details.getStringExtra("viewRoleId"));

        // a profile refresh that fails falls back to the engineer page; the next one brings the role pages back
        prefs.setString("token", "expired");
        // Each refreshData re-reads the profile with whatever token is saved at that moment.
        workbench.refreshData();
        assertTrue(waitFor(() -> workbench.listPager.getAdapter().getCount() == 1));
        prefs.setString("token", driver.server.account("13800000004").getString("token"));
        workbench.refreshData();
        assertTrue(waitFor(() -> workbench.listPager.getAdapter().getCount() == 3));
    }

    private static ListView visibleOrderList(HomePageFragment workbench) {
        // Takes the pager's current page fragment and unwraps the ListView inside its
        // pull-to-refresh view.
        int current = workbench.listPager.getCurrentItem();
        Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) workbench.listPager.getAdapter()).getItem(current);
        return ((PullToRefreshAdapterViewBase<ListView>) page.getView().findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
    }

    @Test
    public void engineerOnlyAccountSeesItsOrdersWithoutRoleLabels() throws Exception {
        // This account has only the engineer page, so the pager holds one page and the role labels
        // stay hidden. Its work state shows as working.
        Activity home = home("13800000001", "246810");
        HomePageFragment workbench = shown(home, HomePageFragment.class);
        assertTrue(waitFor(() -> showsText(workbench.getView(), "ZHX201512180001")));
        assertEquals(1, workbench.listPager.getAdapter().getCount());
        assertEquals(View.GONE, workbench.getView().findViewById(R.id.page_lable_layout).getVisibility());
        assertTrue(waitFor(() -> showsText(workbench.getView(), "当前状态：工作中")));

        // a home screen left before its profile arrives drops the profile
        Robolectric.buildActivity(HomePageActivity.class).create().start().resume().pause().stop().destroy();
        driver.runUntil(() -> false, 2000);
    }

    @Test
    public void workbenchOpensTheNewsAndTheIncomeTrends() throws Exception {
        Activity home = home("13800000001", "246810");
        View view = shown(home, HomePageFragment.class).getView();
        // The back view opens the news list. That list is a plain ListView, so its first item is
        // position 0, unlike the pull-to-refresh lists.
        view.findViewById(R.id.back).performClick();
        assertTrue(driver.reach(ZixunActivity.class, 5000));
        Activity news = driver.current();
        assertTrue(waitFor(() -> showsText(news.getWindow().getDecorView(), "年终服务质量评比开始啦")));
        ListView list = (ListView) news.findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        assertTrue(driver.reach(ZixunDetailActivity.class, 5000));
        Activity detail = driver.current();
        assertTrue(waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("即日起至12月31日"))));

        // The go view opens the income trends, whose first entry must show once loaded.
        view.findViewById(R.id.go).performClick();
        assertTrue(driver.reach(IncomeTrendsActivity.class, 5000));
        Activity trends = driver.current();
        assertTrue(waitFor(() -> AppDriver.texts(trends.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("张建国 完成 办公设备维修打印机"))));
    }

    @Test
    public void orderHistoryFiltersByTypeAndPagesOn() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_order);
        HomePageOrderFragment orders = shown(home, HomePageOrderFragment.class);
        ListView list = ((PullToRefreshAdapterViewBase<ListView>) orders.getView().findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        // Counts include the pull-to-refresh list's header and footer rows: 10 orders on the first
        // page give 12 rows, and the 2 orders of the next page make 14.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2));
        pullUp((PullToRefreshListView) orders.getView().findViewById(R.id.main_pull_refresh_view));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12 + 2));

        // The title opens the filter popup. Picking the completed filter reloads the list with 5
        // orders and puts that label in the title.
        orders.getView().findViewById(R.id.title).performClick();
        pickMenu("已完成");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5 + 2));
        assertEquals("已完成", ((TextView) orders.getView().findViewById(R.id.title)).getText().toString());
    }

    /** What releasing a pull from the list's end does: the list's OnRefreshListener2.onPullUpToRefresh. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView pull) throws Exception {
        // The field is private to PullToRefreshBase, so reflection reads the registered
        // OnRefreshListener2 and calls it directly, skipping the touch gesture.
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
    }

    @Test
    public void meTabShowsTheProfileAndTheCertificationState() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        // Waits only for the name. The other profile fields are then checked at once.
        assertTrue(waitFor(() -> showsText(me, "张建国")));
        assertTrue(showsText(me, "13800000001"));
        assertTrue(showsText(me, "已认证"));
        assertTrue(showsText(me, "北京市朝阳区建国路88号"));
    }

    @Test
    public void uncertifiedAccountIsOfferedCertificationOnTheMeTab() throws Exception {
        // Saving the account without going through home() lets launch stop at InfoPerfectActivity.
        // The home screen is then started directly so its me tab can be inspected.
        saveAccount("13800000003", "864200");
        driver.launch();
        assertTrue(driver.reach(InfoPerfectActivity.class, 10000));
        Activity home = driver.start(new Intent(AppDriver.app(), HomePageActivity.class));
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        assertTrue(waitFor(() -> showsText(me, "未认证") && showsText(me, "去认证")));
        // The certify action leads back to InfoPerfectActivity.
        me.findViewById(R.id.user_state_do).performClick();
        assertTrue(driver.reach(InfoPerfectActivity.class, 5000));
    }

    @Test
    public void avatarTakenWithTheCameraIsUploaded() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        me.findViewById(R.id.user_image).performClick();
        pickMenu("拍照");
        // The photo menu entry must start a capture intent for a result. The test answers it with
        // a 64 by 48 bitmap in the data extra.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, result);
        // Success must show both as the toast and as a saved userphoto that points at the upload
        // path.
        assertTrue(waitFor(() -> "头像上传成功".equals(toast())));
        assertTrue(prefs.getString("userphoto", "").contains("/upload/media?file="));
    }

    @Test
    public void workStateChosenOnTheMeTabIsKept() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        assertTrue(waitFor(() -> showsText(me, "工作中")));
        // Choosing the resting entry must set both the server account's workState and the saved
        // userworkstate to '0'.
        me.findViewById(R.id.user_work_state_layout).performClick();
        pickMenu("休息中");
        assertTrue(waitFor(() -> "工作状态设置成功".equals(toast())));
        assertEquals("0", driver.server.account("13800000001").getString("workState"));
        assertEquals("0", prefs.getString("userworkstate", ""));
    }

    @Test
    public void hotlineIsDialledAndANewerVersionIsOffered() throws Exception {
        Activity home = home("13800000001", "246810");
        // The first number is the version the update dialog names in its text.
        driver.server.setVersion(49, 40);
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        assertTrue(waitFor(() -> showsText(me, "4000000000")));
        me.findViewById(R.id.user_advise_layout).performClick();
        // The hotline row must start an ACTION_DIAL intent for the shown number.
        Intent dial = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());

        me.findViewById(R.id.user_version_layout).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains("发现新版本49"));
        // button2 on the update dialog leads on to the download. If a second dialog appeared, its
        // button2 is pressed too before waiting for the download toast.
        update.findViewById(com.telrolin.R.id.button2).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != update) {
            wifi.findViewById(com.telrolin.R.id.button2).performClick();
        }
        assertTrue(waitFor(() -> "下载成功".equals(toast())));
    }

    @Test
    public void anOptionalUpdateDeclinedOffWifiKeepsTheAppOpen() throws Exception {
        Activity home = home("13800000001", "246810");
        driver.server.setVersion(49, 40);
        tab(home, R.id.tab_me);
        shown(home, HomePageUserFragment.class).getView().findViewById(R.id.user_version_layout).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog update = ShadowDialog.getLatestDialog();
        // Here a second dialog must follow button2, and pressing its button1 must leave the home
        // screen open.
        update.findViewById(com.telrolin.R.id.button2).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertTrue(wifi != update);
        wifi.findViewById(com.telrolin.R.id.button1).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void incomeTabInvitesFriendsWithTheShareLink() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_income);
        shown(home, IncomeSummaryFragment.class).getView().findViewById(R.id.share_app).performClick();
        assertTrue(driver.reach(ShareAppActivity.class, 5000));
        driver.current().findViewById(R.id.share_btn).performClick();
        // The share button records its share in OnekeyShare.shared. The last entry's url must
        // carry type 1 and the saved userId.
        String url = OnekeyShare.shared.get(OnekeyShare.shared.size() - 1).getUrl();
        assertTrue(url, url.startsWith("http://www.service.example/wx/share?type=1&id=" + prefs.getString("userId", "")));
    }

    @Test
    public void logoutClearsTheSavedAccountAndOpensLogin() throws Exception {
        Activity home = home("13800000001", "246810");
        tab(home, R.id.tab_me);
        View me = shown(home, HomePageUserFragment.class).getView();
        me.findViewById(R.id.logout).performClick();
        assertTrue(driver.reach(LoginActivity.class, 10000));
        assertTrue(home.isFinishing());
        // The default 'x' tells a value cleared to empty apart from one that was never saved.
        assertEquals("", prefs.getString("loginname", "x"));
        assertEquals("", prefs.getString("token", "x"));
    }

    @Test
    public void salesDashboardCountsAndDispatchesACompanyOrder() throws Exception {
        Activity home = home("13800000004", "975310");
        HomePageFragment workbench = shown(home, HomePageFragment.class);
        assertTrue(waitFor(() -> workbench.listPager.getAdapter() != null));
        // Page 0 of the pager is the sales page for this account; its tile counts are read by
        // label.
        View sale = ((android.support.v4.app.FragmentStatePagerAdapter) workbench.listPager.getAdapter()).getItem(0).getView();
        assertTrue(waitFor(() -> "3".equals(tileCount(sale, "我的客户"))));
        assertEquals("1", tileCount(sale, "新订单"));
        assertEquals("1", tileCount(sale, "他人跟进"));

        AdapterView<?> tiles = ((PullToRefreshAdapterViewBase<?>) sale.findViewById(R.id.order_consult_gridview)).getRefreshableView();
        // The ninth tile opens a service-type dialog with two choices. Picking the first opens the
        // company order screen with serviceId '1|1' and serviceClassId '12'.
        tiles.performItemClick(null, 8, 8);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pai_service_type_gridview) != null));
        AdapterView<?> services = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.pai_service_type_gridview);
        assertEquals(2, services.getAdapter().getCount());
        services.performItemClick(null, 0, 0);
        assertTrue(driver.reach(OrderCompanySendActivity.class, 10000));
        assertEquals("1|1", driver.current().getIntent().getStringExtra("serviceId"));
        assertEquals("12", driver.current().getIntent().getStringExtra("serviceClassId"));
    }

    /** The count shown on the sales tile with this label (the text just before it). */
    private static String tileCount(View sale, String label) {
        // Each count is the text just before its label; for example, texts [..., '3', '我的客户'] give
        // '3'. A missing label (index -1) or one at index 0 gives null.
        List<String> texts = AppDriver.texts(sale);
        int at = texts.indexOf(label);
        return at > 0 ? texts.get(at - 1) : null;
    }

    @Test
    public void olderScheduleListsTheDaysOrders() throws Exception {
        Activity home = home("13800000001", "246810");
        // The schedule fragment is not one of the tabs, so it is added by hand. Running the
        // transaction at once makes its view exist before the wait.
        HomePageServiceFragment schedule = new HomePageServiceFragment();
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction()
                .add(R.id.home_content, schedule).commit();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        assertTrue(waitFor(() -> schedule.getView() != null
                && showsText(schedule.getView(), "2015-12-18") && showsText(schedule.getView(), "ZHX201512180001")));
        assertTrue(showsText(schedule.getView(), "ZHX201512170004"));
        // A certified account must not see the certification prompt.
        assertFalse(showsText(schedule.getView(), "认证后才能接单哦~"));
    }
}
