/*
 * Covers the verification-code login on LoginActivity. The tests cover a full login that reaches
 * the home screen and saves credentials, and the sixty-second resend countdown followed by a
 * refused code. They also cover the phone and code checks the screen makes before sending
 * anything, and the two help links. The driver's server issues the codes and holds the accounts
 * that the assertions read.
 */
package com.fennevia.zhenhuixiu.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.telrolin.application.BaseApplication;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A new instance per test gives each test its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void issuedCodeLogsInAndReachesHome() throws Exception {
        // The push alias is a static field. Clearing it first makes sure the later check sees the
        // value set by this login.
        JPushInterface.alias = null;
        AccountSteps.logIn(driver, "13800000001");
        TextView countDown = (TextView) driver.current().findViewById(R.id.ver_code_count_down);
        // Right after login the code button is still counting down, so its text ends with the
        // seconds suffix.
        assertTrue(countDown.getText().toString().endsWith("秒"));
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        assertEquals("10001", JPushInterface.alias);
        // The saved login name is the phone run through the app's AES helper and then hex-encoded.
        // The saved token must equal the one the server holds for the account.
        assertEquals(HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor("13800000001")),
                BaseApplication.getApplication().getPreferenceConfig().getString("loginname", ""));
        assertEquals(driver.server.account("13800000001").getString("token"),
                BaseApplication.getApplication().getPreferenceConfig().getString("token", ""));
    }

    @Test
    public void codeCountsDownSixtySecondsAndAWrongCodeShowsTheServersReply() {
        Activity login = driver.start(new Intent(AppDriver.app(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_name)).setText("13800000002");
        TextView countDown = (TextView) login.findViewById(R.id.ver_code_count_down);
        countDown.performClick();
        assertTrue(driver.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // While counting down, the button takes no clicks. Idling the main looper for 61 seconds
        // runs past the whole sixty-second countdown, after which the original text and
        // clickability return.
        assertFalse(countDown.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", countDown.getText().toString());
        assertTrue(countDown.isClickable());

        String code = driver.server.lastCode("13800000002");
        ((EditText) login.findViewById(R.id.login_ver_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // The refusal toast comes back from the server, and the token preference stays at its
        // empty default.
        assertTrue(driver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", BaseApplication.getApplication().getPreferenceConfig().getString("token", ""));
    }

    @Test
    public void clientChecksStopBeforeAnyRequest() {
        Activity login = driver.start(new Intent(AppDriver.app(), LoginActivity.class));
        EditText phone = (EditText) login.findViewById(R.id.login_name);
        // With an empty phone, both buttons stop at the first check.
        login.findViewById(R.id.ver_code_count_down).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused by both buttons as a malformed number. Eleven digits pass, and
        // login then stops at the missing code.
        phone.setText("1390000000");
        login.findViewById(R.id.ver_code_count_down).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A short idle gives any request time to arrive. The server must still hold no code for
        // the number.
        driver.runUntil(() -> false, 300);
        assertNull(driver.server.lastCode("13900000000"));
    }

    @Test
    public void helpLinksOpenWebPages() {
        Activity login = driver.start(new Intent(AppDriver.app(), LoginActivity.class));
        login.findViewById(R.id.login_sf).performClick();
        assertTrue(driver.reach(WebActivity.class, 5000));
        // The first link opens WebActivity with a URL ending in the engineer help key. The second
        // link's intent is read from the application's queue of started activities instead of
        // being waited for.
        assertTrue(driver.current().getIntent().getStringExtra("serverUrl").endsWith("key=EngineerHelp"));
        login.findViewById(R.id.login_qy).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertTrue(next.getStringExtra("serverUrl").endsWith("key=EmployerHelp"));
    }
}
