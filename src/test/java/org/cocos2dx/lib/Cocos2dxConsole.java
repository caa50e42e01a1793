// The Cocos engine stand-in's console: starts the app in Robolectric as a phone would, then takes the game's calls
// from standard input, one a line ("showVideoAD {"scene":"x"}"), and a few words that act as a finger would:
// "click <id name> [n]", "longclick <id name>", "type <id name> <text>", "back", "allow" / "deny" (the system's
// permission prompt), "shot <file.png>", "notifications off|on" (the phone's setting), "relaunch" (the app is closed and
// started again from the launcher), "js <method> <args>" (the web page's script calls the WebView's AppJS bridge), "quit".
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.molitt.AppActivity;
import com.soldalin.molitt.AppNative;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Cocos2dxConsole {
    /**
     * Screens started so far, with the most recent on top; settle never pops the last one left.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Index of the first game script not yet printed, so each script is printed once.
     */
    private int printedScripts;
    /**
     * Set by a game or bridge call so that the next settle brings the game screen back to the
     * front; settle clears it each time.
     */
    private boolean gameCalled;
    /**
     * The toast printed last, compared by identity so each new toast is printed only once.
     */
    private Toast lastToast;

    public static void main(String[] args) throws Exception {
        // Each argument names a class whose main runs on this thread, in the given order, before
        // the tests start.
        for (String server : args) {
            // a stand-in server started beside the app, e.g. the backend
            Class.forName(server).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        // Exits with 0 when run passed and 1 otherwise.
        System.exit(new JUnitCore().run(Cocos2dxConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the phone's storage has room
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalCacheDir(), 1 << 20, 1 << 20, 1 << 20);
        launch();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads commands until input ends or a line reads quit. A failing command prints its cause
        // and the loop goes on, but settle runs only after a command that succeeded.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                command(line.trim());
                settle();
            } catch (Exception e) {
                // The cause is preferred because reflective calls wrap the real exception in an
                // InvocationTargetException.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private void command(String line) throws Exception {
        // Only the first word is split off, so the rest keeps its spaces: "type etName hello
        // world" gives type and "etName hello world".
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finger commands act on the latest dialog's window while it is showing, otherwise on the
        // top screen.
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : top().getWindow().getDecorView();
        switch (words[0]) {
            case "click":
                String[] idNumber = arg.split(" ");
                // Without a number the first match is clicked; "click btnOk 2" clicks the second
                // view with that id.
                find(window, idNumber[0], idNumber.length > 1 ? Integer.parseInt(idNumber[1]) : 1).performClick();
                break;
            case "longclick":
                find(window, arg, 1).performLongClick();
                break;
            case "type":
                String[] idText = arg.split(" ", 2);
                ((TextView) find(window, idText[0], 1)).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                // Answers the top screen's last permission request. The results array starts all
                // zero, which equals PERMISSION_GRANTED, so allow only has to grant the
                // permissions to the shadow app as well.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (words[0].equals("allow")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "shot":
                // The window is drawn into a bitmap of its own size, which is then written as PNG
                // to the given path.
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            case "notifications":
                shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE))
                        .setNotificationsEnabled(arg.equals("on"));
                break;
            case "relaunch":
                // Only the top screen is paused; then every screen, top first, is finished and
                // torn down before the launcher screen starts again.
                screens.peek().pause();
                while (!screens.isEmpty()) {
                    screens.peek().get().finish();
                    screens.pop().stop().destroy();
                }
                launch();
                break;
            case "js":
                // the page's script runs on the WebView's own thread, not the main one
                String[] methodArgs = arg.split(" ", 2);
                List<View> webViews = new ArrayList<>();
                // The first WebView in the top screen, in search order, supplies the bridge.
                collect(top().getWindow().getDecorView(), view -> view instanceof WebView, webViews);
                Object bridge = shadowOf((WebView) webViews.get(0)).getJavascriptInterface("AppJS");
                FutureTask<Void> script = new FutureTask<>(() -> {
                    call(bridge, methodArgs[0], methodArgs.length > 1 ? methodArgs[1] : "");
                    return null;
                });
                new Thread(script).start();
                try {
                    // get waits for the call on the other thread and wraps its failure in an
                    // ExecutionException, which is unwrapped so the loop prints the real cause.
                    script.get();
                } catch (ExecutionException e) {
                    throw (Exception) e.getCause();
                }
                gameCalled = true;
                break;
            // An empty line does nothing, but settle still runs after it.
            case "":
                break;
            default:
                // Any other first word is taken as the name of an AppNative method, and the rest
                // of the line as its arguments.
                call(null, words[0], arg);
                gameCalled = true;
        }
    }

    /** The app's main screen, started as the launcher starts it. */
    private void launch() {
        ActivityController<AppActivity> main = Robolectric.buildActivity(AppActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        main.windowFocusChanged(true);
        screens.push(main);
    }

    /**
     * Calls AppNative's static method (target null) by name as the engine's reflection bridge does, or the bridge
     * object's method as a page's script does; several arguments are split on spaces.
     */
    private void call(Object target, String name, String arg) throws Exception {
        // The first declared method with that name is used whatever its parameter count, so
        // overloads are not told apart.
        for (Method method : (target == null ? AppNative.class : target.getClass()).getDeclaredMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // The split limit keeps the last argument whole: two parameters and "a b c" give "a"
            // and "b c"; a single parameter takes the whole rest of the line.
            String[] parts = types.length > 1 ? arg.split(" ", types.length) : new String[]{arg};
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only boolean and int parameters are converted, and every other parameter gets
                // the string as it is; fewer words than parameters throws
                // ArrayIndexOutOfBoundsException.
                values[i] = types[i] == boolean.class ? Boolean.parseBoolean(parts[i])
                        : types[i] == int.class ? Integer.valueOf(parts[i]) : parts[i];
            }
            method.setAccessible(true);
            Object result = method.invoke(target, values);
            if (result != null) {
                System.out.println("returned: " + result);
            }
            return;
        }
        // Reached only when no declared method has that name.
        System.out.println("no such call: " + name);
    }

    /** The n-th view (from 1) with that id. */
    private View find(View window, String idName, int n) {
        // getIdentifier returns 0 for an unknown name, which is reported the same way as too few
        // matches.
        int id = window.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> views = new ArrayList<>();
        collect(window, view -> view.getId() == id, views);
        if (id == 0 || views.size() < n) {
            throw new IllegalArgumentException("no view " + idName + (n > 1 ? " " + n : ""));
        }
        return views.get(n - 1);
    }

    /** The views that match, in the order findViewById searches. */
    private void collect(View view, Predicate<View> match, List<View> views) {
        if (match.test(view)) {
            views.add(view);
        }
        // Depth first, each view before its children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), match, views);
        }
    }

    private Activity top() {
        // The top of the deque is the screen pushed most recently.
        return screens.peek().get();
    }

    /**
     * Lets the main looper and the app's own threads run, starts the screens the app asked for, closes the finished
     * ones (handing their result back), then prints what the game was told and what the screen shows.
     */
    private void settle() throws InterruptedException {
        // Twenty rounds of 100 ms looper time and 20 ms real sleep give the app's background
        // threads time to post their results; each round starts at most one new screen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            // Each finishing screen above the bottom one is popped. The screen below is resumed,
            // focused and handed the popped screen's result code and data, as onActivityResult
            // would be.
            while (screens.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = screens.pop();
                done.pause().stop().destroy();
                screens.peek().resume().windowFocusChanged(true);
                shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
        }
        if (gameCalled && top() instanceof AppActivity) {
            // the game's screen comes back from whatever the call put over it (a full-screen ad, say)
            screens.peek().pause().resume().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        gameCalled = false;
        // Prints, in order, every script the game was sent since the last settle.
        while (printedScripts < Cocos2dxJavascriptJavaBridge.scripts.size()) {
            System.out.println("game <- " + Cocos2dxJavascriptJavaBridge.scripts.get(printedScripts++));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        printScreen();
    }

    private void start(Intent intent) {
        Class<?> screen = null;
        if (intent.getComponent() != null) {
            try {
                screen = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // not one of this app's screens
            }
        }
        // Intents with no component, or naming a class that is not an Activity here, are only
        // printed, since no screen of this app takes them.
        if (screen == null || !Activity.class.isAssignableFrom(screen)) {
            System.out.println("intent to another app: " + intent);
            return;
        }
        // The current top is paused before the new screen is created above it.
        screens.peek().pause();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup();
        controller.windowFocusChanged(true);
        screens.push(controller);
    }

    private void printScreen() {
        // The app counts as closed only when the last remaining screen is finishing, because
        // settle pops finishing screens above it first.
        if (screens.peek().get().isFinishing() && screens.size() == 1) {
            System.out.println("screen: finished");
            return;
        }
        StringBuilder text = new StringBuilder("screen: " + top().getClass().getName());
        describe(top().getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n  dialog:");
            describe(dialog.getWindow().getDecorView(), text);
        }
        System.out.println(text);
    }

    private void describe(View view, StringBuilder text) {
        // Hidden views and everything under them are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with text are listed even without an id, other leaf views only when they have
        // an id, and groups only through their children.
        String id = view.getId() > 0 && view.getResources() != null ? name(view) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  [").append(id).append("] ").append(((TextView) view).getText());
        } else if (!id.isEmpty() && !(view instanceof ViewGroup)) {
            text.append("\n  [").append(id).append("] ").append(view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private String name(View view) {
        try {
            // getResourceEntryName throws for ids that are not resources, such as ids generated at
            // runtime, and those views print unnamed.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
