/*
 * Tests of the paid dietician order, from the order form to the mail that sends the order.
 * orderPage() seeds "orderConsultNo" (1 for a consultation, 2 for a diet chart) before opening
 * Contact_Dietician_page, which shows the matching order and, on pay, launches a billing flow. A
 * paid flow must store "recentOrderId" and "recentOrderDetails" in "recentPaymentPref", finish the
 * page and start Email_order_Details, which mails both; an unpaid or refused flow stores nothing.
 * Each test starts from empty preferences, so the "" defaults mean no order was stored.
 */
package com.example.main.hypertensionactivityproject.consult_form_payment;

import static com.example.main.hypertensionactivityproject.Screens.chosen;
import static com.example.main.hypertensionactivityproject.Screens.click;
import static com.example.main.hypertensionactivityproject.Screens.open;
import static com.example.main.hypertensionactivityproject.Screens.prefs;
import static com.example.main.hypertensionactivityproject.Screens.startedScreen;
import static com.example.main.hypertensionactivityproject.Screens.text;
import static com.example.main.hypertensionactivityproject.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.example.main.hypertensionactivityproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DieticianOrderTest {

    /**
     * Writes the value before the page opens, because the page picks its order at creation;
     * commit() makes the write land at once.
     */
    private static Contact_Dietician_page orderPage(int orderConsultNo) {
        prefs("orderConsultPref").edit().putInt("orderConsultNo", orderConsultNo).commit();
        return open(Contact_Dietician_page.class);
    }

    private static String recentOrderId() {
        return prefs("recentPaymentPref").getString("recentOrderId", "");
    }

    @Test
    public void consultationAndDietChartArePaidAsTheirProducts() {
        // Each row holds the stored order number, the title the page must show and the product id
        // that the stored details must contain in parentheses.
        String[][] orders = {{"1", "Consultation with a Dietician", "dietitian"}, {"2", "Diet Chart", "diet.chart"}};
        for (String[] order : orders) {
            Contact_Dietician_page page = orderPage(Integer.parseInt(order[0]));
            assertEquals(order[1], text(page, R.id.order));
            type(page, R.id.name, "Asha");
            type(page, R.id.age, "52");
            BillingClient.approveNextFlowForTest();
            click(page, R.id.pay);

            assertEquals(Email_order_Details.class.getName(), startedScreen());
            assertTrue(page.isFinishing());
            // The billing stub gives every paid flow an order id, so an empty id means the
            // purchase was not recorded.
            assertFalse(recentOrderId().isEmpty());
            String details = prefs("recentPaymentPref").getString("recentOrderDetails", "");
            assertTrue(details, details.contains("(" + order[2] + ")"));
            assertTrue(details, details.contains("Name: Asha") && details.contains("Age: 52"));
        }
    }

    @Test
    public void emptyNameStartsNoPayment() {
        Contact_Dietician_page page = orderPage(1);
        BillingClient.approveNextFlowForTest();
        // The empty name must be refused before any billing flow is launched.
        click(page, R.id.pay);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());
        assertEquals("", recentOrderId());

        // the approved flow was not used up by the empty form
        type(page, R.id.name, "Asha");
        // No new approval is made, so this only pays if the earlier refused tap left the approval
        // unused.
        click(page, R.id.pay);
        assertEquals(Email_order_Details.class.getName(), startedScreen());
    }

    @Test
    public void unpaidFlowKeepsThePage() {
        // No approval is made, so the flow answers USER_CANCELED and the page must stay open with
        // nothing stored.
        Contact_Dietician_page page = orderPage(2);
        type(page, R.id.name, "Asha");
        click(page, R.id.pay);
        assertEquals("The payment was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(startedScreen());
        assertEquals("", recentOrderId());
    }

    @Test
    public void paidOrderIsMailedWithItsId() {
        Email_order_Details none = open(Email_order_Details.class);
        // Before any payment there is no stored order to show or mail.
        assertEquals("No recent order", text(none, R.id.orderid));
        click(none, R.id.send);
        assertNull(startedScreen());

        Contact_Dietician_page page = orderPage(2);
        type(page, R.id.name, "Asha");
        BillingClient.approveNextFlowForTest();
        click(page, R.id.pay);
        String orderId = recentOrderId();

        Email_order_Details details = open(Email_order_Details.class);
        // The details screen reads the stored order id, so it must match the one the payment
        // wrote.
        assertTrue(text(details, R.id.orderid).contains(orderId));
        click(details, R.id.send);
        Intent mail = chosen();
        assertArrayEquals(new String[]{"support@wellnessapps.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(orderId));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Name: Asha"));

        // With no mail handler, sending must end in the toast instead of a started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(details, R.id.send);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
