package com.fennevia.zhenhuixiu.activity.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user of the order screens does, step by step. */
final class OrderSteps {
    static final String ENGINEER = "13800000001";
    static final String UNPAID = "13800000002";
    static final String UNCERTIFIED = "13800000003";
    static final String ADVISER = "13800000004";
    /**
     * Map.of rejects duplicate keys, so the four phones must stay distinct. For any other phone
     * CODES.get gives null, so home is meant only for these accounts.
     */
    private static final java.util.Map<String, String> CODES = java.util.Map.of(
            ENGINEER, "246810", UNPAID, "135790", UNCERTIFIED, "864200", ADVISER, "975310");

    private OrderSteps() {
    }

    /**
     * Starts the app as the account logged in earlier (the settings an earlier login leaves, then
     * SplashActivity's auto-login) and returns the home screen, opening it where the app routes an
     * account without a complete profile elsewhere.
     */
    static Activity home(AppDriver driver, String phone) throws Exception {
        // These settings must be written before launch, because the splash's auto-login reads them
        // at start.
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        // With isfirst false, the first-run path is skipped.
        prefs.setBoolean("isfirst", false);
        prefs.setString("userId", driver.server.account(phone).getString("userId"));
        prefs.setString("token", driver.server.account(phone).getString("token"));
        // Phone and code are stored only as HexTransfer hex of EncrypAES output, never as plain
        // text.
        prefs.setString("loginname", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(phone)));
        prefs.setString("password", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(CODES.get(phone))));
        driver.launch();
        // More than one screen reached and none of them the splash means the auto-login has routed
        // somewhere. The match is by simple name.
        assertTrue(driver.runUntil(() -> driver.reached.size() > 1 && !driver.current().getClass().getSimpleName().equals("SplashActivity"), 10000));
        // An account without a complete profile lands elsewhere, so home is started directly.
        if (!(driver.current() instanceof HomePageActivity)) {
            driver.start(new Intent(AppDriver.app(), HomePageActivity.class));
        }
        return driver.current();
    }

    /** Opens the order's details as the order lists do (orderId, viewRoleId) and waits for them. */
    static OrderDetailsActivityold details(AppDriver driver, String orderId, String viewRoleId) {
        Intent intent = new Intent(AppDriver.app(), OrderDetailsActivityold.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("viewRoleId", viewRoleId);
        OrderDetailsActivityold details = (OrderDetailsActivityold) driver.start(intent);
        // The content layout gets children only once the order has loaded. Before that, view
        // lookups find nothing.
        assertTrue(driver.runUntil(() -> ((android.view.ViewGroup) details.findViewById(R.id.order_content_layout)).getChildCount() > 0, 10000));
        return details;
    }

    /** Waits until the screen shows a view with exactly this text, and returns it. */
    static TextView shown(AppDriver driver, Activity activity, String text) {
        // The failure message is built before the wait runs, so it lists the texts as they were
        // when the wait began.
        assertTrue("no " + text + " in " + AccountSteps.texts(activity.getWindow().getDecorView()),
                driver.runUntil(() -> AccountSteps.findText(activity.getWindow().getDecorView(), text) != null
                        && AccountSteps.findText(activity.getWindow().getDecorView(), text).isShown(), 10000));
        // The lookup is repeated after the wait, and the first view with this text is returned.
        return AccountSteps.findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with this text. */
    static void tap(AppDriver driver, Activity activity, String text) {
        AccountSteps.tap(shown(driver, activity, text));
    }

    /** The dialog shown last, once it shows. */
    static Dialog dialog(AppDriver driver) {
        // Only the latest dialog is checked, so an older dialog still showing is never returned.
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog holding this text, and returns it. */
    static Dialog dialogWith(AppDriver driver, String part) {
        assertTrue("no dialog with " + part, driver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog()).contains(part), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the shown NiftyDialogBuilder with its first (confirm) button. */
    static void confirm(AppDriver driver) {
        // button1 is the NiftyDialogBuilder's confirm button. The assertion gives a clear failure
        // when the latest dialog is another kind.
        View ok = dialog(driver).findViewById(com.telrolin.R.id.button1);
        assertNotNull(ok);
        ok.performClick();
    }

    /** Waits for this toast. */
    static void toast(AppDriver driver, String text) {
        // The message is evaluated before waiting, so it shows the toast from before the wait.
        assertTrue("toast was " + ShadowToast.getTextOfLatestToast(),
                driver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The texts shown on the screen, joined by "|". */
    static String texts(Activity activity) {
        return AccountSteps.texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in the dialog, joined by "|". */
    static String texts(Dialog dialog) {
        return AccountSteps.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Runs the main looper until the app dials (an ACTION_DIAL it starts, which AppDriver does not
     * start), for up to ms; the number dialled, or null.
     */
    static Uri dialled(long ms) throws InterruptedException {
        // Wall-clock bound. Each round idles the looper for 50 ms of its clock and then sleeps 10
        // ms for real.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // This pops started intents, so any non-dial intent seen while polling is consumed and
            // lost to later checks.
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_DIAL.equals(next.getAction())) {
                return next.getData();
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Waits until the screen shows a text holding part. */
    static void showing(AppDriver driver, Activity activity, String part) {
        assertTrue("no " + part + " in " + texts(activity),
                driver.runUntil(() -> texts(activity).contains(part), 10000));
    }

    /** The order the details screen shows (what it hands to the screens it opens). */
    static OrderEntity entity(OrderDetailsActivityold details) throws Exception {
        // Reads the private orderEntity field. Renaming that field makes this throw
        // NoSuchFieldException.
        Field field = OrderDetailsActivityold.class.getDeclaredField("orderEntity");
        field.setAccessible(true);
        return (OrderEntity) field.get(details);
    }

    /** Taps the photo button, chooses 拍照 and answers the camera with a picture. */
    static void takePhoto(Activity activity, View button) {
        button.performClick();
        AccountSteps.chooseMenu("拍照");
        // Null here means the menu choice started no activity for a result, and the next line then
        // throws.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The picture goes back as a Bitmap under "data", the way a camera returns its thumbnail.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, result);
    }

    /** In the two-level type dialog shown last (DialogDeviceType): waits for the second level and picks its first entry. */
    static void pickSecondLevel(AppDriver driver) {
        Dialog types = typeDialog(driver);
        // The right list fills only after the left level is chosen, hence the wait.
        ListView right = (ListView) types.findViewById(R.id.dialog_right_listView);
        assertTrue(driver.runUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0, 10000));
        right.performItemClick(null, 0, 0);
    }

    /** The two-level type dialog (DialogDeviceType), once it shows. */
    static Dialog typeDialog(AppDriver driver) {
        // The left list's presence tells this dialog apart from other dialogs that may be latest.
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_listView) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** A row of the list as its adapter makes it. */
    static View row(ListView list, int position) {
        // Builds a fresh, detached row each time. Clicks on it reach the adapter's listeners, not
        // the shown row.
        return list.getAdapter().getView(position, null, list);
    }
}
