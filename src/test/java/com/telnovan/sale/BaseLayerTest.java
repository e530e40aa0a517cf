/*
 * Checks the layer under the screens: opening an activity copies the bundled province database and
 * opens it, a successful device sign-in reply is saved to the user preferences and local tables
 * and shown on the about screen, and an error reply saves nothing. Replies come from the server
 * through AppTestBase.post, which waits for them on the main looper.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest extends AppTestBase {

    @Test
    public void startCopiesProvinceDatabaseAndOpensIt() {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The "db" preference holds the copied file's path, checked here only by its file name.
        assertTrue(a.getSharedPreferences("db", Context.MODE_PRIVATE).getString("db", "").endsWith("hankooksaleprovince.db"));
        assertTrue(HankookSaleDB.chainDB.qureyProvince().contains("山东省"));
        // A district name looks up its six-digit area code.
        assertEquals("370102", HankookSaleDB.chainDB.qureyProvinceID("历下区"));
    }

    @Test
    public void loginReplyIsSavedAndShown() {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        String reply = post(URL.login_mac, "mac", DEVICE, "appsys", "SALE");
        // saveUser returns true for a success reply and writes what the checks below read back.
        assertTrue(a.saveUser(reply));

        assertEquals("10001", a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("APP_EMPID", ""));
        assertEquals("张伟", BaseActivity.share_user.getString("APP_EMPNAME", ""));
        // The reply brings three agents, and each agent's pinyin field holds the agent code and
        // name joined by "-".
        assertEquals(3, HankookSaleDB.chainDB.qureyKunnr().size());
        assertEquals("K1001-济南恒通轮胎商行", HankookSaleDB.chainDB.qureyKunnr().get(0).getPinyin());
        assertTrue(HankookSaleDB.chainDB.qureyImg("2").contains("零售店走访"));
        assertTrue(HankookSaleDB.chainDB.qureyImg("3").contains("16"));
        assertEquals("02", HankookSaleDB.chainDB.qureyImgId("店内陈列", "1"));
        assertEquals("01", HankookSaleDB.chainDB.qureyStoryType(HankookSaleDB.chainDB.qureyStoreType().get(0)));

        // A second about screen is built so its views read the values just saved.
        AboutAppActivity shown = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("D0001", ((TextView) shown.findViewById(R.id.tv_about_app_ID)).getText().toString());
        assertEquals(DEVICE, ((TextView) shown.findViewById(R.id.tv_about_app_Mac)).getText().toString());
        assertEquals("2025-03-01 09:30:00", ((TextView) shown.findViewById(R.id.tv_about_app_Time)).getText().toString());
    }

    @Test
    public void failedReplySavesNothing() {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        String reply = post(URL.login_pawwword, "userid", "10001", "userpwd", "wrong", "mac", DEVICE);
        // getStatus parses the error status and message from the raw reply.
        assertEquals("error", BaseActivity.getStatus(reply).getSatus());
        assertEquals("社号或密码错误", BaseActivity.getStatus(reply).getErrmsg());
        // Each test runs in a fresh application, so an empty employee id and an empty agent table
        // show this reply stored nothing.
        assertFalse(a.saveUser(reply));
        assertEquals("", BaseActivity.share_user.getString("APP_EMPID", ""));
        assertTrue(HankookSaleDB.chainDB.qureyKunnr().isEmpty());
    }
}
