package com.callano.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.mall.backend.MallServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stand-in on 127.0.0.1 and the manifest's launcher under Robolectric (the host),
 * follows each screen the app opens and prints it (activity name and the texts shown), up to the first screen
 * that waits for the user. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        // A test's screens are never destroyed, so they stay on EventBus's default bus, which lives as long as the
        // JVM: a new bus, as a new process has, keeps a test's events from reaching earlier tests' screens.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        System.setProperty("mall.server", "127.0.0.1:" + MallServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        MallServer.stop();
    }

    @Test
    public void start() throws Exception {
        for (Activity screen : follow(launcher(), 8)) {
            System.out.println(describe(screen));
        }
    }

    /** The intent that the launcher icon sends. */
    public static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** A later start of a user whose name and password are saved (as after a log in); returns the screens it opens. */
    public static List<Activity> startAs(String phone, String password) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fitst_app", Context.MODE_PRIVATE).edit().putBoolean("FIRST", false).commit();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("USERNAME", phone).putString("PASSWORD", password).commit();
        return follow(launcher(), 8);
    }

    /** Starts the intent's screen and each screen that the app opens next, while the app opens one. */
    public static List<Activity> follow(Intent intent, int maxScreens) throws InterruptedException {
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < maxScreens) {
            Class<? extends Activity> type = activityClass(intent);
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
            intent = nextStarted();
        }
        return screens;
    }

    /** Lets the app work (its requests, timers and countdowns) until it opens a screen; null when it waits. */
    public static Intent nextStarted() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Starts the screen of an intent that the app sent and lets its first requests answer. */
    public static Activity open(Intent intent) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        settle();
        return screen;
    }

    /** Lets the app's requests answer (OkHttp answers on its own threads, then posts to the main looper). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Works the main looper in short real-time steps until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Runs the steps while the app's server can't be reached (a network failure), then reaches it again. */
    public static void failing(Step step) throws Exception {
        String server = System.getProperty("mall.server");
        System.setProperty("mall.server", "127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("mall.server", server);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** A request to the backend stand-in from beside the app (another device or shop, or the shop's staff). */
    public static void post(String endpoint, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("mall.server") + "/" + endpoint).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's name and the texts it shows. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + " ==");
        for (String text : texts(screen.getWindow().getDecorView())) {
            out.append("\n  ").append(text);
        }
        return out.toString();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
