/*
 * Tests where the splash screen leads at launch, depending on the settings left by earlier runs:
 * the first-run guide, an offered update and its download, and automatic login with saved
 * credentials leading home or to one of two further info screens. saveAccount writes the settings
 * a login would leave, taking the id and token from the fake server in AppDriver and storing phone
 * and code as hex of their encrypted bytes. tearDown restores the default locale because one test
 * switches it, then stops the driver.
 */
package com.fennevia.zhenhuixiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.InfoPerfectActivity;
import com.fennevia.zhenhuixiu.activity.login.InfoSupplyActivity;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Shared application preferences; each test writes what it needs before launch, since the
     * splash reads them as it starts.
     */
    private final PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        driver.stop();
    }

    /** What an earlier login left in the settings. */
    private void saveAccount(String phone, String code) throws Exception {
        // A false isfirst skips the guide, so the splash goes straight to the update check and the
        // login path.
        prefs.setBoolean("isfirst", false);
        prefs.setString("userId", driver.server.account(phone).getString("userId"));
        prefs.setString("token", driver.server.account(phone).getString("token"));
        // The same encryption and hex encoding are used for the phone and the code, so the splash
        // can read both back the same way.
        prefs.setString("loginname", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(phone)));
        prefs.setString("password", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor(code)));
    }

    @Test
    public void firstRunShowsTheGuideWhoseButtonLeadsOn() {
        ViewPager pager = (ViewPager) driver.launch().findViewById(R.id.splash_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // A condition that never holds makes runUntil simply run the app for 100 ms, letting the
        // pager lay out its last page.
        driver.runUntil(() -> false, 100);
        // The current page is the pager's last laid-out child, and its first child is the button
        // that leaves the guide.
        ViewGroup lastPage = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        lastPage.getChildAt(0).performClick();
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        assertEquals(false, prefs.getBoolean("isfirst", true));
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        prefs.setBoolean("isfirst", false);
        Locale.setDefault(Locale.GERMANY); // a comma is its decimal separator
        // The fake server reports a newer version, so launch shows the update dialog.
        driver.server.setVersion(49, 40);
        driver.launch();
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        // button2 accepts the update; if a second dialog appears, its button2 is tapped too, so
        // the test passes whether or not that dialog shows.
        update.findViewById(com.telrolin.R.id.button2).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != update) {
            wifi.findViewById(com.telrolin.R.id.button2).performClick();
        }
        // While the download runs, button1 of the same dialog reads as a cancel button, and the
        // dialog closes once it succeeds.
        assertEquals("取消下载", ((Button) update.findViewById(com.telrolin.R.id.button1)).getText().toString());
        assertTrue(driver.runUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(false, update.isShowing());
        // the 64 KB file's size in M, not the raw KB count
        assertTrue(((TextView) update.findViewById(R.id.update_progress)).getText().toString().endsWith("/0.06M"));
    }

    @Test
    public void savedAccountLogsInAndReachesHome() throws Exception {
        saveAccount("13800000001", "246810");
        driver.launch();
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        assertEquals("2", prefs.getString("userstate", ""));
    }

    @Test
    public void refusedAccountIsClearedAndStillReachesHome() throws Exception {
        // The wrong code makes the server refuse the login; the saved login name is then emptied,
        // yet the splash still reaches home.
        saveAccount("13800000001", "000000");
        driver.launch();
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        assertEquals("", prefs.getString("loginname", ""));
    }

    @Test
    public void uncertifiedAccountIsSentToCertification() throws Exception {
        saveAccount("13800000003", "864200");
        driver.launch();
        assertTrue(driver.reach(InfoPerfectActivity.class, 10000));
    }

    @Test
    public void certifiedAccountWithoutCreditIsSentToSupplyInfo() throws Exception {
        saveAccount("13800000002", "135790");
        driver.launch();
        assertTrue(driver.reach(InfoSupplyActivity.class, 10000));
    }
}
