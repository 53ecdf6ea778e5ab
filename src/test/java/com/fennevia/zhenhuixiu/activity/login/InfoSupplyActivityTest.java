/*
 * Drives an engineer account through the profile-completion screen under Robolectric: log in, land
 * on InfoSupplyActivity, then press submit after each missing field to see the validation toasts
 * in order (address, then service range). The address comes from the map screen, which reads a
 * location from the "baidu.location" system property. The range comes from a provider chooser. The
 * login token in the app's preferences is swapped out for one refused submit and then restored, so
 * the second submit reaches the home page and the server-side account can be checked.
 */
package com.fennevia.zhenhuixiu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoSupplyActivityTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
        // The property is global to the JVM, so it is cleared here, or later tests would open the
        // map at this location.
        System.clearProperty("baidu.location");
    }

    @Test
    public void certifiedEngineerSetsAddressAndRangeThenReachesHome() {
        // Must be set before the map screen opens; its last comma field is the street address the
        // location view is expected to show once the map is confirmed.
        System.setProperty("baidu.location", "31.230,121.473,上海市,上海市,黄浦区,上海市黄浦区人民大道200号");
        AccountSteps.logIn(driver, "13800000002");
        assertTrue(driver.reach(InfoSupplyActivity.class, 10000));
        Activity screen = driver.current();
        // Nothing is filled yet, so this checks that the address is validated before the service
        // range.
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.location).performClick();
        assertTrue(driver.reach(BaiduMapActivity.class, 5000));
        Activity map = driver.current();
        // Confirm is pressed only after the map has resolved and labelled its current position, so
        // that confirm has an address to return.
        assertTrue(driver.runUntil(() -> ((TextView) map.findViewById(R.id.map_location)).getText().toString().startsWith("当前位置"), 5000));
        map.findViewById(R.id.map_confirm).performClick();
        assertTrue(driver.runUntil(() -> "上海市黄浦区人民大道200号".equals(((TextView) screen.findViewById(R.id.location)).getText().toString()), 5000));
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择服务范围", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.server).performClick();
        AccountSteps.chooseRangeWithProvider(driver, "传真机");
        // After the chooser, the view holds two joined entries, and the server later stores two
        // ids ("12,14") for the account.
        assertTrue(driver.runUntil(() -> "办公设备维修复印机、办公设备维修传真机".equals(((TextView) screen.findViewById(R.id.server)).getText().toString()), 5000));
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        // The real token is kept so it can be restored after the refused submit.
        String token = prefs.getString("token", "");
        prefs.setString("token", "expired"); // a refused range keeps the screen
        screen.findViewById(R.id.submitBtn).performClick();
        assertTrue(driver.runUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(screen.isFinishing());
        // Putting the token back is what lets the next submit succeed and leave for the home page.
        prefs.setString("token", token);
        screen.findViewById(R.id.submitBtn).performClick();
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        // Read from the server's account record, not the screen, so these prove that the submit
        // was stored.
        assertEquals("1", driver.server.account("13800000002").getString("zmState"));
        assertEquals("12,14", driver.server.account("13800000002").getString("serviceRangeId"));
    }
}
