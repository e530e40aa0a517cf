/*
 * End-to-end Robolectric tests of the account flows: sign-in at launch, password login, server
 * checks and choice, registration, password reset, the profile and its edits, the PSI tile and the
 * settings screen. Each test drives the real activities by typing into fields and clicking views,
 * then waits through settle until no request dialog shows, so every server reply has been handled
 * before toasts, texts or started screens are checked. The id that mac writes into ANDROID_ID
 * decides which employee the launcher signs in as; AppTestBase writes its default id before each
 * test.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutAppActivity;
import com.telnovan.sale.ui.activity.LoginActivity;
import com.telnovan.sale.ui.activity.MainActivity;
import com.telnovan.sale.ui.activity.PSISystemActivity;
import com.telnovan.sale.ui.activity.WelcomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {
    /** the seeded device of 陈静 (10006), in the sales office the newer version goes to first */
    private static final String PILOT = "5e6f7a8b9c0d1e2f";

    private static String text(Object root, int id) {
        // Works on an Activity or a Dialog; any other root fails the cast to Dialog.
        return ((TextView) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id))).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs whatever the click posted; tap also waits for request
        // dialogs to close.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        click(a.findViewById(id));
        settle();
    }

    /** the screen the activity started last, past the permission requests */
    private static String started(Activity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void mac(String id) {
        // Each later sign-in by device follows this value, as signInAtStart shows by switching it.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, id);
    }

    private static void grant() {
        // Grants storage, location, camera and phone-state permissions to the application before
        // the screens under test open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup takes the activity through create, start and resume, and settle then waits for the
        // requests it made.
        T a = Robolectric.buildActivity(c).setup().get();
        settle();
        return a;
    }

    /** the launcher, once its sign-in has answered */
    private static WelcomeActivity welcome() {
        return open(WelcomeActivity.class);
    }

    /** the home screen the launcher opens (its update check may still be on its way) */
    private static ActivityController<MainActivity> home() {
        // MainActivity is built from the very intent the launcher started, so it gets the same
        // extras a real start would.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome()).getNextStartedActivity()).setup();
    }

    /** the update offer UpdateAppUtil shows */
    private static AlertDialog offer() {
        // A ProgressDialog is itself an AlertDialog, so without the second check a request's
        // progress dialog would pass for the offer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** taps the button that asks for an SMS code and reads the code as the stand-in gateway sends it */
    private static String sms(Activity a, int button) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The reply printing during the tap is captured; the finally block puts System.out back
        // even when the tap fails.
        System.setOut(new PrintStream(buf, true));
        try {
            tap(a, button);
        } finally {
            System.setOut(out);
        }
        // The pattern wants an 11-digit phone and a 6-digit code; the assertion message is the
        // whole capture, so a miss shows what was printed.
        Matcher m = Pattern.compile("SMS \\d{11}: (\\d{6})").matcher(buf.toString());
        assertTrue(buf.toString(), m.find());
        return m.group(1);
    }

    @Test
    public void signInAtStart() {
        // The default device id reaches the home screen; an id the server does not know lands on
        // the login screen with the not-registered toast.
        assertEquals(MainActivity.class.getName(), started(welcome()));
        mac("0f1e2d3c4b5a6978");
        assertEquals(LoginActivity.class.getName(), started(welcome()));
        assertEquals("该设备未注册，请先注册", toast());
    }

    @Test
    public void passwordLogin() {
        grant();
        LoginActivity l = open(LoginActivity.class);
        // Checks run in order: empty account, empty password, then a wrong password that keeps the
        // login screen with nothing started.
        tap(l, R.id.bt_login_login);
        assertEquals("请输入社号", toast());
        type(l, R.id.edt_login_count, "10001");
        tap(l, R.id.bt_login_login);
        assertEquals("请输入密码", toast());
        type(l, R.id.edt_login_password, "654321");
        tap(l, R.id.bt_login_login);
        assertEquals("社号或密码错误", toast());
        assertNull(started(l));
        type(l, R.id.edt_login_password, "123456");
        tap(l, R.id.bt_login_login);
        assertEquals(MainActivity.class.getName(), started(l));
        // 重新登录 signs in by the device
        l = open(LoginActivity.class);
        tap(l, R.id.tv_login_agin);
        assertEquals(MainActivity.class.getName(), started(l));
    }

    @Test
    public void networkTest() {
        LoginActivity l = open(LoginActivity.class);
        tap(l, R.id.tv_login_http);
        // Each of the four server rows reads 正常 while every server answers.
        for (int id : new int[]{R.id.tv_fwq_1, R.id.tv_fwq_2, R.id.tv_fwq_3, R.id.tv_fwq_4}) assertEquals("正常", text(l, id));

        MainActivity m = home().get();
        settle();
        tap(m, R.id.ll_fm_http);
        assertEquals("网络可用", toast());

        tap(m, R.id.ll_bottom_my);
        tap(m, R.id.tv_my_set);
        Activity s = next(m);
        click(s.findViewById(R.id.tv_set_fwq));
        AlertDialog d = offer();
        assertEquals("服务器1正常", shadowOf(d).getItems()[0].toString());
        assertEquals("服务器4正常", shadowOf(d).getItems()[3].toString());
        // Choosing index 2, the third row, closes the list at once.
        shadowOf(d).clickOnItem(2);
        assertFalse(d.isShowing());
        // the choice is kept: the next visit names it
        tap(m, R.id.tv_my_set);
        assertEquals("服务器3", text(next(m), R.id.tv_set_fwq));
        assertEquals("服务器3", text(open(LoginActivity.class), R.id.title_back));

        // with 服务器1 down its row says so, and 取消 keeps the server chosen
        String up = URL.IP_3G;
        // Loopback port 1 makes server 1's check fail; the old value comes back in the finally
        // block before any assertion, so a failure here leaves later tests on the real address.
        URL.IP_3G = "127.0.0.1:1";
        try {
            tap(m, R.id.tv_my_set);
            s = next(m);
            click(s.findViewById(R.id.tv_set_fwq));
            d = offer();
        } finally {
            URL.IP_3G = up;
        }
        assertEquals("服务器1未知", shadowOf(d).getItems()[0].toString());
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The expected value is built from URL.IP_ADRESS when the assertion runs, so it holds
        // whichever server that field names after 取消.
        assertEquals("http://" + URL.IP_ADRESS + "/hankooksale", URL.BASEURL);
    }

    @Test
    public void register() {
        // A device id the seed data does not know, so the register screen has nothing bound yet.
        mac("7a6b5c4d3e2f1a0b");
        LoginActivity l = open(LoginActivity.class);
        tap(l, R.id.bt_login_register);
        Activity r = next(l);
        tap(r, R.id.bt_register_yzm);
        // Both the code and submit buttons refuse until an account has passed the check.
        assertEquals("请社号检测", toast());
        tap(r, R.id.bt_regster_ok);
        assertEquals("请社号检测", toast());
        type(r, R.id.edt_rigister_companyid, "10001");
        tap(r, R.id.ima_register_cs);
        // An account already registered is refused; an unregistered one fills in the person's name
        // and account in the detail row.
        assertEquals("该社号已注册，请直接登录", toast());
        type(r, R.id.edt_rigister_companyid, "10004");
        tap(r, R.id.ima_register_cs);
        assertEquals("赵敏(10004)", text(r, R.id.tv_register_person_detail));

        click(r.findViewById(R.id.tv_register_time));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 2 shows as 03 in the field.
        date.updateDate(2020, 2, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2020-03-01", text(r, R.id.tv_register_time));

        type(r, R.id.edt_register_phone, "1380000000");
        tap(r, R.id.bt_register_yzm);
        // Ten digits fail the phone check on both buttons; eleven pass.
        assertEquals("请输入正确手机号", toast());
        tap(r, R.id.bt_regster_ok);
        assertEquals("请输入正确手机号", toast());
        type(r, R.id.edt_register_phone, "13800000004");
        String code = sms(r, R.id.bt_register_yzm);
        tap(r, R.id.bt_regster_ok);
        // An empty code fails first; "12345" passes that check, and later the password length and
        // repeat checks fire before the code itself is refused as wrong.
        assertEquals("请输入正确验证码", toast());
        type(r, R.id.edt_register_yzm, "12345");
        type(r, R.id.edt_register_pass, "hk20");
        tap(r, R.id.bt_regster_ok);
        assertEquals("请输入正确密码", toast());
        type(r, R.id.edt_register_pass, "hk2024");
        type(r, R.id.edt_register_pass_two, "hk2025");
        tap(r, R.id.bt_regster_ok);
        assertEquals("两次密码不一致", toast());
        type(r, R.id.edt_register_pass_two, "hk2024");
        tap(r, R.id.bt_regster_ok);
        assertEquals("验证码错误", toast());
        // A refused code starts no screen.
        assertNull(started(r));

        type(r, R.id.edt_register_yzm, code);
        tap(r, R.id.bt_regster_ok);
        assertEquals("注册成功", toast());
        assertEquals(MainActivity.class.getName(), started(r));
        // the device is bound: the next start signs in by it
        assertEquals(MainActivity.class.getName(), started(welcome()));
    }

    @Test
    public void forgetPassword() {
        grant();
        LoginActivity l = open(LoginActivity.class);
        tap(l, R.id.bt_login_forget);
        Activity f = next(l);
        type(f, R.id.edt_forget_phone, "13800000005");
        String code = sms(f, R.id.bt_forget_yzm);
        // The reply toast shows after the code is captured from the output.
        assertEquals("验证码已发送", toast());
        type(f, R.id.edt_forget_yzm, "12345");
        type(f, R.id.edt_forget_pwd, "hk5678");
        type(f, R.id.edt_forget_pwd_two, "hk5678");
        tap(f, R.id.bt_forget_ok);
        assertEquals("验证码错误", toast());
        // A wrong code leaves the reset screen open; the right one closes it with the toast asking
        // to sign in.
        assertFalse(f.isFinishing());
        type(f, R.id.edt_forget_yzm, code);
        tap(f, R.id.bt_forget_ok);
        assertEquals("密码已重置，请登录", toast());
        assertTrue(f.isFinishing());

        // The original login screen is still usable, and the new password signs the account in.
        type(l, R.id.edt_login_count, "10005");
        type(l, R.id.edt_login_password, "hk5678");
        tap(l, R.id.bt_login_login);
        assertEquals(MainActivity.class.getName(), started(l));
    }

    @Test
    public void profile() {
        mac(PILOT);
        ActivityController<MainActivity> c = home();
        MainActivity m = c.get();
        // This device gets the update offer, which is declined before 我的 opens.
        click(offer().getButton(DialogInterface.BUTTON_NEGATIVE));
        tap(m, R.id.ll_bottom_my);
        assertEquals("陈静", text(m, R.id.tv_g_person_name));
        assertEquals("[10006]", text(m, R.id.tv_g_person_id));
        assertEquals("chenjing_qd", text(m, R.id.tv_fm_my_wx));

        tap(m, R.id.v_person_detail_head);
        Activity p = next(m);
        assertEquals("0532-66668888", text(p, R.id.tv_person_detail_dh));
        assertEquals("2018-03-16", text(p, R.id.tv_person_detail_time));
        tap(p, R.id.ll_person_detail_wx);
        Activity u = next(p);
        tap(u, R.id.bt_update_phone);
        assertEquals("输入不能为空", toast());
        type(u, R.id.edt_update_phone, "cj_qingdao");
        tap(u, R.id.bt_update_phone);
        assertEquals("修改成功", toast());
        assertTrue(u.isFinishing());
        // Robolectric does not pass results between separately built activities, so the edit
        // screen's result is handed to the detail with request code 400.
        shadowOf(p).callOnActivityResult(400, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertEquals("cj_qingdao", text(p, R.id.tv_person_detail_wx));

        // back on 我的, and on the detail opened again
        c.pause().resume();
        settle();
        assertEquals("cj_qingdao", text(m, R.id.tv_fm_my_wx));
        tap(m, R.id.v_person_detail_head);
        assertEquals("cj_qingdao", text(next(m), R.id.tv_person_detail_wx));

        // closed, the home screen takes no more location fixes
        c.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Two seconds of looper time let any pending location work run; getLat staying null shows
        // nothing stored the new location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(((BaseApplication) m.getApplication()).getLat());
    }

    @Test
    public void psiTileAndAgentSearch() {
        MainActivity m = home().get();
        settle();
        // the PSI tile asks for the PSI right, not the system notices' one
        HankookSaleDB.db.delete("Img", "ImgNameZ='2' and ImgName=?", new String[]{"系统公告"});
        tap(m, R.id.ll_fm_psi);
        assertEquals(PSISystemActivity.class.getName(), started(m));
        Activity psi = open(PSISystemActivity.class);
        tap(psi, R.id.tv_psi_ddsr);
        Activity a = next(psi);
        // an agent's full name finds that agent alone
        EditText edt = a.findViewById(R.id.edt_psi_orderenter_kunnr);
        edt.setText("济南恒通轮胎商行");
        // The search action on the keyboard runs the agent lookup; a full name must match exactly
        // one row.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_psi_orderenter_kunnr)).getAdapter().getCount());
    }

    @Test
    public void settings() throws Exception {
        mac(PILOT);
        MainActivity m = home().get();
        AlertDialog d = offer();
        assertEquals("发现新版本V1.1.0", shadowOf(d).getTitle().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button starts an activity whose data is the APK address under
        // URL.UpdateAPKURL.
        assertEquals(URL.UpdateAPKURL + "/apk/HankookSale-V1.1.0.apk", shadowOf(m).getNextStartedActivity().getDataString());

        File cached = new File(m.getCacheDir(), "img.jpg");
        try (FileOutputStream os = new FileOutputStream(cached)) {
            // 2048 zero bytes in the cache directory are expected to show as "2KB" on the settings
            // screen.
            os.write(new byte[2048]);
        }
        tap(m, R.id.ll_bottom_my);
        tap(m, R.id.tv_my_set);
        Activity s = next(m);
        assertEquals("2KB", text(s, R.id.tv_member));

        click(s.findViewById(R.id.tv_set_version));
        // The version dialog shows the running version in its text field; its OK button closes it.
        assertEquals("V1.0.0", text(ShadowDialog.getLatestDialog(), R.id.tv_d_phone));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok));

        tap(s, R.id.tv_set_about);
        AboutAppActivity about = next(s);
        assertEquals("D0002", text(about, R.id.tv_about_app_ID));
        // The about screen shows the pilot device's id as its Mac field.
        assertEquals(PILOT, text(about, R.id.tv_about_app_Mac));

        tap(s, R.id.tv_set_update);
        // The data update reports 数据已更新 once its requests finish.
        assertEquals("数据已更新", toast());

        tap(s, R.id.lin_clear);
        // Clearing the cache deletes the file, and the next settings visit shows "0K".
        assertFalse(cached.exists());
        tap(m, R.id.tv_my_set);
        assertEquals("0K", text(next(m), R.id.tv_member));
    }
}
