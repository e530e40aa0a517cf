package com.telnovan.sale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutAppActivity;
import com.telnovan.sale.ui.activity.PSISystemActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SaleServer;

/** Shared by the tests: the stand-in server in this JVM, the device's id, and waiting for replies. */
public abstract class AppTestBase {
    /** the device the seed data knows */
    public static final String DEVICE = "a1b2c3d4e5f60718";

    static {
        if (System.getProperty("sale.server") == null) {
            try {
                System.setProperty("sale.server", "127.0.0.1:" + new SaleServer(0).port());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void device() {
        // each test has a new application, so the database singleton is opened again
        HankookSaleDB.chainDB = null;
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, DEVICE);
    }

    /** runs the main looper until the condition holds */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** posts to the server through the app's client and returns the reply */
    public static String post(String url, String... params) {
        PostRequest request = OkGo.post(url);
        for (int i = 0; i < params.length; i += 2) request.params(params[i], params[i + 1]);
        AtomicReference<String> reply = new AtomicReference<>();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                reply.set(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                reply.set("failed: " + e);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /** waits until no request dialog is showing, i.e. the replies have been handled */
    public static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** signs in as the seeded device's employee, as WelcomeActivity does */
    public static void login() {
        login(DEVICE);
    }

    /** signs in by that device */
    public static void login(String mac) {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertTrue(a.saveUser(post(URL.login_mac, "mac", mac, "appsys", "SALE")));
        // the next screen, as MainActivity after a sign-in, gives the requests the employee's id
        Robolectric.buildActivity(AboutAppActivity.class).setup();
    }

    /** signs in, opens the PSI menu and taps its tile */
    public static <T extends Activity> T psiTile(int id) {
        login();
        PSISystemActivity psi = Robolectric.buildActivity(PSISystemActivity.class).setup().get();
        psi.findViewById(id).performClick();
        return next(psi);
    }

    /** picks these places in the picker's lists, one list after the other */
    public static void pick(int... items) {
        for (int i : items) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        settle();
    }

    /** builds the activity that the given one started last, and lets its requests answer */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** each place of the list as the texts of those views joined by "|" ("" for headers and footers) */
    public static List<String> rows(ListView lv, int... ids) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            List<String> t = new ArrayList<>();
            if (ad.getItem(i) != null) for (int id : ids) t.add(text(ad.getView(i, null, lv), id));
            out.add(String.join("|", t));
        }
        return out;
    }
}
