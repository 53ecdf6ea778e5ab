package com.fennevia.zhenhuixiu;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against the backend stand-in, follows it for a bounded time and
 * prints each activity reached with its visible texts; screenshots go to target/screenshots/.
 * The tabs of the last screen (the home screen's bottom bar) are each opened and shown too.
 * Not a test: run it with `mvn -q test -Dtest=AppLauncher`; -Dlauncher.guide=true starts it as a
 * first run (the guide), otherwise as a returning user; -Dlauncher.phone=13800000001 (an account
 * of stubs/server/backend-data.json) as that user, logged in earlier.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Numbers every screenshot and printed line in the order shown, e.g. the third one is
     * "03-HomePageActivity".
     */
    private int shown;

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
            // Boolean.getBoolean is false when the property is absent, so the default run is a
            // returning user.
            prefs.setBoolean("isfirst", Boolean.getBoolean("launcher.guide"));
            String phone = System.getProperty("launcher.phone");
            if (phone != null) {
                // Stored encrypted and hex-encoded, as the app expects to find a login; the
                // password is the last code the backend issued for that phone.
                prefs.setString("loginname", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(phone)));
                prefs.setString("password", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(driver.server.lastCode(phone))));
                prefs.setString("userId", driver.server.account(phone).getString("userId"));
                prefs.setString("token", driver.server.account(phone).getString("token"));
            }
            driver.launch();
            // The condition never holds, so the app runs for the full time (8 s unless
            // launcher.millis is set).
            driver.runUntil(() -> false, Long.getLong("launcher.millis", 8000));
            for (Activity activity : driver.reached) {
                show(activity, "");
            }
            Activity last = driver.current();
            // The first RadioGroup found depth-first is taken as the tab bar; without one no tabs
            // are shown.
            RadioGroup tabs = findTabs(last.getWindow().getDecorView());
            for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
                RadioButton tab = (RadioButton) tabs.getChildAt(i);
                tab.performClick();
                // Gives each tab 2 s to load before its screenshot.
                driver.runUntil(() -> false, 2000);
                // The tab text joins the file name, so each tab gets its own screenshot.
                show(last, "-" + tab.getText());
            }
        } finally {
            // Stops the backend and proxy settings even when a step throws.
            driver.stop();
        }
    }

    private void show(Activity activity, String suffix) throws Exception {
        String name = String.format("%02d-%s%s", ++shown, activity.getClass().getSimpleName(), suffix);
        System.out.println(name + ": " + AppDriver.texts(activity.getWindow().getDecorView()));
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/" + name + ".png"));
    }

    private static RadioGroup findTabs(View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioGroup found = findTabs(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
