/*
 * Robolectric test that plays the app like a user and reports each screen. A deque of
 * ActivityControllers acts as the back stack: launch pushes an activity for each intent, and run
 * advances the clock in 50 ms slices, launching what the app started and popping activities that
 * finish. print writes the screen's text and a PNG, but only when the text has changed. act turns
 * a step into a launch, a back press, typing, or a touch event on the top activity or its showing
 * dialog.
 */
package phone.screen.protect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host: launches the launcher activity that the manifest
 * declares, against the config server stand-in, and prints each screen (activity, dialog and view
 * texts) with a PNG of it under target/screens. -Dtaps="同意,设置" then acts as a user, step by
 * step: a text (a link's words too) or "#viewId" is tapped, "type:words" types into the screen's
 * text field, "back" presses back, "start" starts the app again, as its icon would. The host
 * starts each activity that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * The top of the deque (peek) is the activity on screen; the one below it resumes when the top
     * one finishes.
     */
    private final Deque<ActivityController<? extends Activity>> tasks = new ArrayDeque<>();
    /**
     * Last printed screen text; a screen that hasn't changed is neither printed nor captured
     * again.
     */
    private String shown = "";
    /**
     * Numbers the PNGs, so the files sort in the order the screens appeared.
     */
    private int count;

    @Test
    public void start() throws Exception {
        // A given rxhttp.baseUrl is kept; otherwise a ConfigServer is started over the config.data
        // file (or the default configs file), and its base URL is set as that property.
        if (System.getProperty("rxhttp.baseUrl") == null) {
            System.setProperty("rxhttp.baseUrl", new ConfigServer(0, new File(System.getProperty("config.data",
                    "stubs/configserver/configs.json"))).baseUrl());
        }
        // mkdirs does nothing if the folder exists; the PNG writes in print need it.
        new File("target/screens").mkdirs();
        act("start");
        run(2000);
        // With no taps property, the split gives one empty step, which the blank check skips; it
        // skips ",," gaps the same way.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n> " + step.trim());
                act(step.trim());
                run(6000);
            }
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        // An implicit intent, such as the feedback mailto intent, names no component, so it is
        // only printed and nothing is pushed.
        if (intent.getComponent() == null) {
            System.out.println("\n[handed to another app] " + intent + " " + intent.getExtras());
            return;
        }
        if (!tasks.isEmpty()) {
            // The covered activity is paused and stopped before the new one is created, as on a
            // device.
            tasks.peek().pause().stop();
        }
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, so it is already on top
        // when pushed.
        tasks.push(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
    }

    /**
     * Lets the app run for that many milliseconds of its clock, printing the screen when it changes.
     */
    private void run(long millis) throws Exception {
        // Example: run(2000) makes 40 slices. In each one, intents started during the slice are
        // launched, finishing activities are popped and print is called, so intermediate screens
        // are caught too.
        for (long t = 0; t < millis; t += 50) {
            Host.run(50);
            Intent next;
            while ((next = Host.nextStarted()) != null) {
                launch(next);
            }
            // A loop, since several stacked activities may finish together; each newly exposed
            // activity is restarted and resumed.
            while (!tasks.isEmpty() && tasks.peek().get().isFinishing()) {
                tasks.pop().pause().stop().destroy();
                if (!tasks.isEmpty()) {
                    tasks.peek().restart().resume();
                }
            }
            print();
        }
    }

    private Dialog dialog() {
        // The latest dialog may be dismissed, or may belong to an activity that is now covered.
        // Its context is unwrapped through ContextWrappers until an Activity appears, and the
        // dialog counts only if that activity is the top one and the dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner != null && dialog.isShowing() && !tasks.isEmpty() && owner == tasks.peek().get() ? dialog : null;
    }

    private void print() throws Exception {
        String text = tasks.isEmpty() ? "\n== the app has closed\n" : "\n== " + tasks.peek().get().getClass().getSimpleName() + "\n";
        if (!tasks.isEmpty()) {
            // The header comes first, then the texts of the activity window, then any dialog's
            // texts after a "-- dialog" marker.
            text += texts(tasks.peek().get().getWindow().getDecorView());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            text += "-- dialog\n" + texts(dialog.getWindow().getDecorView());
        }
        // Only the text is compared, so a change that alters no text, such as a new colour or
        // image, produces no PNG.
        if (text.equals(shown)) {
            return;
        }
        shown = text;
        // With no activity there is no window to draw, so only the closing text is printed.
        if (tasks.isEmpty()) {
            System.out.print(text);
            return;
        }
        View decor = tasks.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            // The activity is dimmed with black at alpha 120 and the dialog is drawn centred on
            // it: for a 720×1280 window and a 600×400 dialog, the canvas moves by (60, 440).
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // For example, "01-MainActivity.png" for the first captured screen.
        File png = new File("target/screens", String.format("%02d-%s.png", ++count, tasks.peek().get().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(text + "(" + png + ")\n");
    }

    /**
     * Depth-first listing, a parent before its children, with one line per visible view that has
     * text: EditTexts as [text | hint], non-empty TextViews as their text, and QMUIQQFaceView
     * through its own getText; hidden views are skipped along with their whole subtree.
     */
    private static String texts(View view) {
        String text = "";
        if (view.getVisibility() != View.VISIBLE) {
            return text;
        } else if (view instanceof EditText) {
            text = "  [" + ((EditText) view).getText() + " | " + ((EditText) view).getHint() + "]\n";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text = "  " + ((TextView) view).getText() + "\n";
        } else if (view instanceof QMUIQQFaceView) {
            text = "  " + ((QMUIQQFaceView) view).getText() + "\n";
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /**
     * Matching rules: "#name" compares the resource entry name of the id and skips views without
     * an id, since getResourceEntryName needs a real id; "type:" matches any EditText; otherwise a
     * TextView's text must equal the step when whole is true, or contain it when it is false.
     */
    private static View find(View view, String step, boolean whole) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (step.startsWith("#") ? view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(step.substring(1))
                : step.startsWith("type:") ? view instanceof EditText
                : view instanceof TextView && (whole ? step.contentEquals(((TextView) view).getText())
                : ((TextView) view).getText().toString().contains(step))) {
            return view;
        }
        // Children are searched last to first, so a view drawn over its earlier siblings wins; a
        // parent that matches is returned before its children are searched.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), step, whole);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A tap is a finger's touch through the window at the view's centre, or at the tapped words.
     */
    private void act(String step) throws ClassNotFoundException {
        if (step.equals("start")) {
            launch(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
            return;
        } else if (tasks.isEmpty()) {
            System.out.println("(the app is closed)");
            return;
        }
        Activity activity = tasks.peek().get();
        Dialog dialog = dialog();
        // A showing dialog of the top activity takes the step in place of the activity's window.
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        // An exact text match is tried first, then a substring match, so a button whose text is
        // exactly the step beats a longer text that merely contains it.
        View view = find(root, step, true);
        if (view == null) {
            view = find(root, step, false);
        }
        // "back" goes to the top activity whatever the search found; the activity's own back
        // handling decides whether it finishes.
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (view == null) {
            System.out.println("(not on the screen: " + step + ")");
        } else if (step.startsWith("type:")) {
            ((EditText) view).setText(step.substring(5));
        } else {
            // The default tap point is the view's centre in window coordinates, used for "#id"
            // steps and exact text matches.
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            // A partial match taps the middle of the matched words, so a link span inside a longer
            // message gets hit. Example: in "Read the policy", the step "policy" starts at 9 and
            // has length 6, giving offset 12. x is that character's horizontal position and y is
            // its line's baseline, both shifted by the window location and padding.
            if (view instanceof TextView && !step.contentEquals(((TextView) view).getText())) {
                Layout layout = ((TextView) view).getLayout();
                int offset = ((TextView) view).getText().toString().indexOf(step) + step.length() / 2;
                x = at[0] + view.getPaddingLeft() + layout.getPrimaryHorizontal(offset);
                y = at[1] + view.getPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset));
            }
            long now = SystemClock.uptimeMillis();
            // Down, then up 50 ms later at the same point, sent through the root so normal
            // dispatch finds the target, clickable spans included.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
