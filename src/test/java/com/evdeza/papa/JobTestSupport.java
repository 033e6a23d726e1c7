package com.evdeza.papa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evdeza.papa.home.fragment.MeFragment;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers for the job tests: the app runs against the server replacement started in this JVM (RunApplication). */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Runs the main looper (and lets the app's background requests finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next activity that the app asked to start, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app asks to start an activity of that class (passing over the others it starts), then builds it. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (found[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Logs in with phone and password through the app's IAuthCore (oauth/token, oauth/ticket). */
    public static void logIn(String phone, String password) {
        IAuthCore auth = CoreManager2.getCore(IAuthCore.class);
        auth.login(phone, password);
        waitFor(() -> !auth.getTicket().isEmpty());
    }

    /** Logs in, then starts the main screen (auto log-in, IM log-in) and waits for its tabs. */
    public static MainActivity loggedInMain(String phone, String password) {
        logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> mainTabShown(main));
        return main;
    }

    /** Whether one of the main screen's tab pages is shown. */
    public static boolean mainTabShown(MainActivity main) {
        for (String tag : new String[]{"RecommendsFragment", "RoomFragment", "RecentListFragment", "HomeHallFragment",
                MeFragment.Companion.getFragmentTag()}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.isVisible()) return true;
        }
        return false;
    }
}
