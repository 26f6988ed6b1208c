/*
 * Robolectric tests for the launch path and the home screen's pro section: launcher to welcome to
 * home, the seven pro titles with their lock images, and the exit button. A second test stores
 * unlock/pro as false and expects the pro bar, the View divider and the lock images to be gone.
 */
package com.example.main.hypertensionactivityproject;

import static com.example.main.hypertensionactivityproject.Screens.click;
import static com.example.main.hypertensionactivityproject.Screens.lastStarted;
import static com.example.main.hypertensionactivityproject.Screens.prefs;
import static com.example.main.hypertensionactivityproject.Screens.startedScreen;
import static com.example.main.hypertensionactivityproject.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Pro row ids and their lock images, matched by index with the category string array.
     */
    static final int[] PRO = {R.id.pro1, R.id.pro2, R.id.pro3, R.id.pro4, R.id.pro5, R.id.pro6, R.id.pro7};
    static final int[] LOCKS = {R.id.imgpro1, R.id.imgpro2, R.id.imgpro3, R.id.imgpro4, R.id.imgpro5,
            R.id.imgpro6, R.id.imgpro7};

    @Test
    public void launcherReachesTheHomeScreenAndExitCloses() {
        StartActivity start = Screens.open(StartActivity.class);
        assertEquals(Welcome_screen.class.getName(), startedScreen());
        assertTrue(start.isFinishing());

        Welcome_screen welcome = Screens.open(Welcome_screen.class);
        click(welcome, R.id.start);
        assertEquals(MainActivity.class.getName(), startedScreen());

        MainActivity home = Screens.open(MainActivity.class);
        String[] titles = home.getResources().getStringArray(R.array.category);
        for (int i = 0; i < PRO.length; i++) {
            assertEquals(titles[i], text(home, PRO[i]));
            // Each pro row shows the category title at the same index, and its lock has a
            // drawable.
            assertNotNull(((ImageView) home.findViewById(LOCKS[i])).getDrawable());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.FrameLayout).getVisibility());

        // Exit closes the welcome screen without starting another, since it goes through
        // finishAffinity.
        click(welcome, R.id.exit);
        assertTrue(welcome.isFinishing());
        assertNull(lastStarted());
    }

    @Test
    public void unlockedHomeHidesTheProBarAndLocks() {
        // pro stored as false is the unlocked state the home screen reads from the unlock
        // preferences.
        prefs("unlock").edit().putBoolean("pro", false).commit();
        MainActivity home = Screens.open(MainActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.View).getVisibility());
        for (int lock : LOCKS) {
            assertNull(((ImageView) home.findViewById(lock)).getDrawable());
        }
    }
}
