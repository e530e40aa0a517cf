/*
 * Drives the business-trip plan and travel-application screens under Robolectric, signing in by
 * password and then tapping through list, add, edit, approval and detail screens as a user would.
 * Helpers open screens, run pickers started for a result and hand their results back, fill the
 * memo dialog, apply the status popup, and read list rows, status icons and the approval-path
 * grid. A test finds the records it made by narrowing a list to yesterday through today, and some
 * records are created by posting straight to the server with submitted. Each test signs in first
 * because requests carry whichever employee signed in last, and the approval test switches
 * employee midway.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutAppActivity;
import com.telnovan.sale.ui.activity.BusinessTripActivity;
import com.telnovan.sale.ui.activity.BusinessTripDetailActivity;
import com.telnovan.sale.ui.activity.BusinessTripEdtActivity;
import com.telnovan.sale.ui.activity.DSPBusinessTripDetailActivity;
import com.telnovan.sale.ui.activity.DSPTravelAplicationDetailActivity;
import com.telnovan.sale.ui.activity.DomesticTravelActivity;
import com.telnovan.sale.ui.activity.ElectronicDecisionActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailEdtActivity;
import com.telnovan.sale.ui.activity.TravelApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest extends AppTestBase {

    /** signs in by password, then opens a first screen so that requests carry that employee */
    private static void as(String empid) {
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The login posts the employee id with a fixed password and the DEVICE value; saveUser
        // must accept the response, or the test fails here before any screen depends on the
        // signed-in user.
        assertTrue(a.saveUser(post(URL.login_pawwword, "userid", empid, "userpwd", "123456", "mac", DEVICE)));
        Robolectric.buildActivity(AboutAppActivity.class).setup();
    }

    /**
     * The id, when given, travels as the "id" extra, and with null the intent has no extras; the
     * screen goes through setup and then settle before it is returned.
     */
    private static <T extends Activity> T open(Class<T> c, String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        T a = Robolectric.buildActivity(c, id == null ? i : i.putExtra("id", id)).setup().get();
        settle();
        return a;
    }

    /**
     * Accepts an Activity or a View as the search root; any other root fails the cast, and an id
     * not found under the root fails with a NullPointerException.
     */
    private static void click(Object root, int id) {
        (root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).performClick();
    }

    /** opens the picker the screen started for a result, lets act pick, and hands the result back */
    private static void pick(Activity caller, Consumer<Activity> act) {
        // The request code is read from the caller's started-for-result record before the picker
        // is built, so the result can go back under the same code; if nothing was started for a
        // result, the record is null and this line throws.
        int code = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        Activity p = next(caller);
        act.accept(p);
        // Whatever result code and result intent act left on the picker are delivered to the
        // caller's onActivityResult.
        shadowOf(caller).callOnActivityResult(code, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    private static Consumer<Activity> item(int list, int pos) {
        // Clicks with no row view and with the position doubling as the id, so item(list, 4)
        // clicks the fifth row.
        return p -> ((ListView) p.findViewById(list)).performItemClick(null, pos, pos);
    }

    private static Date day(int n) {
        // Today moved by n days in the default time zone, keeping the current time of day; n may
        // be negative, so day(-1) is yesterday, and the formatting overload uses the CHINA locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return c.getTime();
    }

    private static String day(int n, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(day(n));
    }

    /** the range from today+from to today+to in SelectTimeActivity */
    private static Consumer<Activity> days(int from, int to) {
        return p -> {
            // The start day is selected before the end day; days(0, 2) selects today through the
            // day after tomorrow, and then title_bj is tapped.
            CalendarPickerView c = p.findViewById(R.id.calendar_view);
            c.selectDate(day(from));
            c.selectDate(day(to));
            click(p, R.id.title_bj);
        };
    }

    /** types the memo in the memo dialog and confirms it */
    private static void memo(String memo) {
        // Takes whichever dialog was created last, so it must follow directly on the tap that
        // opens the memo dialog; an empty memo is typed as an empty string and still confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_trip_nr)).setText(memo);
        d.findViewById(R.id.bt_trip_ok).performClick();
        settle();
    }

    private static void popup(Activity a, int pos) {
        // Chooses entry pos in the latest popup window's list and then taps tv_travel_select. In
        // listJob, index 4 leaves no rows and index status - 1 keeps that status; in the approval
        // box, indexes 2 and 1 narrow to plans and applications.
        click(a, R.id.tv_g_title_popup);
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        lv.performItemClick(null, pos, pos);
        click(a, R.id.tv_travel_select);
        settle();
    }

    private static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.lv_notice);
        // Footer views are subtracted so a load-more footer is not counted: 30 records plus one
        // footer give 30.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.lv_notice);
        // Builds a fresh row view from the adapter instead of reading the ListView's children, so
        // rows outside the laid-out area can be read too.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static int icon(Activity a, int i) {
        // Compares the drawable resource the status image was created from with R.drawable ids
        // such as ccsq_qcz.
        return shadowOf(((ImageView) row(a, i).findViewById(R.id.ima_item_travel_status)).getDrawable()).getCreatedFromResId();
    }

    /** taps the row and returns the screen it opens */
    private static Activity tap(Activity a, int i) {
        ((ListView) a.findViewById(R.id.lv_notice)).performItemClick(null, i, i);
        return next(a);
    }

    /** the employee's list, narrowed to yesterday and today, i.e. to what the tests made */
    private static Activity today(Class<? extends Activity> list) {
        Activity a = open(list, null);
        click(a, R.id.tv_g_title_time);
        pick(a, days(-1, 0));
        // The title shows yesterday and today as MM/dd joined by a hyphen, which proves the
        // picker's result reached the list before tv_travel_select runs the search.
        assertEquals(day(-1, "MM/dd") + "-" + day(0, "MM/dd"), text(a, R.id.tv_g_title_time));
        click(a, R.id.tv_travel_select);
        settle();
        return a;
    }

    /** the approval path as the grid shows it: "name:memo" per step */
    private static String path(Activity a) {
        // Each grid item is rendered from the adapter and read as name, colon, memo; items are
        // joined by single spaces and the trailing space is trimmed, so steps A and B with empty
        // memos read "A: B:" and a step with memo m reads "A:m".
        GridView g = a.findViewById(R.id.lv_travel);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            s.append(text(v, R.id.item_trave_detail_name)).append(':').append(text(v, R.id.item_trave_detail_nr)).append(' ');
        }
        return s.toString().trim();
    }

    private static View child(Activity a, int group, int i) {
        // Children are in the order they were added, so index 1 is the second leg row.
        return ((LinearLayout) a.findViewById(group)).getChildAt(i);
    }

    /** the default range (2018) shows the seed's rows; the status popup filters, paging and refresh keep them; a row opens by its status */
    private static void listJob(Class<? extends Activity> list, int all, int status, int statusIcon, String city, Class<?> opens, String reason) {
        // Each call signs in again so the list belongs to 10001. all is the seeded row count under
        // the default range; status is the 1-based status whose popup entry sits at index status -
        // 1. After filtering, exactly one row must remain, and tapping it must open the class
        // given as opens.
        as("10001");
        Activity a = open(list, null);
        assertEquals(all, rows(a));
        // Entry 4 matches none of the seeded rows, so the list must come back empty rather than
        // keep its earlier rows.
        popup(a, 4);
        assertEquals(0, rows(a));
        popup(a, status - 1);
        assertEquals(1, rows(a));
        assertEquals("出差城市: " + city, text(row(a, 0), R.id.item_travel_addr));
        assertEquals(statusIcon, icon(a, 0));
        Activity d = tap(a, 0);
        assertEquals(opens, d.getClass());
        assertEquals(reason, text(d, R.id.tv_travel_detail_nr));
        ((BaseActivity) a).onLoadMore();
        // A load-more after filtering must neither add nor repeat rows.
        settle();
        assertEquals(1, rows(a));
        ((BaseActivity) a).onRefresh();
        // The main looper is moved on by one second after onRefresh, so work the refresh posted
        // with a delay runs before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(1, rows(a));
        click(a, R.id.tv_g_title_time);
        pick(a, days(-1, 0));
        click(a, R.id.tv_travel_select);
        settle();
        // After narrowing to yesterday through today, no row's time text may carry the seeded
        // records' year.
        for (int i = 0; i < rows(a); i++) assertFalse(text(row(a, i), R.id.item_travel_time).contains("2018"));
    }

    @Test
    public void tripPlanList() {
        // Status 3 opens the read-only detail screen and status 1 opens the editable screen; the
        // default range holds two seeded plans.
        listJob(BusinessTripActivity.class, 2, 3, R.drawable.ccsq_jcw, "青岛,淄博", BusinessTripDetailActivity.class, "走访青岛、淄博代理商");
        listJob(BusinessTripActivity.class, 2, 1, R.drawable.ccsq_qcz, "济南", BusinessTripEdtActivity.class, "济南支店月度办公");
    }

    @Test
    public void travelApplicationList() {
        listJob(TravelApplication.class, 1, 2, R.drawable.ccsq_jcz, "北京", TravelAplicationDetailActivity.class, "赴京参加年中销售会议");
    }

    @Test
    public void newTripPlanIsSavedEditedAndSubmitted() {
        as("10001");
        // Before anything is saved, the path lists only the two approver steps, both with empty
        // memos.
        Activity add = next(clickAdd(BusinessTripActivity.class));
        assertEquals("李娜: 王强:", path(add));
        click(add, R.id.tv_travel_detail_add);
        View r = child(add, R.id.ll_travel_traffic, 0);
        click(r, R.id.tv_travel_detail_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTime(day(1));
        // Calendar months start at 0, the same base updateDate takes, so the month is passed on
        // unchanged.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click reaches the date listener through a main-looper message, so
        // the looper is idled before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The add screen writes the leg date as yyyy-MM-dd, while the detail screen later shows
        // the same date as yyyy/MM/dd.
        assertEquals(day(1, "yyyy-MM-dd"), text(r, R.id.tv_travel_detail_time));
        click(r, R.id.tv_travel_detail_city);
        pick(add, item(R.id.lv_fm_friend, 4));
        assertEquals("上海", text(r, R.id.tv_travel_detail_city));
        click(r, R.id.tv_travel_detail_store);
        pick(add, item(R.id.lv_travcar_type, 2));
        // The third travel-type entry fills the field with its code and name joined by a hyphen.
        assertEquals("TR000003-本部出差", text(r, R.id.tv_travel_detail_store));
        click(add, R.id.ll_cctime);
        pick(add, days(0, 2));
        assertEquals(day(2, "yyyy/MM/dd"), text(add, R.id.tv_travel_detail_endtime));
        ((TextView) add.findViewById(R.id.tv_travel_detail_nr)).setText("上海总部培训");
        click(add, R.id.bt_travel_save);
        memo("先存草稿");
        assertEquals("保存成功", toast());
        // Saving asks for a memo first; the toast appears and the add screen finishes only after
        // the memo is confirmed.
        assertTrue(add.isFinishing());

        Activity list = today(BusinessTripActivity.class);
        assertEquals("出差城市: 上海", text(row(list, 0), R.id.item_travel_addr));
        // The saved draft carries the same icon as the status-1 seed and opens the editable
        // screen.
        assertEquals(R.drawable.ccsq_qcz, icon(list, 0));
        Activity edit = tap(list, 0);
        assertEquals(BusinessTripEdtActivity.class, edit.getClass());
        assertEquals("上海总部培训", text(edit, R.id.tv_travel_detail_nr));
        // Saving added a first path step for the signed-in employee, holding the save memo, ahead
        // of the two approvers.
        assertEquals("张伟:先存草稿 李娜: 王强:", path(edit));
        assertEquals("上海", text(child(edit, R.id.ll_travel_traffic, 0), R.id.tv_travel_detail_city));
        click(edit, R.id.tv_travel_detail_add);
        View r2 = child(edit, R.id.ll_travel_traffic, 1);
        click(r2, R.id.tv_travel_detail_city);
        pick(edit, item(R.id.lv_fm_friend, 1));
        click(r2, R.id.tv_travel_detail_store);
        pick(edit, item(R.id.lv_travcar_type, 0));
        click(edit, R.id.bt_travel_detail);
        memo("请审批");
        assertEquals("提交成功", toast());

        list = today(BusinessTripActivity.class);
        // Leg cities are listed in leg order and joined by a comma with no space.
        assertEquals("出差城市: 上海,青岛", text(row(list, 0), R.id.item_travel_addr));
        assertEquals(R.drawable.ccsq_jcz, icon(list, 0));
        Activity detail = tap(list, 0);
        assertEquals(BusinessTripDetailActivity.class, detail.getClass());
        assertEquals(day(1, "yyyy/MM/dd"), text(child(detail, R.id.ll_travel_traffic, 0), R.id.tv_travel_detail_time));
        assertEquals("青岛", text(child(detail, R.id.ll_travel_traffic, 1), R.id.tv_travel_detail_city));
        // The save memo and the submit memo show as two separate steps for the same employee,
        // ahead of the approvers.
        assertEquals("张伟:先存草稿 张伟:请审批 李娜: 王强:", path(detail));
    }

    private static Activity clickAdd(Class<? extends Activity> list) {
        Activity a = open(list, null);
        click(a, R.id.title_add);
        return a;
    }

    @Test
    public void newTravelApplicationIsSavedEditedAndSubmitted() {
        as("10001");
        Activity add = next(clickAdd(TravelApplication.class));
        // Destination rows go under ll_travel_city, apart from the transport legs under
        // ll_travel_traffic.
        click(add, R.id.tv_travel_detail_addr_add);
        click(child(add, R.id.ll_travel_city, 0), R.id.tv_travel_detail_city);
        pick(add, item(R.id.lv_fm_friend, 5));
        assertEquals("天津(120000)", text(child(add, R.id.ll_travel_city, 0), R.id.tv_travel_detail_city));
        click(add, R.id.tv_travel_detail_add);
        View leg = child(add, R.id.ll_travel_traffic, 0);
        click(leg, R.id.tv_travel_detail_startcity);
        pick(add, item(R.id.lv_fm_friend, 0));
        click(leg, R.id.tv_travel_detail_endcity);
        pick(add, item(R.id.lv_fm_friend, 5));
        click(leg, R.id.tv_travel_detail_car);
        pick(add, item(R.id.lv_travcar_type, 4));
        assertEquals("济南", text(leg, R.id.tv_travel_detail_startcity));
        click(add, R.id.ll_cctime);
        pick(add, days(0, 2));
        // Today through today+2 shows as three days and two nights: the days are counted
        // inclusively, and there is one night fewer.
        assertEquals("3天2夜", text(add, R.id.tv_travel_detail_week_3));
        ((TextView) add.findViewById(R.id.tv_travel_detail_nr)).setText("天津港口客户拜访");
        click(add, R.id.bt_travel_save);
        // An application saves with an empty memo, and the path later shows that step with nothing
        // after its colon.
        memo("");
        assertEquals("保存成功", toast());

        Activity list = today(TravelApplication.class);
        assertEquals("出差城市: 天津", text(row(list, 0), R.id.item_travel_addr));
        Activity edit = tap(list, 0);
        assertEquals(TravelAplicationDetailEdtActivity.class, edit.getClass());
        assertEquals("天津(120000)", text(child(edit, R.id.ll_travel_city, 0), R.id.tv_travel_detail_city));
        assertEquals("飞机航班(国内)", text(child(edit, R.id.ll_travel_traffic, 0), R.id.tv_travel_detail_car));
        ((TextView) edit.findViewById(R.id.tv_travel_detail_nr)).setText("天津港口客户拜访及回访");
        click(edit, R.id.bt_travel_detail);
        memo("请审批");
        assertEquals("提交成功", toast());

        list = today(TravelApplication.class);
        assertEquals(R.drawable.ccsq_jcz, icon(list, 0));
        Activity detail = tap(list, 0);
        assertEquals(TravelAplicationDetailActivity.class, detail.getClass());
        assertEquals("天津港口客户拜访及回访", text(detail, R.id.tv_travel_detail_nr));
        assertEquals("3天2夜", text(detail, R.id.tv_travel_detail_week_3));
        View shown = child(detail, R.id.ll_travel_traffic, 0);
        // No date was set on this leg, yet the detail shows today's date for it, after the start
        // and end cities.
        assertEquals("济南|天津|" + day(0, "yyyy/MM/dd"), text(shown, R.id.tv_travel_detail_startcity) + "|"
                + text(shown, R.id.tv_travel_detail_endcity) + "|" + text(shown, R.id.tv_travel_detail_time));
        assertEquals("张伟: 张伟:请审批 李娜: 王强:", path(detail));
    }

    @Test
    public void addScreensCheckTheirFields() {
        as("10001");
        Activity plan = next(clickAdd(BusinessTripActivity.class));
        // Saving with no leg is stopped by the plan check; once an empty leg is added, submit is
        // refused for the missing reason first.
        click(plan, R.id.bt_travel_save);
        assertEquals("请添加出差计划", toast());
        click(plan, R.id.tv_travel_detail_add);
        click(plan, R.id.bt_travel_detail);
        assertEquals("请输入出差事由", toast());
        ((TextView) plan.findViewById(R.id.tv_travel_detail_nr)).setText("未选城市");
        click(plan, R.id.bt_travel_detail);
        // With a reason typed, submit opens the memo dialog, and the missing city is reported only
        // after the memo is confirmed; the screen stays open.
        memo("");
        assertEquals("请选择出差城市", toast());
        assertFalse(plan.isFinishing());

        Activity travel = next(clickAdd(TravelApplication.class));
        // The application's save checks run as destination city, then transport leg, then reason,
        // each reported once the earlier one is met.
        click(travel, R.id.bt_travel_save);
        assertEquals("请添加出差城市", toast());
        click(travel, R.id.tv_travel_detail_addr_add);
        click(travel, R.id.bt_travel_save);
        assertEquals("请添加交通方式", toast());
        click(travel, R.id.tv_travel_detail_add);
        click(travel, R.id.bt_travel_save);
        assertEquals("请输入出差事由", toast());
    }

    /** a submitted plan or application made through the server, returning its id */
    private static String submitted(String cls, String url, String... params) throws Exception {
        // A new apply id is requested first, titled by cls: the trip class gets the plan title and
        // any other class the application title. The id is read from rs.entity.applyid, and
        // missing keys throw JSONException.
        String id = new JSONObject(post(URL.add_travel_id, "applytitle", cls.equals(BaseActivity.Trip) ? "出差计划" : "出差申请", "applyclassid", cls))
                .getJSONObject("rs").getJSONObject("entity").getString("applyid");
        // applyid, its value, status and 0 fill the first four slots, and the caller's name-value
        // pairs follow, so ten params make a fourteen-entry array.
        String[] all = new String[params.length + 4];
        System.arraycopy(params, 0, all, 4, params.length);
        all[0] = "applyid";
        all[1] = id;
        all[2] = "status";
        all[3] = "0";
        assertTrue(post(url, all).contains("提交成功"));
        return id;
    }

    /** finds the row of the approval list by its title, opens it and decides it with the memo */
    private static Activity decide(Activity box, String title, int button, String memo) {
        // Rows are scanned from index 0 until a title matches; the loop has no other exit, so the
        // title must be in the current list.
        int i = 0;
        while (!text(row(box, i), R.id.item_tv_trip_title).equals(title)) i++;
        Activity d = tap(box, i);
        click(d, button);
        memo(memo);
        return d;
    }

    private static int count(Activity a, int id) {
        // Every non-digit is dropped before parsing, so a label reading "pending 12" gives 12.
        // Separate digit groups run together, and a label with no digits throws
        // NumberFormatException.
        return Integer.parseInt(text(a, id).replaceAll("\\D", ""));
    }

    @Test
    public void approval() throws Exception {
        as("10001");
        String today = day(0, "yyyyMMdd");
        // The nanosecond suffix keeps the reason, and so the titles decide looks for, apart from
        // records left by earlier runs.
        String reason = "审批计划" + System.nanoTime();
        // applyplan and transtype pack their fields with '|' between them and give cities as
        // code-name; every date in both records is today.
        String plan = submitted(BaseActivity.Trip, URL.add_Trip, "areason", reason, "memo", "请审批",
                "applyplan", "1|" + today + "|370200-青岛|TR000001-代理商走访", "begdate", today, "enddate", today);
        submitted(BaseActivity.Travel, URL.add_travel, "areason", reason, "memo", "请审批", "bourn", "370200-青岛",
                "transtype", "370100-济南|" + today + "|370200-青岛|长途汽车", "transtime", today + "|周一|" + today + "|周一|1|0");

        as("10002");
        ActivityController<ElectronicDecisionActivity> home = Robolectric.buildActivity(ElectronicDecisionActivity.class).setup();
        settle();
        Activity e = home.get();
        // Both counters are read before deciding, so the later checks compare against them rather
        // than against fixed numbers.
        int pending = count(e, R.id.rtv_decision_dsp), approved = count(e, R.id.rtv_decision_ysp);
        click(e, R.id.rtv_decision_dsp);
        Activity box = next(e);
        // The home screen is paused and stopped so that restart later takes it through its restart
        // path, where the counters are read again.
        home.pause().stop();
        assertEquals("待审批", text(box, R.id.title_title));
        popup(box, 2);
        assertEquals("文件类型: 出差计划", text(row(box, 0), R.id.item_tv_trip_type));
        Activity d = decide(box, "出差计划:" + reason, R.id.bt_travel_jc, "同意");
        assertEquals(DSPBusinessTripDetailActivity.class, d.getClass());
        assertEquals("已决裁", toast());
        assertTrue(d.isFinishing());
        popup(box, 1);
        d = decide(box, "出差申请:" + reason, R.id.bt_travel_zj, "同意，专决");
        assertEquals(DSPTravelAplicationDetailActivity.class, d.getClass());
        assertEquals("已专决", toast());
        home.restart();
        settle();
        assertEquals(pending - 2, count(e, R.id.rtv_decision_dsp));
        assertEquals(approved + 2, count(e, R.id.rtv_decision_ysp));
        // Reopening the decided plan by id and pressing bt_travel_fj is refused because it is no
        // longer pending for this approver, and the screen stays open.
        d = open(DSPBusinessTripDetailActivity.class, plan);
        click(d, R.id.bt_travel_fj);
        memo("");
        assertEquals("该申请单不在您的待审批中", toast());
        assertFalse(d.isFinishing());

        as("10001");
        Activity list = today(TravelApplication.class);
        // Back as the submitter, the application decided with bt_travel_zj shows the yzj icon and
        // its path ends at the deciding approver. The plan decided with bt_travel_jc keeps the jcz
        // icon and still lists the last approver with an empty memo.
        assertEquals(R.drawable.ccsq_yzj, icon(list, 0));
        assertEquals("张伟:请审批 李娜:同意，专决", path(tap(list, 0)));
        list = today(BusinessTripActivity.class);
        assertEquals(R.drawable.ccsq_jcz, icon(list, 0));
        assertEquals("张伟:请审批 李娜:同意 王强:", path(tap(list, 0)));
    }

    /** with a second page loaded, coming back from a row shows page 1 again, and a failed load-more keeps the rows shown */
    @Test
    public void secondPages() throws Exception {
        // The first page shows 30 rows, so 31 new applications force a second page; a separate
        // employee keeps them apart from the other tests' records.
        as("10003");
        String today = day(0, "yyyyMMdd");
        for (int i = 0; i < 31; i++) {
            submitted(BaseActivity.Travel, URL.add_travel, "areason", "第二页" + i, "memo", "", "bourn", "370200-青岛",
                    "transtype", "370100-济南|" + today + "|370200-青岛|长途汽车", "transtime", today + "|周一|" + today + "|周一|1|0");
        }
        ActivityController<ElectronicDecisionActivity> home = Robolectric.buildActivity(ElectronicDecisionActivity.class).setup();
        settle();
        // The tile starts DomesticTravelActivity, which is built from that intent through a
        // controller so the test can stop and restart it like a return from a row.
        click(home.get(), R.id.rtv_decision_wcx);
        ActivityController<DomesticTravelActivity> c = Robolectric.buildActivity(DomesticTravelActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        settle();
        Activity box = c.get();
        assertEquals(30, rows(box));
        ((BaseActivity) box).onLoadMore();
        settle();
        // Row 30 is the 31st row, which exists only because the second page loaded; after the
        // restart, only the first 30 show again.
        tap(box, 30);
        c.pause().stop();
        c.restart();
        settle();
        assertEquals(30, rows(box));

        Activity list = today(TravelApplication.class);
        assertEquals(30, rows(list));
        String url = URL.get_travel;
        // URL fields are static and shared, so the load-more address points at a closed local port
        // for this one call and is restored in finally even if the call throws.
        URL.get_travel = "http://127.0.0.1:1/hankooksale/applyreport/queryapplyreportlist.do";
        try {
            ((BaseActivity) list).onLoadMore();
            settle();
        } finally {
            URL.get_travel = url;
        }
        assertEquals(30, rows(list));
    }
}
