package com.fennevia.zhenhuixiu;

import android.app.Activity;

import com.telrolin.application.BaseApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against the backend stand-in, follows it for a bounded time and
 * prints each activity reached with its visible texts; screenshots go to target/screenshots/.
 * Not a test: run it with `mvn -q test -Dtest=AppLauncher`; -Dlauncher.guide=true starts it as a
 * first run (the guide), otherwise as a returning user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            if (!Boolean.getBoolean("launcher.guide")) {
                BaseApplication.getApplication().getPreferenceConfig().setBoolean("isfirst", false);
            }
            driver.launch();
            driver.runUntil(() -> false, Long.getLong("launcher.millis", 8000));
            int n = 0;
            for (Activity activity : driver.reached) {
                String name = String.format("%02d-%s", ++n, activity.getClass().getSimpleName());
                System.out.println(name + ": " + AppDriver.texts(activity.getWindow().getDecorView()));
                AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screenshots/" + name + ".png"));
            }
        } finally {
            driver.stop();
        }
    }
}
