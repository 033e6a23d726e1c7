package com.evdeza.papa.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The program's start in Robolectric, its host here (README: the start command). Robolectric creates the
 * manifest's Application (as RunApplication, which first points the app at -Dserver=URL); this launches the manifest's launcher activity, then follows the steps of
 * a plain text file (-Dsteps=FILE), one a line:
 * <pre>
 *   tap ID_OR_TEXT        click the view with that id name (R.id) or, failing that, with that text
 *   type ID TEXT          set the text of the view with that id name
 *   back                  press back
 *   wait MILLIS           let the main looper run that long
 * </pre>
 * and after each step prints the foreground activity and the texts of its visible views.
 * Not a test: surefire runs it only when named (-Dtest=ProgramRunner).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgramRunner {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        start(launch);
        settle(500);
        print("start");
        String steps = System.getProperty("steps");
        List<String> lines = steps == null || steps.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 3);
            Activity top = top();
            switch (w[0]) {
                case "tap":
                    View v = find(top, line.substring(4).trim());
                    if (v == null) throw new IllegalStateException("no view " + line.substring(4).trim());
                    v.performClick();
                    break;
                case "type":
                    View t = find(top, w[1]);
                    if (!(t instanceof TextView)) throw new IllegalStateException("no text view " + w[1]);
                    ((TextView) t).setText(w.length > 2 ? w[2] : "");
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "wait":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(w[0].equals("wait") ? Long.parseLong(w[1]) : 300);
            print(line);
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(c);
        c.setup();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Runs the main looper for the given time, starting the activities that were asked for and closing finished ones. */
    private void settle(long millis) throws ClassNotFoundException {
        for (long done = 0; done <= millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) start(next);
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            if (stack.isEmpty()) return;
        }
    }

    private View find(Activity a, String idOrText) {
        View root = a.getWindow().getDecorView();
        int id = a.getResources().getIdentifier(idOrText, "id", a.getPackageName());
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && idOrText.equals(String.valueOf(((TextView) v).getText()))) return v;
        }
        return null;
    }

    private void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void print(String step) {
        System.out.println("== " + step);
        if (stack.isEmpty()) {
            System.out.println("   (no activity left)");
            return;
        }
        Activity a = top();
        System.out.println("   activity: " + a.getClass().getName());
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String name = v.getId() > 0 ? safeName(a, v.getId()) : "";
                System.out.println("   " + name + " \"" + ((TextView) v).getText() + "\"");
            }
        }
    }

    private static String safeName(Activity a, int id) {
        try {
            return a.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
