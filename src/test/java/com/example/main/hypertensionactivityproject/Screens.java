package com.example.main.hypertensionactivityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: open a screen, tap a view, and see what was started. */
public final class Screens {

    /**
     * Holds static helpers only.
     */
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static void idle() {
        // Runs tasks posted to the main looper, including the billing and ad stub callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets what was started so far, taps the view and lets the main thread run. */
    public static void click(Activity activity, int id) {
        // Clears earlier starts first, so a start seen later came from this tap.
        lastStarted();
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The last activity started since the previous call, or null. */
    public static Intent lastStarted() {
        Intent last = null;
        Intent next;
        // Each call pops one started intent. The loop keeps the newest and empties the queue, so a
        // second call returns null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    public static String startedScreen() {
        Intent intent = lastStarted();
        // Null when nothing started or the intent names no component, as with a chooser or a link.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The intent inside the chooser that was started last. */
    public static Intent chosen() {
        Intent chooser = lastStarted();
        // Throws NullPointerException if nothing was started since the previous call.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
