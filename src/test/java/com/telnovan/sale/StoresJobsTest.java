/*
 * Robolectric tests that drive the store screens with real taps, typing and list paging against
 * the app's server, with a device geocoder that answers every position with one fixed address in
 * 济南. Each test logs in first, then reaches screens either by opening them directly or by
 * following the activity a tap started. Most steps run the main looper and then call settle, so
 * server replies land on screen before the next assertion. The add and edit tests change server
 * data, so names are made unique per test and duplicate-name failures are checked on purpose.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutStoreActivity;
import com.telnovan.sale.ui.activity.AddrsNewsActivity;
import com.telnovan.sale.ui.activity.StoreAddActivity;
import com.telnovan.sale.ui.activity.StoreDetailYBSMActivity;
import com.telnovan.sale.ui.activity.StoreInterViewListActivity;
import com.telnovan.sale.ui.activity.StoreNewsActivity;
import com.telnovan.sale.ui.activity.StoreNewsDetailActivity;
import com.telnovan.sale.ui.activity.StoreNewsUpdateActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The store jobs, from the screens the tiles open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoresJobsTest.Geo.class)
public class StoresJobsTest extends AppTestBase {

    /** the device's geocoder: every place is on 泉城路 */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Reporting the geocoder as present lets the location screen ask it for an address at all.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and the result limit are ignored: every lookup gets a one-element list,
         * so the location screen's city and detail labels are the same for any fix.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "山东省济南市历下区泉城路");
            a.setAdminArea("山东省");
            a.setLocality("济南市");
            return Collections.singletonList(a);
        }
    }

    /**
     * Text views of one store row, in on-screen order; the row helper joins their texts with "|",
     * which gives the "编号: …|代码: …" strings asserted below.
     */
    private static final int[] ROW = {R.id.tv_item_store_news_storeJid, R.id.tv_item_store_news_storeCd, R.id.tv_item_store_news_storeName,
            R.id.tv_item_store_news_storeOwner, R.id.tv_item_store_news_storeTypename};

    /**
     * After the click, the posted main-looper work runs and then settle waits for any request it
     * started, so callers can assert on the result at once.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /**
     * setup takes the activity through create, start and resume, and the idling lets its first
     * load finish before the screen is handed back.
     */
    private static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        return a;
    }

    /** waits for the app's message dialog, taps its OK and returns its text */
    private static String ok() {
        // Both conditions are needed: the latest dialog must be on screen and must be the app's
        // message dialog with an OK button, not some other dialog still showing.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The text is read before OK is tapped, because the tap can dismiss the dialog or replace
        // it with the next one.
        String m = text(d.getWindow().getDecorView(), R.id.tv_d_phone);
        d.findViewById(R.id.bt_d_ok).performClick();
        return m;
    }

    /** the device is at this place; the location screen takes the fix into the app */
    private static AddrsNewsActivity locate(double lat, double lng) {
        // Permission is granted before the fix is simulated, so the screen that opens next is
        // allowed to read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The simulated fix becomes the location manager's current position, and it is in place
        // before the location screen opens and asks for it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        return open(AddrsNewsActivity.class);
    }

    private static StoreNewsActivity search(StoreNewsActivity a, String q) {
        EditText e = a.findViewById(R.id.et_store_news);
        e.setText(q);
        // Sends the keyboard's search action through the field's editor listener, the same path a
        // user pressing search takes.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return a;
    }

    /** the detail of the first of my stores the text finds */
    private static StoreNewsDetailActivity detail(String q) {
        StoreNewsActivity a = search(open(StoreNewsActivity.class), q);
        ListView lv = a.findViewById(R.id.lv_notice);
        // Taps row 0 with no view and id 0; the list's item listener only needs the position to
        // open that store's detail.
        lv.performItemClick(null, 0, 0);
        return next(a);
    }

    /** a store of mine in 济南, added as the add screen sends it */
    private static void add(String name) {
        // Sends the same form fields the add screen sends, straight to the add URL, so a test can
        // create a store without going through the add screen.
        post(URL.get_Store_news_add, "storename", name, "storeowner", "周杰", "storetype", "02", "storeaddr", "济南市历城区工业北路1号",
                "storephone", "13900000000", "storetel1", "0531", "storetel2", "88880000", "storecaptcha", "1234", "storeprovince", "山东省",
                "storecity", "山东省济南市历城区", "prog", "2", "kunnr", "0");
    }

    @Test
    public void nearbyStoresByRadiusAndSearchNearestFirstWithThePhoneDialog() {
        login();
        locate(36.6512, 117.1201);
        AboutStoreActivity a = open(AboutStoreActivity.class);
        ListView lv = a.findViewById(R.id.lv_notice);
        int[] ids = {R.id.item_tv_about_storecd, R.id.item_tv_about_storedistence};
        // Only S1001 is in the default radius; the trailing empty entry is the list's extra footer
        // row.
        assertEquals(Arrays.asList("S1001(历下轮胎专卖店)|516m", ""), rows(lv, ids));
        click(a, R.id.bt_about_5);
        // The radius button widens the query, so the next store by distance is added after the
        // nearer one.
        assertEquals(Arrays.asList("S1001(历下轮胎专卖店)|516m", "S1002(槐荫汽修中心)|2913m", ""), rows(lv, ids));
        a.findViewById(R.id.bt_about_other).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_km)).setText("100");
        // Entering 100 in the radius dialog and confirming adds the store at 85228m as the third
        // row, behind the two nearer ones.
        ok();
        settle();
        assertEquals("S3001(张店快修店)|85228m", rows(lv, ids).get(2));

        EditText q = a.findViewById(R.id.et_search_search);
        q.setText("槐荫");
        q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("当前查找结果为1家", text(a, R.id.tv_list_number));
        assertEquals(Arrays.asList("S1002(槐荫汽修中心)|2913m", ""), rows(lv, ids));
        // getView builds a fresh row view for position 0, so its phone button can be clicked
        // without the list being laid out.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_tv_about_storephone).performClick();
        // CALL_PHONE is granted before the dialog is confirmed, so confirming starts a call intent
        // and not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("13905310002", ok());
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13905310002", call.getDataString());
        // onRestart is protected, so it is called by reflection; the count asserted after it shows
        // that returning to the screen keeps the search filter.
        ReflectionHelpers.callInstanceMethod(a, "onRestart");
        settle();
        assertEquals("当前查找结果为1家", text(a, R.id.tv_list_number));
    }

    @Test
    public void positionReportShowsTheFixAndIsCountedByTheServer() {
        login();
        AddrsNewsActivity a = locate(36.6512, 117.1201);
        assertEquals("经度:117.1201  纬度:36.6512", text(a, R.id.tv_addrs_lat));
        assertEquals("张伟（华北销售处)", text(a, R.id.tv_addrs_name));
        assertEquals("济南市", text(a, R.id.tv_addrs_city));
        assertEquals("山东省济南市历下区泉城路", text(a, R.id.tv_addrs_detail));
        // One second of looper time lets the screen's clock tick fill the time label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(a, R.id.tv_addrs_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        click(a, R.id.bt_set_addr_detail);
        // The first count depends on reports already made today, so it is captured from the toast
        // and the second report is checked against it plus one.
        Matcher m = Pattern.compile("位置上报成功，今日第(\\d+)次").matcher(ShadowToast.getTextOfLatestToast());
        assertTrue(m.matches());
        click(a, R.id.bt_set_addr_detail);
        assertEquals("位置上报成功，今日第" + (Integer.parseInt(m.group(1)) + 1) + "次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void positionAfterAFailedFixCentresOnTheNextFixAndKeepsTheLastGoodOne() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen opens with permission but no fix yet, which is the failed start this test
        // covers.
        AddrsNewsActivity a = open(AddrsNewsActivity.class);
        locate(36.6512, 117.1201);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the fix arrives and a second passes, the map has centred on its latitude; 1e-9
        // allows only floating-point noise.
        assertEquals(36.6512, ((MapView) a.findViewById(R.id.map_addr_View)).getMap().getMapStatus().target.latitude, 1e-9);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known location of every provider makes later fixes fail.
        for (String p : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(p, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds with no fix, the label still shows the last good coordinates.
        assertEquals("经度:117.1201  纬度:36.6512", text(a, R.id.tv_addrs_lat));
    }

    @Test
    public void myStoresByTabSearchPagingAndRefresh() {
        login();
        StoreNewsActivity a = open(StoreNewsActivity.class);
        ListView lv = a.findViewById(R.id.lv_notice);
        String tmp = "编号: 1004|代码: S3001|名称: 张店快修店|店主: 赵敏|类型: 快修连锁店";
        String first = "编号: 1001|代码: S1001|名称: 历下轮胎专卖店|店主: 刘军|类型: 轮胎专卖店";
        assertTrue(rows(lv, ROW).contains(first));
        assertFalse(rows(lv, ROW).contains(tmp));
        // The second tab lists only S3001; the trailing empty entry is the load-more row.
        click(a, R.id.title_title_t);
        assertEquals(Arrays.asList(tmp, ""), rows(lv, ROW));
        search(a, "槐荫");
        // The search applies to the active tab, and 槐荫 has no match on that tab.
        assertEquals("当前查找结果为0家", text(a, R.id.tv_list_number));
        // Switching back to the first tab keeps the search text, so only the 槐荫 store shows there.
        click(a, R.id.title_title);
        String row = "编号: 1002|代码: S1002|名称: 槐荫汽修中心|店主: 王磊|类型: 汽车维修店";
        assertEquals(Arrays.asList(row, ""), rows(lv, ROW));
        // 第2页没有数据：已有的行留下，不再显示加载更多
        a.onLoadMore();
        settle();
        assertEquals(Collections.singletonList(row), rows(lv, ROW));
        // Refreshing after the last page brings the load-more row back.
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(Arrays.asList(row, ""), rows(lv, ROW));
        // 翻过最后一页后，新的查找和切换都从第1页起，只列出自己的行
        a.onLoadMore();
        settle();
        // An empty search lists every store on the tab again, starting from page 1.
        search(a, "");
        assertTrue(rows(lv, ROW).contains(first));
        a.onLoadMore();
        settle();
        click(a, R.id.title_title_t);
        assertEquals(Arrays.asList(tmp, ""), rows(lv, ROW));
    }

    @Test
    public void addStoreAsksForEachRequiredFieldAndTheStoreShowsInMyStores() {
        login();
        StoreNewsActivity l = open(StoreNewsActivity.class);
        l.findViewById(R.id.title_back_text).performClick();
        StoreAddActivity a = next(l);
        // Toasts in the order the add screen checks its fields; toasts, ids and values are
        // parallel arrays, so reordering one breaks the first round.
        String[] toasts = {"请输入店铺名称", "请输入店主名称", "请选择店铺类型", "请输入手机号", "请输入座机区号", "请输入座机号码", "请选择店铺省份",
                "请输入店铺位置", "请输入店铺验证码"};
        int[] ids = {R.id.tv_store_detail_storeName, R.id.tv_store_detail_storeOwner, R.id.tv_store_detail_storeTypename, R.id.tv_store_detail_storePhone,
                R.id.tv_store_detail_storeTel1, R.id.tv_store_detail_storeTel2, R.id.tv_store_detail_storePrivence, R.id.tv_store_detail_storeAddr,
                R.id.tv_store_detail_storeCaptcha};
        // A null entry marks a field that opens a picker in place of being typed.
        String[] values = {"泉城路新开店", "陈晨", null, "13900001111", "0531", "86660000", null, "济南市历下区泉城路1号", "6666"};
        // Round 0 adds the store, and round 1 enters identical data on a new add screen, so the
        // server must reject the duplicate.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < ids.length; i++) {
                if (round == 0) {
                    // In round 0, saving before each field is filled must toast the complaint for
                    // exactly that field, since all earlier fields are already set.
                    click(a, R.id.title_bj);
                    assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
                }
                View v = a.findViewById(ids[i]);
                if (values[i] != null) {
                    ((EditText) v).setText(values[i]);
                } else {
                    v.performClick();
                    // The type picker (i == 2) takes option 1, which shows as 02汽车维修店; the
                    // province picker takes indices 2, 0, 0, which give 山东省-济南市-历下区.
                    pick(i == 2 ? new int[]{1} : new int[]{2, 0, 0});
                }
            }
            assertEquals("02汽车维修店", text(a, R.id.tv_store_detail_storeTypename));
            assertEquals("山东省-济南市-历下区", text(a, R.id.tv_store_detail_storePrivence));
            a.findViewById(R.id.title_bj).performClick();
            String m = ok();
            settle();
            // 确认后才添加；同一地址再添加同名店铺：失败
            assertTrue(m, m.startsWith(round == 0 ? "状态:成功\n时间:" : "状态:失败\n时间:"));
            assertTrue(m, m.contains(round == 0 ? "确认添加店铺泉城路新开店" : "该地址已有同名店铺"));
            // The add screen closes whether the server accepts or rejects the store.
            assertTrue(a.isFinishing());
            if (round == 0) {
                search(l, "泉城路新开店");
                assertEquals(Arrays.asList("名称: 泉城路新开店|店主: 陈晨|类型: 汽车维修店", ""), rows(l.findViewById(R.id.lv_notice),
                        R.id.tv_item_store_news_storeName, R.id.tv_item_store_news_storeOwner, R.id.tv_item_store_news_storeTypename));
                l.findViewById(R.id.title_back_text).performClick();
                // The next round needs a fresh add screen, opened from the list the same way as
                // the first.
                a = next(l);
            }
        }
    }

    @Test
    public void storeDetailShowsItsFieldsPicturesAndLinks() {
        login();
        StoreNewsDetailActivity d = detail("S1001");
        assertEquals("店铺代码:  S1001(1001)", text(d, R.id.tv_store_detail_storeCd));
        assertEquals("支店编码:  3110(01)", text(d, R.id.tv_store_detail_vkbur));
        assertEquals("支店名称:  济南销售处", text(d, R.id.tv_store_detail_vkburName));
        assertEquals("店主名称:  刘军", text(d, R.id.tv_store_detail_storeOwner));
        // S1001 has two pictures on the server, and the count label and the photo pager agree on
        // that number.
        assertEquals("(2张)", text(d, R.id.tv_store_photo_number));
        d.findViewById(R.id.ima_store_photo).performClick();
        ViewPager photos = next(d).findViewById(R.id.vp_photo_look);
        assertEquals(2, photos.getAdapter().getCount());
        StoreNewsDetailActivity none = detail("S1002");
        none.findViewById(R.id.ima_store_photo).performClick();
        // S1002 has no pictures, so the pager opens with an empty adapter.
        assertEquals(0, ((ViewPager) next(none).findViewById(R.id.vp_photo_look)).getAdapter().getCount());
        // Fetches one of S1001's images directly, so the test checks that the server serves the
        // picture file and not only the count.
        assertFalse(post(URL.URL_Img + "/store/1001b.jpg").startsWith("failed"));
        int[] links = {R.id.title_bj, R.id.tv_store_detail_ybsm, R.id.tv_store_detail_interview};
        Class<?>[] to = {StoreNewsUpdateActivity.class, StoreDetailYBSMActivity.class, StoreInterViewListActivity.class};
        // links and to are parallel arrays: each tap must start the matching screen and pass the
        // shown store, jid 1001, as the "store" extra.
        for (int i = 0; i < links.length; i++) {
            d.findViewById(links[i]).performClick();
            Intent in = shadowOf(d).getNextStartedActivity();
            assertEquals(to[i].getName(), in.getComponent().getClassName());
            assertEquals("1001", ((Store) in.getSerializableExtra("store")).getStoreJid());
        }
    }

    @Test
    public void editStoreTakesTheRegionFromItsLabelConfirmsAndSaves() {
        login();
        open(StoreNewsActivity.class);
        // The store is created through the server first, so renaming it changes no shared store.
        add("改名前的店");
        StoreNewsDetailActivity d = detail("改名前的店");
        d.findViewById(R.id.title_bj).performClick();
        StoreNewsUpdateActivity u = next(d);
        ((EditText) u.findViewById(R.id.tv_store_detail_storeName)).setText("改名后的店");
        click(u, R.id.bt_store_detail_update);
        // The edit screen does not fill the region from the stored record, so saving without
        // picking a province is refused.
        assertEquals("请选择店铺省份", ShadowToast.getTextOfLatestToast());
        int shown = ShadowDialog.getShownDialogs().size();
        u.findViewById(R.id.tv_store_detail_storeTypename).performClick();
        // An unchanged dialog count shows that the store type cannot be edited on this screen.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        u.findViewById(R.id.tv_store_detail_storePrivence).performClick();
        // Indices 2, 0, 1 pick 山东省, then 济南市, then 市中区.
        pick(2, 0, 1);
        assertEquals("山东省-济南市-市中区", text(u, R.id.tv_store_detail_storePrivence));
        u.findViewById(R.id.bt_store_detail_update).performClick();
        // The confirm dialog reports the pending status; after it closes the server's reply
        // arrives as the 成功 toast.
        assertTrue(ok().startsWith("状态:未处理"));
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(u.isFinishing());
        d = detail("改名后的店");
        assertEquals("店铺名称:  改名后的店", text(d, R.id.tv_store_detail_storeName));
        // The city shown in the detail comes from the picked region, not from the unchanged
        // address.
        assertEquals("店铺城市:  济南市", text(d, R.id.tv_store_detail_storecity));
    }

    @Test
    public void deleteStoreAfterTheConfirmUnlessTheSystemKeepsIt() {
        login();
        StoreNewsActivity a = open(StoreNewsActivity.class);
        ListView lv = a.findViewById(R.id.lv_notice);
        add("要删除的店");
        search(a, "要删除的店");
        // Paging past the only result leaves no load-more row, so the empty list after the delete
        // is exactly empty.
        a.onLoadMore();
        settle();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // A long press first asks for confirmation; the second dialog carries the server's status.
        assertEquals("确定删除这家店铺么？？？", ok());
        assertTrue(ok().startsWith("状态:未处理"));
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals("当前查找结果为0家", text(a, R.id.tv_list_number));
        assertEquals(Collections.emptyList(), rows(lv, ROW));
        // 系统维护的店铺不能删除
        search(a, "S2001");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ok();
        String m = ok();
        // S2001 is kept by the system, so the server answers with a failure and the list still
        // counts it.
        assertTrue(m, m.startsWith("状态:失败") && m.contains("禁止删除"));
        settle();
        assertEquals("当前查找结果为1家", text(a, R.id.tv_list_number));
    }

    @Test
    public void monthlyScansShowTheYearToDateWithTotalsMonthByMonth() {
        login();
        StoreNewsDetailActivity d = detail("S1001");
        d.findViewById(R.id.tv_store_detail_ybsm).performClick();
        StoreDetailYBSMActivity y = next(d);
        // Each tap moves the month back by one and reloads; the loop stops at the target month,
        // and 600 taps bound it so a wrong label cannot hang the test.
        for (int i = 0; i < 600 && !text(y, R.id.tv_select_ybsm_time).equals("2026-03"); i++) click(y, R.id.ima_ybsm_time_left);
        RecyclerView rv = y.findViewById(R.id.rlv_ybsm);
        // Each entry is one column: the header column, then one per month up to the selected one,
        // then the total column, which sums each row (for example 86 + 104 = 190 normal scans).
        assertEquals(Arrays.asList("|正常|错误|重复|其他|合计", "1月|86|2|1|0|89", "2月|0|0|0|0|0", "3月|104|3|2|1|110", "合计|190|5|3|1|199"), cols(rv));
        click(y, R.id.ima_ybsm_time_right);
        assertEquals("2026-04", text(y, R.id.tv_select_ybsm_time));
        // Moving forward one month adds that month's column and raises every total, for example
        // 199 + 98 = 297.
        assertEquals(Arrays.asList("4月|95|1|0|2|98", "合计|285|6|3|3|297"), cols(rv).subList(4, 6));
        assertTrue(text(y, R.id.tv_store_time).matches("本数据更新时间为:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // 没有扫描的一年：表格是空的
        for (int i = 0; i < 4; i++) click(y, R.id.ima_ybsm_time_left);
        assertEquals("2025-12", text(y, R.id.tv_select_ybsm_time));
        // Four steps back reaches a year with no scans, where the table lays out no cells at all.
        assertEquals(0, rv.getChildCount());
    }

    /** each column of the scan table as its six texts joined by "|" */
    @SuppressWarnings("unchecked")
    private static List<String> cols(RecyclerView rv) {
        // Each position is bound into a new holder, so every column is read even when the
        // RecyclerView has not laid it out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            List<String> t = new ArrayList<>();
            // The first six children of the item view are taken as the header, four counts and
            // total, in that order.
            for (int k = 0; k < 6; k++) t.add(((TextView) ((ViewGroup) h.itemView).getChildAt(k)).getText().toString());
            out.add(String.join("|", t));
        }
        return out;
    }
}
