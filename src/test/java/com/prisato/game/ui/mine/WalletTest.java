/*
 * Tests the wallet screens reached from the Mine tab against the test backend: recharge,
 * withdrawal with its input checks and server refusal, and the order center's paged records. Each
 * test signs in, sets the user's beans on the backend where the amount matters, opens the Mine tab
 * and one of its rows, then checks both what the screen shows and what the backend received or
 * stored. The same row, tv_rechard, opens the recharge screen after logIn(false) and the
 * withdrawal screen after logIn(true).
 */
package com.prisato.game.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prisato.game.R;
import com.prisato.game.http.ApiUrl;
import com.prisato.game.utils.PreUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Recharge, withdrawal, the order center's wallet records. */
public class WalletTest extends MineTestBase {

    @Test
    public void rechargeOrdersAWeChatPaymentThatStaysUnpaid() throws Exception {
        logIn(false);
        openMine();
        Activity pay = openRow(R.id.tv_rechard).get();
        RecyclerView amounts = pay.findViewById(R.id.rv_money_list);
        // Six preset amounts load; the default of 6 and its rate line, 6 yuan to 60 beans, set the
        // rate at 10 beans per yuan.
        waitFor(() -> amounts.getAdapter().getItemCount() == 6);
        assertEquals("6", text(pay, R.id.ed_money_custom));
        assertEquals("(6元等于60乐豆)", text(pay, R.id.tv_money_bl));
        // The third preset (index 2) writes 68 into the custom field.
        click(amounts.getChildAt(2));
        assertEquals("68", text(pay, R.id.ed_money_custom));

        ((TextView) pay.findViewById(R.id.ed_money_custom)).setText("50");
        click(pay.findViewById(R.id.tv_go_pay));
        // The order is done once the backend stored it and the progress dialog has closed.
        waitFor(() -> !backend.stored("recharge").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("50", backend.stored("recharge").get(0).get("money").getAsString());
        // 50 yuan typed in is sent as 500 beans, 50 × 10 at the rate above.
        assertEquals("500", backend.lastBody("wallet/recharge").get("beans").getAsString());
        assertEquals("unpaid", backend.stored("recharge").get(0).get("state").getAsString());
        assertEquals(0, backend.beans(userId));
        assertEquals("0", text(pay, R.id.tv_douzi_num));
        // The WeChat SDK logs a failed sendReq because no WeChat app is present, so the payment
        // never runs, the order stays unpaid and the balance stays 0.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void withdrawalTakesTheBeansToTheCard() throws Exception {
        logIn(true);
        backend.setBeans(userId, 500);
        openMine();
        assertEquals("提现", text(main, R.id.tv_rechard));
        assertEquals(View.GONE, main.findViewById(R.id.rl_djs).getVisibility());
        Activity out = openRow(R.id.tv_rechard).get();
        // The withdrawal screen shows the 500 beans set on the backend.
        assertEquals("我的乐豆：500", text(out, R.id.tv_dou_zi));
        ((TextView) out.findViewById(R.id.ed_bank)).setText("6222020000000000");
        ((TextView) out.findViewById(R.id.ed_dou_zi)).setText("200");
        click(out.findViewById(R.id.ll_submit));
        // A successful withdrawal closes the screen, and the backend takes 200 of 500, leaving
        // 300.
        waitFor(out::isFinishing);
        assertEquals(300, backend.beans(userId));
        assertEquals("6222020000000000", backend.stored("extract").get(0).get("creditedAccount").getAsString());
        assertEquals("预计1-3个工作日完成，请前往“无忧竞技平台”公众号中查询提现进度", toast());
    }

    @Test
    public void withdrawalNeedsACardAndAnAmountWithinTheBalance() throws Exception {
        logIn(true);
        backend.setBeans(userId, 500);
        openMine();
        Activity out = openRow(R.id.tv_rechard).get();
        // The checks run in order, card number first, then amount, then amount against the
        // balance, each stopping the submit with its own toast.
        click(out.findViewById(R.id.ll_submit));
        assertEquals("请填写您的银行卡号码", toast());
        ((TextView) out.findViewById(R.id.ed_bank)).setText("6222020000000000");
        click(out.findViewById(R.id.ll_submit));
        assertEquals("请填写您乐豆数量", toast());
        ((TextView) out.findViewById(R.id.ed_dou_zi)).setText("501");
        click(out.findViewById(R.id.ll_submit));
        // 501 exceeds the 500 beans by one, and no rejected submit reaches wallet/extract.
        assertEquals("提现数量不能超过乐豆数量", toast());
        assertFalse(backend.requests().contains("wallet/extract"));
    }

    @Test
    public void withdrawalTheServerRefusesKeepsTheScreenAndSaysWhy() throws Exception {
        logIn(true);
        backend.setBeans(userId, 100);
        openMine();
        // Without the cached balance the amount cannot be checked on the screen, so this refusal
        // of 200 against 100 beans has to come from the server, with the same text as the local
        // check.
        PreUtils.remove("user_balance"); // as before the Mine tab's balance arrives
        Activity out = openRow(R.id.tv_rechard).get();
        ((TextView) out.findViewById(R.id.ed_bank)).setText("6222020000000000");
        ((TextView) out.findViewById(R.id.ed_dou_zi)).setText("200");
        click(out.findViewById(R.id.ll_submit));
        assertEquals("提现数量不能超过乐豆数量", toast());
        // A refused withdrawal keeps the screen open and leaves the backend balance at 100.
        assertFalse(out.isFinishing());
        assertEquals(100, backend.beans(userId));
    }

    @Test
    public void orderCenterPagesTheWalletRecords() throws Exception {
        logIn(false);
        backend.setBeans(userId, 1000);
        // Twelve withdrawals of 1 to 12 beans, 78 in all out of 1000, give twelve records; the
        // list shows the last one, 12, first.
        for (int i = 1; i <= 12; i++) {
            call("wallet/extract", token, "beans", String.valueOf(i), "creditedAccount", "6222020000000000");
        }
        openMine();
        Activity orders = openRow(R.id.rl_order_center).get();
        RecyclerView list = orders.findViewById(R.id.rv_order_list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 of the 12 records.
        waitFor(() -> rows.getData().size() == 10);
        assertEquals("提现", text(orders, R.id.tv_order_title));
        assertEquals("提现", text(orders, R.id.tv_type));
        assertEquals("-12", text(orders, R.id.tv_money));

        // a further page that fails keeps the records shown, and the footer asks for it again
        ApiUrl.API_BASE_URL = "http://127.0.0.1:1/";
        // Scrolling to the footer makes the list ask for page 2, which fails because port 1 on
        // localhost refuses it.
        list.scrollToPosition(rows.getItemCount() - 1);
        waitFor(() -> orders.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE
                || ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString().equals("加载失败，点击重试"));
        // The footer's retry text won the wait, so a failed further page neither swaps the records
        // for the empty view nor disables refresh.
        assertEquals(View.GONE, orders.findViewById(R.id.ll_no_data_view).getVisibility());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.sw_fresh).getVisibility());
        assertTrue(orders.findViewById(R.id.sw_fresh).isEnabled());
        // The base URL is restored before the retry tap, so the repeated page 2 reaches the
        // backend and brings the last two records.
        ApiUrl.API_BASE_URL = backend.baseUrl();
        click(list.getChildAt(list.getChildCount() - 1));
        waitFor(() -> rows.getData().size() == 12);
        assertEquals("2", backend.lastBody("wallet/query").get("current").getAsString());
        list.scrollToPosition(rows.getItemCount() - 1);
        // Once all 12 are shown, scrolling again ends in the no-more-data footer.
        waitFor(() -> ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString().equals("没有更多数据了"));
        assertEquals(2, backend.requests().stream().filter("wallet/query"::equals).count()); // the failed one never arrived
    }

    @Test
    public void orderCenterWithoutRecordsShowsTheEmptyView() throws Exception {
        logIn(false);
        openMine();
        Activity orders = openRow(R.id.rl_order_center).get();
        // With no records the empty view shows and the refresh layout is hidden.
        waitFor(() -> orders.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.sw_fresh).getVisibility());
    }
}
