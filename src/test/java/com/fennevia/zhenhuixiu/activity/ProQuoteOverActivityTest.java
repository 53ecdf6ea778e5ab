/*
 * Drives the total-price quote screen for an order as a logged-in user. Each test logs in account
 * 13800000001, waits for HomePageActivity and starts ProQuoteOverActivity for order 5007 with
 * status 3. It then enters a price of 260 and taps make_order. The first test gives the reason as
 * typed text, and the second gives it only as a recorded voice note. Both wait for the success
 * toast.
 */
package com.fennevia.zhenhuixiu.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProQuoteOverActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void totalPriceWithItsReasonIsQuoted() {
        AccountSteps.logIn(driver, "13800000001");
        // Waiting for the home screen makes sure the login has finished before the quote screen is
        // started.
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity quote = driver.start(new Intent(AppDriver.app(), ProQuoteOverActivity.class)
                .putExtra("orderId", "5007").putExtra("orderStatus", "3").putExtra("needGoHome", "0"));
        ((EditText) quote.findViewById(R.id.order_price2)).setText("260");
        ((EditText) quote.findViewById(R.id.order_introduce)).setText("更换定影组件，含上门");
        quote.findViewById(R.id.make_order).performClick();
        // The latest toast goes into the failure message, so a failed wait reports what the app
        // showed instead.
        assertTrue("toast was " + ShadowToast.getTextOfLatestToast(),
                driver.runUntil(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(quote.isFinishing());
    }

    @Test
    public void voiceNoteAloneGivesTheReason() {
        // External storage is set to mounted so the voice note has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity quote = driver.start(new Intent(AppDriver.app(), ProQuoteOverActivity.class)
                .putExtra("orderId", "5007").putExtra("orderStatus", "3").putExtra("needGoHome", "0"));
        ((EditText) quote.findViewById(R.id.order_price2)).setText("260");
        quote.findViewById(R.id.order_voice_btn).performClick();
        // The first tap on the option button starts recording, the 1500 ms run lets it go on, and
        // the second tap stops it.
        quote.findViewById(R.id.order_voice_option_btn).performClick();
        driver.runUntil(() -> false, 1500);
        quote.findViewById(R.id.order_voice_option_btn).performClick();
        // A short run lets the stopped recording settle before the quote is sent.
        driver.runUntil(() -> false, 100);
        quote.findViewById(R.id.make_order).performClick();
        assertTrue("toast was " + ShadowToast.getTextOfLatestToast(),
                driver.runUntil(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
