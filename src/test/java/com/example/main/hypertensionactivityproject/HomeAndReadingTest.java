/*
 * Robolectric tests for the home screen and the reading pages, driven through the Screens helpers.
 * Each test opens a screen, clicks a view, and checks the next started screen, stored preferences
 * and ad state. MainActivity's static countDownTimer and ShowAdsRemaining carry over between
 * tests, so resetAdTimer clears them before and after each one. The rating test seeds My Pref keys
 * and taps views in the dialog shown on back; the ad tests switch the payment stop_add flag.
 */
package com.example.main.hypertensionactivityproject;

import static com.example.main.hypertensionactivityproject.Screens.chosen;
import static com.example.main.hypertensionactivityproject.Screens.click;
import static com.example.main.hypertensionactivityproject.Screens.idle;
import static com.example.main.hypertensionactivityproject.Screens.lastStarted;
import static com.example.main.hypertensionactivityproject.Screens.open;
import static com.example.main.hypertensionactivityproject.Screens.prefs;
import static com.example.main.hypertensionactivityproject.Screens.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.main.hypertensionactivityproject.consult_form_payment.Contact_Dietician_page;
import com.example.main.hypertensionactivityproject.contactus.Choose_Bussiness_support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeAndReadingTest {

    /** The reading pages of the first commit, each with its own back, rating and ad code. */
    static final List<Class<? extends Activity>> READING = Arrays.asList(Activity1.class, Activity2.class,
            Activity3.class, Activity4.class, Activity5.class, Tips_to_control_high_bp.class,
            Strategies_to_low_bp.class);

    /**
     * Both annotations run this around every test; cancelling first stops a timer left running by
     * an earlier test before its reference is dropped.
     */
    @Before
    @After
    public void resetAdTimer() {
        if (MainActivity.countDownTimer != null) {
            MainActivity.countDownTimer.cancel();
        }
        MainActivity.countDownTimer = null;
        MainActivity.ShowAdsRemaining = 0;
    }

    @Test
    public void homeRowsOpenTheirScreensAndMoveTheRatingCounter() {
        MainActivity home = open(MainActivity.class);
        // Each row holds the clicked id, the expected screen and the expected My Pref key. Clicked
        // in order they give 1, 2, 3, then 3 for every later row, so the counter stops rising at
        // 3.
        Object[][] rows = {
                {R.id.line1, Activity1.class, 1}, {R.id.line2, Activity2.class, 2},
                {R.id.line3, Activity3.class, 3}, {R.id.line4, Activity4.class, 3},
                {R.id.line5, Activity5.class, 3}, {R.id.line6, Activity6.class, 3},
                {R.id.line7, Tips_to_control_high_bp.class, 3}, {R.id.line8, Complications_of_hbp.class, 3},
                {R.id.line9, Strategies_to_low_bp.class, 3}};
        for (Object[] row : rows) {
            click(home, (int) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), startedScreen());
            assertEquals(row[2], prefs("My Pref").getInt("key", 0));
            // Every one of these rows also leaves 1 stored under delay/ads.
            assertEquals(1, prefs("delay").getInt("ads", 0));
        }

        // These rows only open a screen; no preference is checked.
        Object[][] others = {
                {R.id.line0, BMI.class}, {R.id.line12, Aboutus.class}, {R.id.imgabout, Aboutus.class},
                {R.id.line14, Choose_Bussiness_support.class}, {R.id.linearpro, Unlock_pro_features.class},
                {R.id.contact, ProFeatures.class}};
        for (Object[] row : others) {
            click(home, (int) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), startedScreen());
        }

        // line10 and line11 open the same form but store orderConsultNo 1 and 2, which
        // Contact_Dietician_page maps to the consultation and the diet chart.
        click(home, R.id.line10);
        assertEquals(Contact_Dietician_page.class.getName(), startedScreen());
        assertEquals(1, prefs("orderConsultPref").getInt("orderConsultNo", 0));
        click(home, R.id.line11);
        assertEquals(Contact_Dietician_page.class.getName(), startedScreen());
        assertEquals(2, prefs("orderConsultPref").getInt("orderConsultNo", 0));

        click(home, R.id.line13);
        // Share goes through a chooser; chosen() yields the ACTION_SEND intent inside it, whose
        // text carries the store link.
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details"));

        // Back on the home screen starts Welcome_screen.
        home.onBackPressed();
        assertEquals(Welcome_screen.class.getName(), startedScreen());
    }

    @Test
    public void nextAndPreviousLinksRunThroughTheNewPages() {
        // Each hop holds the page opened, the view clicked and the expected next page. The forward
        // run and the reverse run cover both links of Activity6, Tips_to_control_high_bp and
        // Complications_of_hbp.
        Object[][] hops = {
                {Activity5.class, R.id.Next_Activity, Activity6.class},
                {Activity6.class, R.id.Next_Activity, Tips_to_control_high_bp.class},
                {Tips_to_control_high_bp.class, R.id.Next_Activity, Complications_of_hbp.class},
                {Complications_of_hbp.class, R.id.Next_Activity, Strategies_to_low_bp.class},
                {Strategies_to_low_bp.class, R.id.back_Activity, Complications_of_hbp.class},
                {Complications_of_hbp.class, R.id.back_Activity, Tips_to_control_high_bp.class},
                {Tips_to_control_high_bp.class, R.id.back_Activity, Activity6.class},
                {Activity6.class, R.id.back_Activity, Activity5.class}};
        for (Object[] hop : hops) {
            @SuppressWarnings("unchecked")
            Activity page = open((Class<? extends Activity>) hop[0]);
            click(page, (int) hop[1]);
            assertEquals(((Class<?>) hop[2]).getName(), startedScreen());
            // Every link must finish the page it leaves.
            assertTrue(page.isFinishing());
        }
        Activity6 page = open(Activity6.class);
        click(page, R.id.imgabout);
        assertEquals(Aboutus.class.getName(), startedScreen());
        click(page, R.id.imgback);
        assertTrue(page.isFinishing());
    }

    /** Opens the page with "key" 3 and the given "key1", presses back and taps a dialog view. */
    private Activity rateAndTap(Class<? extends Activity> screen, int key1, int view) {
        // commit() writes synchronously, so the page opened next reads key 3 and the given key1.
        prefs("My Pref").edit().putInt("key", 3).putInt("key1", key1).commit();
        Activity page = open(screen);
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The result is dropped, so the callers' lastStarted() checks concern what the tap itself
        // starts.
        lastStarted();
        dialog.findViewById(view).performClick();
        idle();
        return page;
    }

    @Test
    public void backWithRatingKeyThreeOpensTheRatingDialog() {
        for (Class<? extends Activity> screen : READING) {
            for (int stars : new int[]{R.id.StarLinear, R.id.bawesome}) {
                // no review yet: the in-app review runs and its success is stored in key1
                Activity page = rateAndTap(screen, 0, stars);
                assertEquals(3, prefs("My Pref").getInt("key1", 0));
                assertNull(lastStarted());
                assertTrue(page.isFinishing());

                // a review already done: the store link opens and key becomes 4
                page = rateAndTap(screen, 3, stars);
                assertEquals(4, prefs("My Pref").getInt("key", 0));
                Intent store = lastStarted();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
                assertTrue(page.isFinishing());
            }

            // The reason button sets key to 4 without starting anything.
            Activity page = rateAndTap(screen, 0, R.id.breason);
            assertEquals(4, prefs("My Pref").getInt("key", 0));
            assertNull(lastStarted());
            assertTrue(page.isFinishing());

            page = rateAndTap(screen, 0, R.id.blater);
            // The default 3 tells a stored 0 apart from a missing key: Later must write 0, not
            // remove the key.
            assertEquals(0, prefs("My Pref").getInt("key", 3));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void interstitialOnBackStartsTheTimerThatSkipsTheNextOne() {
        for (Class<? extends Activity> screen : READING) {
            resetAdTimer();
            Activity page = open(screen);
            page.onBackPressed();
            assertTrue(page.isFinishing());
            // The first back with ads on starts the shared timer; after idle() ShowAdsRemaining
            // must be positive.
            assertNotNull(MainActivity.countDownTimer);
            idle();
            assertTrue(MainActivity.ShowAdsRemaining > 0);

            Object timer = MainActivity.countDownTimer;
            Activity next = open(screen);
            next.onBackPressed();
            assertTrue(next.isFinishing());
            // A second back while that timer exists keeps the same instance rather than starting a
            // new one.
            assertSame(timer, MainActivity.countDownTimer);
        }

        resetAdTimer();
        // With stop_add false no page's back starts a timer; with stop_add unset, as in the loop
        // above, it does.
        prefs("payment").edit().putBoolean("stop_add", false).commit();
        for (Class<? extends Activity> screen : READING) {
            Activity page = open(screen);
            page.onBackPressed();
            assertTrue(page.isFinishing());
            assertNull(MainActivity.countDownTimer);
        }
    }

    @Test
    public void adSlotIsFilledOnlyWhileAdsAreOn() {
        List<Class<? extends Activity>> screens = new ArrayList<>(READING);
        screens.add(MainActivity.class);
        screens.add(Aboutus.class);
        for (boolean ads : new boolean[]{true, false}) {
            // stop_add true is the ads-on case: the slot must be visible with exactly one view in
            // the frame. False hides the slot and leaves the frame empty.
            prefs("payment").edit().putBoolean("stop_add", ads).commit();
            for (Class<? extends Activity> screen : screens) {
                Activity page = open(screen);
                assertEquals(screen.getName(), ads ? View.VISIBLE : View.GONE,
                        page.findViewById(R.id.linearads3).getVisibility());
                assertEquals(ads ? 1 : 0, ((FrameLayout) page.findViewById(R.id.fl_adplaceholder)).getChildCount());
            }
        }
    }
}
