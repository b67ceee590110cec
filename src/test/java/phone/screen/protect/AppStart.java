package phone.screen.protect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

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
 * texts) with a PNG of it under target/screens. -Dtaps="同意,设置" then acts as a user, one step
 * after another: a text or "#viewId" is tapped, "type:words" types into the screen's text field,
 * "back" presses back. The host starts each activity that the app starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Deque<ActivityController<? extends Activity>> tasks = new ArrayDeque<>();
    private final File screens = new File("target/screens");
    private String shown = "";
    private int count;

    @Test
    public void start() throws Exception {
        if (System.getProperty("rxhttp.baseUrl") == null) {
            ConfigServer server = new ConfigServer(0, new File(System.getProperty("config.data",
                    "stubs/configserver/configs.json")));
            System.setProperty("rxhttp.baseUrl", server.baseUrl());
        }
        screens.mkdirs();
        launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        run(2000);
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty() || tasks.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + step.trim());
            act(step.trim());
            run(6000);
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            System.out.println("\n[handed to another app] " + intent + " " + intent.getExtras());
            return;
        }
        if (!tasks.isEmpty()) {
            tasks.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        tasks.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Lets the app run for that many milliseconds of its clock, printing the screen when it changes.
     */
    private void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
            }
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void print() throws Exception {
        if (tasks.isEmpty()) {
            if (!shown.isEmpty()) {
                System.out.println("\n== the app has closed");
                shown = "";
            }
            return;
        }
        Activity activity = tasks.peek().get();
        StringBuilder text = new StringBuilder("\n== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), text);
        }
        if (text.toString().equals(shown)) {
            return;
        }
        shown = text.toString();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File(screens, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(shown + "(" + png + ")\n");
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof EditText) {
            out.append("  [").append(((EditText) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private View find(View view, String step) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean match = step.startsWith("#") ? view.getId() != View.NO_ID
                && view.getResources().getResourceEntryName(view.getId()).equals(step.substring(1))
                : step.startsWith("type:") ? view instanceof EditText
                : view instanceof TextView && (step.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText() instanceof Spanned && ((TextView) view).getText().toString().contains(step));
        if (match) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), step);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap goes through the window as a finger's touch at the view's centre.
     */
    private void act(String step) {
        Activity activity = tasks.peek().get();
        if (step.equals("back")) {
            activity.onBackPressed();
            return;
        }
        Dialog dialog = dialog();
        View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View view = find(root, step);
        if (view == null) {
            System.out.println("(not on the screen: " + step + ")");
        } else if (step.startsWith("type:")) {
            ((EditText) view).setText(step.substring(5));
        } else {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            if (view instanceof TextView && !step.contentEquals(((TextView) view).getText())) {
                // a link inside the text: the middle of its words
                TextView text = (TextView) view;
                int offset = text.getText().toString().indexOf(step) + step.length() / 2;
                int line = text.getLayout().getLineForOffset(offset);
                x = at[0] + text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(offset);
                y = at[1] + text.getTotalPaddingTop() + (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f;
            }
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
