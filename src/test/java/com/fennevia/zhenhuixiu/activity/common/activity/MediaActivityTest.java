/*
 * Tests the media paths of the order quote screen: camera and gallery photos, the photo pager with
 * delete, voice recording and playback, and failures of upload and recording. openQuote starts
 * OrderQuoteActivity with an order entity. choose taps the photo button and a menu item, then
 * returns the picker request. takePhoto and pickFromGallery answer that request through the
 * activity's shadow. quoteWithPhoto fills a complete quote and sends it. Only the first test logs
 * in, so the second sends its upload with no session and expects the expired-login toast.
 */
package com.fennevia.zhenhuixiu.activity.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.order.OrderQuoteActivity;
import com.fennevia.zhenhuixiu.activity.order.entity.OrderEntity;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.utils.EncrypAES;
import com.fennevia.zhenhuixiu.utils.HexTransfer;
import com.telrolin.application.BaseApplication;
import com.telrolin.util.config.PreferenceConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Photos, recordings and uploads of the order screens (MediaActivity, OrderQuoteView, PhotoActivity, DialogRecord, AudioPlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs in the way the app does on start: the settings of an earlier login, then SplashActivity's auto-login. */
    private void logIn() throws Exception {
        PreferenceConfig prefs = BaseApplication.getApplication().getPreferenceConfig();
        prefs.setBoolean("isfirst", false);
        prefs.setString("userId", driver.server.account("13800000001").getString("userId"));
        prefs.setString("token", driver.server.account("13800000001").getString("token"));
        // The login name and password are stored as the hex of their AES encryption, the same way
        // AppLauncher stores them.
        prefs.setString("loginname", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor("13800000001")));
        // The password is given literally here, while AppLauncher asks the server for the
        // account's last code.
        prefs.setString("password", HexTransfer.byteArr2HexStr(EncrypAES.getInstance().Encrytor("246810")));
        // launch starts from the launcher so the splash screen's auto-login runs, and reaching
        // HomePageActivity shows that it got through.
        driver.launch();
        assertTrue(driver.reach(HomePageActivity.class, 10000));
    }

    /** The quote screen as the order details open it. */
    private OrderQuoteActivity openQuote() {
        OrderEntity order = new OrderEntity();
        order.setOrderId("9001");
        order.setFaultTypeId("3");
        order.setFaultTypeName("屏幕碎裂");
        order.setMaxGoHomeFee(50);
        Intent intent = new Intent(AppDriver.app(), OrderQuoteActivity.class);
        intent.putExtra("mOrderEntity", order);
        intent.putExtra("title", "我要报价");
        return (OrderQuoteActivity) driver.start(intent);
    }

    private static OrderQuoteView quoteView(Activity quote) {
        // The quote item view is the first child of order_quote_item_layout, and the cast fails if
        // anything else comes first.
        return (OrderQuoteView) ((android.view.ViewGroup) quote.findViewById(R.id.order_quote_item_layout)).getChildAt(0);
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64x48 RGB image encoded as JPEG gives the content resolver real image bytes to
        // return for a gallery Uri.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Taps the photo button and the menu item; returns the picker's request. */
    private static ShadowActivity.IntentForResult choose(Activity activity, String item) {
        activity.findViewById(R.id.quote_photo_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem menuItem = menu.getMenu().getItem(i);
            // The popup is not tapped; its listener is called directly with the matching item, as
            // a user's choice would trigger it.
            if (menuItem.getTitle().equals(item)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
            }
        }
        // The picker itself never runs; its request is taken from the shadow so the test can
        // answer it with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The camera returns its picture as the "data" thumbnail (this system refuses file:// output uris). */
    private static void takePhoto(Activity activity) {
        ShadowActivity.IntentForResult camera = choose(activity, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries a 64x48 bitmap under "data", the thumbnail form the camera uses here.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, result);
    }

    /** The gallery returns the picture content://media/…/n. */
    private static void pickFromGallery(Activity activity, int n) throws Exception {
        ShadowActivity.IntentForResult gallery = choose(activity, "相册");
        Uri picture = Uri.parse("content://media/external/images/media/" + n);
        // registerInputStream makes reads of this Uri return the JPEG bytes, and n keeps each
        // picked Uri distinct.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Fills the quote with a photo, sends it and confirms the rules dialog. */
    private OrderQuoteView quoteWithPhoto(OrderQuoteActivity quote) throws Exception {
        OrderQuoteView view = quoteView(quote);
        takePhoto(quote);
        ((EditText) quote.findViewById(R.id.order_price)).setText("30");
        ((EditText) quote.findViewById(R.id.quote_item_material_price1)).setText("10");
        ((EditText) quote.findViewById(R.id.quote_item_material_price2)).setText("20");
        view.getQuoteItemDesc().setText("更换屏幕");
        quote.findViewById(R.id.order_quote_btn).performClick();
        // The confirm button's id comes from the com.telrolin library's R, not the app's own R.
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        return view;
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body so the server's stored bytes can be compared with the
        // local file.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void cameraPhotoIsUploadedAndTheQuoteGetsTheServersId() throws Exception {
        logIn();
        OrderQuoteView view = quoteWithPhoto(openQuote());
        String photo = view.getMediaList().get(0);
        assertTrue(photo.startsWith("file://"));
        // resIdsMap maps each media path to the id the server assigned on upload, and it is filled
        // asynchronously.
        assertTrue(driver.runUntil(() -> view.getmQuoteEntity().resIdsMap.get(photo) != null, 10000));
        String id = view.getmQuoteEntity().resIdsMap.get(photo);
        assertArrayEquals(Files.readAllBytes(new File(photo.substring(7)).toPath()),
                fetch("http://www.repairhub.example/upload/media?file=" + id + ".jpg"));
    }

    @Test
    public void uploadRefusedForAnExpiredSessionIsToldAndNoIdIsKept() throws Exception {
        // There is no logIn here, so the upload goes out without a session and is refused.
        OrderQuoteView view = quoteWithPhoto(openQuote());
        assertTrue(driver.runUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // An empty map means no id was kept for the refused upload.
        assertTrue(view.getmQuoteEntity().resIdsMap.isEmpty());
    }

    @Test
    public void galleryPhotosArePagedAndOneIsDeleted() throws Exception {
        OrderQuoteActivity quote = openQuote();
        OrderQuoteView view = quoteView(quote);
        pickFromGallery(quote, 1);
        pickFromGallery(quote, 2);
        // The list is copied so the original order survives the deletion below.
        List<String> photos = new ArrayList<>(view.getMediaList());
        assertEquals(2, photos.size());

        GridView grid = (GridView) quote.findViewById(R.id.quote_media_gridview);
        // The adapter's getView builds the second cell so its image can be tapped without laying
        // out the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.order_gridview_item_img).performClick();
        assertTrue(driver.reach(PhotoActivity.class, 5000));
        Activity photoScreen = driver.current();
        TextView title = (TextView) photoScreen.findViewById(R.id.title);
        // The title is position/count, counted from 1, so opening cell index 1 of 2 shows "2/2".
        assertEquals("2/2", title.getText().toString());
        ((ViewPager) photoScreen.findViewById(R.id.photo_pager)).setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());

        // The pager is on the first photo, so deleting leaves only photos.get(1) and the title
        // becomes "1/1".
        photoScreen.findViewById(R.id.goText).performClick();
        assertTrue(driver.runUntil(() -> view.getMediaList().size() == 1, 5000));
        assertEquals(photos.get(1), view.getMediaList().get(0));
        assertEquals("1/1", title.getText().toString());
    }

    @Test
    public void voiceNoteIsRecordedPlayedAndDeleted() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each created player's shadow is captured so its state and data source can be checked
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OrderQuoteActivity quote = openQuote();
        OrderQuoteView view = quoteView(quote);

        quote.findViewById(R.id.quote_record_btn).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.record_start_btn).performClick();
        TextView time = (TextView) record.findViewById(R.id.record_time);
        // Recording goes on until the timer shows 00:58, and the second tap then stops it and
        // closes the dialog.
        assertTrue(driver.runUntil(() -> "00:58".equals(time.getText().toString()), 5000));
        record.findViewById(R.id.record_start_btn).performClick();
        assertFalse(record.isShowing());
        String voice = view.getMediaList().get(0);
        // The note is saved as a non-empty .mp3 file.
        assertTrue(voice.endsWith(".mp3") && new File(voice).length() > 0);

        GridView grid = (GridView) quote.findViewById(R.id.quote_media_gridview);
        // Tapping a voice note opens AudioPlayActivity, not the photo pager.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.order_gridview_item_img).performClick();
        assertTrue(driver.reach(AudioPlayActivity.class, 5000));
        assertTrue(driver.runUntil(() -> !players.isEmpty()
                && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        assertEquals(DataSource.toDataSource(voice), players.get(0).getDataSource());
        TextView played = (TextView) driver.current().findViewById(R.id.audio_play_text);
        assertTrue(driver.runUntil(() -> "00:01/00:02".equals(played.getText().toString()), 5000));

        driver.current().findViewById(R.id.audio_del_btn).performClick();
        // Deleting on the player screen removes the note from the quote's media list.
        assertTrue(driver.runUntil(() -> view.getMediaList().isEmpty(), 5000));
    }

    @Test
    public void recordingWithoutStorageIsRefused() throws Exception {
        OrderQuoteActivity quote = openQuote();
        // Storage is removed only after the screen has started, so it affects just the recording
        // step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        quote.findViewById(R.id.quote_record_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.record_start_btn).performClick();
        assertEquals("没有SD卡，无法录音", ShadowToast.getTextOfLatestToast());

        // storage is there, but the record folder can't be made: a file holds its name
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named ttkf in storage stops a folder of that name from being created.
        File folder = new File(Environment.getExternalStorageDirectory(), "ttkf");
        Files.write(folder.toPath(), new byte[1]);
        quote.findViewById(R.id.quote_record_btn).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.record_start_btn).performClick();
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        // After the failure the dialog is closed and no media is added to the quote.
        assertFalse(record.isShowing());
        assertTrue(quoteView(quote).getMediaList().isEmpty());
    }
}
