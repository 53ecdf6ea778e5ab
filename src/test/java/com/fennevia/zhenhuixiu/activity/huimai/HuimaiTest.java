/*
 * Tests the 会卖 tab through the running app: a post's detail screen, and publishing a paid post
 * with a recorded voice note, then playing that note back. huimaiTab logs in, switches to the tab
 * and waits for a known post; showing waits up to ten seconds for a text anywhere in an activity's
 * window. The publish test sets a location through a system property and mounts external storage,
 * so tearDown clears the property before stopping the driver. Playback is checked through
 * ShadowMediaPlayer listeners that collect each created player in creation order.
 */
package com.fennevia.zhenhuixiu.activity.huimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The 会卖 tab: a post's details, and publishing a paid post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HuimaiTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // System properties outlive a test, so a location left here would be read by the next
        // test.
        System.clearProperty("baidu.location");
        driver.stop();
    }

    /** Logs in and opens the 会卖 tab once its list shows text. */
    private Activity huimaiTab(String phone, String text) {
        AccountSteps.logIn(driver, phone);
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity home = driver.current();
        home.findViewById(R.id.tab_huimai).performClick();
        showing(home, text);
        return home;
    }

    private void showing(Activity activity, String text) {
        // The failure message lists every text in the window, showing what was on screen instead
        // of the expected text.
        assertTrue("no " + text + " in " + AccountSteps.texts(activity.getWindow().getDecorView()),
                driver.runUntil(() -> AccountSteps.findText(activity.getWindow().getDecorView(), text) != null, 10000));
    }

    @Test
    public void postDetailsShowThePosterWithTheMaskedPhoneUntilCalled() {
        Activity home = huimaiTab("13800000001", "转让九成新理光复印机两台，可上门看货，包安装调试。");
        AccountSteps.tap(AccountSteps.findText(home.getWindow().getDecorView(), "转让九成新理光复印机两台，可上门看货，包安装调试。"));
        assertTrue(driver.reach(HuimaiDetailsActivity.class, 5000));
        Activity details = driver.current();
        // The poster's phone is shown masked at first and in full only after the call button is
        // tapped, which the last check relies on.
        showing(details, "139****0901");
        for (String text : new String[] {"维修.复印机", "北京市朝阳区光华路", "李明", "2015-12-18 10:05", "转让九成新理光复印机两台，可上门看货，包安装调试。"}) {
            showing(details, text);
        }
        assertEquals(2, ((GridView) details.findViewById(R.id.order_media_gridviewview)).getAdapter().getCount());
        details.findViewById(R.id.huimai_call_btn).performClick();
        showing(details, "13900000901");
    }

    @Test
    public void postWithAVoiceNoteIsPublishedAndChargedToTheBalance() {
        // The create screen later shows the province, city and district parts of this value joined
        // together.
        System.setProperty("baidu.location", "23.1291,113.2644,广东省,广州市,越秀区,广州市越秀区中山五路1号");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = huimaiTab("13800000004", "长期承接企业打印机维保，欢迎同行合作转单。");
        home.findViewById(R.id.create_huimai_txt).performClick();
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_listView) != null, 10000));
        ListView services = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_listView);
        assertTrue(driver.runUntil(() -> services.getAdapter() != null && services.getAdapter().getCount() > 0, 10000));
        // Clicking position 0 with no view picks the first service in the dialog and opens the
        // create screen.
        services.performItemClick(null, 0, 0);
        assertTrue(driver.reach(ActivityCreateHuimai.class, 5000));
        Activity create = driver.current();
        showing(create, "本次发布需要支付5.0元");
        showing(create, "广东省广州市越秀区");

        ((EditText) create.findViewById(R.id.huimai_detail_address)).setText("中山五路1号");
        OrderQuoteView quote = (OrderQuoteView) ((ViewGroup) create.findViewById(R.id.desc_layout)).getChildAt(0);
        quote.getQuoteItemDesc().setText("出售二手打印机三台");
        // The record button opens a dialog whose start button is tapped twice, once to begin and
        // once to end the recording.
        quote.findViewById(R.id.quote_record_btn).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.record_start_btn).performClick();
        record.findViewById(R.id.record_start_btn).performClick();
        create.findViewById(R.id.huimai_create_submit_btn).performClick();
        assertFalse(create.findViewById(R.id.huimai_create_submit_btn).isEnabled()); // no second post while the balance is asked
        assertTrue(driver.runUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(create.isFinishing());
        // The 5.0 fee comes off the account's balance on the server, so 1495.00 here means it
        // stood at 1500.00 before.
        assertEquals(new BigDecimal("1495.00"), driver.server.account("13800000004").getBigDecimal("balance"));

        assertTrue(driver.runUntil(() -> ((RadioButton) home.findViewById(R.id.tab_huimai)).isChecked(), 5000));
        // Once the create screen has finished, no ActivityCreateHuimai.ServiceDataReceiver may
        // still be registered with the application.
        assertTrue(shadowOf(AppDriver.app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof ActivityCreateHuimai.ServiceDataReceiver));
        showing(home, "出售二手打印机三台");
        View row = AccountSteps.findText(home.getWindow().getDecorView(), "出售二手打印机三台");
        // Climbs from the text to its list row, whose media grid holds the voice note.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        GridView media = (GridView) row.findViewById(R.id.order_media_gridviewview);
        // getView builds the first media cell directly; clicking it starts the audio screen with
        // the note's url, recorded by the shadow application.
        media.getAdapter().getView(0, null, media).performClick();
        Intent played = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), played.getComponent().getClassName());
        assertTrue(played.getStringExtra("audioUrl").endsWith(".mp3"));

        // play tapped while the note downloads: one download, one player, each player released
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports 60 s of audio with no delay, so preparing succeeds at once; the
        // create listener collects each new player in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Counting the record directory's files before and after shows that exactly one download
        // was saved.
        int files = ToolUtil.getAudioRecordDir().list().length;
        Activity audio = driver.start(played);
        audio.findViewById(R.id.audio_play_btn).performClick();
        // Idling half a second lets the screen's own start arrive while the tapped play is still
        // pending; both together must still make a single player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the screen's own start comes meanwhile
        assertTrue(driver.runUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 10000));
        driver.runUntil(() -> false, 1000);
        assertEquals(files + 1, ToolUtil.getAudioRecordDir().list().length);
        // Two more taps end playback and release the first player to END; leaving the screen
        // releases the second one as well.
        audio.findViewById(R.id.audio_play_btn).performClick();
        audio.findViewById(R.id.audio_play_btn).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        audio.onBackPressed();
        driver.runUntil(() -> false, 200);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // left before its download is done, the screen plays nothing
        driver.start(played).onBackPressed();
        driver.runUntil(() -> false, 2000);
        assertEquals(2, players.size());
    }
}
