/*
 * Checks that an address picked on the map screen fills the dispatch form. The test starts
 * OrderCompanySendActivity directly, taps its address row to reach BaiduMapActivity, and waits for
 * the map's address text to match the location set in the baidu.location system property. It then
 * confirms on the map and expects the form to show the same address and the map screen to be
 * finishing.
 */
package com.fennevia.zhenhuixiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.OrderCompanySendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {
    private static final String ADDRESS = "广东省深圳市福田区深南大道1号";
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // The property is set inside the test, so clearing it here keeps it from reaching later
        // tests in the same JVM.
        System.clearProperty("baidu.location");
        driver.stop();
    }

    @Test
    public void pickedAddressIsShownByTheDispatchForm() {
        // The last comma-separated field is ADDRESS, the exact text that both screens are later
        // expected to show.
        System.setProperty("baidu.location", "22.5431,114.0579,广东省,深圳市,福田区," + ADDRESS);
        // as the sales dashboard opens it for a service type
        Activity send = driver.start(new Intent(AppDriver.app(), OrderCompanySendActivity.class)
                .putExtra("serviceId", "1").putExtra("serviceClassId", "1").putExtra("serviceName", "电脑维修"));
        send.findViewById(R.id.order_company_address_layout).performClick();
        assertTrue(driver.reach(BaiduMapActivity.class, 5000));
        Activity map = driver.current();
        TextView address = (TextView) map.findViewById(R.id.map_address);
        // The address arrives asynchronously, so the test polls for up to 5000 ms instead of
        // reading it once.
        assertTrue(driver.runUntil(() -> ADDRESS.equals(address.getText().toString()), 5000));

        map.findViewById(R.id.map_confirm).performClick();
        TextView shown = (TextView) send.findViewById(R.id.order_user_address);
        assertTrue(driver.runUntil(() -> ADDRESS.equals(shown.getText().toString()), 5000));
        assertTrue(map.isFinishing());
    }
}
