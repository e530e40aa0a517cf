/*
 * Exercises the store and agent visit screens reached from the home tiles. Each test signs in
 * through WelcomeActivity with fine location granted and a GPS fix set, opens a tile, and then
 * works lists, long-press cancelling, new visits from arrival to finish, visit history and photos.
 * Some state, such as open or finished visits, is made by posting straight to the server, and list
 * screens are refreshed or paged to show it. Rows are compared as their texts joined by '|',
 * toasts and dialog messages are read back after taps, and static URL fields swapped to force a
 * failing load are restored in finally.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store and agent visit jobs, from the home screen's tiles, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoresJobsTest.Geo.class)
public class VisitsJobsTest extends AppTestBase {

    /**
     * The texts of an agent visit row in this order: visit id, agent code with its type, agent
     * name, employee, as the expected row strings show.
     */
    private static final int[] AGENT_ROW = {R.id.tv_kunnr_item_visitjid, R.id.tv_kunnr_item_kunnr, R.id.tv_kunnr_item_kunnrname, R.id.tv_kunnr_item_empname};

    /** the launcher signs in on a device with a fix in 济南 and the home screen's tile opens its screen */
    private static <T extends Activity> T tile(int id) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the last known GPS fix are set before WelcomeActivity is built, so
        // they are in place when sign-in and the home screen start; arrival later shows this fix
        // as longitude, then latitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(36.6512);
        l.setLongitude(117.1201);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        Activity main = next(welcome);
        main.findViewById(id).performClick();
        return next(main);
    }

    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper lets work posted by the click run before settle. The latest toast
        // is returned even if this click showed none, so a caller can get an earlier toast.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** waits for the app's message dialog, taps its OK and returns its text */
    private static String ok() {
        // Waits until the most recent dialog is showing and has the app's OK button, so an earlier
        // dialog without it is not taken.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read from tv_d_phone in the dialog's decor view before OK is tapped.
        String m = text(d.getWindow().getDecorView(), R.id.tv_d_phone);
        d.findViewById(R.id.bt_d_ok).performClick();
        settle();
        return m;
    }

    private static void longPress(ListView lv, int i) {
        // Calls the long-click listener directly with no row view and id 0, ignoring whether it
        // reports the event handled.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, 0);
    }

    private static void refresh(BaseActivity a) {
        a.onRefresh();
        // The main looper is advanced by one second after onRefresh so delayed refresh work runs
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private static void search(Activity a, String q) {
        EditText e = a.findViewById(R.id.et_search_search);
        e.setText(q);
        // onEditorAction with the search action reaches the field's editor-action listener as the
        // keyboard's search key would.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** taps submit with each field empty in turn (its toast shows), filling it after */
    private static void required(Activity d, int[] ids, String... toasts) {
        // Submit is tapped while field i is still empty and must show toasts[i]; only then is the
        // field filled with 情况 plus its index. So ids must follow the screen's check order, toasts
        // needs one entry per id, and afterwards field 0 holds 情况0.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(toasts[i], click(d, R.id.tv_bottom_submit));
            ((EditText) d.findViewById(ids[i])).setText("情况" + i);
        }
    }

    /** picks the first photo type; the camera writes a small JPEG to its output file and the screen uploads it */
    private static String photo(Activity d) throws Exception {
        d.findViewById(R.id.tv_bottom_photo).performClick();
        pick(0);
        // The camera intent comes from the screen's started-for-result record, and its
        // EXTRA_OUTPUT uri names the file the screen expects.
        Intent cam = shadowOf(d).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The result carries no data intent, so the screen must take the photo from the file it
        // named.
        shadowOf(d).receiveResult(cam, Activity.RESULT_OK, null);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** the signed-in employee's agent visit at K1003 through arrival, log, leave and finish; returns its id */
    private static String agentVisit(boolean finish) throws Exception {
        // Arrival posts a type 1 sign-in at K1003 and returns the new id from rs.entity.visitJid;
        // with finish false, the visit is left open.
        String jid = new JSONObject(post(URL.get_Store_interView_arrive, "singintype", "1", "storejid", "K1003", "weekplantypecd", "WP000001", "emplat", "36.8131", "emplng", "118.0549"))
                .getJSONObject("rs").getJSONObject("entity").getString("visitJid");
        if (!finish) return jid;
        // The log, leave and finish posts follow in this order, and the finish carries fixed
        // sign-in and sign-out stamps.
        post(URL.get_Kunnr_interVie_submit, "visitjid", jid, "visitmarket", "情报", "visitretail", "零售", "visitlogistics", "物流", "visitother", "其他");
        post(URL.get_Store_interView_leave, "singintype", "5", "visitjid", jid);
        post(URL.get_Store_interView_finish, "visitjid", jid, "signin", "20261216090000", "signout", "20261216100000");
        return jid;
    }

    @Test
    public void storeVisitsByTabPagedAndRefreshedAndOnlyOnesOwnOpenVisitCancels() {
        BaseActivity l = tile(R.id.ll_fm_store_interView);
        ListView lv = l.findViewById(R.id.lv_notice);
        int[] ids = {R.id.tv_item_store_news_storeJid, R.id.tv_item_store_news_storeName, R.id.tv_item_store_news_empname};
        // The last entry of open is the load-more row, so n counts the visits and matches the
        // count label.
        List<String> open = rows(lv, ids);
        int n = open.size() - 1, other = open.indexOf("编号: 20002|名称: 历下轮胎专卖店|销售: 李娜");
        assertEquals("当前查找结果为" + n + "条", text(l, R.id.tv_list_number));
        int shown = ShadowDialog.getShownDialogs().size();
        // Long-pressing another employee's open visit shows no dialog, so the shown-dialog count
        // stays the same.
        longPress(lv, other);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // An open visit for store 1004 is made directly on the server; after a refresh it is row
        // 0, and the count label grows by one.
        post(URL.get_Store_interView_arrive, "singintype", "1", "storejid", "1004", "weekplantypecd", "WP000002", "emplat", "36.8131", "emplng", "118.0549");
        refresh(l);
        String cancelled = rows(lv, ids).get(0);
        assertTrue(cancelled.matches("编号: \\d+\\|名称: 张店快修店\\|销售: 张伟"));
        assertEquals("当前查找结果为" + (n + 1) + "条", text(l, R.id.tv_list_number));
        longPress(lv, 0);
        assertEquals("确定删除这条记录么？？？", ok());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("走访\\d+已取消"));
        // Cancelling removes the row, and the list matches its first state again.
        assertEquals(open, rows(lv, ids));
        // the cancelled visit's id is not given out again
        post(URL.get_Store_interView_arrive, "singintype", "1", "storejid", "1004", "weekplantypecd", "WP000002", "emplat", "36.8131", "emplng", "118.0549");
        refresh(l);
        assertNotEquals(cancelled, rows(lv, ids).get(0));
        longPress(lv, 0);
        ok();
        // 第2页没有数据：行不变，不再显示加载更多
        l.onLoadMore();
        settle();
        assertEquals(open.subList(0, n), rows(lv, ids));
        click(l, R.id.title_title_t);
        // On the title_title_t tab, the employee's own finished visit is found by its text; after
        // the confirm, cancelling it is refused.
        int mine = rows(lv, ids).indexOf("编号: 20001|名称: 槐荫汽修中心|销售: 张伟");
        longPress(lv, mine);
        ok();
        assertEquals("已完成的走访不能取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newStoreVisitRunsFromArrivalToFinishAndListsItsLogAndPhotos() throws Exception {
        Activity l = tile(R.id.ll_fm_store_interView);
        l.findViewById(R.id.title_back_text).performClick();
        settle();
        Activity a = next(l);
        search(a, "S1001");
        ((ListView) a.findViewById(R.id.lv_notice)).performItemClick(null, 0, 0);
        Activity d = next(a);
        assertEquals("零售店名: S1001\n历下轮胎专卖店", text(d, R.id.tv_interview_detail_store));
        click(d, R.id.tv_bottom_arrive);
        // The fix set in tile shows longitude first, then latitude.
        assertEquals("(117.1201,36.6512)", text(d, R.id.tv_interview_detail_singeLat));
        assertEquals("到访位置: 山东省济南市历下区泉城路", text(d, R.id.tv_interview_detail_singeLoc));
        assertTrue(text(d, R.id.tv_interview_detail_sigine).startsWith("到店时间\n20"));
        // 有未完成的走访时不能新建
        assertEquals("零售店走访有未完成的记录，请完成后进行新的走访", click(l, R.id.title_back_text));
        required(d, new int[]{R.id.edt_store_detail_storeBrand, R.id.edt_store_detail_storeLift, R.id.edt_store_detail_storeWheel, R.id.edt_store_detail_storeFront,
                        R.id.edt_store_detail_storeArea, R.id.edt_interview_detail_storeSale, R.id.edt_interview_detail_storeLogistic,
                        R.id.edt_interview_detail_storePrice, R.id.edt_interview_detail_storeRetail},
                "请输入店铺品牌", "请输入举升机数", "请输入四轮定位台数", "请输入门店数量", "请输入门店面积", "请输入销售信息", "请输入物流信息", "请输入价格信息", "请输入零售信息");
        // Filling every required field is not enough to leave; the log must be saved first.
        assertEquals("请完善日志", click(d, R.id.tv_bottom_leave));
        LinearLayout pp = d.findViewById(R.id.ll_interview_pp);
        for (int i = 0; i < 2; i++) {
            d.findViewById(R.id.tv_interview_addView).performClick();
            pp.getChildAt(i).findViewById(R.id.tv_addview_brand).performClick();
            // pick(1 - i) gives the first brand row entry 1 and the second entry 0; with shares 30
            // and 70, the first row reads 30% and the sum reads 100.
            pick(1 - i);
            ((EditText) pp.getChildAt(i).findViewById(R.id.tv_addview_number)).setText(i == 0 ? "30" : "70");
        }
        assertEquals("米其林|30%", text(pp.getChildAt(0), R.id.tv_addview_brand) + "|" + text(pp.getChildAt(0), R.id.tv_addview_bfb));
        assertEquals("100", text(d, R.id.tv_interview_addView_sum));
        assertEquals("走访日志已保存", click(d, R.id.tv_bottom_submit));
        assertEquals("照片上传成功，共1张", photo(d));
        assertEquals("离店签退成功", click(d, R.id.tv_bottom_leave));
        assertTrue(text(d, R.id.tv_interview_detail_leaveTime).startsWith("离开时间\n20"));
        // Leaving disables the leave button, and finishing then disables the finish button.
        assertFalse(d.findViewById(R.id.tv_bottom_leave).isEnabled());
        assertEquals("走访已完成", click(d, R.id.tv_bottom_finish));
        assertFalse(d.findViewById(R.id.tv_bottom_finish).isEnabled());

        click(l, R.id.title_title_t);
        ListView lv = l.findViewById(R.id.lv_notice);
        assertEquals("名称: 历下轮胎专卖店|销售: 张伟", rows(lv, R.id.tv_item_store_news_storeName, R.id.tv_item_store_news_empname).get(0));
        lv.performItemClick(null, 0, 0);
        Activity y = next(l);
        // The finished visit opens read-only: the bottom bar is gone, and the values typed
        // earlier, such as 情况0, still show.
        assertEquals(View.GONE, y.findViewById(R.id.g_interview_bottm).getVisibility());
        assertEquals("到访位置: 山东省济南市历下区泉城路(117.1201,36.6512)", text(y, R.id.tv_interview_detail_singeLoc) + text(y, R.id.tv_interview_detail_singeLat));
        assertEquals("情况0", text(y, R.id.edt_store_detail_storeBrand));
        assertEquals("100", text(y, R.id.tv_interview_addView_sum));
        y.findViewById(R.id.tv_interview_detail_selectPhoto).performClick();
        GridView g = next(y).findViewById(R.id.gv_imalist_photo);
        assertEquals(1, g.getAdapter().getCount());
        assertEquals("照片类型: 门头照片", text(g.getAdapter().getView(0, null, g), R.id.grid_item_type));
        // post serves as a plain fetch of the photo's address, and its answer must not start with
        // failed.
        assertFalse(post(((Person) g.getAdapter().getItem(0)).getUrl()).startsWith("failed"));
    }

    @Test
    public void storeVisitHistoryOpensAPastVisitWithItsPhotos() {
        Activity s = tile(R.id.ll_fm_store_news);
        EditText e = s.findViewById(R.id.et_store_news);
        e.setText("S1002");
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ((ListView) s.findViewById(R.id.lv_notice)).performItemClick(null, 0, 0);
        Activity d = next(s);
        d.findViewById(R.id.tv_store_detail_interview).performClick();
        BaseActivity h = next(d);
        ListView lv = h.findViewById(R.id.lv_notice);
        // 加载更多失败（页面不存在）：已显示的记录仍在
        h.onLoadMore();
        settle();
        List<String> shown = rows(lv, R.id.tv_item_store_news_empname, R.id.tv_item_store_news_storetime);
        String url = URL.get_Store_interView;
        // Appending .none makes the next load-more fail; the static field is put back in finally
        // so later tests use the real address.
        URL.get_Store_interView = url + ".none";
        try {
            h.onLoadMore();
            settle();
        } finally {
            URL.get_Store_interView = url;
        }
        assertEquals(shown, rows(lv, R.id.tv_item_store_news_empname, R.id.tv_item_store_news_storetime));
        // The row is found by its employee and date texts, not by its position.
        lv.performItemClick(null, shown.indexOf("销售: 张伟|日期: 2026-11-18"), 0);
        Activity v = next(h);
        assertEquals("店铺名称:  槐荫汽修中心", text(v, R.id.tv_store_detail_storeName));
        assertEquals("到达时间:  2026-11-18 09:30:00", text(v, R.id.tv_store_detail_arrTime));
        assertEquals("店招品牌:  韩泰", text(v, R.id.tv_store_detail_storeBrand));
        assertEquals("本月销售轮胎约120条", text(v, R.id.tv_store_detail_storeSale));
        v.findViewById(R.id.bt_store_detail_photo).performClick();
        // The photo viewer's pager holds one page for this past visit, and its image address
        // answers.
        assertEquals(1, ((ViewPager) next(v).findViewById(R.id.vp_photo_look)).getAdapter().getCount());
        assertFalse(post(URL.URL_Img + "/visit/20001_1.jpg").startsWith("failed"));
    }

    @Test
    public void agentVisitsByTabAndOnlyOnesOwnOpenVisitCancels() throws Exception {
        BaseActivity l = tile(R.id.ll_fm_kunnr_interView);
        ListView lv = l.findViewById(R.id.lv_notice);
        List<String> open = rows(lv, AGENT_ROW);
        int shown = ShadowDialog.getShownDialogs().size();
        longPress(lv, open.indexOf("走访编码号: 20004|代理商代码: K1001(NOR)|代理商名称: 济南恒通轮胎商行|走访人员: 李娜"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        post(URL.get_Store_interView_arrive, "singintype", "1", "storejid", "K1003", "weekplantypecd", "WP000001", "emplat", "36.8131", "emplng", "118.0549");
        refresh(l);
        // The new open visit at K1003 shows agent type TMP and comes first after the refresh.
        assertTrue(rows(lv, AGENT_ROW).get(0).matches("走访编码号: \\d+\\|代理商代码: K1003\\(TMP\\)\\|代理商名称: 淄博路通轮胎\\|走访人员: 张伟"));
        longPress(lv, 0);
        assertEquals("确定删除这条记录么？？？", ok());
        assertEquals(open, rows(lv, AGENT_ROW));
        l.onLoadMore();
        settle();
        // As on the store list, a load-more with no second page drops the load-more row.
        assertEquals(open.subList(0, open.size() - 1), rows(lv, AGENT_ROW));
        click(l, R.id.title_title_t);
        assertTrue(rows(lv, AGENT_ROW).contains("走访编码号: 20003|代理商代码: K1002(NOR)|代理商名称: 青岛顺达汽配|走访人员: 张伟"));
        // 切换标签：等待回复时列表已不再显示旧行
        l.findViewById(R.id.title_title).performClick();
        // Reading before settle compares the ListView's own count with the adapter's at the moment
        // of the tap.
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        settle();
        // 两页已完成的走访；新建被拒绝后，加载更多不再重复第2页
        for (int i = 0; i < 10; i++) agentVisit(true);
        // The tab is reopened after the ten finished visits so it lists them, and two load-mores
        // then take it past page 2.
        click(l, R.id.title_title_t);
        for (int i = 0; i < 2; i++) {
            l.onLoadMore();
            settle();
        }
        List<String> done = rows(lv, AGENT_ROW);
        // An open visit makes the new-visit tap answer with a dialog; that visit is then deleted
        // on the server so the finished rows stay as they were.
        String mine = agentVisit(false);
        l.findViewById(R.id.title_back_text).performClick();
        ok();
        post(URL.get_Store_interView_List_delete, "visitjid", mine);
        l.onLoadMore();
        settle();
        // The next load-more must not append the second page again.
        assertEquals(done, rows(lv, AGENT_ROW));
    }

    @Test
    public void newAgentVisitPicksAnAgentBySearchAndRunsTheVisit() throws Exception {
        Activity l = tile(R.id.ll_fm_kunnr_interView);
        l.findViewById(R.id.title_back_text).performClick();
        settle();
        Activity a = next(l);
        ListView lv = a.findViewById(R.id.lv_notice);
        int[] ids = {R.id.tv_kunnr_item_visitjid, R.id.tv_kunnr_item_name, R.id.tv_kunnr_item_type};
        search(a, "tmp");
        // A lower-case query finds the one agent whose type is TMP.
        assertEquals("当前查找结果为1家", text(a, R.id.tv_list_number));
        assertEquals("代理商码: K1003|代理商名: 淄博路通轮胎|类型: TMP", rows(lv, ids).get(0));
        search(a, "青岛");
        lv.performItemClick(null, 0, 0);
        Activity d = next(a);
        assertEquals("代理商名: K1002\n青岛顺达汽配", text(d, R.id.tv_interview_detail_kunnr));
        assertEquals("到店签到成功", click(d, R.id.tv_bottom_arrive));
        assertEquals("(117.1201,36.6512)", text(d, R.id.tv_interview_detail_storeLoc));
        assertEquals("到访位置: 山东省济南市历下区泉城路", text(d, R.id.tv_interview_detail_storeAddr));
        l.findViewById(R.id.title_back_text).performClick();
        // Where the store list answers with a toast, the agent list answers a new-visit tap during
        // an open visit with the message dialog.
        assertEquals("代理商走访有未完成的记录，请完成后进行新的走访", ok());
        required(d, new int[]{R.id.edt_interview_detail_storeSale, R.id.edt_interview_detail_storeRetail, R.id.edt_interview_detail_storeLogistic,
                R.id.edt_interview_detail_storePrice}, "请输入市场情报", "请输入零售信息", "请输入物流信息", "请输入其他信息");
        // The agent visit takes its photo before any log, and the upload reports one photo.
        assertEquals("照片上传成功，共1张", photo(d));
        // 代理商走访：只有照片还不能离开
        assertEquals("请完善日志", click(d, R.id.tv_bottom_leave));
        // 日志被拒绝（品牌未选）时也不能离开
        d.findViewById(R.id.tv_interview_addView).performClick();
        LinearLayout pp = d.findViewById(R.id.ll_interview_pp);
        ((EditText) pp.getChildAt(0).findViewById(R.id.tv_addview_number)).setText("5");
        // The rejected log leaves its brand row in place, so picking entry 0 as its brand and
        // submitting again saves it.
        assertEquals("请选择品牌并填写销量", click(d, R.id.tv_bottom_submit));
        assertEquals("请完善日志", click(d, R.id.tv_bottom_leave));
        pp.getChildAt(0).findViewById(R.id.tv_addview_brand).performClick();
        pick(0);
        assertEquals("走访日志已保存", click(d, R.id.tv_bottom_submit));
        assertEquals("离店签退成功", click(d, R.id.tv_bottom_leave));
        assertTrue(text(d, R.id.tv_interview_detail_leaveTime).startsWith("离开时间\n20"));
        assertEquals("走访已完成", click(d, R.id.tv_bottom_finish));
        click(l, R.id.title_title_t);
        // The finished visit is the first row on the title_title_t tab, with the agent shown as
        // K1002 of type NOR.
        assertTrue(rows(l.findViewById(R.id.lv_notice), AGENT_ROW).get(0).matches("走访编码号: \\d+\\|代理商代码: K1002\\(NOR\\)\\|代理商名称: 青岛顺达汽配\\|走访人员: 张伟"));
    }
}
