/*
 * Walks the PSI ordering jobs under Robolectric. These cover entering orders from the buy-quantity
 * list, narrowing the spec list by keyword and by filter, querying stock by plant and inch,
 * opening tyre detail, editing and placing orders from the cart, and listing and cancelling
 * orders. Each screen is reached from the PSI tile or a button on the previous screen, then
 * fetched with next. Lists are read through views built fresh from their adapters, which is how
 * ticks and quantities are shown to survive a redraw. Some tests seed a cart or an order directly
 * with post, or read the server back to confirm what a screen sent.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Parent;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.PSIOrderDetailActivity;
import com.telnovan.sale.ui.activity.PSIOrderEnterActivity;
import com.telnovan.sale.ui.activity.PSIOrderSelectActivity;
import com.telnovan.sale.ui.activity.PSIShoeDetailActivity;
import com.telnovan.sale.ui.activity.PSIShoeScreenActivity;
import com.telnovan.sale.ui.activity.PSIShopCarActivity;
import com.telnovan.sale.ui.activity.PSIShopCarTypeActivity;
import com.telnovan.sale.ui.activity.PSISpecSelectActivity;
import com.telnovan.sale.ui.activity.PSIStockNumberActivity;
import com.telnovan.sale.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The PSI order jobs, from the PSI tile through the real screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PsiJobsTest extends AppTestBase {

    /** order entry with the agent at that place of the dropdown (K1001, K1002, K1003) */
    private static PSIOrderEnterActivity enter(int agent) {
        // psiTile opens the order entry screen. The agent is then chosen by a plain item click on
        // the dropdown list, with no settle after it.
        PSIOrderEnterActivity a = psiTile(R.id.tv_psi_ddsr);
        ((ListView) a.findViewById(R.id.lv_psi_orderenter_kunnr)).performItemClick(null, agent, 0);
        return a;
    }

    private static void click(View v) {
        // Runs the click, drains the main looper for anything the handler posted, then settles, so
        // the screen has finished reacting before the caller reads it.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static View row(ListView lv, int i) {
        // Inflates a new row from the adapter without a recycled view, so the view reflects the
        // adapter's data at the time of the call. After a redraw, a test must call this again to
        // get the current state of the row.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** types a quantity into the dialog the label opens */
    private static void qty(View row, int label, String n) {
        row.findViewById(label).performClick();
        // The label's click must open a dialog with a number box and an OK button; the latest
        // dialog is taken as that one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_km)).setText(n);
        // No settle follows, so callers tick or submit right after entering the quantity.
        d.findViewById(R.id.bt_d_ok).performClick();
    }

    private static void date(Calendar c) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is already 0-based like DatePicker, so it is passed through unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button goes through click so the date listener's work has settled before
        // the caller continues.
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The spec cell and the quantity box of a cart row. rows joins them per row, so an entry reads
     * as the spec text, a bar and then the quantity, such as ...|13.
     */
    private static final int[] CART = {R.id.rtv_item_shopcar_gg, R.id.edt_item_shopcar_number};

    private static List<String> cart(Activity from) {
        // The cart opens from the title bar button of whichever PSI screen is passed in.
        from.findViewById(R.id.title_news).performClick();
        PSIShopCarActivity c = next(from);
        return rows(c.findViewById(R.id.lv_psi_shopcar), CART);
    }

    /** a pull-to-refresh with no agent asks for one and stops the spinner */
    private static void assertStopsWithoutAgent(BaseActivity a) {
        // srl is a static field on BaseActivity, so one spinner is shared by every screen. It is
        // set spinning first so that assertFalse proves onRefresh stopped it.
        BaseActivity.srl.setRefreshing(true);
        a.onRefresh();
        assertEquals("请输入代理商", toast());
        assertFalse(BaseActivity.srl.isRefreshing());
    }

    @Test
    public void orderEntryAddsTickedTyresOfTheAgentsSalesList() {
        PSIOrderEnterActivity a = psiTile(R.id.tv_psi_ddsr);
        // The buy-quantity tab refuses to load when no agent is chosen.
        click(a, R.id.tv_psi_orderenter_gmsl);
        assertEquals("请选择代理商", toast());
        assertStopsWithoutAgent(a);
        MyListView more = a.findViewById(R.id.lv_notice);
        // A pull-up gesture by hand: onScroll reports one visible row out of one, putting the list
        // at its end. The touch then moves from y 900 to y 300, a 600-pixel drag upward, and
        // lifts, which asks for the next page.
        long t = SystemClock.uptimeMillis();
        more.onScroll(more, 0, 1, 1);
        more.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 900, 0));
        more.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300, 0));
        more.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 300, 0));
        // With no agent the load is refused and the footer returns to its idle label.
        assertEquals("请输入代理商", toast());
        assertEquals("上拉加载更多", text(more, R.id.tv_lv_footerview));
        ((ListView) a.findViewById(R.id.lv_psi_orderenter_kunnr)).performItemClick(null, 0, 0);
        // Choosing the first agent fills the agent box with its code and name.
        assertEquals("K1001-济南恒通轮胎商行", text(a, R.id.edt_psi_orderenter_kunnr));
        click(a, R.id.tv_psi_orderenter_gmsl);
        ListView lv = a.findViewById(R.id.lv_notice);
        int[] ids = {R.id.tv_item_psi_order_enter_pp, R.id.tv_item_psi_order_enter_gg, R.id.tv_item_psi_order_enter_tx, R.id.tv_item_psi_order_enter_ygl};
        // Three tyres, then a trailing empty entry for the footer row.
        assertEquals(Arrays.asList("韩泰/K415|205/55R16|4PR/无内胎/黑字/国产|240", "韩泰/K415|195/65R15|4PR/无内胎/黑字/国产|180",
                "劳朗/LH41|195/65R15|4PR/无内胎/黑字/国产|300", ""), rows(lv, ids));

        // Submitting with no row ticked is refused.
        click(a, R.id.bt_select_order_shopnumber);
        assertEquals("您还未选中任何轮胎", toast());
        View r = row(lv, 2);
        // Ticking a row before any quantity is entered is refused.
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        assertEquals("请输入购买数量", toast());
        // Quantity 13, then a tick, on the third row (index 2).
        qty(r, R.id.tv_item_psi_order_enter_gml, "13");
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        // 重绘后这行仍打勾，再输数量再点是取消而不是再加一次
        r = row(lv, 2);
        qty(r, R.id.tv_item_psi_order_enter_gml, "13");
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        // With the row now unticked, submitting finds nothing.
        click(a, R.id.bt_select_order_shopnumber);
        assertEquals("您还未选中任何轮胎", toast());
        // r is the redrawn row; ticking it again with the quantity still at 13 is what gets added.
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        click(a, R.id.bt_select_order_shopnumber);
        assertEquals("已加入购物车", toast());
        // The cart entry joins the spec text with the quantity 13 entered above.
        assertTrue(cart(a).contains("劳朗  195/65R15  LH41\n4PR/无内胎/黑字/国产|13"));

        // 翻过最后一页、换到库存数量再回来：购买数量从第1页列出，先前打的勾不再提交
        a.onLoadMore();
        settle();
        // Row 0 of what is now shown is given quantity 1 and ticked, so the tab switch can be
        // shown to drop it.
        r = row(lv, 0);
        qty(r, R.id.tv_item_psi_order_enter_gml, "1");
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        // Switching to stock quantity and back reloads the buy-quantity list.
        click(a, R.id.tv_psi_orderenter_kusl);
        click(a, R.id.tv_psi_orderenter_gmsl);
        // Three tyres plus the footer entry, so the list restarted at page 1 rather than staying
        // past the end.
        assertEquals(4, rows(lv, ids).size());
        click(a, R.id.bt_select_order_shopnumber);
        assertEquals("您还未选中任何轮胎", toast());
    }

    @Test
    public void specQueryNarrowsByFilterAndKeywordAndAddsToCart() {
        PSIOrderEnterActivity a = enter(0);
        // The spec query for the first agent opens unfiltered with six results.
        click(a, R.id.tv_psi_orderenter_ggcx);
        PSISpecSelectActivity sp = next(a);
        assertEquals("查到结果6条", text(sp, R.id.tv_item_psi_spec_recordCount));
        EditText edt = sp.findViewById(R.id.edt_psi_spec);
        // The search action with an empty box is refused with a toast.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", toast());
        edt.setText("195/65");
        // A keyword search narrows the list to two results.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("查到结果2条", text(sp, R.id.tv_item_psi_spec_recordCount));
        ListView lv = sp.findViewById(R.id.lv_notice);
        View r = row(lv, 0);
        qty(r, R.id.tv_item_psi_order_spec_gml, "2");
        r.findViewById(R.id.img_item_psi_gx).performClick();
        // 重绘后这行仍打勾，再输数量再点是取消
        r = row(lv, 0);
        qty(r, R.id.tv_item_psi_order_spec_gml, "2");
        r.findViewById(R.id.img_item_psi_gx).performClick();
        click(sp, R.id.bt_select_order_shopnumber);
        assertEquals("您还未选中任何轮胎", toast());
        // 新的搜索连不上服务器：列表清空，先前的勾选也不再提交
        r.findViewById(R.id.img_item_psi_gx).performClick();
        // The row is ticked again first, so the empty submit after the failed search shows the
        // tick was dropped.
        String url = URL.PSI_select_Spec_edt;
        // The address is restored right after settle, so the add below reaches the server again.
        URL.PSI_select_Spec_edt = "http://127.0.0.1:1/";
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        URL.PSI_select_Spec_edt = url;
        click(sp, R.id.bt_select_order_shopnumber);
        assertEquals("您还未选中任何轮胎", toast());
        // 加入购物车后重载的仍是搜索的结果
        r.findViewById(R.id.img_item_psi_gx).performClick();
        // r is the view from before the failed search, so this tick is made on a stale row.
        click(sp, R.id.bt_select_order_shopnumber);
        assertEquals("查到结果2条", text(sp, R.id.tv_item_psi_spec_recordCount));
        // A page past the last one is requested before filtering, so the filter below must restart
        // from page 1.
        sp.onLoadMore();
        settle();

        // Each group's Parent holds its title followed by its values; the first group's values
        // fill a grid.
        click(sp, R.id.tv_psi_spec_screen);
        PSIShoeScreenActivity f = next(sp);
        ListView groups = f.findViewById(R.id.rv_shoe_screen);
        GridView pctb = row(groups, 0).findViewById(R.id.rv_item);
        assertEquals(Arrays.asList("轮胎分类", "轿车胎", "SUV胎"), ((Parent) groups.getAdapter().getItem(0)).getList());
        // Clicks grid item 2 of the first group.
        click(pctb.getAdapter().getView(2, null, pctb));
        // 其余各项只剩 SUV 胎的取值，本项仍可改选
        assertEquals(Arrays.asList("轮胎花纹", "RA33"), ((Parent) groups.getAdapter().getItem(2)).getList());
        assertEquals(Arrays.asList("轮胎分类", "轿车胎", "SUV胎"), ((Parent) groups.getAdapter().getItem(0)).getList());
        // 再点选中的 SUV胎 是取消，各项又有全部取值；再点一次重新选上
        pctb = row(groups, 0).findViewById(R.id.rv_item);
        click(pctb.getAdapter().getView(2, null, pctb));
        // More than a title and one value, so the other groups list all of their values again.
        assertTrue(((Parent) groups.getAdapter().getItem(2)).getList().size() > 2);
        pctb = row(groups, 0).findViewById(R.id.rv_item);
        click(pctb.getAdapter().getView(2, null, pctb));
        // OK sets the filter screen's result. It is handed to the spec screen by hand, with the
        // filter screen's own intent and result intent.
        f.findViewById(R.id.bt_psi_shoe_screen_ok).performClick();
        shadowOf(sp).receiveResult(f.getIntent(), Activity.RESULT_OK, shadowOf(f).getResultIntent());
        settle();
        // 筛选结果从第1页起，加载更多接着筛选而不是先前的搜索
        sp.onLoadMore();
        settle();
        // One result, so the load more carried on with the filter and not the earlier keyword.
        assertEquals("查到结果1条", text(sp, R.id.tv_item_psi_spec_recordCount));
        assertEquals("韩泰  RA33  225/65R17|6PR/无内胎/黑字/进口", rows(lv, R.id.tv_item_psi_spec_brand, R.id.tv_item_psi_spec_mimport).get(0));

        r = row(lv, 0);
        // Quantity 14 on the single filtered tyre, then ticked and added.
        qty(r, R.id.tv_item_psi_order_spec_gml, "14");
        r.findViewById(R.id.img_item_psi_gx).performClick();
        click(sp, R.id.bt_select_order_shopnumber);
        assertEquals("已加入购物车", toast());
        assertTrue(cart(sp).contains("韩泰  225/65R17  RA33\n6PR/无内胎/黑字/进口|14"));
    }

    @Test
    public void stockQueryByPlantAndInchAddsTheEnteredQuantity() {
        PSIOrderEnterActivity a = enter(0);
        click(a, R.id.tv_psi_orderenter_kusl);
        PSIStockNumberActivity st = next(a);
        // Querying before a plant is chosen is refused.
        click(st, R.id.bt_select_order_stocknumber);
        assertEquals("请选择物流", toast());
        st.findViewById(R.id.tv_psi_stock_logistic).performClick();
        // The labels checked below show what pick(1) and pick(5) chose from the plant and inch
        // lists.
        pick(1);
        st.findViewById(R.id.tv_psi_stock_yc).performClick();
        pick(5);
        assertEquals("1020-上海仓", text(st, R.id.tv_psi_stock_logistic));
        assertEquals("17", text(st, R.id.tv_psi_stock_yc));
        click(st, R.id.bt_select_order_stocknumber);
        ListView lv = st.findViewById(R.id.lv_notice);
        // One tyre row, then the footer entry.
        assertEquals(Arrays.asList("韩泰/RA33|225/65R17|36", ""), rows(lv, R.id.tv_item_psi_order_enter_pp, R.id.tv_item_psi_order_enter_gg, R.id.tv_item_psi_order_enter_ygl));

        View r = row(lv, 0);
        qty(r, R.id.tv_item_psi_order_enter_gml, "15");
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        // 重绘后这行仍打勾，再输数量再点是取消
        r = row(lv, 0);
        qty(r, R.id.tv_item_psi_order_enter_gml, "15");
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        // The row is unticked, so adding to the cart finds nothing.
        click(st, R.id.bt_select_order_stockcar);
        assertEquals("您还未选中任何轮胎", toast());
        r.findViewById(R.id.tv_item_psi_order_enter_pp).performClick();
        click(st, R.id.bt_select_order_stockcar);
        assertEquals("已加入购物车", toast());
        // The quantity 15 typed in the list is what reaches the cart.
        assertTrue(cart(st).contains("韩泰  225/65R17  RA33\n6PR/无内胎/黑字/进口|15"));
        // 全部, the first inch, asks for every inch again, from page 1 even after a pull-up past
        // the last page
        st.onLoadMore();
        settle();
        st.findViewById(R.id.tv_psi_stock_yc).performClick();
        pick(0);
        click(st, R.id.bt_select_order_stocknumber);
        // Three sizes across inches, so the first inch option drops the inch filter and the query
        // starts again at page 1.
        assertEquals(Arrays.asList("205/55R16", "225/65R17", "245/45R18", ""), rows(lv, R.id.tv_item_psi_order_enter_gg));
    }

    @Test
    public void tyreDetailShowsTheTyreOfEachListAndAddsItToCart() {
        PSIOrderEnterActivity a = enter(0);
        click(a, R.id.tv_psi_orderenter_gmsl);
        ((ListView) a.findViewById(R.id.lv_notice)).performItemClick(null, 0, 0);
        // Row 0 of the buy-quantity list opens the tyre detail with that tyre's fields.
        PSIShoeDetailActivity d = next(a);
        assertEquals("品牌: 韩泰", text(d, R.id.tv_psi_shoe_detail_pp));
        assertEquals("花纹: K415", text(d, R.id.tv_psi_shoe_detail_hw));
        assertEquals("规格: 205/55R16", text(d, R.id.tv_psi_shoe_detail_gg));
        assertEquals("特点: 低噪音、舒适，湿地制动稳定", text(d, R.id.tv_psi_shoe_detail_td));
        assertEquals("介绍: 韩泰轮胎创立于1941年，全球领先的轮胎制造商", text(d, R.id.tv_psi_shoe_detail_js));
        // The controls clicked before add leave the quantity at 2, which is what reaches the cart.
        click(d, R.id.tv_psi_shoe_detail_jj);
        click(d, R.id.tv_psi_shoe_detail_jj);
        click(d, R.id.tv_psi_shoe_detail_j);
        click(d, R.id.tv_psi_shoe_detail_gx);
        click(d, R.id.tv_psi_shoe_detail_add);
        assertEquals("已加入购物车", toast());
        assertTrue(cart(d).contains("韩泰  205/55R16  K415\n4PR/无内胎/黑字/国产|2"));

        // Rows of the spec query open the same detail screen; row 5, the last of six, is a tyre of
        // another brand.
        click(a, R.id.tv_psi_orderenter_ggcx);
        PSISpecSelectActivity sp = next(a);
        ((ListView) sp.findViewById(R.id.lv_notice)).performItemClick(null, 5, 0);
        d = next(sp);
        assertEquals("品牌: 劳朗", text(d, R.id.tv_psi_shoe_detail_pp));
        assertEquals("特点: 经济耐用，抓地稳定", text(d, R.id.tv_psi_shoe_detail_td));
    }

    @Test
    public void cartEditsDeletesAndPlacesTheOrderWithinCredit() throws Exception {
        // Two tyres are put in the second agent's cart on the server before the screens open, so
        // the cart lists them without going through order entry.
        login();
        post(URL.PSI_add_shopCar, "userid", "10001", "kunnr", "K1002", "trexs", "[{\"brand\":\"韩泰\",\"pattern\":\"H308\",\"descrs\":\"215/60R16\","
                + "\"ordqty\":\"3\"},{\"brand\":\"韩泰\",\"pattern\":\"RA33\",\"descrs\":\"225/65R17\",\"ordqty\":\"4\"}]");
        // Agent index 1 is the one whose cart was seeded above.
        PSIOrderEnterActivity a = enter(1);
        a.findViewById(R.id.title_news).performClick();
        PSIShopCarActivity c = next(a);
        ListView lv = c.findViewById(R.id.lv_psi_shopcar);
        // The last adapter item is the footer with delivery and credit fields; clicking it must
        // not close the cart.
        View foot = row(lv, lv.getAdapter().getCount() - 1);
        lv.performItemClick(foot, lv.getAdapter().getCount() - 1, 0);
        assertFalse(c.isFinishing());
        assertEquals("青岛顺达汽配", text(foot, R.id.tv_psi_footview_name));
        assertEquals("青岛市市北区重庆南路56号", text(foot, R.id.tv_psi_footview_addr));
        // Credit is read with thousands separators removed so it can be compared after the order.
        double credit = Double.parseDouble(text(foot, R.id.tv_psi_footview_creditamt).replace(",", ""));
        String h308 = "韩泰  215/60R16  H308\n4PR/无内胎/黑字/国产|", ra33 = "韩泰  225/65R17  RA33\n6PR/无内胎/黑字/进口|4";
        assertTrue(rows(lv, CART).contains(h308 + "3"));
        // Placing an order with no row ticked is refused.
        click(foot.findViewById(R.id.bt_psi_footview));
        assertEquals("您还未选中轮胎", toast());

        // 修改规格数量后购物车重新载入
        row(lv, rows(lv, CART).indexOf(h308 + "3")).findViewById(R.id.img_item_shopcar_gg).performClick();
        // The spec editor opens for the tyre whose quantity is 3.
        PSIShopCarTypeActivity t = next(c);
        assertEquals("品牌 : 韩泰", text(t, R.id.rtv_psi_type_trand));
        // 层级点两下：先清空，再点回到 4PR
        LinearLayout attrs = t.findViewById(R.id.ll_psi_shoe_type);
        // Finds the tier row by its title among the attribute rows.
        for (int i = 0; i < attrs.getChildCount(); i++) {
            if (text(attrs.getChildAt(i), R.id.tv_psi_type_pr_title).equals("轮胎层级")) {
                attrs.getChildAt(i).findViewById(R.id.tv_psi_type_pr).performClick();
                attrs.getChildAt(i).findViewById(R.id.tv_psi_type_pr).performClick();
            }
        }
        // One click of this control takes the quantity from 3 to 4, as the reloaded cart shows.
        click(t, R.id.tv_psi_type_number_jj);
        click(t, R.id.bt_psi_shoe_type);
        // The editor finishes itself; its result is handed to the cart by hand so the cart
        // reloads.
        assertTrue(t.isFinishing());
        shadowOf(c).receiveResult(t.getIntent(), Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(rows(lv, CART).contains(h308 + "4"));

        // 打了勾的行删掉后不再随订单提交
        int at = rows(lv, CART).indexOf(ra33);
        // The row is ticked, then deleted through an item click and the confirm dialog.
        row(lv, at).findViewById(R.id.rtv_item_shopcar_gg).performClick();
        lv.performItemClick(null, at, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok));
        assertFalse(rows(lv, CART).contains(ra33));

        foot.findViewById(R.id.tv_psi_footview_addr).performClick();
        // pick(1) chooses the second delivery address.
        pick(1);
        assertEquals("青岛市黄岛区长江中路216号", text(foot, R.id.tv_psi_footview_addr));
        // Delivery is set ten days ahead; the same date is later checked in the order the server
        // stores.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        foot.findViewById(R.id.tv_psi_footview_time).performClick();
        date(day);
        View r = row(lv, rows(lv, CART).indexOf(h308 + "4"));
        // A quantity of 999 exceeds the credit, so placing the order is refused.
        qty(r, R.id.edt_item_shopcar_number, "999");
        r.findViewById(R.id.rtv_item_shopcar_gg).performClick();
        click(foot.findViewById(R.id.bt_psi_footview));
        assertEquals("可用额度不足", toast());
        // 全选后列表重绘，每行仍只提交一次
        click(c, R.id.title_bj);
        rows(lv, CART);
        rows(lv, CART);
        click(foot.findViewById(R.id.bt_psi_footview));
        assertEquals("可用额度不足", toast());
        // Clicking it again clears the ticks before a single row is ticked.
        click(c, R.id.title_bj);
        r = row(lv, rows(lv, CART).indexOf(h308 + "999"));
        qty(r, R.id.edt_item_shopcar_number, "5");
        r.findViewById(R.id.rtv_item_shopcar_gg).performClick();
        click(foot.findViewById(R.id.bt_psi_footview));
        // The success toast carries the order number after a fixed prefix; what remains is the
        // batch.
        String batch = toast().replace("下单成功，订单号", "");
        assertTrue(batch.startsWith("PO"));
        assertFalse(rows(lv, CART).toString().contains("H308"));
        // Credit drops by 5 × 560 = 2800; the 0.001 tolerance absorbs double rounding.
        assertEquals(credit - 5 * 560, Double.parseDouble(text(foot, R.id.tv_psi_footview_creditamt).replace(",", "")), 0.001);
        // The server's record of the batch holds quantity 5, the second address and the delivery
        // date in yyyy-MM-dd.
        String order = post(URL.PSI_select_Order_Detail, "userid", "10001", "kunnr", "K1002", "ordbatch", batch);
        assertTrue(order, order.contains("\"ORD_QTY\":\"5\"") && order.contains("青岛市黄岛区长江中路216号")
                && order.contains(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
    }

    @Test
    public void orderQueryListsTheMonthsOrdersAndCancelsWhileAllowed() throws Exception {
        login();
        // An order is placed straight through the server. A tyre is added to agent K1003's cart,
        // the cart is read back, and its last item's id goes into the order with delivery two days
        // ahead.
        post(URL.PSI_add_shopCar, "userid", "10001", "kunnr", "K1003", "trexs", "[{\"brand\":\"韩泰\",\"pattern\":\"K117\",\"descrs\":\"245/45R18\",\"ordqty\":\"7\"}]");
        JSONArray sto = new JSONObject(post(URL.PSI_select_shopCar, "userid", "10001", "kunnr", "K1003")).getJSONObject("rs").getJSONObject("entity").getJSONArray("sto");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        String psdt = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
        // The batch is the order number in errmsg, after the success prefix is removed.
        String batch = new JSONObject(post(URL.PSI_add_shopCar_order, "userid", "10001", "kunnr", "K1003", "weaks", "S3001", "weksnm", "淄博市张店区柳泉路120号",
                "psdt", psdt, "ord", sto.getJSONObject(sto.length() - 1).getString("id") + ";10;7")).getJSONObject("rs").getString("errmsg").replace("下单成功，订单号", "");

        PSIOrderSelectActivity o = psiTile(R.id.tv_psi_ddcx);
        // Moving the month before an agent is chosen is refused.
        click(o, R.id.ima_endtime_left);
        assertEquals("请选择代理商", toast());
        assertStopsWithoutAgent(o);
        ((ListView) o.findViewById(R.id.lv_psi_orderselect_kunnr)).performItemClick(null, 2, 0);
        // settle after choosing the third agent lets its orders load.
        settle();
        ListView lv = o.findViewById(R.id.lv_notice);
        int[] ids = {R.id.tv_item_psi_order_select_Cd, R.id.tv_item_psi_order_select_Times, R.id.tv_item_psi_order_select_GG, R.id.tv_item_psi_order_select_Number};
        // The row joins the batch, the delivery date in yyyy-MM-dd, 1 and 7.
        String mine = batch + "|" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "|1|7";
        assertTrue(rows(lv, ids).contains(mine));
        // 加载更多时连不上服务器：已列出的订单仍在
        String url = URL.PSI_select_Order;
        URL.PSI_select_Order = "http://127.0.0.1:1/";
        // The failed page must leave the order already listed in place.
        o.onLoadMore();
        settle();
        URL.PSI_select_Order = url;
        assertTrue(rows(lv, ids).contains(mine));
        // 翻过最后一页后换月份，从第1页重查
        o.onLoadMore();
        settle();
        // One month back hides the order and one month forward shows it again, each time from page
        // 1.
        click(o, R.id.ima_endtime_left);
        assertFalse(rows(lv, ids).contains(mine));
        click(o, R.id.ima_endtime_right);
        assertTrue(rows(lv, ids).contains(mine));
        // An end month of January 2010 is earlier than the start month, so it is refused.
        o.findViewById(R.id.tv_psi_order_select_endtime).performClick();
        Calendar old = Calendar.getInstance();
        old.set(2010, 0, 28);
        date(old);
        assertEquals("开始月份不能晚于结束月份", toast());

        // The order's detail switches view through its title; row 0 shows the address and stage,
        // and row 1 the tyre line.
        lv.performItemClick(null, rows(lv, ids).indexOf(mine), 0);
        PSIOrderDetailActivity d = next(o);
        click(d, R.id.title_title_t);
        ListView yb = d.findViewById(R.id.lv_f_psi_sap);
        assertEquals("配送地址: 淄博市张店区柳泉路120号", text(row(yb, 0), R.id.tv_psi_yb_addr));
        assertEquals("订单输入", text(row(yb, 0), R.id.rtv_psi_yb_ddsr));
        assertEquals("韩泰|K117|245/45R18|7", rows(yb, R.id.tv_item_psi_yb_pp, R.id.tv_item_psi_yb_hw, R.id.tv_item_psi_yb_gg, R.id.tv_item_psi_yb_sl).get(1));
        // Cancelling through the confirm dialog succeeds and closes the detail screen.
        d.findViewById(R.id.bt_psi_order_cancle).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok));
        assertEquals("订单取消成功", toast());
        assertTrue(d.isFinishing());

        // 已出库的订单不能取消
        Intent shipped = new Intent(RuntimeEnvironment.getApplication(), PSIOrderDetailActivity.class).putExtra("order", "PO202611050002").putExtra("kunnr", "K1001");
        // A shipped order held by the server is opened directly with its order and agent extras.
        d = Robolectric.buildActivity(PSIOrderDetailActivity.class, shipped).setup().get();
        settle();
        int[] sap = {R.id.tv_item_psi_sap_cd, R.id.tv_item_psi_sap_desc, R.id.tv_item_psi_sap_number, R.id.tv_item_psi_sap_number_y, R.id.tv_item_psi_sap_number_s};
        // Its line shows the sales order, the code with the description, and three quantities.
        assertEquals("SO202611050002|1024511\n韩泰 K415 205/55R16|40|40|0", rows(d.findViewById(R.id.lv_f_psi_sap), sap).get(0));
        click(d, R.id.title_title_t);
        assertEquals("订单出库", text(row(d.findViewById(R.id.lv_f_psi_sap), 0), R.id.rtv_psi_yb_ddsr));
        // Cancel is refused for this order and the screen stays open.
        d.findViewById(R.id.bt_psi_order_cancle).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok));
        assertEquals("订单已出库，不能取消", toast());
        assertFalse(d.isFinishing());
    }
}
