package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.se.NContext;
import com.lanvenor.analytics.PolicyParser;
import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.config.FactoryMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StubServer;

/**
 * The start command (README: {@code mvn -B -Pstart test}), not a test: runs iDOHome in Robolectric
 * as a device would, against the stand-in server (stubs/server/StubServer) on 127.0.0.1. The hosts are
 * pointed at it by settings only: the portal's and analytics' host names by the hosts file the
 * profile hands the JVM (stubs/server/hosts), the news SDK's HOST by the app's config bundle, and
 * DotAnalytics' endpoints by a policy.xml in filesDir. It starts the launcher activity the manifest
 * names, grants the permissions the app asks for, follows the activities the app starts, and for each
 * screen prints its visible text and saves a PNG under target/screens. It drives nothing else; the
 * app is started twice (-Dstarts), as a user starts it again, since the splash does not wait for the
 * tab configuration it pulls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.Device.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static final String PORTAL = "127.0.0.1";
    static final int[] PORTS = {11230, 11231};
    /**
     * This ends in '/'. The policy is given API without that slash, because policy() puts the base
     * before each endpoint's own leading '/'.
     */
    static final String API = "http://127.0.0.1:11231/";
    static final File SCREENS = new File("target/screens");
    static StubServer server;

    /**
     * The app as this machine carries it: the device clock set to the time of day, alarms going off
     * when due, the battery state a device always holds, the news SDK's HOST in the config bundle and DotAnalytics' policy in filesDir, all
     * before MyApplication's own onCreate (the first initConfig is the one kept).
     */
    public static class Device extends MyApplication {
        /**
         * This needs server to be set by startServer already, since server.policy is called here.
         */
        @Override
        public void onCreate() {
            // Robolectric's clock does not follow the wall clock, so without this the times the
            // app shows or stamps would be off.
            SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            // Alarms then fire as the main looper's clock passes them, instead of only being
            // recorded.
            ShadowAlarmManager.setAutoSchedule(true);
            // The broadcast is sticky, so a receiver registered for it gets it at once: 80 of 100,
            // a battery at 80 %.
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
            try {
                // The policy is written before super.onCreate(), so it is in filesDir before any
                // of the app's code runs.
                Files.write(new File(getFilesDir(), PolicyParser.POLICY_NAME).toPath(),
                        server.policy(API.substring(0, API.length() - 1)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // onCreate cannot throw IOException. Failing here stops the start rather than
                // running without a policy.
                throw new IllegalStateException(e);
            }
            Bundle config = FactoryMgr.getFactory().getAppConfigFactory().getAppConfig().getConfigBundle();
            config.putString("HOST", API);
            // This comes ahead of super.onCreate(), so this config, with HOST, is the one kept.
            NContext.getInstance().initConfig(config);
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(new File("stubs/server"), new File("target/stub-server")).start(PORTAL, PORTS);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        // requestedPermissions is null when the manifest asks for none.
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
            System.out.println("granted: " + String.join(", ", asked));
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dstarts=N sets the number of starts; it is 2 if unset.
        int starts = Integer.getInteger("starts", 2);
        for (int start = 1; start <= starts; start++) {
            System.out.println("=== start " + start + " of " + starts + ": " + launch.getComponent().getClassName());
            List<ActivityController<? extends Activity>> open = new ArrayList<>();
            Intent next = launch;
            // At most 8 screens per start, so activities that keep starting each other still end
            // the run.
            for (int screen = 1; next != null && screen <= 8; screen++) {
                Class<? extends Activity> type = activityOf(app, next);
                // An intent that resolves outside the app, or to nothing, ends this start.
                if (type == null) {
                    System.out.println("leaves the app: " + next);
                    break;
                }
                // The previous screen goes to the background. It is destroyed and dropped only if
                // it finished itself, so the others stay as a back stack.
                if (!open.isEmpty()) {
                    ActivityController<? extends Activity> last = open.get(open.size() - 1);
                    last.pause().stop();
                    if (last.get().isFinishing()) {
                        last.destroy();
                        open.remove(last);
                    }
                }
                // setup() takes the activity through create, start and resume and makes it
                // visible.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                open.add(controller);
                settle(app);
                show(controller.get(), start + "-" + screen + "-" + type.getSimpleName());
                // This takes the intent that settle() only peeked at, so the next pass starts that
                // activity.
                next = shadowOf(app).getNextStartedActivity();
            }
            // the user leaves the app; its process (and what it holds) stays, as on a device
            for (int i = open.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = open.get(i);
                if (!controller.get().isFinishing()) {
                    controller.get().finish();
                }
                controller.pause().stop().destroy();
            }
            // Lets work started by the teardown run before the next start.
            settle(app);
        }
        System.out.println("stand-in kept from the intake: " + server.intake());
        // listFiles() gives null when the directory does not exist.
        File[] stored = new File("target/stub-server").listFiles();
        System.out.println("stand-in store (target/stub-server): " + (stored == null ? 0 : stored.length) + " files");
    }

    /** The activity class of the app that an intent names or resolves to, else null. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityOf(Application app, Intent intent) throws ClassNotFoundException {
        // An explicit component is used as named, without checking its package. Only an implicit
        // intent is checked against the app's package.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            name = info.activityInfo.name;
        }
        // Loads and initializes the class through the app's class loader, the one Robolectric
        // gives the app.
        return (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
    }

    /**
     * Lets time pass as on a device (the main looper runs what falls due, background threads and
     * the stand-in do their work) until an activity is started, or the stand-in has had no request for
     * 1.5 s after the first 2 s, or 20 s have passed.
     */
    static void settle(Application app) throws InterruptedException {
        // Each pass moves the main looper's clock 100 ms and sleeps 100 ms of real time, so other
        // threads also get the time. At most 200 passes, 20 s.
        for (int waited = 0; waited < 20000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (shadowOf(app).peekNextStartedActivity() != null
                    || waited >= 2000 && server.quietMillis() > 1500) {
                break;
            }
        }
        // Runs whatever is due at the final clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's visible text and saves it as target/screens/NAME.png. */
    static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width 0 means the decor was never laid out. It is then laid out at the display size, 720
        // x 1280 px for w360dp-h640dp at xhdpi (2x).
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        File png = new File(SCREENS, name + ".png");
        System.out.println("--- screen " + name + " (" + png + ")");
        List<String> texts = new ArrayList<>();
        visibleText(root, texts);
        for (String text : texts) {
            System.out.println("    " + text);
        }
        if (texts.isEmpty()) {
            System.out.println("    (no text)");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Text of each TextView that is shown and lies at least partly on the screen, in tree order. */
    static void visibleText(View view, List<String> texts) {
        // isShown() is false when the view or any ancestor is not visible, and
        // getGlobalVisibleRect() is false when no part lies on screen. Either way the whole
        // subtree is skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Each text is trimmed and its line breaks turned to spaces, so it prints as one
                // line; blank texts are dropped.
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), texts);
            }
        }
    }
}
