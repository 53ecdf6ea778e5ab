package com.fennevia.zhenhuixiu.activity.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.user.SelectedServerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What a user of the account screens does, step by step. */
public final class AccountSteps {
    /**
     * Only static steps; never instantiated.
     */
    private AccountSteps() {
    }

    /** Logs in on LoginActivity (opened as after a logout) with the code the stand-in sends. */
    public static void logIn(AppDriver driver, String phone) {
        Activity login = driver.start(new Intent(AppDriver.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        // Remember any code left from an earlier request, so the wait below only ends on a newly
        // issued one.
        String before = driver.server.lastCode(phone);
        login.findViewById(R.id.ver_code_count_down).performClick();
        // Needs both a fresh code and the sent toast before typing it; the code alone could arrive
        // before the app has handled the reply.
        assertTrue(driver.runUntil(() -> driver.server.lastCode(phone) != null
                && !driver.server.lastCode(phone).equals(before)
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) login.findViewById(R.id.login_ver_code)).setText(driver.server.lastCode(phone));
        // Does not wait for the next screen; each caller reaches the screen it expects.
        login.findViewById(R.id.login).performClick();
    }

    /** Ticks the class on AuthServerActivity, joins the first provider offered and confirms. */
    public static void chooseRangeWithProvider(AppDriver driver, String className) {
        // The caller has just opened the range screen, so it is reached before its tree is
        // searched.
        assertTrue(driver.reach(AuthServerActivity.class, 5000));
        AuthServerActivity ranges = (AuthServerActivity) driver.current();
        ViewGroup tree = (ViewGroup) ranges.findViewById(R.id.auth_all_server);
        // The classes load asynchronously, so the tap waits until the class text exists.
        assertTrue(driver.runUntil(() -> findText(tree, className) != null, 10000));
        AccountSteps.tap(findText(tree, className));
        assertTrue(driver.reach(SelectedServerActivity.class, 5000));
        PullToRefreshListView list = (PullToRefreshListView) driver.current().findViewById(R.id.main_pull_refresh_view);
        // Rows come from a request; the apply button exists only once the first row is bound.
        assertTrue(driver.runUntil(() -> list.getRefreshableView().findViewById(R.id.select_server_apply) != null, 10000));
        list.getRefreshableView().findViewById(R.id.select_server_apply).performClick();
        chooseMenu("加入");
        assertTrue(driver.current().isFinishing());
        // The condition never holds, so this only lets 200 ms of pending work run before the range
        // screen is confirmed.
        driver.runUntil(() -> false, 200);
        ranges.goText.performClick();
        assertTrue(ranges.isFinishing());
    }

    /** Chooses the item with this title in the popup menu shown last. */
    public static void chooseMenu(String title) {
        // Always the popup shown last, so call this right after the tap that opened the menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                // Calls the popup's item listener directly rather than clicking a view.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        // A missing title fails the test instead of silently doing nothing.
        fail("no menu item " + title);
    }

    /** Answers the gallery the host (or its fragment) just opened with a new picture. */
    public static void pickPhoto(Activity host) throws IOException {
        // Consumes the recorded request, so each gallery launch needs exactly one call.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        File file = File.createTempFile("photo", ".png");
        // The temp file stays until the JVM exits, since the app may still read it after this
        // returns.
        file.deleteOnExit();
        // A blank 64 by 48 RGB image is enough for a valid PNG to upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        // Answering with the recorded intent lets the result reach whichever request code the
        // activity or its fragment used.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The first view under root that is a TextView showing exactly text, or null. */
    public static TextView findText(View root, String text) {
        // Exact, whole-text match, checked before the children, so the first match in depth-first
        // child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Also the answer for a null root, since instanceof is false for null.
        return null;
    }

    /** Taps view where a user would: the nearest of it and its parents that takes clicks. */
    public static void tap(View view) {
        // Climbs until a listener is found; with none up to the root, the cast or the next call
        // throws rather than returning.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The texts shown under root, joined by "|". */
    public static String texts(View root) {
        // Callers match with contains, which can also span the joint between two adjacent texts.
        return String.join("|", AppDriver.texts(root));
    }
}
