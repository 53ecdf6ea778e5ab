/*
 * Tests the engineer side of orders on a tall screen (w400dp-h1200dp). Each test opens home
 * through OrderSteps as one of three accounts and then drives the pending list, the old details
 * screen or the quote screen. The outcomes are checked through toasts, dialogs, the dialled number
 * and the balance the server keeps. The UNPAID account's balance is zero, and the UNCERTIFIED
 * account is stopped by the certification dialog.
 */
package com.fennevia.zhenhuixiu.activity.order;

import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.ENGINEER;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.UNCERTIFIED;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.UNPAID;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.confirm;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.details;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.dialog;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.home;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.row;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.showing;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.shown;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.tap;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.texts;
import static com.fennevia.zhenhuixiu.activity.order.OrderSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.view.OrderQuoteView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** An engineer's order jobs up to the quote: the 抢单 list, the details, calling, quoting, giving up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OrderEngineerTest {
    /**
     * A new instance per test gives each test its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Reads the balance straight from the server's account record. It is a BigDecimal, and
     * assertEquals on BigDecimal compares scale as well, so 266.50 must match with two decimals.
     */
    private BigDecimal balance(String phone) {
        return driver.server.account(phone).getBigDecimal("balance");
    }

    @Test
    public void pendingOrdersAreGrabbedOrGivenUpUntilNoneIsLeft() throws Exception {
        Activity home = home(driver, ENGINEER);
        TextView count = (TextView) home.findViewById(R.id.order_count_btn);
        // The home badge must show 3 before it is tapped. The pending list then has to hold the
        // same three orders.
        assertTrue(driver.runUntil(() -> count.isShown() && "3".equals(count.getText().toString()), 10000));
        count.performClick();
        assertTrue(driver.reach(GetOrderActivity.class, 5000));
        Activity pending = driver.current();
        ListView orders = (ListView) pending.findViewById(R.id.order_list_h_scrollview);
        assertTrue(driver.runUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3, 10000));

        // On each row, button2 gives the order up and the list shrinks by one. button1 grabs the
        // order and opens the old details screen for it with view role 0.
        row(orders, 0).findViewById(R.id.button2).performClick();
        assertTrue(driver.runUntil(() -> orders.getAdapter().getCount() == 2, 10000));
        TextView grab = (TextView) row(orders, 0).findViewById(R.id.button1);
        assertEquals("抢单", grab.getText().toString());
        grab.performClick();
        assertTrue(driver.reach(OrderDetailsActivityold.class, 5000));
        // After the first row is dropped, the new first row is order 5008.
        assertEquals("5008", driver.current().getIntent().getStringExtra("orderId"));
        assertEquals("0", driver.current().getIntent().getStringExtra("viewRoleId"));

        // Giving up the two remaining orders empties the list. The last one ends with a toast, and
        // the list screen finishes.
        row(orders, 0).findViewById(R.id.button2).performClick();
        assertTrue(driver.runUntil(() -> orders.getAdapter().getCount() == 1, 10000));
        row(orders, 0).findViewById(R.id.button2).performClick();
        toast(driver, "您已经没有需要处理的订单了");
        assertTrue(pending.isFinishing());
    }

    @Test
    public void detailsShowTheTimelineAndTheMaskedPhoneIsBoughtFromTheBalance() throws Exception {
        home(driver, ENGINEER);
        // Opens order 5005 in role 0. The details show the order number, the quoted state and the
        // first step of the timeline.
        OrderDetailsActivityold details = details(driver, "5005", "0");
        shown(driver, details, "订单编号：ZHX201512180006");
        assertTrue(texts(details).contains("您已报价，等待客户选择"));
        assertTrue(texts(details).contains("用户下单"));

        // Revealing the masked phone costs 2.00. After confirming, a dial intent for the
        // customer's number is sent, and the server balance reads 266.50.
        details.findViewById(R.id.order_tel).performClick();
        OrderSteps.dialogWith(driver, "您仅需花费2.00元即可获取用户的联系方式，并可以在征得用户许可的情况下成交订单。");
        confirm(driver);
        assertEquals(Uri.parse("tel:13900000015"), OrderSteps.dialled(10000));
        assertEquals(new BigDecimal("266.50"), balance(ENGINEER));

        // With no map app present, tapping the address only offers an install dialog.
        details.findViewById(R.id.order_address).performClick();
        OrderSteps.dialogWith(driver, "您尚未安装百度地图app或app版本过低，点击确认安装？");
    }

    @Test
    public void phoneIsNotRevealedWhenTheBalanceDoesNotCoverIt() throws Exception {
        home(driver, UNPAID);
        OrderDetailsActivityold details = details(driver, "5005", "0");
        // Without enough balance the purchase is confirmed, but no dial intent appears within two
        // seconds and the balance stays at zero.
        details.findViewById(R.id.order_tel).performClick();
        confirm(driver);
        assertNull(OrderSteps.dialled(2000));
        assertEquals(0, balance(UNPAID).signum());
    }

    @Test
    public void quoteKeepsToTheVisitingFeeCapAndIsSent() throws Exception {
        home(driver, ENGINEER);
        OrderDetailsActivityold details = details(driver, "5007", "0");
        // The quote screen shows an estimate of 180 to 260. A visiting fee of 60 is above this
        // customer's cap of 50, and the app refuses it before any request.
        tap(driver, details, "报价");
        assertTrue(driver.reach(OrderQuoteActivity.class, 10000));
        Activity quote = driver.current();
        shown(driver, quote, "我要报价");
        shown(driver, quote, "预估 180~260元");
        // The first child of the item layout is the quote item whose description is filled.
        OrderQuoteView item = (OrderQuoteView) ((ViewGroup) quote.findViewById(R.id.order_quote_item_layout)).getChildAt(0);
        ((EditText) quote.findViewById(R.id.order_price)).setText("60");
        ((EditText) quote.findViewById(R.id.quote_item_material_price1)).setText("40");
        ((EditText) quote.findViewById(R.id.quote_item_material_price2)).setText("150");
        item.getQuoteItemDesc().setText("更换硒鼓");
        quote.findViewById(R.id.order_quote_btn).performClick();
        assertEquals("该用户接受的上门费最高为：50元，超出无法被选择，请重新输入!", ShadowToast.getTextOfLatestToast());

        ((EditText) quote.findViewById(R.id.order_price)).setText("30");
        quote.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "报价成功");
        assertTrue(quote.isFinishing());
        showing(driver, details, "您已报价，等待客户选择");
    }

    @Test
    public void uncertifiedEngineerIsAskedToCertifyAndTheServerRefusesHisQuote() throws Exception {
        // The app stops an uncertified engineer at the quote button with a dialog.
        home(driver, UNCERTIFIED);
        OrderDetailsActivityold details = details(driver, "5007", "0");
        tap(driver, details, "报价");
        OrderSteps.dialogWith(driver, "您还没有认证，未认证不能接单?");

        // a quote that gets past the app anyway, as the details screen would open the quote screen
        Activity quote = driver.start(new Intent(AppDriver.app(), OrderQuoteActivity.class)
                .putExtra("mOrderEntity", OrderSteps.entity(details)).putExtra("title", "我要报价"));
        ((EditText) quote.findViewById(R.id.order_price)).setText("30");
        ((EditText) quote.findViewById(R.id.quote_item_material_price1)).setText("40");
        ((EditText) quote.findViewById(R.id.quote_item_material_price2)).setText("150");
        ((OrderQuoteView) ((ViewGroup) quote.findViewById(R.id.order_quote_item_layout)).getChildAt(0)).getQuoteItemDesc().setText("更换硒鼓");
        // The server refuses the quote on its own, with the dialog's wording minus the question
        // mark.
        quote.findViewById(R.id.order_quote_btn).performClick();
        confirm(driver);
        toast(driver, "您还没有认证，未认证不能接单");
    }

    @Test
    public void quoteWaitsForTheDepositInTheBalance() throws Exception {
        // A balance below the 50.0 deposit makes the quote button show only the deposit dialog.
        home(driver, UNPAID);
        OrderDetailsActivityold details = details(driver, "5007", "0");
        tap(driver, details, "报价");
        OrderSteps.dialogWith(driver, "接单保证金：50.0元\n当前您的帐户余额低于接单保证金，请尽快充值接单。");
    }

    @Test
    public void givingUpAnOpenOrderDropsItAndANotDealtOneIsOnlyExplained() throws Exception {
        home(driver, ENGINEER);
        // Giving up open order 5008 drops it: a toast shows and the details switch to the given-up
        // state.
        OrderDetailsActivityold details = details(driver, "5008", "0");
        tap(driver, details, "放弃");
        toast(driver, "已放弃该订单");
        shown(driver, details, "您已放弃该订单");

        // Order 5105 is not given up. The button only explains that an order with no deal cancels
        // itself.
        OrderDetailsActivityold quoted = details(driver, "5105", "0");
        tap(driver, quoted, "放弃");
        OrderSteps.dialogWith(driver, "如果订单未成交，您可以不用关注本订单，超时或者用户有其他选择后，会自动取消。");
    }
}
