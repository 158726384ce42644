package cloud.zenbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.service.ZenbefenService;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.Seed;

/**
 * The program's start in its host: the cloud server stand-in on the app's own region port
 * (def_region, localhost:9443), seeded with the demo user, then the activity the manifest names
 * as MAIN/LAUNCHER, launched as the home screen launches it.
 */
final class ProgramStart implements AutoCloseable {

    final CloudServer server;
    final ServiceController<ZenbefenService> service;
    ActivityController<? extends Activity> controller;

    ProgramStart() {
        this(null);
    }

    /**
     * The process start (app.test.AppStartup) with the stand-in up; {@code signedIn} stores a
     * signed-in user before the app's service is bound, or is null for a signed-out start.
     */
    ProgramStart(Runnable signedIn) {
        this(null, signedIn);
    }

    /** As above, with {@code seeded} changing the demo account's data before the app starts. */
    ProgramStart(java.util.function.Consumer<standin.cloud.Store> seeded, Runnable signedIn) {
        server = CloudServer.start(CloudServer.DEFAULT_PORT);
        synchronized (server.store()) {
            Seed.demo(server.store(), null);
            if (seeded != null) {
                seeded.accept(server.store());
            }
        }
        AppStartup.retrofitOnMainThread();
        service = AppStartup.run(signedIn);
    }

    /** The launcher intent of the manifest, or null while no activity there is MAIN/LAUNCHER. */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The launcher activity's class, or null while it is not in the build. */
    static Class<? extends Activity> launcherClass() {
        Intent intent = launcherIntent();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Launches the launcher activity to resumed and lets the app run for the given time. */
    Activity launch(Duration settle) {
        Class<? extends Activity> type = launcherClass();
        if (type == null) {
            throw new IllegalStateException("the manifest's launcher activity is not in the build");
        }
        controller = Robolectric.buildActivity(type, launcherIntent()).setup();
        settle(settle);
        return controller.get();
    }

    /** Runs the main looper (and the time it waits on) while the app talks to the stand-in. */
    void settle(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views, in layout order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views under the view (a dialog's, a list row's), in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        server.close();
        // Signed out, so the next test starts as a fresh install: the preferences' singletons
        // outlive a test's application (a class's tests share one sandbox) and kept its user.
        UserPreferences.getInstance().resetUser();
        AppPreferences.INSTANCE.setUserLogged(false);
    }
}
