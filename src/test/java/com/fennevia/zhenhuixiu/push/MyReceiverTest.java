/*
 * Delivers JPush-style broadcasts to the app and checks what it posts, broadcasts, saves and opens
 * for each kind of push, chosen by classCode and, for messages, sourceClassCode and statusCode.
 * Each test first fakes the task list ActivityManager reports with onTop, then calls push, which
 * clears the notification manager and broadcast log, sends ACTION_NOTIFICATION_RECEIVED with the
 * JSON in EXTRA_EXTRA and returns the one notification posted. The checks then read that
 * notification (its sound, RemoteViews texts and content intent) and the broadcasts that push
 * caused, and tap starts the content intent through AppDriver as the system would. The driver, the
 * shadow notification manager and the app's PreferenceConfig are shared by all steps of a test, so
 * their order matters.
 */
package com.fennevia.zhenhuixiu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.EmptyActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.SplashActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.activity.ZixunDetailActivity;
import com.fennevia.zhenhuixiu.activity.finance.BusinessSharesActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.fennevia.zhenhuixiu.activity.order.GetOrderActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderDetailsActivityold;
import com.fennevia.zhenhuixiu.activity.order.OrderOverActivity;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pushes as the JPush SDK delivers them to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * Each test gets its own driver; its reached list records every activity it started, which
     * count and current rely on.
     */
    private final AppDriver driver = new AppDriver();
    private final Application app = AppDriver.app();
    /**
     * Posted notifications are recorded by the Robolectric shadow of this manager; push cancels
     * them all first, so index 0 is the one from the latest push.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The same preferences the app writes, so a test can read states a push saved, such as
     * userstate or income_update_state_new.
     */
    private final PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();

    @After
    public void tearDown() {
        // Stopping the driver ends the activities this test started so they don't carry into the
        // next.
        driver.stop();
    }

    /** The app's task as the system lists it, cls on top (none: the app has no task). */
    private void onTop(Class<?> cls) {
        // With cls null the list stays empty and ActivityManager reports no task at all;
        // incomePushShowsTheIncomeTab uses that to reach the SplashActivity target.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (cls != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, cls);
            // The base is always HomePageActivity; only the top activity changes between calls.
            task.baseActivity = new ComponentName(app, HomePageActivity.class);
            tasks.add(task);
        }
        // The shadow ActivityManager then reports these tasks, so a later onTop call within a test
        // decides what the next push sees.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void send(Intent intent) {
        // Clearing the log first means sent only finds broadcasts caused by this send, so after
        // several pushes only the latest one's broadcasts are visible.
        shadowOf(app).clearBroadcastIntents();
        // addCategory changes and returns the same intent, so the caller's intent carries the
        // package name as a category when it is sent.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
    }

    /** Delivers a notification whose EXTRA_EXTRA is json; returns the notification posted, or null. */
    private Notification push(String json) {
        // Without this, an earlier push's notification could still be counted and returned as this
        // one's.
        nm.cancelAll();
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, json));
        // The result of runUntil is ignored on purpose: if nothing is posted within 1000 ms, push
        // returns null instead of failing, which the tests for pushes that post nothing assert.
        driver.runUntil(() -> shadowOf(nm).size() > 0, 1000);
        return shadowOf(nm).size() > 0 ? shadowOf(nm).getAllNotifications().get(0) : null;
    }

    /**
     * Returns the first broadcast with this action since the last send, or null when the app sent
     * none.
     */
    private Intent sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The screen a tap on the notification opens. */
    private Intent target(Notification n) {
        // The shadow PendingIntent keeps the Intent it was made with, so this is what a tap would
        // fire, readable without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Taps the notification: the system starts its screen. */
    private Activity tap(Notification n) {
        // A copy of the saved intent is started so that starting it doesn't change the intent the
        // notification holds; the result is the activity that opened.
        return driver.start(new Intent(target(n)));
    }

    private String text(Notification n, int id) {
        // The notification's RemoteViews are applied into a throwaway FrameLayout parent to get
        // real views; an id the layout lacks makes findViewById return null and this throws.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    /** The raw resource the notification's sound names (null: none), checked to open. */
    private String sound(Notification n) throws Exception {
        if (n.sound == null) {
            return null;
        }
        // The sound Uri is expected to end in a numeric resource id, as android.resource Uris
        // naming a resource by id do; any other form throws NumberFormatException here.
        int id = Integer.parseInt(n.sound.getLastPathSegment());
        // Fails the test unless the id names a raw resource, and the stream below proves the sound
        // can actually be opened and holds at least one byte.
        assertEquals("raw", app.getResources().getResourceTypeName(id));
        try (InputStream in = app.getContentResolver().openInputStream(n.sound)) {
            assertTrue(in.read() >= 0);
        }
        // The entry name, such as "new_order", is what the tests compare.
        return app.getResources().getResourceEntryName(id);
    }

    private int count(Class<? extends Activity> cls) {
        // Compares exact classes, so a subclass of cls is not counted.
        return (int) driver.reached.stream().filter(a -> a.getClass() == cls).count();
    }

    @Test
    public void registrationIdIsPassedOnAndAConnectionChangeRestartsPushService() {
        // The app is expected to pass the id on in its own "registration_id" broadcast with the id
        // under regId.
        send(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        driver.runUntil(() -> sent("registration_id") != null, 2000);
        assertEquals("reg-42", sent("registration_id").getStringExtra("regId"));

        // Cleared so the next started service is the one the connection change caused.
        shadowOf(app).clearStartedServices();
        send(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        // The broadcast is only delivered once the main looper runs, so the started service is
        // checked after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void authStatePushSavesTheStateRefreshesHomeAndOpensSplash() throws Exception {
        // GetOrderActivity on top decides the content intent's flags checked below.
        onTop(GetOrderActivity.class);
        Notification n = push("{\"classCode\":\"1\",\"statusCode\":\"2\",\"field1\":\"认证\",\"field2\":\"您已通过认证\"}");
        // classCode 1 (authentication state) stores statusCode "2" as userstate and sends three
        // refresh broadcasts; bottomIndex defaults to 0 so a missing extra fails the check.
        assertEquals("2", prefs.getString("userstate", ""));
        assertNotNull(sent("authstatefresh"));
        assertEquals("2", sent("workplacerefresh").getStringExtra("statusCode"));
        assertEquals(3, sent("action_zhhx_update_homeactivity").getIntExtra("bottomIndex", 0));
        assertEquals("您已通过认证", text(n, R.id.mn_content));
        // pending orders on top: the app's task is brought back rather than a new one made
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, target(n).getFlags());
        assertEquals("1", target(n).getStringExtra("classCode"));
        // The tap starts the saved intent; the screen it opens is SplashActivity.
        assertTrue(tap(n) instanceof SplashActivity);
    }

    @Test
    public void orderStatusPushRingsByStatusAndOpensTheOrder() throws Exception {
        onTop(HomePageActivity.class);
        // classCode 2 carries the order id in field1 and the role in viewRoleId, which the tap
        // must pass to the details screen.
        Notification n = push("{\"classCode\":\"2\",\"statusCode\":\"15\",\"field1\":\"9001\",\"field2\":\"订单状态变更\",\"viewRoleId\":\"1\"}");
        assertEquals("order_status_change", sound(n));
        assertEquals("订单状态变更", text(n, R.id.mn_content));
        assertEquals("9001", sent("workplacerefresh").getStringExtra("orderId"));
        assertNotNull(sent("historyOrderRefresh"));
        Activity details = tap(n);
        assertTrue(details instanceof OrderDetailsActivityold);
        assertEquals("9001", details.getIntent().getStringExtra("orderId"));
        assertEquals("1", details.getIntent().getStringExtra("viewRoleId"));

        // The sound depends on statusCode: 15 gives order_status_change, 5 gives order_selected,
        // and 7 none.
        assertEquals("order_selected", sound(push("{\"classCode\":\"2\",\"statusCode\":\"5\",\"field1\":\"9001\"}")));
        n = push("{\"classCode\":\"2\",\"statusCode\":\"7\",\"field1\":\"9001\"}");
        assertNull(sound(n));
        // With no sound of its own, the notification falls back to all defaults (sound, vibration,
        // lights).
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
    }

    @Test
    public void newOrderPushRingsAndOpensPendingOrders() throws Exception {
        onTop(HomePageActivity.class);
        Notification n = push("{\"classCode\":\"3\",\"field1\":\"9002\",\"field2\":\"您有新订单\",\"viewRoleId\":\"0\"}");
        assertEquals("new_order", sound(n));
        // The new-order push opens pending orders by itself, before any tap, exactly once,
        // carrying classCode and the order id from field1.
        assertEquals(1, count(GetOrderActivity.class));
        assertEquals("3", driver.current().getIntent().getStringExtra("classCode"));
        assertEquals("9002", driver.current().getIntent().getStringExtra("orderId"));
        // A tap then opens the order named by field1, which becomes the current screen.
        assertEquals("9002", tap(n).getIntent().getStringExtra("orderId"));
        assertTrue(driver.current() instanceof OrderDetailsActivityold);
    }

    @Test
    public void orderMessagePushOpensTheOrderItNames() throws Exception {
        onTop(HomePageActivity.class);
        // 重单追加 (field3 == field4)
        Notification n = push("{\"classCode\":\"4\",\"sourceClassCode\":\"2\",\"statusCode\":\"2\",\"field1\":\"重单\",\"field3\":\"9003\",\"field4\":\"9003\"}");
        assertEquals("new_order", sound(n));
        assertEquals("重单", text(n, R.id.mn_content));
        assertEquals(OrderDetailsActivityold.class.getName(), target(n).getComponent().getClassName());
        assertEquals("9003", target(n).getStringExtra("orderId"));
        assertNotNull(sent("historyOrderRefresh"));
        // Besides the notification, this message also opens pending orders once on the named
        // order.
        assertEquals(1, count(GetOrderActivity.class));
        assertEquals("9003", driver.current().getIntent().getStringExtra("orderId"));
        // pending orders already on top: cleared back to and opened on the new order
        onTop(GetOrderActivity.class);
        push("{\"classCode\":\"4\",\"sourceClassCode\":\"2\",\"statusCode\":\"2\",\"field1\":\"重单\",\"field3\":\"9004\",\"field4\":\"9004\"}");
        assertEquals("9004", driver.current().getIntent().getStringExtra("orderId"));
        // Checked as a bit, since the intent may carry other flags besides
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((driver.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void completionPushOpensTheCompletionScreenFilledFromTheOrder() throws Exception {
        // A real login is needed here because the completion screen loads the order's quote items
        // from the server for this account.
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        onTop(HomePageActivity.class);
        // statusCode 5 with sourceClassCode 2 names the order in field4 and opens
        // OrderOverActivity, whose quote items must then arrive.
        Notification n = push("{\"classCode\":\"4\",\"sourceClassCode\":\"2\",\"statusCode\":\"5\",\"field1\":\"客户已确认\",\"field4\":\"5001\"}");
        assertEquals("order_selected", sound(n));
        assertTrue(driver.reach(OrderOverActivity.class, 5000));
        ViewGroup items = (ViewGroup) driver.current().findViewById(R.id.order_quote_item_layout);
        assertTrue(driver.runUntil(() -> items.getChildCount() > 0, 10000));
        assertEquals("5001", tap(n).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void otherMessagesOpenTheirLinkOrTheApp() throws Exception {
        onTop(HomePageActivity.class);
        // sourceClassCode 3 with a link in field3 opens that link in WebActivity under serverUrl;
        // the same push without field3 opens EmptyActivity.
        Notification n = push("{\"classCode\":\"4\",\"sourceClassCode\":\"3\",\"statusCode\":\"0\",\"field1\":\"平台公告\",\"field3\":\"http://www.service.example/wx/notice\"}");
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
        Activity web = tap(n);
        assertTrue(web instanceof WebActivity);
        assertEquals("http://www.service.example/wx/notice", web.getIntent().getStringExtra("serverUrl"));

        n = push("{\"classCode\":\"4\",\"sourceClassCode\":\"3\",\"statusCode\":\"0\",\"field1\":\"平台公告\"}");
        assertEquals(EmptyActivity.class.getName(), target(n).getComponent().getClassName());

        // statusCode 103 sends the same two refresh broadcasts as order pushes.
        n = push("{\"classCode\":\"4\",\"sourceClassCode\":\"3\",\"statusCode\":\"103\",\"field1\":\"第三方订单\"}");
        assertNotNull(sent("workplacerefresh"));
        assertNotNull(sent("historyOrderRefresh"));

        // sourceClassCode 1 and 5 post nothing
        assertNull(push("{\"classCode\":\"4\",\"sourceClassCode\":\"1\",\"statusCode\":\"4\",\"field1\":\"x\"}"));
        // push returns null only after its one-second wait found no notification.
        assertNull(push("{\"classCode\":\"4\",\"sourceClassCode\":\"5\",\"statusCode\":\"4\",\"field1\":\"x\"}"));
    }

    @Test
    public void incomePushShowsTheIncomeTab() {
        onTop(HomePageActivity.class);
        // classCode 5 (income) shows field1 and switches home to bottomIndex 2.
        Notification n = push("{\"classCode\":\"5\",\"field1\":\"您有一笔收益到账\"}");
        assertEquals("您有一笔收益到账", text(n, R.id.mn_content));
        assertEquals(2, sent("action_zhhx_update_homeactivity").getIntExtra("bottomIndex", 0));
        assertEquals("1", prefs.getString("income_update_state_new", ""));
        assertTrue(tap(n) instanceof EmptyActivity);
        // The value read is "" both when the preference was cleared and when it was never set,
        // since "" is also the default passed.
        assertEquals("", prefs.getString("income_update_state", ""));

        // With no task the notification targets SplashActivity, and the income state is saved as
        // "1" under income_update_state instead of income_update_state_new.
        onTop(null);
        n = push("{\"classCode\":\"5\",\"field1\":\"您有一笔收益到账\"}");
        assertEquals(SplashActivity.class.getName(), target(n).getComponent().getClassName());
        assertEquals("1", prefs.getString("income_update_state", ""));
    }

    @Test
    public void newsAndSharesPushesOpenTheirScreens() {
        onTop(HomePageActivity.class);
        // classCode 6 (news) passes field2 as InformationId to ZixunDetailActivity; classCode 8
        // (shares) shows field1 as title and field2 as content and opens BusinessSharesActivity.
        Notification n = push("{\"classCode\":\"6\",\"field1\":\"行业资讯\",\"field2\":\"77\"}");
        assertEquals("行业资讯", text(n, R.id.mn_content));
        Activity news = tap(n);
        assertTrue(news instanceof ZixunDetailActivity);
        assertEquals("77", news.getIntent().getStringExtra("InformationId"));

        n = push("{\"classCode\":\"8\",\"field1\":\"好友拉新\",\"field2\":\"您获得了新的股份\"}");
        assertEquals("好友拉新", text(n, R.id.mn_title));
        assertEquals("您获得了新的股份", text(n, R.id.mn_content));
        assertTrue(tap(n) instanceof BusinessSharesActivity);
    }
}
