/*
 * Drives withdrawal and bank card screens for logged-in accounts. The WeChat test logs in
 * 13800000004, opens the income tab and taps recharge to reach the binding screen. It binds using
 * the user in the wechat.user property, then taps recharge again to reach CashDepositActivity and
 * asks to withdraw 100. The card test picks a bank through SelectBankActivity, sees a short card
 * number refused, saves a full one, and finds the saved card on a second visit.
 */
package com.fennevia.zhenhuixiu.activity.finance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennevia.zhenhuixiu.AppDriver;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.HomePageActivity;
import com.fennevia.zhenhuixiu.activity.login.AccountSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Withdrawal to a bound WeChat account, and the bank card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class FinanceTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        // Clearing the property keeps the WeChat user from reaching later tests in the same JVM.
        System.clearProperty("wechat.user");
        driver.stop();
    }

    /**
     * Polls the window's joined texts for a substring, and on failure the message shows what was
     * on screen.
     */
    private void showing(Activity activity, String text) {
        assertTrue("no " + text + " in " + AccountSteps.texts(activity.getWindow().getDecorView()),
                driver.runUntil(() -> AccountSteps.texts(activity.getWindow().getDecorView()).contains(text), 10000));
    }

    private void toast(String text) {
        assertTrue("toast was " + ShadowToast.getTextOfLatestToast(),
                driver.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void weixinIsBoundAndThenOpensTheWithdrawal() {
        // The property is set before login so it is in place when the binding step runs.
        System.setProperty("wechat.user", "oWx10004,王芳,uWx10004");
        AccountSteps.logIn(driver, "13800000004");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity home = driver.current();
        home.findViewById(R.id.tab_income).performClick();
        showing(home, "1520.00");
        // The same recharge button leads to binding first, and after binding it leads to the
        // withdrawal screen.
        home.findViewById(R.id.recharge).performClick();
        assertTrue(driver.reach(BindingWeixinActivity.class, 10000));
        Activity bind = driver.current();
        bind.findViewById(R.id.binding_code_btn).performClick();
        toast("绑定成功");
        assertTrue(bind.isFinishing());

        home.findViewById(R.id.recharge).performClick();
        assertTrue(driver.reach(CashDepositActivity.class, 10000));
        Activity withdraw = driver.current();
        showing(withdraw, "可提现余额：1520.00元");
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("100");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        toast("提现申请已提交，将转入您绑定的微信账号");
    }

    @Test
    public void bankCardIsChangedAndShownNextTime() {
        AccountSteps.logIn(driver, "13800000001");
        assertTrue(driver.reach(HomePageActivity.class, 10000));
        Activity card = driver.start(new Intent(AppDriver.app(), UpdateBankInfoActivity.class));
        showing(card, "中国工商银行");
        card.findViewById(R.id.bank_name).performClick();
        // The request is taken before the bank list runs so its result can be handed back by hand
        // below.
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        assertTrue(driver.reach(SelectBankActivity.class, 5000));
        Activity banks = driver.current();
        ((ListView) banks.findViewById(R.id.bank_list)).performItemClick(null, 6, 6);
        // The bank screen's result code and intent are passed to the card screen explicitly with
        // receiveResult.
        shadowOf(card).receiveResult(request.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        ((EditText) card.findViewById(R.id.bank_no)).setText("62258800");
        card.findViewById(R.id.next).performClick();
        // An 8-digit number is refused with a toast.
        toast("请输入正确的卡号");
        ((EditText) card.findViewById(R.id.bank_no)).setText("6225880000000077");
        card.findViewById(R.id.next).performClick();
        toast("银行卡信息已保存");
        assertTrue(card.isFinishing());

        // A fresh instance of the screen must show the card saved above.
        Activity again = driver.start(new Intent(AppDriver.app(), UpdateBankInfoActivity.class));
        showing(again, "招商银行");
        showing(again, "6225880000000077");
    }
}
