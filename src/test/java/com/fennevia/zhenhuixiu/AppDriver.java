/*
 * Runs the app under Robolectric as the system would. Plain HTTP goes through a local proxy to
 * BackendServer, and HTTPS uses that server's socket factory. runUntil pumps the main looper,
 * destroys finishing activities, and builds each activity or service the app asks to start.
 * reached keeps every started activity in order, so current is the newest. stop must run after a
 * test to shut the server and clear the proxy properties.
 */
package com.fennevia.zhenhuixiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as the system would: starts the backend stand-in, the launcher, and each activity the app starts. */
public final class AppDriver {
    /**
     * The server starts when the driver is built, before the constructor points traffic at its
     * port.
     */
    public final BackendServer server = BackendServer.start();
    public final List<Activity> reached = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Holds controllers of activities not yet destroyed; runUntil removes each one once it is
     * finishing.
     */
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();

    public AppDriver() {
        // These are JVM-wide properties, so every later plain-HTTP connection in this process goes
        // to the local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(BackendServer.clientSocketFactory());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void stop() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            // The intent must name a component. A class that is not an Activity makes asSubclass
            // throw ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // is already resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            live.add(controller);
            reached.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (its clock included) for up to timeoutMs, starting each activity and service the app starts, until done holds. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper's clock by 50 ms and runs what falls due, so delayed
            // work runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // as the system does, an activity that has finished is destroyed
            for (ActivityController<? extends Activity> controller : new ArrayList<>(live)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    live.remove(controller);
                }
            }
            // Only one started activity is taken per pass; others wait for the next step. Intents
            // for other packages are dropped.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app().getPackageName())) {
                start(next);
            }
            Intent service = shadowOf(app()).getNextStartedService();
            // Keyed by class name, so a second start of a running service is dropped rather than
            // delivered as a new command.
            if (service != null && !services.containsKey(service.getComponent().getClassName())) {
                startService(service);
            }
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep lets background threads, such as those waiting on network
                // replies, make progress between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.put(cls.getName(), Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return reached.isEmpty() ? null : reached.get(reached.size() - 1);
    }

    public boolean reach(Class<? extends Activity> cls, long timeoutMs) {
        // The class must match exactly; a subclass does not count.
        return runUntil(() -> current() != null && current().getClass() == cls, timeoutMs);
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void screenshot(View root, File file) throws Exception {
        // createBitmap rejects a size of zero, so a view not yet laid out yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
