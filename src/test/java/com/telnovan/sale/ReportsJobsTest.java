/*
 * Drives the agent report screens, plus the logistics and feedback screens, under Robolectric and
 * checks the rows, header texts and chart values they show for fixed months and agents. Each test
 * starts from one screen and chains small helpers that click, tap rows, pick months or dialog
 * items. Every helper ends with settle(), so the replies to the requests an action starts have
 * landed before the next assertion reads the screen. Order matters throughout: an agent or month
 * is chosen before a query, and a later login in a test changes what the rebuilt lists return.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.FeedBackActivity;
import com.telnovan.sale.ui.activity.FeedBackDetailActivity;
import com.telnovan.sale.ui.activity.SelectLogisticActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest extends AppTestBase {

    /**
     * Every helper below also ends with settle(), so a caller can assert on the screen right after
     * the call.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** taps a row of a list or grid */
    private static void tap(Activity a, int id, int row) {
        ((AdapterView<?>) a.findViewById(id)).performItemClick(null, row, 0);
        settle();
    }

    /** picks year and month in the date picker the label opens */
    private static void month(Activity a, int label, int year, int month) {
        a.findViewById(label).performClick();
        // The label's click opens a DatePickerDialog, and getLatestDialog returns the most recent
        // dialog shown, so this cast needs the label to open a date picker and nothing else after
        // it.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11 while callers pass 1 to 12, hence month - 1; for
        // example, month(a, label, 2026, 11) sets November 2026. The day is fixed at 1.
        d.updateDate(year, month - 1, 1);
        // Pressing the positive button fires the dialog's date-set callback, which is what makes
        // the screen take up the new month.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** the picker's items, after picking the given one */
    private static List<String> pick(Activity a, int id, int item) {
        a.findViewById(id).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        // The labels are copied before the click, so the returned list holds every choice that was
        // offered.
        for (CharSequence c : shadowOf(d).getItems()) items.add(c.toString());
        // item is a 0-based index into that same list.
        shadowOf(d).clickOnItem(item);
        settle();
        return items;
    }

    /** a view of a list or grid row */
    private static View cell(Activity a, int list, int row, int id) {
        AdapterView<?> v = a.findViewById(list);
        // Passing a null convertView makes the adapter inflate a fresh view for the row, so the
        // row can be read whether or not the list has laid it out on screen.
        return v.getAdapter().getView(row, null, v).findViewById(id);
    }

    private static String cellText(Activity a, int list, int row, int id) {
        return ((TextView) cell(a, list, row, id)).getText().toString();
    }

    /** a pull-up past the last page */
    private static void more(Activity a) {
        ((BaseActivity) a).onLoadMore();
        settle();
    }

    /** the rows a list shows, without its footer */
    private static int shown(Activity a) {
        ListView lv = a.findViewById(R.id.lv_notice);
        // Once a ListView has footers its adapter count includes them, so they are subtracted; for
        // example, two data rows and one load-more footer give 3 - 1 = 2.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static LineDataSet line(Activity a, int i) {
        // Reads data set i of the chart's current data; index 0 is the first line added.
        return ((LineChart) a.findViewById(R.id.g_chart)).getData().getDataSets().get(i);
    }

    @Test
    public void agentStockOfAMonth() {
        // The activity returned is the screen reached from the agent stock tile.
        Activity a = psiTile(R.id.tv_psi_dlskc);
        // Querying before any agent is chosen only raises a toast, and nothing loads.
        click(a, R.id.bt_psi_kunnr_stock);
        assertEquals("请输入代理商", ShadowToast.getTextOfLatestToast());
        // Picking the second agent and then a month loads the report without pressing the button,
        // as the row checks right after show.
        tap(a, R.id.lv_psi_orderselect_kunnr, 1);
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        assertEquals("韩泰/K415", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_pp));
        assertEquals("205/55R16", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_gg));
        assertEquals("4PR/无内胎/黑字/国产", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_tx));
        assertEquals("206", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_ygl));
        assertEquals("134", cellText(a, R.id.lv_notice, 1, R.id.tv_item_psi_order_enter_ygl));
        // a month earlier, without that month's receipt
        click(a, R.id.ima_starttime_left);
        click(a, R.id.bt_psi_kunnr_stock);
        assertEquals("170", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_ygl));
        assertEquals("90", cellText(a, R.id.lv_notice, 1, R.id.tv_item_psi_order_enter_ygl));
        // After paging past the end, picking November again shows the same row 0 as before, so a
        // new query starts over from the first page.
        more(a);
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        assertEquals("206", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_enter_ygl));
        // a load-more that the server does not answer keeps the rows shown
        String url = URL.PSI_select_KunnrStock;
        // The URL is a static, writable field. Adding a suffix makes the load-more request fail,
        // and the finally block puts the field back even if more() throws, so later tests query
        // the real path.
        URL.PSI_select_KunnrStock = url + ".gone";
        try {
            more(a);
        } finally {
            URL.PSI_select_KunnrStock = url;
        }
        // These are still the two rows of the November query.
        assertEquals(2, shown(a));
    }

    @Test
    public void agentReceiptsOfAMonthRange() {
        Activity a = psiTile(R.id.tv_psi_dlsrk);
        tap(a, R.id.lv_psi_orderselect_kunnr, 1);
        // Setting the start month and then the end month loads the September to November receipts:
        // three rows, with the 11-20 receipt at row 0.
        month(a, R.id.tv_psi_kunnr_Rk_starttime, 2026, 9);
        month(a, R.id.tv_psi_kunnr_Rk_endtime, 2026, 11);
        assertEquals(3, shown(a));
        assertEquals("5000019702", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_select_Cd));
        assertEquals("2026-11-20", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_select_Times));
        assertEquals("2", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_select_GG));
        assertEquals("80", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_select_Number));
        assertEquals("5000018811", cellText(a, R.id.lv_notice, 2, R.id.tv_item_psi_order_select_Cd));
        // an end before the start is refused and the rows stay
        month(a, R.id.tv_psi_kunnr_Rk_endtime, 2026, 8);
        assertEquals("开始月份不能晚于结束月份", ShadowToast.getTextOfLatestToast());
        assertEquals("5000019702", cellText(a, R.id.lv_notice, 0, R.id.tv_item_psi_order_select_Cd));
        // Putting the end back to November and paging past the end is followed by a narrower
        // October start, which leaves two rows. The new range reloads the list instead of keeping
        // the rows already paged in.
        month(a, R.id.tv_psi_kunnr_Rk_endtime, 2026, 11);
        more(a);
        month(a, R.id.tv_psi_kunnr_Rk_starttime, 2026, 10);
        assertEquals(2, shown(a));
    }

    @Test
    public void agentOutStockOfAStore() {
        Activity a = psiTile(R.id.tv_psi_dlsck);
        // Store type cannot be chosen until an agent row has been tapped.
        click(a, R.id.tv_psi_kunnr_ck_storetype);
        assertEquals("请选择代理商", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.lv_psi_kunnr_ck, 0);
        // pick returns all store types offered and chooses the first. The store list that follows
        // is then offered, and its second entry is chosen.
        assertEquals(Arrays.asList("轮胎专卖店", "汽车维修店", "快修连锁店"), pick(a, R.id.tv_psi_kunnr_ck_storetype, 0));
        assertEquals(Arrays.asList("历下经十路轮胎专卖店", "历城工业南路轮胎专卖店"), pick(a, R.id.tv_psi_kunnr_ck_store, 1));
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        click(a, R.id.bt_psi_kunnr_stock);
        // Each header text is a fixed label followed by the value of the chosen store.
        assertEquals("店铺代码: S100104", text(a, R.id.tv_psi_kunnr_ck_store_cd));
        assertEquals("店铺类型: 轮胎专卖店", text(a, R.id.tv_psi_kunnr_ck_store_type));
        assertEquals("店铺名称: 历城工业南路轮胎专卖店", text(a, R.id.tv_psi_kunnr_ck_store_name));
        assertEquals("代理商名: 济南恒通轮胎商行", text(a, R.id.tv_psi_kunnr_ck_kunnr_name));
        assertEquals("支店名称: 济南销售处", text(a, R.id.tv_psi_kunnr_ck_vkbur_name));
        // Tapping another agent drops the store that was chosen, so the button asks for a store
        // again.
        tap(a, R.id.lv_psi_kunnr_ck, 1);
        click(a, R.id.bt_psi_kunnr_stock);
        assertEquals("请选择专卖店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void performanceTargetsAndChart() {
        Activity a = psiTile(R.id.tv_psi_mbsj);
        // Tapping the second agent and then picking a month loads both the target figures and the
        // chart.
        tap(a, R.id.lv_kunnr_title, 1);
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        assertEquals("220", text(a, R.id.tv_psi_perfor_sgn));
        assertEquals("215", text(a, R.id.tv_psi_perfor_ssn));
        assertEquals("92400", text(a, R.id.tv_psi_perfor_sgm));
        assertEquals("87075", text(a, R.id.tv_psi_perfor_ssm));
        assertEquals("98%", text(a, R.id.tv_psi_perfor_smp));
        assertEquals("92%", text(a, R.id.tv_psi_perfor_dnp));
        assertEquals("2180", text(a, R.id.tv_psi_perfor_ygn));
        assertEquals("94%", text(a, R.id.tv_psi_perfor_ynp));
        // The chart's x labels are months, so index 10 is the eleventh label and y index 10 is
        // that month's value.
        assertEquals("11月", ((LineChart) a.findViewById(R.id.g_chart)).getData().getXVals().get(10));
        assertEquals(240f, line(a, 0).getYVals().get(10).getVal(), 0);
        // The money toggle adds a second data set for amounts, read at index 1, while the quantity
        // line stays at index 0.
        click(a, R.id.tv_line_money);
        assertEquals("销售金额", line(a, 1).getLabel());
        assertEquals(92340f, line(a, 1).getYVals().get(10).getVal(), 0);
    }

    @Test
    public void salesStatusByYearAndMonth() {
        Activity a = psiTile(R.id.tv_psi_xsxk);
        tap(a, R.id.lv_kunnr_title, 1);
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        // In the default yearly view the grid holds four cells, and cell 2 is the 2025 year.
        assertEquals(4, ((AdapterView<?>) a.findViewById(R.id.gl_psi_salesstatus)).getCount());
        assertEquals("2025", cellText(a, R.id.gl_psi_salesstatus, 2, R.id.tv_psi_sales_year));
        assertEquals("2210", cellText(a, R.id.gl_psi_salesstatus, 2, R.id.tv_psi_sales_number));
        assertEquals("879580", cellText(a, R.id.gl_psi_salesstatus, 2, R.id.tv_psi_sales_money));
        // Switching to months refills the grid month by month, so cell 10 is 2026-11, and hides
        // that cell's ll_psi_sales part.
        click(a, R.id.tv_psi_sales_mouth);
        assertEquals("2026-11", cellText(a, R.id.gl_psi_salesstatus, 10, R.id.tv_psi_sales_year));
        assertEquals("228", cellText(a, R.id.gl_psi_salesstatus, 10, R.id.tv_psi_sales_number));
        assertEquals(View.GONE, cell(a, R.id.gl_psi_salesstatus, 10, R.id.ll_psi_sales).getVisibility());
        assertEquals(228f, line(a, 0).getYVals().get(10).getVal(), 0);
        // Here the money toggle replaces the single data set instead of adding one, so the amount
        // line is read at index 0.
        click(a, R.id.tv_line_money);
        assertEquals("金额", line(a, 0).getLabel());
        assertEquals(92340f, line(a, 0).getYVals().get(10).getVal(), 0);
    }

    @Test
    public void securedClaimsAndTheirLines() {
        Activity a = psiTile(R.id.tv_psi_zqdb);
        // The third agent has no secured credit, so only a toast appears.
        tap(a, R.id.lv_kunnr_title, 2);
        assertEquals("该代理商没有担保授信", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.lv_kunnr_title, 1);
        month(a, R.id.tv_psi_kunnr_stock_time, 2026, 11);
        // Each tile's text is its label, a newline, then the amount.
        assertEquals("担保金额\n300000", text(a, R.id.tv_psi_secured_dbzq));
        assertEquals("最高额度\n500000", text(a, R.id.tv_psi_secured_zged));
        assertEquals("销售实绩\n92340", text(a, R.id.tv_psi_secured_xssj));
        assertEquals("应收账款\n107790", text(a, R.id.tv_psi_secured_yskx));
        assertEquals("合计入金\n90000", text(a, R.id.tv_psi_secured_hjrj));
        assertEquals("承兑入金\n20000", text(a, R.id.tv_psi_secured_cdrj));
        assertEquals("到期款项\n15450", text(a, R.id.tv_psi_secured_dqkx));
        assertEquals("过期款项\n0", text(a, R.id.tv_psi_secured_gqkx));
        // The tiles toggle chart lines. Receivables on and then sales on gives two data sets;
        // receivables off again leaves sales alone at index 0.
        click(a, R.id.tv_psi_secured_yskx);
        click(a, R.id.tv_psi_secured_xssj);
        assertEquals(2, ((LineChart) a.findViewById(R.id.g_chart)).getData().getDataSets().size());
        click(a, R.id.tv_psi_secured_yskx);
        assertEquals("销售实绩", line(a, 0).getLabel());
        // Eleven points, the last of them (index 10) being the picked month's sales.
        assertEquals(11, line(a, 0).getYVals().size());
        assertEquals(92340f, line(a, 0).getYVals().get(10).getVal(), 0);
    }

    @Test
    public void logisticsWaybillTrackAndPhotos() throws Exception {
        login();
        SelectLogisticActivity a = Robolectric.buildActivity(SelectLogisticActivity.class).setup().get();
        settle();
        // Steps the month arrows until the label reads 2026-11. Plain string comparison works
        // because the label is yyyy-MM with fixed widths: for example, "2026-12" compares greater
        // than "2026-11", so the left arrow is pressed.
        while (!text(a, R.id.tv_select_logistic_time).equals("2026-11")) {
            click(a, text(a, R.id.tv_select_logistic_time).compareTo("2026-11") > 0 ? R.id.ima_logistic_time_left : R.id.ima_logistic_time_right);
        }
        click(a, R.id.bt_select_logistic);
        assertEquals("当前查找结果为2条", text(a, R.id.tv_list_number));
        assertEquals("运单编号: WL2026111802", cellText(a, R.id.lv_notice, 0, R.id.tv_mblnr));
        assertEquals("代理商名: [K1002]青岛顺达汽配", cellText(a, R.id.lv_notice, 0, R.id.tv_kunnrName));
        assertEquals("运单状态: 运输中", cellText(a, R.id.lv_notice, 0, R.id.tv_ltsStatus));
        // The query for the previous month leaves the list with no load-more footer.
        click(a, R.id.ima_logistic_time_left);
        click(a, R.id.bt_select_logistic);
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_notice)).getFooterViewsCount());
        // without the month, then for one agent
        more(a);
        // The _w toggle drops the month from the query, which widens the result to three waybills.
        click(a, R.id.tv_select_logistic_time_w);
        click(a, R.id.bt_select_logistic);
        assertEquals("当前查找结果为3条", text(a, R.id.tv_list_number));
        assertEquals(3, shown(a));
        // With the store filter turned on and no agent chosen, the search raises a toast.
        click(a, R.id.tv_select_logistic_store_w);
        click(a, R.id.bt_select_logistic);
        assertEquals("请选择代理商", ShadowToast.getTextOfLatestToast());
        // The office is picked first, then an agent from the list that follows, and the search
        // narrows to two waybills.
        assertEquals(Arrays.asList("济南销售处", "青岛销售处"), pick(a, R.id.tv_select_logistic_store, 0));
        assertEquals(Arrays.asList("济南恒通轮胎商行", "淄博路通轮胎"), pick(a, R.id.tv_select_logistic_duty, 0));
        click(a, R.id.bt_select_logistic);
        assertEquals("当前查找结果为2条", text(a, R.id.tv_list_number));
        assertEquals("运单日期: 2026-11-06 08:30", cellText(a, R.id.lv_notice, 1, R.id.tv_deliveryDate));

        tap(a, R.id.lv_notice, 1);
        // next(a) is taken as the activity that the row tap started.
        Activity d = next(a);
        assertEquals("运单号码:  WL2026110601", text(d, R.id.tv_detail_mblnr));
        assertEquals("司机姓名: 刘强", text(d, R.id.tv_detail_driname));
        assertEquals("开始时间: 2026-11-06 09:00:00", text(d, R.id.tv_detail_begdate));
        assertEquals("运单状态: 已送达", text(d, R.id.tv_detail_ltsStatus));
        // Row 2 of the track list is read with a fresh row view, like the other rows.
        assertEquals("到达", cellText(d, R.id.lv_logistic_detail, 2, R.id.tv_item_logistic_detail_stats));
        assertEquals("济南市槐荫区张庄路88号", cellText(d, R.id.lv_logistic_detail, 2, R.id.tv_item_logistic_detail_addr));
        click(d, R.id.bt_select_logistic_photo);
        Activity p = next(d);
        assertEquals("照片类型:  装车照片", text(p, R.id.tv_logistic_stats));
        assertEquals("拍摄时间:  2026-11-06 08:55:00", text(p, R.id.tv_logistic_time));
        // Fetches one waybill photo straight from the logistics image base URL. getInputStream
        // connects, the status is then read from the same connection, and the first two bytes are
        // checked.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(URL.URL_Img_Logistics + "/202611/WL2026110601_2.jpg").openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertEquals(0x89, in.read());
            assertEquals('P', in.read());
        }
        // 10006, whose only agent is K1002, gets only its waybill and office
        login("5e6f7a8b9c0d1e2f");
        // The screen is built anew so that its first query runs under the new login.
        a = Robolectric.buildActivity(SelectLogisticActivity.class).setup().get();
        settle();
        click(a, R.id.tv_select_logistic_time_w);
        click(a, R.id.bt_select_logistic);
        assertEquals("当前查找结果为1条", text(a, R.id.tv_list_number));
        click(a, R.id.tv_select_logistic_store_w);
        assertEquals(Arrays.asList("青岛销售处"), pick(a, R.id.tv_select_logistic_store, 0));
    }

    @Test
    public void feedbackThreadKeepsWhatIsSent() {
        login();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle();
        // Thread rows carry a bracketed type, a time and a status, and row 2 is the resolved
        // thread.
        assertEquals("[物流配送]", cellText(a, R.id.lv_notice, 0, R.id.item_tv_feed_type));
        assertEquals("2026-11-21 09:00:00", cellText(a, R.id.lv_notice, 0, R.id.item_tv_feed_time));
        assertEquals("已解决", cellText(a, R.id.lv_notice, 2, R.id.item_tv_feed_status));
        tap(a, R.id.lv_notice, 1);
        // next(a) is the detail screen that the row tap started, assigned to its own type.
        FeedBackDetailActivity d = next(a);
        assertEquals("济南恒通轮胎商行", cellText(d, R.id.lv_feed_back_detail, 0, R.id.tv_feekbank_y_name));
        assertEquals(View.VISIBLE, cell(d, R.id.lv_feed_back_detail, 1, R.id.ll_feekbank_m).getVisibility());
        ((TextView) d.findViewById(R.id.edt_feekbank_nr)).setText("周五前给出处理结果");
        // Sending adds a third row whose time is only checked for the yyyy-MM-dd HH:mm:ss format,
        // because its value comes from the current clock.
        click(d, R.id.ima_feekbank_send);
        String time = cellText(d, R.id.lv_feed_back_detail, 2, R.id.tv_feekbank_m_time);
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A second activity built from the same intent loads the thread again, so finding the text
        // at row 2 shows that the message was stored and not only added on screen.
        FeedBackDetailActivity again = Robolectric.buildActivity(FeedBackDetailActivity.class, d.getIntent()).setup().get();
        settle();
        assertEquals("周五前给出处理结果", cellText(again, R.id.lv_feed_back_detail, 2, R.id.tv_feekbank_m_chat));
        assertEquals("张伟", cellText(again, R.id.lv_feed_back_detail, 2, R.id.tv_feekbank_m_name));

        // a resolved thread takes no more messages
        tap(a, R.id.lv_notice, 2);
        FeedBackDetailActivity closed = next(a);
        ((TextView) closed.findViewById(R.id.edt_feekbank_nr)).setText("还有问题");
        click(closed, R.id.ima_feekbank_send);
        assertEquals("该反馈已解决，不能再发送消息", ShadowToast.getTextOfLatestToast());
        // The refused send leaves the thread at its two rows.
        assertEquals(2, ((AdapterView<?>) closed.findViewById(R.id.lv_feed_back_detail)).getCount());
        // 10006, whose only agent is K1002, gets only its thread
        login("5e6f7a8b9c0d1e2f");
        a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle();
        // rows reads item_tv_feed_type from each list row; only the first entry carries a type,
        // and the second is empty.
        assertEquals(Arrays.asList("[物流配送]", ""), rows(a.findViewById(R.id.lv_notice), R.id.item_tv_feed_type));
    }
}
