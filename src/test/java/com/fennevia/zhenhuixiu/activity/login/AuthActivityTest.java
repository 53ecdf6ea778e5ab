/*
 * Drives the engineer certification form on AuthActivity from an empty form to a stored
 * application, under Robolectric. Each submit is expected to be refused with the toast for the
 * first missing item; the test then fills that item and moves on, so items are filled in the order
 * the form checks them. The photos come from the album menu with a generated picture. The service
 * range and the work area are picked on their own screens and carried back into the form. The
 * final submit is checked against the account the driver's server keeps.
 */
package com.fennevia.zhenhuixiu.activity.login;

import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.chooseMenu;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.findText;
import static com.fennevia.zhenhuixiu.activity.login.AccountSteps.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AddressChoiceActivity;
import com.fennevia.zhenhuixiu.activity.ServiceRangeActivity;
import com.fennevia.zhenhuixiu.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    /**
     * JUnit 4 makes a new instance of the class for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, including one ended early by a failed assertion, so the driver is
        // always stopped.
        driver.stop();
    }

    /**
     * Reads the newest toast straight after the click, with no wait. This only suits checks the
     * form makes inside the click, before any request is sent.
     */
    private void submitExpecting(Activity auth, String toast) {
        auth.findViewById(R.id.make_order).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineerAppliesWithPhotosRangeAndWorkArea() throws Exception {
        // This login lands on InfoPerfectActivity. Only after it has been reached is AuthActivity
        // opened directly.
        AccountSteps.logIn(driver, "13800000003");
        assertTrue(driver.reach(InfoPerfectActivity.class, 10000));
        Activity auth = driver.start(new Intent(AppDriver.app(), AuthActivity.class));
        // The phone field is filled from the logged-in account, so a match shows that the login
        // carried over to this screen.
        assertEquals("13800000003", ((TextView) auth.findViewById(R.id.user_phone)).getText().toString());

        // Nothing has been filled yet, so the avatar is the first gap the form reports.
        submitExpecting(auth, "请上传头像");
        auth.findViewById(R.id.user_image).performClick();
        chooseMenu("相册");
        pickPhoto(auth);
        // The upload is asynchronous. The next submit waits for the success toast so that it is
        // judged on the uploaded avatar.
        assertTrue(driver.runUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Each further submit names the next gap in form order: the name, then the ID number, then
        // the ID photo.
        submitExpecting(auth, "请输入姓名");
        ((EditText) auth.findViewById(R.id.order_contact)).setText("钱师傅");
        submitExpecting(auth, "请输入身份证号");
        ((EditText) auth.findViewById(R.id.order_idcard)).setText("310101198505050055");
        submitExpecting(auth, "请上传证件照");
        auth.findViewById(R.id.user_idcard_image_layout).performClick();
        chooseMenu("相册");
        pickPhoto(auth);
        assertTrue(driver.runUntil(() -> "证件照上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        submitExpecting(auth, "请选择工作经验");
        auth.findViewById(R.id.work_experience_layout).performClick();
        ListView years = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mylistview);
        // Position 4 is the fifth entry of the years dialog. The field shows it as five years, and
        // the server stores the same text.
        years.performItemClick(null, 4, 4);
        assertEquals("5年", ((TextView) auth.findViewById(R.id.work_experience)).getText().toString());

        submitExpecting(auth, "请选择服务范围");
        // The range screen fills its list asynchronously, so the test waits for the class entry to
        // appear. The tap then climbs from the text to the nearest parent that takes clicks.
        auth.findViewById(R.id.service_type).performClick();
        assertTrue(driver.reach(ServiceRangeActivity.class, 5000));
        Activity range = driver.current();
        View list = range.findViewById(R.id.listview);
        assertTrue(driver.runUntil(() -> findText(list, "复印机") != null, 10000));
        AccountSteps.tap(findText(list, "复印机"));
        range.findViewById(R.id.complete).performClick();
        assertTrue(range.isFinishing());
        // Complete finishes the range screen. The form's service field takes the chosen class
        // name, which the test also waits for.
        assertTrue(driver.runUntil(() -> "复印机".equals(((TextView) auth.findViewById(R.id.service_type)).getText().toString()), 5000));

        submitExpecting(auth, "请选择工作区域");
        Constants.address = null; // no located city: the list starts with the cities themselves
        // With no located city set, the area screen's list starts with the cities.
        auth.findViewById(R.id.work_address_layout).performClick();
        assertTrue(driver.reach(AddressChoiceActivity.class, 5000));
        Activity areas = driver.current();
        ExpandableListView cities = (ExpandableListView) areas.findViewById(R.id.sticky_list_headers_listview);
        assertTrue(driver.runUntil(() -> findText(cities, "北京市") != null, 10000));
        // Clicks group 1, child 0 of the city list. The districts then open in an AlertDialog, and
        // picking position 2 there and confirming gives the area checked below.
        cities.performItemClick(null, 1, 0);
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog districts = (AlertDialog) ShadowDialog.getLatestDialog();
        districts.getListView().performItemClick(null, 2, 2);
        districts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.runUntil(() -> "工作区域设置成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(areas.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller. The test
        // therefore gives the area screen's result intent to the form's pending request by hand,
        // after which the district name shows in the form.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(areas).getResultIntent());
        assertEquals("朝阳区", ((TextView) auth.findViewById(R.id.work_address)).getText().toString());

        // Every other item is set, so the only refusal left is the agreement notice for the
        // unticked box.
        submitExpecting(auth, "只有阅读并同意<<好帮手服务协议>>,才能申请认证");
        ((CheckBox) auth.findViewById(R.id.checkbox)).setChecked(true);
        auth.findViewById(R.id.make_order).performClick();
        // With the box ticked the submit goes to the server. The form finishes once the success
        // toast appears.
        assertTrue(driver.runUntil(() -> "申请认证提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(auth.isFinishing());

        // The stored account shows state 1 and each value picked above: the range as id 12, and
        // the area as city and district joined.
        JSONObject account = driver.server.account("13800000003");
        assertEquals("1", account.getString("state"));
        assertEquals("钱师傅", account.getString("name"));
        assertEquals("5年", account.getString("workExperience"));
        assertEquals("12", account.getString("serviceRangeId"));
        assertEquals("北京市朝阳区", account.getString("workLocationLabel"));
    }
}
