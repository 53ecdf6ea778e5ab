/*
 * Exercises the broker hub screen and the screens it opens for a logged-in account. openHub logs
 * in, starts MyBrokerActivity and waits until the QR code row has a click listener. open taps a
 * view and waits for a newly reached activity of the given class. rowsShowing waits for a
 * pull-to-refresh list to show a text. Account 13800000001 is treated as a broker and 13800000004
 * as a non-broker who joins by tapping. The last test runs the QR code screen's countdown on the
 * main looper's clock alone.
 */
package com.fennevia.zhenhuixiu.activity.broker;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBrokerActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The hub (no screen starts it) opened for this logged-in account, once its broker info is shown. */
    private MyBrokerActivity openHub(String phone) {
        AccountSteps.logIn(driver, phone);
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        MyBrokerActivity hub = (MyBrokerActivity) driver.start(new Intent(AppDriver.app(), MyBrokerActivity.class));
        // A set listener is taken as the sign that the hub has its data, and tapping earlier would
        // act on an unfilled screen.
        assertTrue(driver.runUntil(() -> hub.findViewById(R.id.broker_qrcode).hasOnClickListeners(), 10000));
        return hub;
    }

    /** Taps view and waits for a new screen of this class. */
    private Activity open(View view, Class<? extends Activity> cls) {
        // Counting the reached screens first means a screen of the same class shown earlier cannot
        // satisfy the wait; only a newly started one can.
        int before = driver.reached.size();
        view.performClick();
        assertTrue(driver.runUntil(() -> driver.reached.size() > before && driver.current().getClass() == cls, 5000));
        return driver.current();
    }

    /** The rows of a broker list screen once one shows text. */
    private ListView rowsShowing(Activity screen, String text) {
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns, and
        // findText searches that list for the text.
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        assertTrue(driver.runUntil(() -> findText(rows, text) != null, 10000));
        return rows;
    }

    @Test
    public void brokerSeesQrCodeIncomeUsersRankingArticlesAndRules() {
        MyBrokerActivity hub = openHub("13800000001");
        assertEquals("128.50", ((TextView) hub.findViewById(R.id.my_income_money)).getText().toString());
        // For a broker the join button is hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.into_broker_btn).getVisibility());

        Activity qr = open(hub.findViewById(R.id.broker_qrcode), BrokerQrcodeActivity.class);
        assertEquals("http://www.app-service.example/upload/agent/qrcode-10001.png", qr.getIntent().getStringExtra("qrCodeUrl"));

        rowsShowing(open(hub.findViewById(R.id.broker_spread_income), BrokerMoneyActivity.class), "充值分成");
        // The whole window is searched because 129.50 is not necessarily inside the list rows.
        assertTrue(findText(driver.current().getWindow().getDecorView(), "129.50") != null);
        rowsShowing(open(hub.findViewById(R.id.broker_my_offline), BrokerSubordinateActivity.class), "莫愁湖");
        ListView ranking = rowsShowing(open(hub.findViewById(R.id.broker_my_level), BrokerLevelActivity.class), "张建国");
        // Ranking rows are checked from child 1 in order, with 228.50 ahead of 45.00, so the
        // higher income comes first.
        assertEquals("张建国|228.50元|2位用户|金牌经纪人", AccountSteps.texts(ranking.getChildAt(1)));
        assertEquals("李明|45.00元|1位用户|普通经纪人", AccountSteps.texts(ranking.getChildAt(2)));

        ListView articles = rowsShowing(open(hub.findViewById(R.id.broker_article_share), BrokerArticleActivity.class), "复印机日常保养指南");
        View article = findText(articles, "复印机日常保养指南");
        int before = driver.reached.size();
        // The item click passes the row's own adapter position, as a real tap on that row would.
        articles.performItemClick(article, articles.getPositionForView(article), 0);
        // Only a new screen is awaited here, and the intent extras below identify it as the
        // article page with sharing on.
        assertTrue(driver.runUntil(() -> driver.reached.size() > before, 5000));
        Activity page = driver.current();
        assertTrue(page.getIntent().getStringExtra("serverUrl").endsWith("key=article2&agentId=10001"));
        assertTrue(page.getIntent().getBooleanExtra("showShare", false));

        Activity rules = open(hub.findViewById(R.id.broker_describe), WebActivity.class);
        assertTrue(rules.getIntent().getStringExtra("serverUrl").endsWith("linkpage?key=zhuanqiantuiguanguize"));
    }

    @Test
    public void nonBrokerIsJoinedInsteadOfOpeningTheBrokerScreens() {
        MyBrokerActivity hub = openHub("13800000004");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.into_broker_btn).getVisibility());
        // isBroker is read straight from the hub: it is 0 before joining and 1 after.
        assertEquals(0, hub.isBroker);

        int before = driver.reached.size();
        // For a non-broker this tap joins instead of opening a screen, so the reached count must
        // stay the same.
        hub.findViewById(R.id.broker_qrcode).performClick();
        assertTrue(driver.runUntil(() -> hub.findViewById(R.id.into_broker_btn).getVisibility() == View.GONE, 10000));
        assertEquals(before, driver.reached.size());
        assertEquals(1, hub.isBroker);

        // After joining, the same row opens the QR screen with this account's own code.
        Activity qr = open(hub.findViewById(R.id.broker_qrcode), BrokerQrcodeActivity.class);
        assertEquals("http://www.app-service.example/upload/agent/qrcode-10004.png", qr.getIntent().getStringExtra("qrCodeUrl"));
    }

    @Test
    public void recommendQrCodeExpiresAndHandsItsIdBack() {
        // With timeoutRecommand set to "1" the screen counts down on the main looper, so idleFor
        // moves its clock forward without real waiting.
        Intent intent = new Intent(AppDriver.app(), BrokerQrcodeActivity.class)
                .putExtra("qrCodeUrl", "http://www.app-service.example/upload/agent/qrcode-10001.png")
                .putExtra("qrcodeLabel", "请客户扫码下单")
                .putExtra("timeoutRecommand", "1")
                .putExtra("id", "77");
        Activity qr = driver.start(intent);
        TextView time = (TextView) qr.findViewById(R.id.qrcode_time);
        // Right after start the screen shows under a minute left, in the form 00:5x.
        assertTrue(time.getText().toString().startsWith("有效剩余时间:00:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(time.getText().toString().startsWith("有效剩余时间:00:"));
        // After 61 seconds in all, the remaining time is replaced by the expiry message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("订单已失效，可以关闭后重新推荐", time.getText().toString());

        qr.findViewById(R.id.qrcode_close_btn).performClick();
        assertTrue(qr.isFinishing());
        // Closing the screen returns RESULT_OK together with the id it was given, "77".
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("77", shadowOf(qr).getResultIntent().getStringExtra("id"));
    }
}
