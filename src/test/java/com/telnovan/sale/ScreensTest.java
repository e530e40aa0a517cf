/*
 * Checks that screens across the app can be built under Robolectric and show a title or a key
 * view. Each test builds activities from explicit intents carrying the extras their callers pass,
 * calls settle() so the screen's requests get their replies, and then asserts. Several tests keep
 * intents in one array and expected titles or view ids in another, matched by index, so both
 * arrays must keep the same length and order. Some tests also follow navigation, tapping views and
 * checking the activity started next, or host tab fragments in a plain Activity.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.db.entity.News;
import com.telnovan.sale.db.entity.Notice;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.fragment.PersonFragment;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AboutStoreActivity;
import com.telnovan.sale.ui.activity.AddrsNewsActivity;
import com.telnovan.sale.ui.activity.AdressDetailActivity;
import com.telnovan.sale.ui.activity.BigImageActivity;
import com.telnovan.sale.ui.activity.BusinessTripActivity;
import com.telnovan.sale.ui.activity.BusinessTripAddActivity;
import com.telnovan.sale.ui.activity.BusinessTripDetailActivity;
import com.telnovan.sale.ui.activity.BusinessTripEdtActivity;
import com.telnovan.sale.ui.activity.BusinessTypeActivity;
import com.telnovan.sale.ui.activity.CityActvity;
import com.telnovan.sale.ui.activity.DSPBusinessTripDetailActivity;
import com.telnovan.sale.ui.activity.DSPTravelAplicationDetailActivity;
import com.telnovan.sale.ui.activity.DomesticTravelActivity;
import com.telnovan.sale.ui.activity.ElectronicDecisionActivity;
import com.telnovan.sale.ui.activity.FeedBackActivity;
import com.telnovan.sale.ui.activity.FeedBackDetailActivity;
import com.telnovan.sale.ui.activity.ImaViewDetail;
import com.telnovan.sale.ui.activity.ImgPhotoList;
import com.telnovan.sale.ui.activity.InterViewAddListActivity;
import com.telnovan.sale.ui.activity.InterViewDetailActivity;
import com.telnovan.sale.ui.activity.KunnrInterViewActivity;
import com.telnovan.sale.ui.activity.KunnrInterViewDetailActivity;
import com.telnovan.sale.ui.activity.KunnrViewAddListActivity;
import com.telnovan.sale.ui.activity.MySeting;
import com.telnovan.sale.ui.activity.NewsActivity;
import com.telnovan.sale.ui.activity.NewsDetailActivity;
import com.telnovan.sale.ui.activity.NewsPushDetailActivity;
import com.telnovan.sale.ui.activity.NoticeDetailActivity;
import com.telnovan.sale.ui.activity.NoticeListActivity;
import com.telnovan.sale.ui.activity.PersonDetailActivity;
import com.telnovan.sale.ui.activity.LoginActivity;
import com.telnovan.sale.ui.activity.MainActivity;
import com.telnovan.sale.ui.activity.PhotoLook;
import com.telnovan.sale.ui.activity.PSIKunnrCKActivity;
import com.telnovan.sale.ui.activity.PSIKunnrRKActivity;
import com.telnovan.sale.ui.activity.PSIKunnrStockActivity;
import com.telnovan.sale.ui.activity.PSIOrderDetailActivity;
import com.telnovan.sale.ui.activity.PSIOrderEnterActivity;
import com.telnovan.sale.ui.activity.PSIOrderSelectActivity;
import com.telnovan.sale.ui.activity.PSIPerformanceTargetsActivity;
import com.telnovan.sale.ui.activity.PSISalesStatusActivity;
import com.telnovan.sale.ui.activity.PSISecuredClaimsActivity;
import com.telnovan.sale.ui.activity.PSIShoeDetailActivity;
import com.telnovan.sale.ui.activity.PSIShoeScreenActivity;
import com.telnovan.sale.ui.activity.PSIShopCarActivity;
import com.telnovan.sale.ui.activity.PSIShopCarTypeActivity;
import com.telnovan.sale.ui.activity.PSISpecSelectActivity;
import com.telnovan.sale.ui.activity.PSIStockNumberActivity;
import com.telnovan.sale.ui.activity.PSISystemActivity;
import com.telnovan.sale.ui.activity.SelectLogisticActivity;
import com.telnovan.sale.ui.activity.SelectLogisticDetailActivity;
import com.telnovan.sale.ui.activity.SelectLogisticPhotoActivity;
import com.telnovan.sale.ui.activity.SelectPhotoActivity;
import com.telnovan.sale.ui.activity.SelectTimeActivity;
import com.telnovan.sale.ui.activity.StoreInterViewActivity;
import com.telnovan.sale.ui.activity.StoreInterViewDetailActivity;
import com.telnovan.sale.ui.activity.StoreInterViewListActivity;
import com.telnovan.sale.ui.activity.StoreNewsActivity;
import com.telnovan.sale.ui.activity.StoreNewsDetailActivity;
import com.telnovan.sale.ui.activity.TraveCarTypeActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailAddActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailEdtActivity;
import com.telnovan.sale.ui.activity.TravelApplication;
import com.telnovan.sale.ui.activity.TXMDetail;
import com.telnovan.sale.ui.activity.UpdatePhoneActivity;
import com.telnovan.sale.ui.activity.WebViewActivity;
import com.telnovan.sale.ui.fragment.MyFragment;
import com.telnovan.sale.ui.fragment.NewsFragment;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.zxing.CaptureActivity;
import com.telnovan.sale.ui.activity.WelcomeActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /** opens a screen with one extra (or none), lets its requests answer, and returns its view */
    private static View open(Class<? extends Activity> screen, String key, String value, int view) {
        // Builds an explicit intent for the screen class and adds a single string extra only when
        // a key is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) intent.putExtra(key, value);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        // The screen's simple name is the failure message, so a failing check names the screen
        // that lacked the view.
        assertNotNull(screen.getSimpleName(), a.findViewById(view));
        return a.findViewById(view);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void travelScreensInflate() {
        open(ElectronicDecisionActivity.class, null, null, R.id.rtv_decision_dsp);
        assertEquals("出差计划", text(open(BusinessTripActivity.class, null, null, R.id.title_title)));
        assertEquals("出差申请", text(open(TravelApplication.class, null, null, R.id.title_title)));
        String[] boxes = {"待审批", "已审批", "已否决", "完成箱(个人)", "完成箱(部门)"};
        for (int i = 0; i < boxes.length; i++) {
            // Type i + 1 must show boxes[i] as its title; for example, type "3" expects the third
            // box title.
            assertEquals(boxes[i], text(open(DomesticTravelActivity.class, "type", String.valueOf(i + 1), R.id.title_title)));
        }
        open(BusinessTripAddActivity.class, "type", "1", R.id.ll_travel_traffic);
        open(TravelAplicationDetailAddActivity.class, "type", "1", R.id.ll_travel_city);
        // These detail and edit screens all take an "id" extra and must each show
        // tv_travel_detail_nr.
        for (Class<? extends Activity> c : java.util.Arrays.asList(BusinessTripDetailActivity.class, BusinessTripEdtActivity.class,
                DSPBusinessTripDetailActivity.class, TravelAplicationDetailActivity.class, TravelAplicationDetailEdtActivity.class,
                DSPTravelAplicationDetailActivity.class)) {
            open(c, "id", "A0001", R.id.tv_travel_detail_nr);
        }
        // With type "1" the right-hand title button shows a label; without any extra, only the
        // calendar view is checked.
        assertEquals("完成", text(open(SelectTimeActivity.class, "type", "1", R.id.title_bj)));
        open(SelectTimeActivity.class, null, null, R.id.calendar_view);
        open(CityActvity.class, null, null, R.id.lv_fm_friend);
        assertEquals("计划类型", text(open(BusinessTypeActivity.class, null, null, R.id.title_title)));
        assertEquals("交通方式", text(open(TraveCarTypeActivity.class, null, null, R.id.title_title)));
    }

    private static Intent to(Class<? extends Activity> c) {
        // An explicit intent for the given screen, built against the test application context.
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void photoFeedbackLogisticsScreensInflate() throws Exception {
        // Extras are built as the callers pass them: an order with its numbers, a list of image
        // rows, photos with full URLs and a store with a visit id.
        Order order = new Order();
        order.setMblnr("M0001");
        order.setDelivery("D0001");
        Order img = new Order();
        img.setImaUrl("a.jpg");
        ArrayList<Order> imgs = new ArrayList<>();
        imgs.add(img);
        Person photo = new Person();
        photo.setUrl(URL.URL_Img + "store/a.jpg");
        ArrayList<Person> photos = new ArrayList<>();
        photos.add(photo);
        Store store = new Store();
        store.setVisitjid("V0001");
        // intents[i] pairs with titles[i], so a screen added to one array needs its entry at the
        // same index in the other.
        Intent[] intents = {
                to(SelectLogisticActivity.class),
                to(SelectLogisticDetailActivity.class).putExtra("order", (Serializable) order),
                to(SelectLogisticPhotoActivity.class).putExtra("list", (Serializable) imgs),
                to(SelectPhotoActivity.class),
                to(ImaViewDetail.class).putExtra("ima", "store/a.jpg"),
                to(PhotoLook.class).putExtra("photo", (Serializable) photos),
                to(ImgPhotoList.class).putExtra("store", store),
                to(FeedBackActivity.class),
                to(FeedBackDetailActivity.class).putExtra("id", "F0001"),
        };
        String[] titles = {"物流查询", "轨迹跟踪", "查看照片", "照片查看", "详情", "查看图片", "照片查看", "代理商反馈", "反馈"};
        for (int i = 0; i < intents.length; i++) {
            // The class is recovered from each intent's component name so one loop can build any
            // screen; asSubclass throws if the class is not an Activity.
            Class<? extends Activity> c = Class.forName(intents[i].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intents[i]).setup().get();
            // The title is read straight after setup, before any reply is processed.
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.title_title)).getText().toString());
            // the request (404 here) ends in onError, which closes the progress dialog
            settle();
        }
        // BigImageActivity gets a full image URL as "url", and only its image view is checked.
        Activity big = Robolectric.buildActivity(BigImageActivity.class, to(BigImageActivity.class).putExtra("url", URL.URL_Img + "store/a.jpg")).setup().get();
        assertNotNull(big.findViewById(R.id.iv_big));
    }

    @Test
    public void visitScreensInflate() {
        login();
        // a row of a visit list, as the lists' getJson build it (absent keys become "")
        Store visit = new Store();
        visit.setStoreJid("V0001");
        visit.setVisitjid("V0001");
        visit.setStoreCd("S0001");
        visit.setStoreName("济南轮胎店");
        visit.setKunnrUnion("K1001");
        visit.setKunnrName("济南恒通轮胎商行");
        visit.setEmpid("10001");
        visit.setEmpname("张伟");
        visit.setStoreLat("36.65");
        visit.setStoreLng("117.12");
        // Arrival and sign-in times are 14 digits, from the year down to the second.
        visit.setArrTime("20250301093000");
        visit.setSigine("20250301093000");
        visit.setLeaveTime("");
        visit.setVisitEndTime("");
        visit.setAppInstall("");
        visit.setVisitStatus("1");
        Person img = new Person();
        img.setUrl(URL.URL_Img + "visit/1.jpg");
        img.setName("门头照片");
        ArrayList<Person> imgs = new ArrayList<>();
        imgs.add(img);
        visit.setList(imgs);
        // Each row holds the screen class, the "store" extra, the "type" extra and the expected
        // title. A null title switches the check to the search field.
        Object[][] screens = {
                {StoreInterViewActivity.class, null, null, "未完成"},
                {KunnrInterViewActivity.class, null, null, "未完成"},
                {InterViewAddListActivity.class, null, null, null},
                {KunnrViewAddListActivity.class, null, null, null},
                {InterViewDetailActivity.class, visit, "N", "零售店走访"},
                {InterViewDetailActivity.class, visit, null, "零售店走访"},
                {KunnrInterViewDetailActivity.class, visit, "Y", "代理商走访"},
                {KunnrInterViewDetailActivity.class, visit, null, "代理商走访"},
                {StoreInterViewListActivity.class, visit, null, "走访记录"},
                {StoreInterViewDetailActivity.class, visit, null, "走访详情"},
        };
        for (Object[] s : screens) {
            // asSubclass turns the raw Class from the Object array into an Activity subclass
            // before buildActivity.
            Class<? extends Activity> cls = ((Class<?>) s[0]).asSubclass(Activity.class);
            Intent intent = to(cls);
            // Null cells leave the matching extra out, so the same Store can be sent to some
            // screens and not others.
            if (s[1] != null) intent.putExtra("store", (Store) s[1]);
            if (s[2] != null) intent.putExtra("type", (String) s[2]);
            Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
            if (s[3] != null) assertEquals(cls.getSimpleName(), s[3], text(screen.findViewById(R.id.title_title)));
            else assertNotNull(cls.getSimpleName(), screen.findViewById(R.id.et_search_search));
            // every request has had its reply (404, the onError path)
            settle();
        }
    }

    @Test
    public void psiScreensInflate() throws Exception {
        // a tyre row as the list screens pass it on
        Shoe shoe = new Shoe();
        // Both the brand, pattern and size setters and the upper-case ZB, ZTYPE and ZSIZE setters
        // are filled, so whichever of the two field sets a screen reads holds the same tyre.
        shoe.setBrand("韩泰");
        shoe.setPattern("K415");
        shoe.setDescrs("205/55R16");
        shoe.setOrdqty("2");
        shoe.setZB("韩泰");
        shoe.setZTYPE("K415");
        shoe.setZSIZE("205/55R16");
        Intent[] intents = {
                to(PSISystemActivity.class),
                to(PSIOrderEnterActivity.class),
                to(PSIOrderSelectActivity.class),
                to(PSIKunnrStockActivity.class),
                to(PSIKunnrRKActivity.class),
                to(PSIKunnrCKActivity.class),
                to(PSISalesStatusActivity.class),
                to(PSISecuredClaimsActivity.class),
                to(PSIPerformanceTargetsActivity.class),
                to(PSIOrderDetailActivity.class).putExtra("order", "B0001").putExtra("kunnr", "K1001"),
                to(PSIStockNumberActivity.class).putExtra("kunnr", "K1001"),
                to(PSISpecSelectActivity.class).putExtra("kunnr", "K1001"),
                to(PSIShoeScreenActivity.class).putExtra("kunnr", "K1001").putExtra("shoe", new Shoe()),
                to(PSIShoeDetailActivity.class).putExtra("shoe", shoe).putExtra("kunnr", "K1001").putExtra("type", "3"),
                to(PSIShopCarActivity.class).putExtra("kunnr", "K1001").putExtra("type", "1"),
                to(PSIShopCarTypeActivity.class).putExtra("shoe", shoe).putExtra("kunnr", "K1001"),
        };
        // views[i] is the view that the screen built from intents[i] must contain; for example,
        // index 9, the order detail, must show lv_f_psi_sap.
        int[] views = {R.id.tv_psi_mbsj, R.id.tv_psi_orderenter_gmsl, R.id.tv_psi_order_select_endtime, R.id.bt_psi_kunnr_stock,
                R.id.tv_psi_kunnr_Rk_endtime, R.id.tv_psi_kunnr_ck_vkbur_name, R.id.gl_psi_salesstatus, R.id.tv_psi_secured_gqkx,
                R.id.tv_psi_perfor_ynp, R.id.lv_f_psi_sap, R.id.bt_select_order_stocknumber, R.id.tv_psi_spec_screen,
                R.id.rv_shoe_screen, R.id.tv_psi_shoe_detail_add, R.id.bt_psi_footview, R.id.ll_psi_shoe_type};
        for (int i = 0; i < intents.length; i++) {
            Class<? extends Activity> c = Class.forName(intents[i].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intents[i]).setup().get();
            settle();
            assertNotNull(c.getSimpleName(), a.findViewById(views[i]));
            if (a instanceof PSIOrderDetailActivity) {
                // the 一般 tab swaps in PSIYBFragment
                a.findViewById(R.id.title_title_t).performClick();
                // Idling the main looper runs the fragment switch that the tab click queued, so
                // the new fragment's cancel button is in the view tree when it is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(a.findViewById(R.id.bt_psi_order_cancle));
            }
        }
    }

    @Test
    public void storeScreensInflate() {
        // MainFragment's tiles open these with no extras
        open(AboutStoreActivity.class, null, null, R.id.lv_notice);
        open(AddrsNewsActivity.class, null, null, R.id.map_addr_View);
        // The store list is built by hand because its title_back_text view starts another screen,
        // which next returns.
        StoreNewsActivity news = Robolectric.buildActivity(StoreNewsActivity.class).setup().get();
        settle();
        news.findViewById(R.id.title_back_text).performClick();
        assertNotNull(next(news).findViewById(R.id.tv_store_detail_storePrivence));
        // a row of StoreNewsActivity passes its Store on as "store"
        Store store = new Store();
        store.setStoreJid("1001");
        store.setStoreCd("S001");
        store.setStoreName("历下轮胎店");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreNewsDetailActivity.class);
        // The Store is cast to Serializable so the extra goes through putExtra(String,
        // Serializable).
        intent.putExtra("store", (Serializable) store);
        StoreNewsDetailActivity detail = Robolectric.buildActivity(StoreNewsDetailActivity.class, intent).setup().get();
        settle();
        // the detail's 编辑 and 月别扫描实绩 pass the same store on
        int[][] taps = {{R.id.title_bj, R.id.bt_store_detail_update}, {R.id.tv_store_detail_ybsm, R.id.rlv_ybsm}};
        for (int[] t : taps) {
            detail.findViewById(t[0]).performClick();
            assertNotNull(next(detail).findViewById(t[1]));
        }
    }

    @Test
    public void contactMessageNoticeProfileScreensInflate() throws Exception {
        // built as the callers build them: a PersonFragment row, MyFragment's person (url = empid), AdressDetail's news
        Person contact = new Person();
        contact.setName("李娜");
        contact.setId("10002");
        contact.setUrl(Util.getImaUrl("10002"));
        Person me = new Person();
        me.setId("10001");
        me.setUrl("10001");
        News news = new News();
        news.setMsgempidsend("10002");
        news.setMsgempidrece("10001");
        news.setSmemo("李娜");
        Notice notice = new Notice();
        notice.setBaseJid("B0001");
        notice.setBroId("N0001");
        notice.setTitle("通知");
        notice.setCradate("20250301093000");
        // Intents map by index to titles. The notice list is titled three ways by type "1" to "3",
        // and the news detail's expected title equals the smemo set above.
        Intent[] intents = {
                to(NewsActivity.class),
                to(NewsPushDetailActivity.class).putExtra("notice", notice),
                to(NoticeListActivity.class).putExtra("type", "1"),
                to(NoticeListActivity.class).putExtra("type", "2"),
                to(NoticeListActivity.class).putExtra("type", "3"),
                to(NoticeDetailActivity.class).putExtra("notice", notice).putExtra("type", "1"),
                to(NoticeDetailActivity.class).putExtra("notice", notice).putExtra("type", "2"),
                to(WebViewActivity.class).putExtra("url", URL.URL_Img + "/post/1.html"),
                to(AdressDetailActivity.class).putExtra("person", contact),
                to(NewsDetailActivity.class).putExtra("news", news),
                to(PersonDetailActivity.class).putExtra("person", me),
                to(UpdatePhoneActivity.class).putExtra("type", "3"),
                to(MySeting.class),
                to(TXMDetail.class).putExtra("txm", "{\"rs\":{\"status\":\"success\",\"entity\":{\"MATRN\":\"1012345\"}}}").putExtra("txm_name", "8801234567890"),
                to(CaptureActivity.class),
        };
        String[] titles = {"消息通知", "消息详情", "公司公告", "公告事项", "系统公告", "详情", "详情", "详情", "联系人信息", "李娜", "个人信息",
                "修改微信号", "设置", "条形码信息", "扫一扫"};
        for (int i = 0; i < intents.length; i++) {
            Class<? extends Activity> c = Class.forName(intents[i].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intents[i]).setup().get();
            assertEquals(titles[i], text(a.findViewById(R.id.title_title)));
            settle();
        }
        // the tabs, hosted as MainActivity does through getFragmentManager()
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.app.Fragment[] tabs = {new PersonFragment(), new NewsFragment(), new MyFragment()};
        String[] tabTitles = {"联系人", "消息", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            // commitNow applies the replace at once, so getView() already returns the fragment's
            // view when its title is read.
            host.getFragmentManager().beginTransaction().replace(android.R.id.content, tabs[i]).commitNow();
            assertEquals(tabTitles[i], text(tabs[i].getView().findViewById(R.id.title_title)));
            settle();
        }
    }

    @Test
    public void startScreensInflate() {
        // the launcher signs in with the device's id (saving the user) and opens the home tab, MainFragment
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        // next(welcome) is the MainActivity that the launcher started after signing in.
        MainActivity main = next(welcome);
        assertEquals("首页", text(main.findViewById(R.id.title_title)));
        assertEquals("系统公告", text(main.findViewById(R.id.ll_fm_notice_three)));
        // bar[i] must switch the title to tabs[i]. The loop ends on the home entry so MainFragment
        // is showing when the tiles are clicked below.
        String[] tabs = {"消息", "联系人", "我的", "首页"};
        int[] bar = {R.id.ll_bottom_news, R.id.ll_bottom_person, R.id.ll_bottom_my, R.id.ll_bottom_main};
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            // Idling the main looper lets the tab's fragment switch finish before the title is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], text(main.findViewById(R.id.title_title)));
            settle();
        }
        // each tile opens its screen: the login's permission labels allow them all
        int[] tiles = {R.id.title_news, R.id.ll_fm_sys, R.id.ll_fm_psi, R.id.ll_fm_select_logistic, R.id.ll_fm_select_photo,
                R.id.ll_fm_about_store, R.id.ll_fm_addr_news, R.id.ll_fm_feed_back, R.id.ll_fm_store_news, R.id.ll_fm_kunnr_interView,
                R.id.ll_fm_store_dzcj, R.id.ll_fm_businesstrip, R.id.ll_fm_kunnr_ccsq, R.id.ll_fm_store_interView,
                R.id.ll_fm_notice, R.id.ll_fm_notice_two, R.id.ll_fm_notice_three};
        Class<?>[] screens = {NewsActivity.class, CaptureActivity.class, PSISystemActivity.class, SelectLogisticActivity.class,
                SelectPhotoActivity.class, AboutStoreActivity.class, AddrsNewsActivity.class, FeedBackActivity.class, StoreNewsActivity.class,
                KunnrInterViewActivity.class, ElectronicDecisionActivity.class, BusinessTripActivity.class, TravelApplication.class,
                StoreInterViewActivity.class, NoticeListActivity.class, NoticeListActivity.class, NoticeListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The notice tiles sit at indexes 14 to 16 and pass type "1" to "3": i - 13 maps 14 to
            // 1, 15 to 2 and 16 to 3.
            if (i >= 14) assertEquals(String.valueOf(i - 13), started.getStringExtra("type"));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen shows the device id that the test base uses.
        assertEquals("设备编号: " + DEVICE, text(login.findViewById(R.id.tv_login_build_id)));
        // The register and forgot-password buttons are each checked by the title of the screen
        // they start.
        login.findViewById(R.id.bt_login_register).performClick();
        assertEquals("注册", text(next(login).findViewById(R.id.title_title)));
        login.findViewById(R.id.bt_login_forget).performClick();
        assertEquals("忘记密码", text(next(login).findViewById(R.id.title_title)));
    }
}
