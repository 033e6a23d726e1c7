package com.evdeza.papa.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.support.v7.view.WindowCallbackWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start in Robolectric, its host here (README: the start command). Robolectric creates the
 * manifest's Application (as RunApplication, which points the app at -Dserver=URL or at the server replacement it
 * starts in this JVM); this launches the manifest's launcher activity, then follows the steps of a plain text file
 * (-Dsteps=FILE), one a line:
 * <pre>
 *   tap ID_OR_TEXT        click the view with that id name (R.id) or, failing that, with that text (not a field's)
 *   tap? ID_OR_TEXT       the same where such a view shows, else nothing (a dialog that shows at some hours only)
 *   type ID TEXT          empty the field with that id name and type the text into it
 *   enter ID              press the keyboard's action key (search, done...) in the field with that id name
 *   hold ID MILLIS        hold a finger on the view for that long
 *   swipe ID [SIDE]       drag a finger across the view towards left (the default: a pager's next page), right,
 *                         up or down
 *   back                  press back
 *   wait MILLIS           let that much time pass
 * </pre>
 * ID may end in :N (the Nth shown view with that id). Steps act on the topmost shown window (a dialog, sheet or popup
 * over the activity, else the activity). After each step it prints the foreground activity, the texts (and the
 * images that take taps) of each of its shown windows and any new toast. Between steps it does a device's part: real
 * time passes along with the main looper's, activity starts follow the manifest's launch mode and the intent's flags,
 * an activity started for a result hands it back to the one that asked, and started services run.
 * Not a test: surefire runs it only when named (-Dtest=ProgramRunner).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgramRunner {

    /** The activity stack, bottom first. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** For each activity started for a result: the activity that asked and the intent that it started. */
    private final Map<ActivityController<? extends Activity>, IntentForResult> askedBy = new HashMap<>();
    private final Map<IntentForResult, ActivityController<? extends Activity>> asker = new HashMap<>();
    /** The activity on top, once resumed. */
    private ActivityController<? extends Activity> resumed;
    private int startId;
    private int toastsPrinted;
    /** What happened outside the windows since the last print (services, intents for other apps). */
    private final List<String> notes = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        startActivity(launch, null);
        settle(500);
        print("start");
        String steps = System.getProperty("steps");
        List<String> lines = steps == null || steps.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (stack.isEmpty()) throw new IllegalStateException("no activity left for: " + line);
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "tap":
                    tap(line.substring(4).trim());
                    break;
                case "tap?":
                    if (find(line.substring(5).trim(), true) != null) tap(line.substring(5).trim());
                    break;
                case "type":
                    type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "enter":
                    enter(w[1]);
                    break;
                case "hold":
                    hold(w[1], Long.parseLong(w[2]));
                    break;
                case "swipe":
                    swipe(w[1], w.length > 2 ? w[2] : "left");
                    break;
                case "back":
                    back();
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

    // ------------------------------------------------------------------ steps

    /** Clicks the view, or, where it takes no clicks, the nearest parent that does (a row of a list: its item). */
    private void tap(String idOrText) {
        View v = find(idOrText, true);
        if (v == null) throw new IllegalStateException("no view " + idOrText + " in the topmost window");
        while (!v.isClickable() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent;
        }
        v.performClick();
    }

    /** Empties the field, then types the text into it a character at a time, as a keyboard does. */
    private void type(String id, String text) {
        View t = find(id, false);
        if (!(t instanceof EditText)) throw new IllegalStateException("no field " + id + " in the topmost window");
        EditText field = (EditText) t;
        field.setText("");
        for (int i = 0; i < text.length(); i++) field.getText().append(text.charAt(i));
    }

    /** Presses the keyboard's action key in the field: the action that its IME options name, else done. */
    private void enter(String id) {
        View t = find(id, false);
        if (!(t instanceof EditText)) throw new IllegalStateException("no field " + id + " in the topmost window");
        int action = ((EditText) t).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((EditText) t).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** Puts a finger down on the middle of the view, lets the time pass, and lifts it. */
    private void hold(String id, long millis) throws Exception {
        View v = find(id, true);
        if (v == null) throw new IllegalStateException("no view " + id + " in the topmost window");
        float[] at = middle(v);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        settle(millis);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                at[0], at[1], 0));
    }

    /** The middle of the view, in its window. */
    private static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** Drags a finger across the view, towards the given side (left: a pager's next page). */
    private void swipe(String id, String towards) {
        View v = find(id, false);
        if (v == null) throw new IllegalStateException("no view " + id + " in the topmost window");
        float cx = middle(v)[0];
        float cy = middle(v)[1];
        float dx = towards.equals("left") ? -0.3f * v.getWidth() : towards.equals("right") ? 0.3f * v.getWidth() : 0;
        float dy = towards.equals("up") ? -0.3f * v.getHeight() : towards.equals("down") ? 0.3f * v.getHeight() : 0;
        if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe towards left, right, up or down: " + towards);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - dx, cy - dy, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    cx - dx + 2 * dx * i / 10, cy - dy + 2 * dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
    }

    /** Presses back in the focused window: the topmost one that takes keys. */
    private void back() {
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = windows.get(i);
            if ((w.params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 || i == 0) {
                long now = SystemClock.uptimeMillis();
                w.root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                w.root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                return;
            }
        }
    }

    /**
     * The shown view with that id name (ID:N, the Nth one) or, with byText, that text, in the topmost window that
     * takes touches, or below it while the windows above let touches through.
     */
    private View find(String idOrText, boolean byText) {
        String name = idOrText;
        int nth = 1;
        int colon = idOrText.lastIndexOf(':');
        if (colon > 0 && idOrText.substring(colon + 1).matches("\\d+")) {
            name = idOrText.substring(0, colon);
            nth = Integer.parseInt(idOrText.substring(colon + 1));
        }
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<Window> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = windows.get(i);
            int flags = w.params.flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            List<View> shown = new ArrayList<>();
            collect(w.root, shown);
            int seen = 0;
            for (View v : shown) {
                if (id != 0 && v.getId() == id && ++seen == nth) return v;
            }
            if (byText) {
                for (View v : shown) {
                    if (v instanceof TextView && !(v instanceof EditText)
                            && idOrText.equals(String.valueOf(((TextView) v).getText()))) return v;
                }
            }
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                return null;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ a device's part

    /**
     * Lets the time pass, real time and the main looper's together (the app's requests, the server and the IM
     * stand-in run on real threads), and meanwhile starts the activities and services that were asked for and
     * closes the finished ones.
     */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long synced = System.currentTimeMillis();
        do {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - synced));
            synced = now;
            if (!stack.isEmpty()) for (Window w : windows()) scroll(w.root);
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // started activities, in the order they were started; one started for a result remembers who asked
            List<IntentForResult> started = new ArrayList<>();
            IntentForResult asked;
            while ((asked = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
                app.getNextStartedActivity();
                started.add(0, asked);
                if (asked.requestCode >= 0) asker.put(asked, top());
            }
            for (IntentForResult s : started) startActivity(s.intent, s.requestCode >= 0 ? s : null);
            Intent next;
            while ((next = app.getNextStartedService()) != null) startService(next);
            while ((next = app.getNextStoppedService()) != null) stopService(next.getComponent());
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> s = it.next();
                if (shadowOf(s.get()).isStoppedBySelf()) {
                    it.remove();
                    destroy(s);
                }
            }
            closeFinished();
            if (stack.isEmpty()) return;
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the views go on with their scrolls, as a device's drawing of each frame does (a pager turning a page). */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Starts an activity as the manifest's launch mode and the intent's flags ask (forResult: asked for a result). */
    private void startActivity(Intent intent, IntentForResult forResult) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            if (resolved != null) {
                component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
                intent = new Intent(intent).setComponent(component);
            }
        }
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            notes.add("(opens outside the app: " + intent + ")");
            return;
        }
        int mode = pm.getActivityInfo(component, 0).launchMode;
        int flags = intent.getFlags();
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean singleTask = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1);
        }
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).get().getClass().getName().equals(component.getClassName())) existing = i;
        }
        boolean clearTop = singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (existing >= 0 && (clearTop || (singleTop && existing == stack.size() - 1))) {
            ActivityController<? extends Activity> found = stack.get(existing);
            if (singleTop || singleTask) {
                // the running instance gets the intent; those above it close
                boolean wasResumed = found == resumed;
                if (wasResumed) found.pause();
                found.newIntent(intent);
                while (stack.size() - 1 > existing) close(stack.size() - 1);
                if (!wasResumed) found.restart();
                found.resume();
                resumed = found;
                return;
            }
            while (stack.size() - 1 >= existing) close(stack.size() - 1);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (resumed != null) resumed.pause().stop();
        stack.add(controller);
        if (forResult != null) askedBy.put(controller, forResult);
        controller.setup();
        resumed = controller;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Destroys the activity at that place in the stack; one started for a result hands it to the one that asked. */
    private void close(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        if (c == resumed) {
            c.pause();
            resumed = null;
        }
        c.stop().destroy();
        IntentForResult asked = askedBy.remove(c);
        ActivityController<? extends Activity> caller = asked == null ? null : asker.remove(asked);
        if (caller != null && stack.contains(caller)) {
            shadowOf(caller.get()).receiveResult(asked.intent, shadowOf(c.get()).getResultCode(),
                    shadowOf(c.get()).getResultIntent());
        }
    }

    /** Destroys the activities that finished; the one that comes on top resumes. */
    private void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).get().isFinishing()) close(i);
        }
        if (!stack.isEmpty() && top() != resumed) {
            top().restart().resume();
            resumed = top();
        }
    }

    private void startService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) return;
        ServiceController<? extends Service> s = services.get(component.getClassName());
        if (s == null) {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            s = Robolectric.buildService(type, intent).create();
            services.put(component.getClassName(), s);
            notes.add("(service running: " + s.get().getClass().getSimpleName() + ")");
        }
        s.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(ComponentName component) {
        ServiceController<? extends Service> s = component == null ? null : services.remove(component.getClassName());
        if (s != null) destroy(s);
    }

    private void destroy(ServiceController<? extends Service> s) {
        s.destroy();
        notes.add("(service stopped: " + s.get().getClass().getSimpleName() + ")");
    }

    // ------------------------------------------------------------------ windows and printing

    /** A shown window of the foreground activity: its root view and layout parameters. */
    private static final class Window {
        final View root;
        final WindowManager.LayoutParams params;

        Window(View root, WindowManager.LayoutParams params) {
            this.root = root;
            this.params = params;
        }
    }

    /**
     * The shown windows of the foreground activity, bottom first: its own, then the dialogs and popups over it (a
     * window whose token is the activity's, or that of one of its windows), in the order they were added.
     */
    private List<Window> windows() {
        Activity activity = top().get();
        View decor = activity.getWindow().getDecorView();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        List<Window> out = new ArrayList<>();
        Set<IBinder> tokens = new HashSet<>();
        IBinder activityToken = activity.getWindow().getAttributes().token;
        if (activityToken != null) tokens.add(activityToken);
        if (decor.getWindowToken() != null) tokens.add(decor.getWindowToken());
        out.add(new Window(decor, activity.getWindow().getAttributes()));
        for (int i = 0; i < views.size(); i++) {
            View root = views.get(i);
            if (root == decor || params.get(i).token == null || !tokens.contains(params.get(i).token)) continue;
            if (root.getWindowToken() != null) tokens.add(root.getWindowToken());
            if (root.getVisibility() == View.VISIBLE) out.add(new Window(root, params.get(i)));
        }
        return out;
    }

    /** The shown views under v, but not those wholly beside the window (a pager's other pages). */
    private void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE || beside(v)) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static boolean beside(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getWidth() > 0 && (at[0] + v.getWidth() <= 0 || at[0] >= v.getRootView().getWidth());
    }

    private void print(String step) {
        System.out.println("== " + step);
        for (String note : notes) System.out.println("   " + note);
        notes.clear();
        if (stack.isEmpty()) {
            System.out.println("   (no activity left)");
            return;
        }
        Activity a = top().get();
        StringBuilder below = new StringBuilder();
        for (int i = 0; i < stack.size() - 1; i++) below.append(" ").append(stack.get(i).get().getClass().getSimpleName());
        System.out.println("   activity: " + a.getClass().getName() + (below.length() > 0 ? "  (below it:" + below + ")" : ""));
        for (Window w : windows()) {
            if (w.root != a.getWindow().getDecorView()) System.out.println("   " + describe(w));
            printTexts(w.root, "   ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Toast toast = toasts.get(toastsPrinted);
            CharSequence text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text != null) {
                System.out.println("   toast: \"" + text + "\"");
            } else if (toast.getView() != null) {
                System.out.println("   toast:");
                printTexts(toast.getView(), "     ");
            }
        }
    }

    /** "dialog: its class" for a dialog's window (the window's callback, unwrapped), "popup" for the others. */
    private static String describe(Window w) {
        Object window = w.params.type == WindowManager.LayoutParams.TYPE_APPLICATION
                ? ReflectionHelpers.getField(w.root, "mWindow") : null;
        if (!(window instanceof android.view.Window) || ((android.view.Window) window).getCallback() == null) {
            return "popup";
        }
        Object callback = ((android.view.Window) window).getCallback();
        while (callback instanceof WindowCallbackWrapper) callback = ReflectionHelpers.getField(callback, "mWrapped");
        return "dialog: " + callback.getClass().getName();
    }

    private void printTexts(View root, String indent) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof ImageView && v.getId() > 0 && v.hasOnClickListeners()) {
                System.out.println(indent + safeName(v) + " [image]");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String name = v.getId() > 0 ? safeName(v) : "";
                boolean checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
                System.out.println(indent + name + " \"" + ((TextView) v).getText() + "\"" + (checked ? " (checked)" : ""));
            }
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
