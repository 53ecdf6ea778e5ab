/*
 * Plays the engineer on orders already in service: changing a quote, reporting a fault as
 * unsolvable, viewing a device's history, completing the work, collecting payment, managing the
 * customer's devices, handing the order to another engineer, and ordering device services. Most
 * tests open order 5001 in role "0" through OrderSteps.details and act from its details page; the
 * device-services screen is started directly by Intent. Submits pass a confirm dialog through
 * OrderSteps.confirm, and validation toasts are read right after it, so the tests fix each
 * screen's field-check order. Results are checked on the details page after it reloads, and once
 * against the server's account balance.
 */
package com.fennevia.zhenhuixiu.activity.order;

import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.ENGINEER;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.confirm;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.details;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.dialog;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.home;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.showing;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.shown;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.tap;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteOverView;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The working engineer's jobs on an order in service: change the quote, give it up as unsolvable, hand it on, finish it, get paid, and the customer's devices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OrderServiceTest {
    /**
     * A new driver per test instance; tearDown stops it. No test here sets the location property,
     * so it is not cleared.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void quoteChangedDuringTheServiceNeedsItsNoteAndIsSent() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5001", "0");
        tap(driver, details, "修改报价");
        assertTrue(driver.reach(OrderFaultDiagnoseActivity.class, 5000));
        Activity change = driver.current();
        OrderQuoteView item = (OrderQuoteView) ((ViewGroup) change.findViewById(R.id.order_quote_item_layout)).getChildAt(0);
        // The change screen starts from the order's existing quote item, so clearing its
        // description is what triggers the fault-info toast.
        assertEquals("更换进纸轮", item.getQuoteItemDesc().getText().toString());
        item.getQuoteItemDesc().setText("");
        change.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        // Here the missing-description check runs after the confirm dialog, not before it.
        assertEquals("请补充您的故障信息", ShadowToast.getTextOfLatestToast());

        item.getQuoteItemDesc().setText("进纸轮和分页器都需更换");
        ((EditText) change.findViewById(R.id.quote_item_material_price2)).setText("130");
        change.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "更改成功");
        showing(driver, details, "您已修改报价（现场维修）");
        // The details page must show the new price of 130 after the change.
        showing(driver, details, "130");
    }

    @Test
    public void companyQuoteChangeSendsTheVisitingFeeEditedOnIt() throws Exception {
        // An adviser account opens order 5103 in role "0"; on this company order the visiting fee
        // field is editable.
        home(driver, OrderSteps.ADVISER);
        OrderDetailsActivityold details = details(driver, "5103", "0");
        tap(driver, details, "修改报价");
        assertTrue(driver.reach(OrderFaultDiagnoseActivity.class, 5000));
        Activity change = driver.current();
        EditText fee = (EditText) change.findViewById(R.id.order_price);
        assertTrue(fee.isEnabled());
        fee.setText("65");
        change.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "更改成功");
        // The entered 65 comes back formatted as 65.00.
        showing(driver, details, "65.00");
    }

    @Test
    public void unsolvableFaultIsReportedWithItsReason() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5001", "0");
        details.findViewById(R.id.trun_send_order_btn).performClick();
        dialog(driver).findViewById(R.id.od_right_btn).performClick(); // the transfer is dropped
        tap(driver, details, "无法解决");
        Dialog report = dialog(driver);
        // a voice note, then two photos: the first photo opens as photo 1
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        report.findViewById(R.id.quote_record_btn).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.record_start_btn).performClick();
        record.findViewById(R.id.record_start_btn).performClick();
        // The grid then holds three items: the voice note and the two photos.
        OrderSteps.takePhoto(details, report.findViewById(R.id.quote_photo_btn));
        OrderSteps.takePhoto(details, report.findViewById(R.id.quote_photo_btn));
        GridView media = (GridView) report.findViewById(R.id.quote_media_gridview);
        assertEquals(3, media.getAdapter().getCount());
        // Grid position 1 is the first photo, because position 0 is the voice note, so
        // PhotoActivity must open at image index 0.
        media.getAdapter().getView(1, null, media).findViewById(R.id.order_gridview_item_img).performClick();
        assertTrue(driver.reach(PhotoActivity.class, 5000));
        assertEquals(0, driver.current().getIntent().getIntExtra("IMAGE_POSITION", -1));
        ((EditText) report.findViewById(R.id.quote_item_desc)).setText("定影器需返厂维修");
        // No confirm dialog is needed here; the details page then shows the unsolvable status and
        // the reason.
        report.findViewById(R.id.od_left_btn).performClick();
        showing(driver, details, "师傅无法解决，等待重新派单");
        showing(driver, details, "定影器需返厂维修");
    }

    @Test
    public void deviceRowOpensItsServiceHistory() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5001", "0");
        // The device row opens its service history, which lists the serial number and earlier
        // repairs.
        details.findViewById(R.id.order_info_device).performClick();
        assertTrue(driver.reach(ServiceHistoryActivity.class, 5000));
        Activity history = driver.current();
        shown(driver, history, "CNB8K12345");
        shown(driver, history, "进纸轮磨损");
        shown(driver, history, "定影组件除尘");
    }

    @Test
    public void completionNeedsPhotoNoteAndActualCostAndAsksForPayment() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5001", "0");
        tap(driver, details, "服务完成");
        assertTrue(driver.reach(OrderOverActivity.class, 5000));
        Activity over = driver.current();
        OrderQuoteOverView item = (OrderQuoteOverView) ((ViewGroup) over.findViewById(R.id.order_quote_item_layout)).getChildAt(0);
        // With nothing filled, the first check asks for a note or a photo; the actual material
        // cost is checked only after that.
        over.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        assertEquals("请补充说明或者上传图片", ShadowToast.getTextOfLatestToast());

        OrderSteps.takePhoto(over, item.findViewById(R.id.quote_photo_btn));
        item.getQuoteItemDesc().setText("已更换进纸轮，试打正常");
        over.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        assertEquals("请填写实际材料成本", ShadowToast.getTextOfLatestToast());

        ((EditText) item.findViewById(R.id.quote_item_material_price1)).setText("45");
        over.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        // Only the start of the toast is matched. String.valueOf turns a missing toast into
        // "null", so startsWith cannot throw while waiting.
        assertTrue(driver.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交完成成功"), 10000));
        assertTrue(over.isFinishing());
        showing(driver, details, "师傅已提交完成，等待客户付款");
        // Once completed, the details page offers the collect-payment action.
        shown(driver, details, "向客户收款");
    }

    @Test
    public void paymentIsCollectedByQrCodeOrInCashWithTheCommissionCharged() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5002", "0");
        tap(driver, details, "向客户收款");
        assertTrue(driver.reach(EngineerQrcodePayActivity.class, 5000));
        Activity collect = driver.current();
        // The amount due for order 5002 is 260.00.
        shown(driver, collect, "￥ 260.00");
        collect.findViewById(R.id.qrcode_wx_btn).performClick();
        assertTrue(driver.reach(PayQrcodeActivity.class, 10000));
        shown(driver, driver.current(), "收款金额：260.00元");
        shown(driver, driver.current(), "微信收款");

        // The QR screen was opened on top, but the collect screen is still alive and takes the
        // cash tap.
        collect.findViewById(R.id.qrcode_underline_btn).performClick();
        confirm(driver);
        // The commission is 26.00, which is 10% of 260.00, and it is deducted from the engineer's
        // account.
        toast(driver, "已确认收取现金，平台佣金26.00元已从您的账户扣除");
        assertTrue(collect.isFinishing());
        // BigDecimal.equals also compares scale, so the server must return the balance with two
        // decimals (242.50, not 242.5).
        assertEquals(new BigDecimal("242.50"), driver.server.account(ENGINEER).getBigDecimal("balance"));
        showing(driver, details, "订单已完成（现金收款）");
    }

    @Test
    public void customersDevicesAreListedFilteredAndOneIsAdded() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5003", "0");
        tap(driver, details, "增值服务");
        assertTrue(driver.reach(UserDeviceListActivity.class, 5000));
        Activity devices = driver.current();
        ListView list = ((PullToRefreshListView) devices.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        // Two devices plus the list's two extra rows.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2, 10000));
        devices.findViewById(R.id.user_device_type_btn).performClick();
        ListView groups = (ListView) OrderSteps.typeDialog(driver).findViewById(R.id.dialog_left_listView);
        assertTrue(driver.runUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 10000));
        // Choosing group 1 filters the list to one device (1 + 2).
        groups.performItemClick(null, 1, 1);
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1 + 2, 10000));
        shown(driver, devices, "Canon LBP2900");

        devices.findViewById(R.id.user_device_add_btn).performClick();
        OrderSteps.pickSecondLevel(driver);
        assertTrue(driver.reach(AddDeviceActivity.class, 5000));
        CommonActivity add = (CommonActivity) driver.current();
        add.goText.performClick();
        // The add screen checks the model first, then the invoice photo.
        assertEquals("请选择设备型号", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.add_device_model_txt).performClick();
        ListView models = (ListView) OrderSteps.typeDialog(driver).findViewById(R.id.dialog_left_listView);
        assertTrue(driver.runUntil(() -> models.getAdapter() != null && models.getAdapter().getCount() > 0, 10000));
        models.performItemClick(null, 0, 0);
        OrderSteps.pickSecondLevel(driver);
        shown(driver, add, "激光打印机*HP LaserJet 1020");
        ((EditText) add.findViewById(R.id.add_device_bundle_edt)).setText("CNB8K99999");
        add.goText.performClick();
        assertEquals("请上传发票", ShadowToast.getTextOfLatestToast());
        GridView invoices = (GridView) add.findViewById(R.id.add_device_item_gridview);
        // The last cell of the invoice grid is the add-photo cell, so it is the one used to take a
        // photo.
        View addCell = invoices.getAdapter().getView(invoices.getAdapter().getCount() - 1, null, invoices);
        OrderSteps.takePhoto(add, addCell);
        ((EditText) add.findViewById(R.id.add_device_remark_edt)).setText("前台新购打印机");
        add.findViewById(R.id.add_device_type_txt).performClick();
        ListView addGroups = (ListView) OrderSteps.typeDialog(driver).findViewById(R.id.dialog_left_listView);
        assertTrue(driver.runUntil(() -> addGroups.getAdapter() != null && addGroups.getAdapter().getCount() == 2, 10000));
        // The new device is put in group 1, the group the list is filtered to.
        addGroups.performItemClick(null, 1, 1);
        add.goText.performClick();
        toast(driver, "添加成功");
        assertTrue(add.isFinishing());
        ((UserDeviceListActivity) devices).getDeviceList(); // the new device is in the group the list shows
        // The list is reloaded directly; with the new device, the filtered group grows from 1 to 2
        // devices (2 + 2).
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 2 + 2, 10000));
    }

    @Test
    public void orderInServiceIsHandedToAnotherEngineer() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5001", "0");
        details.findViewById(R.id.trun_send_order_btn).performClick();
        Dialog send = dialog(driver);
        send.findViewById(R.id.select_engineer).performClick();
        ListView engineers = (ListView) send.findViewById(R.id.engineerListView);
        // Two engineers are offered, and row 0 is taken; its name then labels the select field.
        assertTrue(driver.runUntil(() -> engineers.getAdapter() != null && engineers.getAdapter().getCount() == 2, 10000));
        engineers.performItemClick(null, 0, 0);
        assertEquals("李明", ((android.widget.TextView) send.findViewById(R.id.select_engineer)).getText().toString());
        ((EditText) send.findViewById(R.id.quote_item_desc)).setText("李师傅离客户更近");
        send.findViewById(R.id.od_left_btn).performClick();
        showing(driver, details, "订单已转给李明");
        // After the hand-over, the details page shows who received the order and hides the
        // transfer button.
        assertEquals(View.GONE, details.findViewById(R.id.trun_send_order_btn).getVisibility());
    }

    @Test
    public void deviceServicesAreOfferedAndPricedOnTheOrphanDeviceScreen() throws Exception {
        home(driver, ENGINEER);
        // DeviceListActivity has no caller; it takes the device and its customer
        Activity services = driver.start(new Intent(AppDriver.app(), DeviceListActivity.class)
                .putExtra("deviceId", "7001").putExtra("employerId", "30001"));
        ListView list = ((PullToRefreshListView) services.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
        // Two services for this device plus the list's two extra rows.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2, 10000));
        services.findViewById(R.id.order_submit_txt).performClick();
        assertEquals("请选择服务", ShadowToast.getTextOfLatestToast());
        OrderSteps.row(list, 1).findViewById(R.id.device_selected).performClick();
        // Selecting service row 1 sets the total to 240.0.
        assertEquals("240.0", ((android.widget.TextView) services.findViewById(R.id.order_all_price)).getText().toString());
        services.findViewById(R.id.order_submit_txt).performClick();
        assertFalse(services.findViewById(R.id.order_submit_txt).isEnabled()); // one order per tap
        assertTrue(driver.runUntil(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The screen finishes after the order succeeds.
        assertTrue(services.isFinishing());
    }
}
