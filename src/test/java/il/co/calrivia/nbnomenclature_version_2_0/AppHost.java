package il.co.calrivia.nbnomenclature_version_2_0;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android plays it on a device: launches the manifest's launcher activity with
 * the launch configuration that points the app at the stand-in server, runs the main looper while
 * replies come back, starts and finishes the activities the app asks for, and reads the screen.
 * Used by the start command (StartApp) and the job tests.
 */
public class AppHost {
    public final StandInServer server;
    public final List<Intent> outsideIntents = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private Bitmap frame;

    /** System.exit ends the app's process: the host starts what the app launched before it. */
    static class ProcessExit extends SecurityException {
    }

    public AppHost(StandInServer server) {
        this.server = server;
        Thread appThread = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // the app's own exit; the test runner's exit at the end goes through
                if (Thread.currentThread() == appThread)
                    throw new ProcessExit();
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }

    /** Starts the stand-in server and the app from its launcher, and runs it until start-up ends. */
    public static AppHost launch() throws Exception {
        AppHost host = open(StandInServer.start(0));
        host.waitForMainScreen();
        return host;
    }

    /** Starts the app from its launcher, pointed at the given server. */
    public static AppHost open(StandInServer server) throws Exception {
        AppHost host = new AppHost(server);
        host.install();
        host.relaunch();
        return host;
    }

    /** The user opens the app again from the launcher: a new run of its process. */
    public void relaunch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public void waitForMainScreen() throws Exception {
        runUntil(() -> top() instanceof il.co.calrivia.nbnomenclature_version_2_0.activities.MainActivity, 60000);
        run(500);
    }

    public void stop() {
        System.setSecurityManager(null);
        server.stop();
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outsideIntents.add(intent);
            return;
        }
        Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
        boolean newRun = activityClass.getName().equals(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent().getClassName());
        if (newRun && intent.getBundleExtra("bundle") == null) {
            // the launch configuration of every run: the development environment at the stand-in server
            Bundle bundle = new Bundle();
            bundle.putBoolean("development_enviroment", true);
            bundle.putString("development_enviroment_url", server.url());
            intent.putExtra("bundle", bundle);
        }
        if (newRun || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!activities.isEmpty())
                activities.pop().pause().stop().destroy();
        } else if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        // the device's task list: the app's task on top, with this activity at its top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<Activity>) activityClass, intent);
        activities.push(controller);
        started.add(controller.get());
        controller.setup();
    }

    /** One turn of the device: the main looper runs what is due in the next 20 ms, the host follows the app. */
    public void step() throws Exception {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } catch (ProcessExit exit) {
            exited();
        }
        drawFrame();
        Thread.sleep(20);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            start(intent);
        if (!activities.isEmpty() && top().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty())
                activities.peek().restart().resume();
        }
    }

    private void exited() {
        while (!activities.isEmpty())
            activities.pop().get().finish();
    }

    /** The device runs for this long: its clock moves on by millis, and at least as much real time passes. */
    public void run(long millis) throws Exception {
        for (long steps = millis / 20; steps > 0; steps--)
            step();
    }

    public void runUntil(BooleanSupplier done, long timeoutMillis) throws Exception {
        for (long end = System.currentTimeMillis() + timeoutMillis; !done.getAsBoolean(); step())
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; screen:\n" + describe());
    }

    /** The back key goes to the window on top: the last dialog shown, else the activity. */
    public void back() throws Exception {
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty())
            shown.get(shown.size() - 1).onBackPressed();
        else
            top().onBackPressed();
        run(300);
    }

    public void tap(View view) throws Exception {
        try {
            view.performClick();
        } catch (ProcessExit exit) {
            exited();
        }
        run(300);
    }

    /** Taps the shown view with this text (in the dialogs first), or the clickable view holding it. */
    public void tapText(String text) throws Exception {
        View view = null;
        for (Dialog dialog : dialogs())
            view = view != null ? view : find(dialog.getWindow().getDecorView(), text);
        tapText(view != null ? view : top().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                shown.add(dialog);
        return shown;
    }

    /** The visible texts of the top activity and of the dialogs over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null)
            collectTexts(top().getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs())
            collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    public String describe() {
        StringBuilder screen = new StringBuilder("activity: " + (top() == null ? "none" : top().getClass().getSimpleName()));
        if (top() instanceof FragmentActivity)
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments())
                if (fragment.isVisible())
                    screen.append("\nfragment: ").append(fragment.getClass().getSimpleName());
        for (Dialog dialog : dialogs())
            screen.append("\ndialog: ").append(dialog.getClass().getSimpleName());
        for (String text : texts())
            screen.append("\n  ").append(text.replace('\n', ' '));
        return screen.toString();
    }

    /** Draws the top activity and its dialogs into target/screens/<name>.png. */
    public File savePng(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The view with this id in the top activity. */
    public <T extends View> T view(int id) {
        return top().findViewById(id);
    }

    /** The user touches the view at (x, y), in pixels from its top-left corner, and lifts the finger. */
    public void touch(View view, float x, float y) throws Exception {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    /** The user types the text into the field, a key at a time. */
    public void type(TextView field, String text) throws Exception {
        field.requestFocus();
        for (char c : text.toCharArray())
            field.getEditableText().append(c);
        run(300);
    }

    /** Every activity the host started, in order. */
    public final List<Activity> started = new ArrayList<>();

    /** The device's network: connected or not. */
    public void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The screen draws a frame of each window, so drawer and scroll animations move on. */
    private void drawFrame() {
        List<View> windows = new ArrayList<>();
        if (top() != null)
            windows.add(top().getWindow().getDecorView());
        for (Dialog dialog : dialogs())
            windows.add(dialog.getWindow().getDecorView());
        for (View window : windows)
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight())
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(frame));
            }
    }

    /** Installing the app grants the permissions its manifest asks for (all of them install-time ones). */
    private void install() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Taps the shown view with this text inside the given view (a list, a row), or the clickable view holding it. */
    public void tapText(View within, String text) throws Exception {
        View view = find(within, text);
        if (view == null)
            throw new AssertionError("no \"" + text + "\" in that part of the screen:\n" + describe());
        while (!view.isClickable() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }

    /** The visible texts inside the given view (a list, a row, a page). */
    public List<String> texts(View within) {
        List<String> texts = new ArrayList<>();
        collectTexts(within, texts);
        return texts;
    }
}
