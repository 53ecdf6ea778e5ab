/*
 * Plays a company sales adviser through sales and consultation work: taking and diagnosing a
 * consultation, the workbench tiles, cancelling with a reason, adding an enterprise customer,
 * dispatching an enterprise order, and quoting an engineer's price to the customer. Each test logs
 * in through OrderSteps.home, reaches a screen by an order id with a role id, a workbench tile or
 * a direct Intent, then taps, types and asserts on toasts, visible text and, in one case, the
 * parsed order entity. The private helpers tile and list reach through the pull-to-refresh
 * wrappers to the inner grid and list. Validation is probed by submitting early and then filling
 * one field at a time, so each test also fixes the order in which a screen checks its fields.
 */
package com.fennevia.zhenhuixiu.activity.order;

import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.ADVISER;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.confirm;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.details;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.dialog;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.home;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.showing;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.shown;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.tap;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.BaiduMapActivity;
import com.fennevia.zhenhuixiu.activity.order.view.AdviserOrderQuoteView;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;
import com.fennevia.zhenhuixiu.fragment.HomePageFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A company sales adviser and consultant (13800000004): consultations, his order lists, customers, dispatch and quoting to the customer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OrderSalesTest {
    /**
     * JUnit makes a new instance per test, so each test has its own driver; tearDown stops it.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Only the dispatch test sets this property, but it is cleared after every test so no map
        // location leaks into the next test.
        System.clearProperty("baidu.location");
        driver.stop();
    }

    /** Taps the tile of the workbench's sales page (its position in the grid). */
    private void tile(Activity home, int position) {
        // If several HomePageFragment instances are attached, the loop keeps the last one found.
        HomePageFragment workbench = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                workbench = (HomePageFragment) fragment;
            }
        }
        // The lambda below needs an effectively final variable, and workbench is reassigned in the
        // loop, so it is copied here.
        HomePageFragment shown = workbench;
        // The pager gets its adapter only after loading, so the test waits for it before asking
        // for a page.
        assertTrue(driver.runUntil(() -> shown.listPager.getAdapter() != null, 10000));
        // Page 0 of the pager is taken as the sales page; its grid sits inside a pull-to-refresh
        // wrapper, so the inner AdapterView is unwrapped next.
        ViewGroup sale = (ViewGroup) ((FragmentStatePagerAdapter) shown.listPager.getAdapter()).getItem(0).getView();
        AdapterView<?> tiles = ((PullToRefreshAdapterViewBase<?>) sale.findViewById(R.id.order_consult_gridview)).getRefreshableView();
        // The grid position doubles as the item id and no row view is passed. The tests use 0 for
        // the schedule list, 1 for the sales order list and 4 for the customer list.
        tiles.performItemClick(null, position, position);
    }

    /**
     * Unwraps the pull-to-refresh view to its ListView. The adapter count on this list includes
     * two rows besides the data, which is why callers write totals as 3 + 2.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.main_pull_refresh_view)).getRefreshableView();
    }

    @Test
    public void consultationIsTakenAndItsDiagnosisSendsItToTheEngineers() throws Exception {
        home(driver, ADVISER);
        // Order 5106 is opened with role "2"; the pending-consultation test shows that this is the
        // id and role the consultant's list opens.
        OrderDetailsActivityold details = details(driver, "5106", "2");
        tap(driver, details, "我要接单");
        confirm(driver);
        toast(driver, "接单成功");
        tap(driver, details, "确诊故障");
        assertTrue(driver.reach(OrderSureFaultActivity.class, 5000));
        Activity diagnose = driver.current();
        diagnose.findViewById(R.id.order_product_model).performClick();
        // The product model and the fault type each use the same two-level picker, and the shown
        // text afterwards is the joined model selection.
        OrderSteps.pickSecondLevel(driver);
        diagnose.findViewById(R.id.order_fault_type).performClick();
        OrderSteps.pickSecondLevel(driver);
        shown(driver, diagnose, "数码复印机*Ricoh MP 2014");
        diagnose.findViewById(R.id.order_repair_time).performClick();
        ((AlertDialog) OrderSteps.dialogWith(driver, "当天响应")).getListView().performItemClick(null, 1, 1);
        shown(driver, diagnose, "当天响应");
        ((OrderQuoteView) ((ViewGroup) diagnose.findViewById(R.id.order_quote_item_layout)).getChildAt(0))
                .getQuoteItemDesc().setText("扫描灯管老化，需更换");
        // Submitting asks for confirmation, then finishes the diagnosis screen, and the details
        // page shows the new status, the note and the fault.
        diagnose.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "确诊成功，订单已派给附近的师傅");
        assertTrue(diagnose.isFinishing());
        showing(driver, details, "咨询师已确诊故障");
        showing(driver, details, "扫描灯管老化，需更换");
        showing(driver, details, "复印故障 扫描灯管损坏");
        // Checks the parsed order data rather than the screen: the first info entry with
        // consultant judgement must carry the chosen response limit.
        assertEquals("当天响应", OrderSteps.entity(details).getInfoList().stream().filter(info -> info.getConsultJudeInfo() != null)
                .findFirst().get().getConsultJudeInfo().getResponseLimit());
    }

    @Test
    public void newOrderRowsShowTheirCustomer() throws Exception {
        Activity home = home(driver, ADVISER);
        // Tile 0 opens the schedule list, whose new-order rows must show the customer's company,
        // contact and phone.
        tile(home, 0);
        assertTrue(driver.reach(ScheduleListActivity.class, 5000));
        showing(driver, driver.current(), "广州天和贸易有限公司");
        showing(driver, driver.current(), "何经理");
        shown(driver, driver.current(), "13900000101");
    }

    @Test
    public void pendingConsultationIsOpenedForTheConsultant() throws Exception {
        Activity home = home(driver, ADVISER);
        TextView count = (TextView) home.findViewById(R.id.order_count_btn);
        // The count badge must be visible and read 3 before it is tapped; the opened list must
        // then hold exactly those 3 orders.
        assertTrue(driver.runUntil(() -> count.isShown() && "3".equals(count.getText().toString()), 10000));
        count.performClick();
        assertTrue(driver.reach(GetOrderActivity.class, 5000));
        ListView orders = (ListView) driver.current().findViewById(R.id.order_list_h_scrollview);
        assertTrue(driver.runUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3, 10000));
        // Row 1 carries the take-order button, and tapping it must open the details screen for
        // order 5106 with role "2".
        TextView take = (TextView) OrderSteps.row(orders, 1).findViewById(R.id.button1);
        assertEquals("我要接单", take.getText().toString());
        take.performClick();
        assertTrue(driver.reach(OrderDetailsActivityold.class, 5000));
        assertEquals("5106", driver.current().getIntent().getStringExtra("orderId"));
        assertEquals("2", driver.current().getIntent().getStringExtra("viewRoleId"));
    }

    @Test
    public void ownOrderIsCancelledOnlyWithAReason() throws Exception {
        home(driver, ADVISER);
        OrderDetailsActivityold details = details(driver, "5101", "1");
        tap(driver, details, "取消订单");
        Dialog cancel = dialog(driver);
        // The dialog ids come from the com.telrolin library's resources. With an empty reason, the
        // first press only shows the reason-required toast.
        cancel.findViewById(com.telrolin.R.id.button1).performClick();
        assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(com.telrolin.R.id.message1)).setText("客户已自行修好");
        cancel.findViewById(com.telrolin.R.id.button1).performClick();
        toast(driver, "订单已取消");
        // The details page reloads and shows the entered reason after the cancel-reason prefix.
        showing(driver, details, "取消原因：客户已自行修好");
    }

    @Test
    public void salesListOpensAnOrderForTheAdviser() throws Exception {
        Activity home = home(driver, ADVISER);
        tile(home, 1);
        assertTrue(driver.reach(HomeOrderListActivity.class, 5000));
        Activity orders = driver.current();
        shown(driver, orders, "待处理");
        // shown returns the view holding the order number, so the loop climbs parents to the row
        // that has the title view. It relies on such an ancestor existing.
        View row = shown(driver, orders, "ZHX201512170102");
        while (row.findViewById(R.id.item_title) == null) {
            row = (View) row.getParent();
        }
        // Index 0 of getCompoundDrawables is the left drawable, and its source resource tells a
        // company order apart.
        android.graphics.drawable.Drawable icon = ((TextView) row.findViewById(R.id.item_title)).getCompoundDrawables()[0];
        assertEquals(R.drawable.order_icon_company, shadowOf(icon).getCreatedFromResId()); // a company order
        tap(driver, orders, "ZHX201512170102");
        assertTrue(driver.reach(OrderDetailsActivityold.class, 5000));
        assertEquals("1", driver.current().getIntent().getStringExtra("viewRoleId"));
        // Role "1" shows the adviser's step after an engineer has quoted, with that engineer's
        // name and the cancel action.
        shown(driver, driver.current(), "师傅已报价，请选择师傅向客户报价");
        shown(driver, driver.current(), "张建国");
        shown(driver, driver.current(), "取消订单");
    }

    @Test
    public void enterpriseCustomerIsAddedOnceItsFieldsAreGiven() throws Exception {
        Activity home = home(driver, ADVISER);
        tile(home, 4);
        assertTrue(driver.reach(OrderCompanyContactActivity.class, 5000));
        Activity customers = driver.current();
        // Three customers plus the list's two extra rows.
        assertTrue(driver.runUntil(() -> list(customers).getAdapter() != null && list(customers).getAdapter().getCount() == 3 + 2, 10000));
        // The condition never holds, so this just lets the app run for 300 ms before the add
        // button is tapped; the return value is ignored.
        driver.runUntil(() -> false, 300);
        customers.findViewById(R.id.add_contact_btn).performClick();
        Dialog add = dialog(driver);
        // The add dialog checks the company name first, then the phone; the contact is filled
        // along with the name, so its check never fires here.
        add.findViewById(com.telrolin.R.id.button2).performClick();
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(com.telrolin.R.id.company_name)).setText("广州和信物流有限公司");
        ((EditText) add.findViewById(com.telrolin.R.id.company_contact)).setText("梁经理");
        add.findViewById(com.telrolin.R.id.button2).performClick();
        assertEquals("联系人电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(com.telrolin.R.id.company_tel)).setText("139-0000-0199");
        add.findViewById(com.telrolin.R.id.button2).performClick();
        toast(driver, "添加成功");
        // One more customer brings the count from 3 + 2 to 4 + 2.
        assertTrue(driver.runUntil(() -> list(customers).getAdapter().getCount() == 4 + 2, 10000));
        shown(driver, customers, "广州和信物流有限公司");
    }

    @Test
    public void enterpriseOrderIsDispatchedWithContactAddressAndNote() throws Exception {
        home(driver, ADVISER);
        // as the sales dashboard's 我要派单 opens it for the chosen service class
        Activity send = driver.start(new Intent(AppDriver.app(), OrderCompanySendActivity.class)
                .putExtra("serviceId", "1|1").putExtra("serviceClassId", "12").putExtra("serviceName", "复印机"));
        // The dispatch button checks the contact, then the address, then the note, so each later
        // step fills exactly the field that the previous toast asked for.
        send.findViewById(R.id.od_left_btn).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.order_company_add).performClick();
        assertTrue(driver.reach(OrderCompanyContactActivity.class, 5000));
        Activity customers = driver.current();
        assertTrue(driver.runUntil(() -> list(customers).getAdapter() != null && list(customers).getAdapter().getCount() == 3 + 2, 10000));
        // Position 1 is the first customer, because position 0 is one of the list's extra rows;
        // the send screen then shows that company.
        list(customers).performItemClick(null, 1, 1);
        shown(driver, send, "广州天和贸易有限公司");
        send.findViewById(R.id.od_left_btn).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // Set just before the map opens, so the map shows this address and confirm writes it back
        // to the send screen.
        System.setProperty("baidu.location", "23.1291,113.2644,广东省,广州市,越秀区,广州市越秀区东风中路300号");
        send.findViewById(R.id.order_company_address_layout).performClick();
        assertTrue(driver.reach(BaiduMapActivity.class, 5000));
        Activity map = driver.current();
        shown(driver, map, "广州市越秀区东风中路300号");
        map.findViewById(R.id.map_confirm).performClick();
        shown(driver, send, "广州市越秀区东风中路300号");
        send.findViewById(R.id.od_left_btn).performClick();
        assertEquals("请输入补充说明，文字、语音、图片最少输入一项", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.quote_item_desc)).setText("前台复印机卡纸");
        send.findViewById(R.id.od_left_btn).performClick();
        confirm(driver);
        // Dispatch passes a confirm dialog, and success points the adviser to the new-orders list.
        toast(driver, "订单已经派出，可以在“新订单”中查看");
    }

    @Test
    public void engineersQuoteIsOfferedToTheCustomerAndTheDealConfirmed() throws Exception {
        home(driver, ADVISER);
        // Order 5102 with role "1" is the one where an engineer has quoted 130.00 for labour.
        OrderDetailsActivityold details = details(driver, "5102", "1");
        tap(driver, details, "向客户报价");
        assertTrue(driver.reach(AdviserOrderQuoteActivity.class, 5000));
        Activity quote = driver.current();
        shown(driver, quote, "师傅人工费报价为130.00元");
        quote.findViewById(R.id.order_quote_btn).performClick();
        // The visiting fee is checked first.
        assertEquals("请输入上门检测费", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.order_new_price)).setText("60");
        AdviserOrderQuoteView item = (AdviserOrderQuoteView) ((ViewGroup) quote.findViewById(R.id.order_quote_item_layout)).getChildAt(0);
        ((EditText) item.findViewById(R.id.purchase_price_input)).setText("150");
        ((EditText) item.findViewById(R.id.sale_price_input)).setText("220");
        quote.findViewById(R.id.order_quote_btn).performClick();
        // Purchase and sale prices alone still leave the item incomplete; the item passes once
        // quote_item_material_new_price2 is filled as well.
        assertEquals("请补充您的故障信息", ShadowToast.getTextOfLatestToast());
        ((EditText) item.findViewById(R.id.quote_item_material_new_price2)).setText("160");
        quote.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "报价成功");
        showing(driver, details, "已向客户报价，客户同意后请确认成交");

        // After quoting, the same details page offers the deal step, and confirming it leaves the
        // order waiting for the engineer's visit.
        tap(driver, details, "订单成交");
        confirm(driver);
        toast(driver, "订单已成交");
        showing(driver, details, "订单已成交，等待师傅上门服务");
        shown(driver, details, "张建国");
    }
}
