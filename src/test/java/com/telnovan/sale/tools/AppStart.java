/*
 * Opens the app in Robolectric from its launcher entry and follows each activity it starts until
 * one starts nothing more. First it sets the device id, a last known GPS fix and every permission
 * the manifest requests. Each started activity is built in turn, and nextStarted waits for the
 * next start by calling idle to run main-looper tasks. On the last screen it prints the title and
 * the visible texts that collect gathers depth first, then draws the decor view into a bitmap and
 * writes it out as a PNG.
 */
package com.telnovan.sale.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovan.sale.AppTestBase;
import com.telnovan.sale.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a surefire test (the name does not end in Test): started by {@link RunApp} to open the app as a
 * person does, from the launcher, on a device the server knows. Prints the screen it reaches and
 * saves a PNG of it (system property start.screenshot, default target/screenshots/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: its id, a GPS fix in Jinan, the permissions the app asks for
        Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, AppTestBase.DEVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6512);
        fix.setLongitude(117.1201);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The LocationClient stub reports the newest last known location of any provider, so this
        // fix is what the app's location requests receive.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Grants every permission listed in the app's own package info, so permission checks
        // succeed instead of blocking the flow.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        Activity screen = null;
        // each started screen is built in turn until one starts nothing more
        while (intent != null && intent.getComponent() != null) {
            System.out.println("start: " + intent.getComponent().getShortClassName());
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start and resume and makes it visible
            // before the next start is looked for.
            screen = Robolectric.buildActivity(c, intent).setup().get();
            intent = nextStarted(app);
        }
        System.out.println("screen: " + screen.getClass().getName());
        // The last screen may have no such view, and then an empty title is printed.
        TextView title = screen.findViewById(R.id.title_title);
        System.out.println("title: " + (title == null ? "" : title.getText()));
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("texts:" + texts);

        File out = new File(System.getProperty("start.screenshot", "target/screenshots/start.png")).getAbsoluteFile();
        // Measures and lays out at the decor view's current size, so the drawing reflects the
        // final layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // The qualifiers give a 360x640 dp screen at xhdpi (2x), so a full-screen decor view gives
        // a 720x1280 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The return value is ignored, and FileOutputStream then fails if the folder still does
        // not exist.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect, and compress returns
            // false on failure, which fails the assert.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out);
    }

    /** idles the main looper in small steps until the screen starts another, or null once its requests have answered */
    private static Intent nextStarted(Application app) {
        long start = System.currentTimeMillis();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is seen only once.
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            long t = System.currentTimeMillis() - start;
            // && binds before ||, so the wait ends after 15 s in any case, or after 2 s once no
            // shown dialog is still showing. For example, a progress dialog that is open at 3 s
            // keeps the wait going.
            if (t > 15_000 || t > 2_000 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)) break;
            // The steps are short so that results which other threads post to the main looper are
            // run soon after they arrive.
            idle(10);
        }
        return next;
    }

    /**
     * Runs the due main-looper tasks, then sleeps 10 ms, repeating until at least millis have
     * passed. With millis of 10 that is one or two rounds.
     */
    private static void idle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrows the interruption unchecked, so the test fails.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Walks the tree in pre-order. isShown is false when the view or any ancestor is not visible,
     * so a hidden subtree is skipped whole.
     */
    private static void collect(View v, StringBuilder texts) {
        if (!v.isShown()) return;
        // Each non-empty text goes on its own indented line, in tree order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
