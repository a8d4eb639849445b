/*
 * Covers point charging, point history and cashback against the stub backend, with each test
 * signing in and then driving one screen after another. The tests tap buttons, type into inputs
 * and wait for toasts, started intents or list counts. They then check both the screen and the
 * backend user's points, history and refund fields. Toasts are reset between form sends, so each
 * wait matches only the newest message.
 */
package com.welnerel.eve.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ui.EndlessScrollListener;

import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackAgreeActivity;
import com.welnerel.eve.main.CashbackHistoryActivity;
import com.welnerel.eve.main.DepositeActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PointChargeActivity;
import com.welnerel.eve.main.PointHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Issue 7: charge (outside payment app, bank deposit), point history, cashback request and history. */
public class PointsCashbackTest extends AppTestBase {

    /**
     * Adds n point-history rows to the signed-in user: even indexes are incoming and odd ones
     * outgoing, all for 12000 points, so the list alternates 12,000 and -12,000.
     */
    void history(int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ind", i);
            row.put("kind", "chat");
            row.put("states", i % 2 == 0 ? "in" : "out");
            row.put("points", "12000");
            row.put("after_points", "1000");
            row.put("event_time", "2024-05-01 10:00:00");
            row.put("memo", "그녀");
            me.history.add(row);
        }
    }

    @Test
    public void pointHistoryPagesAndRefreshes() {
        signIn("dev1", "나", "m", 1000);
        history(25);
        PointHistoryActivity a = launch(PointHistoryActivity.class);
        // The 25 rows load as a first page of 20, and loading turns false once the request ends.
        waitFor("first page", () -> a.adapter.getCount() == 20 && !a.loading);
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals("12,000", ((TextView) row.findViewById(R.id.txt_point_amount)).getText().toString());
        assertEquals("-12,000", ((TextView) a.adapter.getView(1, null, a.listView).findViewById(R.id.txt_point_amount)).getText().toString());
        // Reports a scroll with first visible 10 and 10 visible out of 20, so the last row is on
        // screen; this loads the next page and brings the count to all 25 rows.
        new EndlessScrollListener(3, a).onScroll(a.listView, 10, 10, 20);
        waitFor("second page", () -> a.adapter.getCount() == 25 && !a.loading);
        // A refresh reloads from the start, so the list drops back to one page of 20.
        new CompositeCallback(27, a).onRefresh();
        waitFor("refreshed", () -> a.adapter.getCount() == 20 && !a.loading);
    }

    @Test
    public void outsidePaymentAppOrStorePage() {
        signIn("dev1", "나", "m", 1000);
        PointChargeActivity charge = launch(PointChargeActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // With no PAY_ACT preference, startPayment falls back to the in-app charge screen.
        main.startPayment(charge);
        assertEquals(PointChargeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once PAY_ACT names a package, the payment is started for a result with that package, an
        // action of the package name plus .ACTION, and the balance of 1000 as MY_POINT.
        MyApplication.prefs.putPrefString("PAY_ACT", "com.pay.wallet");
        main.startPayment(charge);
        Intent pay = shadowOf(charge).getNextStartedActivityForResult().intent;
        assertEquals("com.pay.wallet.ACTION", pay.getAction());
        assertEquals("com.pay.wallet", pay.getPackage());
        assertEquals(1000, pay.getIntExtra("MY_POINT", 0));

        // With activity checks on, Robolectric throws for intents that nothing resolves, so the
        // payment intent leads to an install prompt; its positive button opens the package's store
        // details page.
        shadowOf(app).checkActivities(true);  // the payment app is not installed
        main.startPayment(charge);
        shadowOf(app).checkActivities(false);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        click(install.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.pay.wallet", nextStarted().getData().toString());  // the latest start
    }

    @Test
    public void depositHiddenUnlessPayableThenPendingUntilMarkedPaid() {
        signIn("dev1", "나", "m", 1000);
        // With payable "0" the deposit form stays hidden and the label shows the unavailable text.
        MyApplication.setPayable("0");
        DepositeActivity hidden = launch(DepositeActivity.class);
        idle();
        assertEquals(View.GONE, hidden.depositFormLayout.getVisibility());
        assertEquals(app.getString(R.string.deposit_unavailable), hidden.accountLabelText.getText().toString());

        MyApplication.setPayable("1");
        PointChargeActivity charge = launch(PointChargeActivity.class);
        // With payable "1" the charge button leads to the deposit screen.
        click(charge.findViewById(R.id.btn_charge));
        assertEquals(DepositeActivity.class.getName(), nextStarted().getComponent().getClassName());

        DepositeActivity d = launch(DepositeActivity.class);
        waitFor("bank account", () -> d.depositFormLayout.getVisibility() == View.VISIBLE);
        assertEquals("입금계좌 : " + backend.bankInfo, d.accountLabelText.getText().toString());
        click(d.findViewById(R.id.deposit_request_button));
        // An empty name and amount are rejected before any request is made.
        waitForToast(R.string.deposit_input_error);
        d.nameInput.setText("홍길동");
        d.pointInput.setText("5000");
        click(d.findViewById(R.id.deposit_request_button));
        waitFor("request", () -> backend.deposits.size() == 1);
        // The ind the backend gave the deposit appears in the pending text.
        int ind = backend.deposits.get(0).ind;
        String pending = app.getString(R.string.deposit_pending, String.valueOf(ind));
        waitFor("pending", () -> pending.equals(d.statusText.getText().toString()));
        // Checking while the deposit is unpaid keeps the screen open, the status pending and the
        // balance at 1000.
        click(d.checkButton);
        waitFor("still unpaid", () -> !d.isFinishing() && pending.equals(d.statusText.getText().toString()));
        assertEquals("1000", MyApplication.getPoint());

        // After the backend marks the deposit paid, checking shows the paid text and adds the 5000
        // (1000 + 5000 = 6000), with a deposite entry first in the history.
        assertTrue(backend.markDepositPaid(ind));
        click(d.checkButton);
        waitFor("paid", () -> app.getString(R.string.deposit_paid).equals(d.statusText.getText().toString()));
        assertEquals("6000", MyApplication.getPoint());
        assertEquals("deposite", me.history.get(0).get("kind"));
    }

    /**
     * Resets the toasts after each wait, so the next send cannot match an earlier, identical
     * toast.
     */
    void send(CashbackActivity c, int toast) {
        click(c.findViewById(R.id.sendButton));
        waitForToast(toast);
        ShadowToast.reset();
    }

    @Test
    public void cashbackAgreeFormChecksRequestAndHistory() {
        // Signs in a female user with 50000 points; an empty cashback history shows its empty
        // view.
        signIn("dev1", "나", "f", 50000);
        CashbackHistoryActivity none = launch(CashbackHistoryActivity.class);
        waitFor("empty view", () -> none.historyLayout.getVisibility() == View.VISIBLE);
        CashbackAgreeActivity agree = launch(CashbackAgreeActivity.class);
        // The agree screen shows the 60% rate. Next is refused until the checkbox is ticked, and
        // then it starts the form with backPercent 60.
        waitFor("rules", () -> agree.infoView.getText().toString().contains("60%"));
        click(agree.findViewById(R.id.nextButton));
        waitForToast(R.string.warn_agree);
        click(agree.findViewById(R.id.checkBox));
        click(agree.findViewById(R.id.nextButton));
        Intent form = nextStarted();
        assertEquals("60", form.getStringExtra("backPercent"));
        // Lowers the minimum to 2 units on the same intent, which is used for both form launches.
        form.putExtra("backMinValue", "2");

        CashbackActivity c = launch(CashbackActivity.class, form);
        // Waits until the refund info has loaded with no saved bank, so the bank label shows its
        // placeholder.
        waitFor("refund info", () -> c.bankNameView.getText().toString().equals(app.getString(R.string.select_bank)) && !c.isFinishing());
        idle();
        // Each send stops at the first failing check, in a fixed order: amount 0, then name, phone
        // and account, the jumin check, the jumin back part, the bank, and the amount again.
        type(c, R.id.amountInput, "0");
        send(c, R.string.input_info);
        type(c, R.id.amountInput, "");
        send(c, R.string.input_info);  // name
        type(c, R.id.nameInput, "김영희");
        send(c, R.string.input_info);  // phone
        type(c, R.id.phoneInput, "01011112222");
        send(c, R.string.input_info);  // account
        type(c, R.id.accountInput, "123-45-678");
        send(c, R.string.check_jumin);
        type(c, R.id.juminFrontInput, "900101");  // the front part: six digits
        send(c, R.string.input_info);  // jumin back
        type(c, R.id.juminBackInput, "2345678");
        send(c, R.string.input_bank);
        click(c.bankNameView);
        View bankRow = c.getSupportFragmentManager().findFragmentByTag("SELECT_BANK").getView().findViewById(R.id.item_container);
        click(bankRow);
        assertEquals("국민은행", c.bankNameView.getText().toString());
        send(c, R.string.input_info);  // amount still empty
        // In this test each unit is 10000 points: 9 units (90000) exceed the 50000 balance, 1 unit
        // is below the minimum of 2, and 3 units pass.
        type(c, R.id.amountInput, "9");
        send(c, R.string.lack_of_point);
        type(c, R.id.amountInput, "1");
        click(c.findViewById(R.id.sendButton));
        waitFor("min warning", () -> ("2" + app.getString(R.string.min_cashback_warn)).equals(ShadowToast.getTextOfLatestToast()));
        type(c, R.id.amountInput, "3");
        // The shown payout is 3 × 10000 × 60% = 18,000.
        assertEquals("18,000", c.amountView.getText().toString());
        click(c.findViewById(R.id.sendButton));
        // The request moves 30000 into refunding and leaves 50000 − 30000 = 20000 points.
        waitFor("request", () -> me.refunding == 30000);
        assertEquals(20000, me.point);
        waitFor("success alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(app.getString(R.string.cashback_request_succ)));

        // Reopening the form prefills the bank and jumin front from the earlier request and
        // records a pending amount, so a second request is refused with a warning.
        CashbackActivity again = launch(CashbackActivity.class, form);
        waitFor("prefilled", () -> "국민은행".equals(again.bankNameView.getText().toString()) && again.pendingAmount != 0);
        assertEquals("900101", again.juminFrontInput.getText().toString());
        type(again, R.id.amountInput, "1");
        type(again, R.id.amountInput, "2");
        send(again, R.string.warn_request);

        CashbackHistoryActivity h = launch(CashbackHistoryActivity.class);
        waitFor("history row", () -> h.items.size() == 1);
        View row = h.adapter.getView(0, null, h.historyList);
        // The single request is listed as waiting, and the point history labels it as a refund.
        assertEquals(app.getString(R.string.cashback_waiting), ((TextView) row.findViewById(R.id.txt_record_state)).getText().toString());
        PointHistoryActivity points = launch(PointHistoryActivity.class);  // issue 12: her point history labels the request
        waitFor("point history", () -> points.adapter.getCount() == 1 && !points.loading);
        assertEquals(app.getString(R.string.point_refund),
                ((TextView) points.adapter.getView(0, null, points.listView).findViewById(R.id.txt_detail)).getText().toString());
    }
}
