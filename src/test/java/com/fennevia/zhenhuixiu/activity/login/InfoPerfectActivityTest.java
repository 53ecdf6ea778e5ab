/*
 * Exercises InfoPerfectActivity, the screen a fresh login lands on. It is a pager whose page 0
 * holds the certification form and page 1 the photos and the certification state. One test fills
 * the form in the order it is checked, using a fixed location, a range chosen through AccountSteps
 * and photos uploaded on page 1. It then checks the stored account, and that opening the screen
 * again shows the saved data. The other test checks that giving up tells the home screen which tab
 * to show.
 */
package com.fennevia.zhenhuixiu.activity.login;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.chooseMenu;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoPerfectActivityTest {
    /**
     * A new instance per test gives each test its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
        // The location is a JVM-wide system property. It is cleared here so that it does not reach
        // later tests run in the same JVM.
        System.clearProperty("baidu.location");
    }

    /**
     * Logs in, waits for the certification screen, and then waits for its entity field to be set.
     * Form lookups therefore happen only after that field is filled.
     */
    private InfoPerfectActivity certificationAfterLogin(String phone) {
        AccountSteps.logIn(driver, phone);
        assertTrue(driver.reach(InfoPerfectActivity.class, 10000));
        InfoPerfectActivity screen = (InfoPerfectActivity) driver.current();
        assertTrue(driver.runUntil(() -> screen.entity != null, 10000));
        return screen;
    }

    /**
     * The form's submit button is next. The toast is read at once, so this suits only checks made
     * before any request.
     */
    private void submitExpecting(View form, String toast) {
        form.findViewById(R.id.next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newEngineerCertifiesAndALaterMyinfoShowsIt() throws Exception {
        // Fixes the position the map screen reports as current. Its last field is the full address
        // that the form later shows and the server stores.
        System.setProperty("baidu.location", "39.915,116.404,北京市,北京市,东城区,北京市东城区东长安街1号");
        InfoPerfectActivity screen = certificationAfterLogin("13900000009");
        // Page 0 of the pager adapter is the form fragment. Its view is used for every form lookup
        // below.
        View form = ((Fragment) screen.myFragmentAdapter.getItem(0)).getView();
        submitExpecting(form, "请输入姓名");
        ((EditText) form.findViewById(R.id.name)).setText("赵师傅");
        submitExpecting(form, "请输入身份证号码");
        ((EditText) form.findViewById(R.id.user_code)).setText("110101199001010099");
        submitExpecting(form, "请选择地址");
        // Asking for a range before an address is refused with its own toast, so the address has
        // to be set first.
        form.findViewById(R.id.server).performClick();
        assertEquals("请先选择服务地址", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.location).performClick();
        assertTrue(driver.reach(BaiduMapActivity.class, 5000));
        Activity map = driver.current();
        // The map screen is confirmed only once it shows the current position. Confirming sends
        // the full address back into the form's location field.
        assertTrue(driver.runUntil(() -> ((TextView) map.findViewById(R.id.map_location)).getText().toString().startsWith("当前位置"), 5000));
        map.findViewById(R.id.map_confirm).performClick();
        assertTrue(driver.runUntil(() -> "北京市东城区东长安街1号".equals(((TextView) form.findViewById(R.id.location)).getText().toString()), 5000));
        submitExpecting(form, "请选择服务范围");

        form.findViewById(R.id.server).performClick();
        // The server field leads to the range screen. The helper ticks the printer class, joins
        // the first provider and confirms, and the form then shows the category and class joined.
        AccountSteps.chooseRangeWithProvider(driver, "打印机");
        assertTrue(driver.runUntil(() -> "办公设备维修打印机".equals(((TextView) form.findViewById(R.id.server)).getText().toString()), 5000));
        // Choosing a range also sends a broadcast. Its rangeId extra holds a JSON list with the
        // chosen class ids and the service id.
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "service_range_sult".equals(i.getAction())
                && "[{\"serviceClassIds\":[\"11|1|201\"],\"serviceId\":\"1\"}]".equals(i.getStringExtra("rangeId"))));

        // The form is now complete, so the missing avatar is reported and the pager switches to
        // page 1, which holds the photo fields.
        submitExpecting(form, "请上传头像");
        assertEquals(1, screen.listPager.getCurrentItem());
        View photos = ((Fragment) screen.myFragmentAdapter.getItem(1)).getView();
        photos.findViewById(R.id.info_head_img).performClick();
        chooseMenu("相册");
        pickPhoto(screen);
        assertTrue(driver.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Back returns the pager to the form, so the next submit is made from page 0 again.
        screen.back.performClick();
        submitExpecting(form, "请上传身份证");
        photos.findViewById(R.id.info_idcard_img).performClick();
        chooseMenu("相册");
        pickPhoto(screen);
        assertTrue(driver.runUntil(() -> "身份证上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        screen.back.performClick();
        assertEquals(0, screen.listPager.getCurrentItem());

        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(false);
        // The box is unticked on purpose, so that the agreement refusal is seen once every other
        // field passes.
        submitExpecting(form, "只有阅读并同意<<优帮服务协议>>,才能申请认证");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.next).performClick();
        // A full submit is sent to the server, and the pager then moves to page 1, where the state
        // text shows certification in progress.
        assertTrue(driver.runUntil(() -> screen.listPager.getCurrentItem() == 1, 10000));
        assertEquals("认证中", ((TextView) photos.findViewById(R.id.info_state)).getText().toString());

        // The stored account has state 1, the values entered above, and the range as a three-level
        // label path.
        JSONObject account = driver.server.account("13900000009");
        assertEquals("1", account.getString("state"));
        assertEquals("赵师傅", account.getString("name"));
        assertEquals("110101199001010099", account.getString("idCardNo"));
        assertEquals("北京市东城区东长安街1号", account.getString("address"));
        assertEquals("维修->办公设备维修->打印机", account.getString("serviceRangeLabel"));

        // A second start of the screen loads the account again. The form shows the saved name,
        // address and class. The static imgUrl1 of VerifyIdentityFragment equals the account's
        // head image id.
        driver.start(new Intent(AppDriver.app(), InfoPerfectActivity.class));
        InfoPerfectActivity later = (InfoPerfectActivity) driver.current();
        assertTrue(driver.runUntil(() -> later.entity != null, 10000));
        View laterForm = ((Fragment) later.myFragmentAdapter.getItem(0)).getView();
        assertEquals("赵师傅", ((EditText) laterForm.findViewById(R.id.name)).getText().toString());
        assertEquals("北京市东城区东长安街1号", ((TextView) laterForm.findViewById(R.id.location)).getText().toString());
        assertEquals("打印机", ((TextView) laterForm.findViewById(R.id.server)).getText().toString());
        assertEquals(account.getString("headImgId"), VerifyIdentityFragment.imgUrl1);
    }

    @Test
    public void givingUpTellsTheHomeScreenToShowTab5() {
        InfoPerfectActivity screen = certificationAfterLogin("13800000003");
        // Back on this screen opens a confirmation dialog. Pressing its button1 finishes the
        // screen and broadcasts the home update with bottomIndex 5.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.telrolin.R.id.button1).performClick();
        assertTrue(screen.isFinishing());
        Intent sent = shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .filter(i -> "action_zhhx_update_homeactivity".equals(i.getAction())).findFirst().get();
        // With a default of 0, a missing extra fails the check instead of passing by chance.
        assertEquals(5, sent.getIntExtra("bottomIndex", 0));
    }
}
