package galvetec.campagnamica;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the app opened as a user opens it, the drawer, and waiting for background work.
 * Tests install the key store stand-in (stubs.keystore.AndroidKeyStoreStandIn.install()) in @Before.
 */
public final class AppRobolectric {

    private AppRobolectric() {
    }

    /** Opens the app from the launcher. */
    public static MainActivity start() {
        return launch().get();
    }

    /** Opens the app from the launcher, keeping its controller to recreate or save the screen. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return app;
    }

    public static MainActivity start(Intent launch) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Runs the steps while the service's hosts lead where nothing listens (127.0.0.2:443). */
    public static void serviceDown(Runnable steps) throws IOException {
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        String mapping = new String(Files.readAllBytes(hosts));
        try {
            Files.write(hosts, mapping.replace("127.0.0.1", "127.0.0.2").getBytes());
            steps.run();
        } finally {
            Files.write(hosts, mapping.getBytes());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks done), or fails after about 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The fragment shown in MainActivity's content container. */
    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static ListView drawerList(MainActivity activity) {
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
    }

    /** Opens the drawer with the toolbar's menu button (the only ImageButton in the toolbar). */
    public static DrawerLayout openDrawer(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settleDrawer(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (!drawer.isDrawerOpen(Gravity.START)) throw new AssertionError("the menu button did not open the drawer");
        return drawer;
    }

    /** Opens the drawer and taps its entry at the given position. */
    public static void clickDrawerEntry(MainActivity activity, int position) {
        openDrawer(activity);
        ListView list = drawerList(activity);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settleDrawer(activity);
    }

    /**
     * Runs the main looper for 640 ms (a drawer settles within 600), calling the drawer's computeScroll at each
     * frame: Robolectric draws no frames, so an animated openDrawer/closeDrawer would never end.
     */
    public static void settleDrawer(MainActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
