/*
 * Robolectric tests of the pro-unlock and stop-ads purchases, checked through the "unlock" and
 * "payment" preference files, the payment dialog and which activity each tap starts. Whether a
 * billing flow pays is chosen by calling BillingClient.approveNextFlowForTest() before the tap
 * that launches it; without that call the flow comes back unpaid. Every tap first drains the
 * started-activity queue, so startedScreen() afterwards reports only what that tap started.
 * Billing answers are posted to the main looper, so each tap ends with an idle() that lets them
 * run before anything is asserted.
 */
package com.example.main.hypertensionactivityproject;

import static com.example.main.hypertensionactivityproject.LaunchTest.PRO;
import static com.example.main.hypertensionactivityproject.Screens.click;
import static com.example.main.hypertensionactivityproject.Screens.idle;
import static com.example.main.hypertensionactivityproject.Screens.lastStarted;
import static com.example.main.hypertensionactivityproject.Screens.open;
import static com.example.main.hypertensionactivityproject.Screens.prefs;
import static com.example.main.hypertensionactivityproject.Screens.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.example.main.hypertensionactivityproject.consult_form_payment.Email_order_Details;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Index i must match PRO[i] on the home screen, list position i on ProFeatures and titles[i]
     * in R.array.category, because the last loop of paidUnlockOnEachScreenOpensTheProPages pairs
     * them by position.
     */
    static final Class<?>[] PAGES = {DailyDiet.class, SevenDays.class, Food_to_eat_oldpro.class,
            Food_to_avoid_oldpro.class, Top_ways_to_low_bp_newpro.class, Natural_remedies_to_low_bp_oldpro.class,
            Yoga_Pose_pro.class};

    /**
     * The key defaults to true, so a fresh install with no key counts as locked; only a paid
     * unlock writes false.
     */
    private static boolean proLocked() {
        return prefs("unlock").getBoolean("pro", true);
    }

    private static void tapItem(ProFeatures features, int position) {
        // Drains earlier starts so a later startedScreen() sees only what this tap opened.
        lastStarted();
        ((ListView) features.findViewById(R.id.listview)).performItemClick(null, position, position);
        // Runs the billing listener callbacks that were posted to the main looper; without this
        // the preferences and dialog would not have changed yet.
        idle();
    }

    /** Taps Continue on the payment dialog that is showing. */
    private static void continueAfterPayment() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        lastStarted();
        dialog.findViewById(R.id.ContinueButton).performClick();
        idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly,
     * so "Diet" does not match "Daily Diet"; a view that is neither a TextView nor a ViewGroup
     * gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unpaidFlowLeavesProLocked() {
        Unlock_pro_features unlock = open(Unlock_pro_features.class);
        click(unlock, R.id.unlock);
        ProFeatures features = open(ProFeatures.class);
        tapItem(features, 0);

        assertTrue(proLocked());
        // With no approved flow the billing answer is USER_CANCELED, so no payment dialog may
        // appear and no screen may start.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(startedScreen());
    }

    @Test
    public void lockedItemsOpenNoPage() {
        MainActivity home = open(MainActivity.class);
        ProFeatures features = open(ProFeatures.class);
        // While locked, neither the home button nor the list item for an entry may open its page.
        for (int i = 0; i < PRO.length; i++) {
            click(home, PRO[i]);
            assertNull(startedScreen());
            tapItem(features, i);
            assertNull(startedScreen());
        }
        assertTrue(proLocked());
    }

    @Test
    public void paidStopAdsTurnsAdsOffAndLeavesProLocked() {
        BillingClient.approveNextFlowForTest();
        MainActivity home = open(MainActivity.class);
        click(home, R.id.stopadds);

        // "stop_add" also defaults to true; a paid stop-ads purchase writes false, and it must not
        // unlock the pro pages.
        assertFalse(prefs("payment").getBoolean("stop_add", true));
        assertTrue(proLocked());
        // A newly created Activity1 reads the flag at start-up and hides its ad container.
        assertEquals(View.GONE, open(Activity1.class).findViewById(R.id.linearads3).getVisibility());
    }

    @Test
    public void paidUnlockOnEachScreenOpensTheProPages() {
        BillingClient.approveNextFlowForTest();
        MainActivity home = open(MainActivity.class);
        click(home, R.id.pro3);
        assertFalse(proLocked());
        // The unlock purchase must leave the ad flag at its default.
        assertTrue(prefs("payment").getBoolean("stop_add", true));
        continueAfterPayment();
        assertEquals(ProFeatures.class.getName(), startedScreen());

        // Relocks and approves again, so each of the three unlock routes has to unlock on its own;
        // the approval is used up by every flow, and commit() writes at once, so the next read
        // sees it.
        prefs("unlock").edit().putBoolean("pro", true).commit();
        BillingClient.approveNextFlowForTest();
        Unlock_pro_features unlock = open(Unlock_pro_features.class);
        click(unlock, R.id.unlock);
        assertFalse(proLocked());
        continueAfterPayment();
        assertEquals(ProFeatures.class.getName(), startedScreen());

        prefs("unlock").edit().putBoolean("pro", true).commit();
        BillingClient.approveNextFlowForTest();
        ProFeatures features = open(ProFeatures.class);
        // Position 6 is locked at this point, so the tap starts a purchase instead of a page.
        tapItem(features, 6);
        assertFalse(proLocked());
        continueAfterPayment();
        assertEquals(ProFeatures.class.getName(), startedScreen());

        // Pro is now unlocked, so every home button and list item must open PAGES[i].
        home = open(MainActivity.class);
        features = open(ProFeatures.class);
        String[] titles = home.getResources().getStringArray(R.array.category);
        for (int i = 0; i < PRO.length; i++) {
            click(home, PRO[i]);
            assertEquals(PAGES[i].getName(), startedScreen());
            tapItem(features, i);
            assertEquals(PAGES[i].getName(), startedScreen());

            // PAGES is typed Class<?>[], so the cast is needed to pass it to open().
            @SuppressWarnings("unchecked")
            Activity page = open((Class<? extends Activity>) PAGES[i]);
            // The failure message names the page class, so a mismatched title shows which page is
            // wrong.
            assertTrue(PAGES[i].getName(), shows(page.getWindow().getDecorView(), titles[i]));
            click(page, R.id.imgabout);
            assertEquals(Aboutus.class.getName(), startedScreen());
            click(page, R.id.imgback);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void unlockScreenControlsOpenTheirScreens() {
        Unlock_pro_features unlock = open(Unlock_pro_features.class);
        click(unlock, R.id.HomeImg);
        assertEquals(MainActivity.class.getName(), startedScreen());
        click(unlock, R.id.dietchart);
        assertEquals(Contact_Dietician_page.class.getName(), startedScreen());
        // The diet-chart control stores 2 and the consultation control stores 1;
        // DieticianOrderTest seeds these same values to choose the order shown.
        assertEquals(2, prefs("orderConsultPref").getInt("orderConsultNo", 0));
        click(unlock, R.id.ConsultDietician);
        assertEquals(Contact_Dietician_page.class.getName(), startedScreen());
        assertEquals(1, prefs("orderConsultPref").getInt("orderConsultNo", 0));
        click(unlock, R.id.linearemail);
        assertEquals(Email_order_Details.class.getName(), startedScreen());
        click(unlock, R.id.imgback);
        assertTrue(unlock.isFinishing());
    }
}
