/*
 * Drives the app end to end under Robolectric through AppDriver, whose instance is shared by the
 * helpers and the one test and stopped after each test. The test logs in, opens
 * MySelectedServerActivity and reads its rows, applies to a provider for a range that has none,
 * leaves the provider of another range through a dialog, adds a range on AuthServerActivity, and
 * then checks the account stored on the driver's server. It ends by finishing every reached
 * activity and waiting until no MySelectedServerActivity.ServiceDataReceiver is still registered.
 */
package com.fennevia.zhenhuixiu.activity.user;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.chooseMenu;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.fennevia.zhenhuixiu.activity.login.AuthServerActivity;
import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySelectedServerActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** MySelectedServerActivity opened as the me tab opens it, once its list has rowCount rows. */
    private ListView openMyServers(int rowCount) {
        driver.start(new Intent(AppDriver.app(), MySelectedServerActivity.class));
        ListView rows = ((PullToRefreshListView) driver.current().findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        // The adapter's count includes header and footer views, so they are added to rowCount;
        // with one header and no footer, rowCount 2 waits for a count of 3. getChildCount() > 0
        // also waits for rows to be laid out, because findText searches views, not adapter items.
        assertTrue(driver.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rowCount + rows.getHeaderViewsCount() + rows.getFooterViewsCount()
                && rows.getChildCount() > 0, 10000));
        return rows;
    }

    /** The list row showing name. */
    private static View row(ListView rows, String name) {
        View row = findText(rows, name);
        // Climbs from the matched text view until its parent is the list itself, so the result is
        // the whole row; a name that is not shown makes findText's result null and throws here.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The names of the rows in the list's adapter (shown or scrolled away). */
    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Reads adapter items, so rows scrolled off screen still count; the instanceof check
            // skips items that are not MyServicErangeEntity.
            if (rows.getAdapter().getItem(i) instanceof MyServicErangeEntity) {
                names.add(((MyServicErangeEntity) rows.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    private static String rowTexts(ListView rows, String name) {
        return AccountSteps.texts(row(rows, name));
    }

    @Test
    public void applyToAProviderLeaveOneAndEditTheRange() {
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));

        ListView rows = openMyServers(2);
        // rowTexts joins a row's visible texts in order with '|'.
        assertEquals("办公设备维修-打印机|金牌|加入：北京联创办公设备服务中心|留存80%|操作", rowTexts(rows, "办公设备维修-打印机"));
        assertEquals("办公设备维修-复印机|暂无服务商|未申请|去申请", rowTexts(rows, "办公设备维修-复印机"));

        tap(findText(row(rows, "办公设备维修-复印机"), "去申请"));
        assertTrue(driver.reach(SelectedServerActivity.class, 5000));
        ListView providers = ((PullToRefreshListView) driver.current().findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(providers, "北京联创办公设备服务中心") != null, 10000));
        // Clicks the first apply button found among the provider rows.
        providers.findViewById(R.id.select_server_apply).performClick();
        chooseMenu("挂靠");
        assertTrue(driver.runUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the success toast, the apply screen is expected to finish itself.
        assertTrue(driver.current().isFinishing());

        // openMyServers starts a fresh MySelectedServerActivity, so the applied range is read from
        // a newly loaded list.
        rows = openMyServers(2);
        assertEquals("办公设备维修-复印机|金牌|挂靠：北京联创办公设备服务中心|审核中|操作", rowTexts(rows, "办公设备维修-复印机"));
        tap(findText(row(rows, "办公设备维修-打印机"), "操作"));
        // button1 is the dialog's confirming button; the success toast and the reloaded "暂无服务商"
        // row follow from it.
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        assertTrue(driver.runUntil(() -> "已解除与服务商的关系".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A final copy of rows, because the lambdas below cannot capture the reassigned rows
        // variable.
        ListView reloaded = rows;
        assertTrue(driver.runUntil(() -> findText(reloaded, "暂无服务商") != null, 10000));

        MySelectedServerActivity screen = (MySelectedServerActivity) driver.current();
        screen.goText.performClick();
        assertTrue(driver.reach(AuthServerActivity.class, 5000));
        AuthServerActivity ranges = (AuthServerActivity) driver.current();
        View tree = ranges.findViewById(R.id.auth_all_server);
        assertTrue(driver.runUntil(() -> findText(tree, "投影仪") != null, 10000));
        assertTrue(findText(tree, "打印机、复印机") != null);
        tap(findText(tree, "投影仪"));
        assertTrue(driver.reach(SelectedServerActivity.class, 5000));
        // Finishing the provider screen returns to the range screen, whose goText confirms the
        // choice.
        driver.current().finish();
        ranges.goText.performClick();
        assertTrue(driver.runUntil(() -> names(reloaded).contains("办公设备维修-投影仪"), 10000));
        // The server-side account must now hold exactly these three range ids in this order.
        assertEquals("11,12,13", driver.server.account("13800000001").getString("serviceRangeId"));

        // once closed, the screens take no more range broadcasts
        for (Activity activity : driver.reached) {
            // Finishing each activity should make it unregister its receiver; the wait below
            // checks the application's registered receivers through Robolectric's shadow.
            activity.finish();
        }
        assertTrue(driver.runUntil(() -> shadowOf(AppDriver.app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof MySelectedServerActivity.ServiceDataReceiver), 5000));
    }
}
