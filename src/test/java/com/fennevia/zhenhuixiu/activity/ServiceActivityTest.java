/*
 * Drives the service list end to end: logs in through AccountSteps, opens the service screen, taps
 * a row to start the brand screen for a result, picks brands there and feeds that result back,
 * then checks what the service screen itself returns. AppDriver owns the running app and its fake
 * server, so tearDown must stop it after each test. The row's entity is kept across the round
 * trip, because the later checks need the returned ids written into that same item.
 */
package com.fennevia.zhenhuixiu.activity;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.fennevia.zhenhuixiu.entity.ServiceEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void rowOpensItsBrandsAndKeepsTheBrandsChosenThere() {
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity services = driver.start(new Intent(AppDriver.app(), ServiceActivity.class));
        ListView rows = ((PullToRefreshListView) services.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, "复印机") != null, 10000));

        // findText gives the innermost view showing the label; climbing until the parent is the
        // list itself yields the row view, which the click and the later checkbox tap both use.
        View row = findText(rows, "复印机");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, 0);
        ShadowActivity.IntentForResult request = shadowOf(services).getNextStartedActivityForResult();
        assertEquals(SecondServiceActivity.class.getName(), request.intent.getComponent().getClassName());
        // The index extra is the adapter position minus the list's header views, so position 3
        // with one pull-to-refresh header gives 2; -1 marks a missing extra.
        int index = request.intent.getIntExtra("index", -1);
        ServiceEntity shown = (ServiceEntity) rows.getAdapter().getItem(position);
        assertEquals("复印机", shown.getServiceName());
        assertEquals(position - rows.getHeaderViewsCount(), index);

        // The recorded intent is started for real, so the brand screen reads the same index extra
        // it was given.
        Activity second = driver.start(request.intent);
        GridView grid = (GridView) second.findViewById(R.id.main_pull_refresh_view);
        // Three brand cells are expected once loaded; the first and third are picked, and their
        // ids come back comma-joined in the ids extra.
        assertTrue(driver.runUntil(() -> grid.getChildCount() == 3, 5000));
        assertTrue(AccountSteps.texts(grid.getChildAt(2)).startsWith("夏普"));
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        ((CommonActivity) second).go.performClick();
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals(index, shadowOf(second).getResultIntent().getIntExtra("index", -1));
        assertEquals("1201,1203", shadowOf(second).getResultIntent().getStringExtra("ids"));

        // receiveResult hands the brand screen's result to the service screen as its activity
        // result, which must store the ids on the shown entity.
        shadowOf(services).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("1201,1203", shown.getSubIds());

        // Checking the row and tapping go makes the service screen finish with its own result,
        // joining the service id and the sub-ids with a pipe.
        row.findViewById(R.id.checkbox).performClick();
        ((CommonActivity) services).go.performClick();
        assertEquals(shown.getServiceId() + "|1201,1203", shadowOf(services).getResultIntent().getStringExtra("ids"));
    }
}
