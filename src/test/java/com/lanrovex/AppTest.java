package com.lanrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Drives the app as a user does, from its launcher. */
final class AppTest {

    /** Starts the launcher and returns the screen that it opens. */
    static CategoryActivity start() {
        // setup runs create, start and resume; by then the launcher has started the categories
        // screen and finished.
        return next(Robolectric.buildActivity(MenuActivity.class).setup().get());
    }

    /** Builds the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the started intent, so the screen is built with that intent and
            // its extras.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        // The row's position doubles as its id.
        list.performItemClick(row(list, position), position, position);
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, before timing out.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Idling the main looper delivers messages that other threads posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call())
            throw new AssertionError("timed out");
    }
}
