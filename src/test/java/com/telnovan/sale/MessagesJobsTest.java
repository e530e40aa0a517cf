/*
 * Drives the messaging, contacts, notice, push-message, photo and barcode screens end to end under
 * Robolectric. Each job starts from the welcome screen, so the device signs in before the home
 * screen is used. Small helpers read list rows straight from each adapter, tap rows and tiles,
 * pick dates and answer camera requests with generated images. Each test then checks what the
 * screens show and, through direct HTTP calls, what the server holds afterward. Screens are
 * reached through next, which returns the activity the previous one started, so every tap that
 * opens a screen must come before its next call.
 */
package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.ImaViewDetail;
import com.telnovan.sale.ui.activity.MainActivity;
import com.telnovan.sale.ui.activity.NewsActivity;
import com.telnovan.sale.ui.activity.WebViewActivity;
import com.telnovan.sale.ui.activity.WelcomeActivity;
import com.telnovan.sale.view.SideBar;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppTestBase {

    /**
     * Counts data rows only: the adapter's count includes footer views such as a load-more footer,
     * so they are subtracted.
     */
    private static int rows(Activity a, int list) {
        ListView lv = a.findViewById(list);
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view and reads the TextView with
     * that id. The text therefore comes from the adapter's current data, not from whatever row is
     * on screen. A row without such a view, or where it is not a TextView, throws.
     */
    private static String cell(Activity a, int list, int row, int id) {
        ListView lv = a.findViewById(list);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Clicks by position with no view and id 0, so the list's item listener has only the position
     * to go on. Returns the activity that click started, typed to whatever the caller assigns it
     * to.
     */
    private static <T extends Activity> T tap(Activity a, int list, int row) {
        ((ListView) a.findViewById(list)).performItemClick(null, row, 0);
        return next(a);
    }

    /** what the server serves at that address */
    private static byte[] fetch(String url) throws Exception {
        // Used to check the server side of a job, such as an uploaded photo or an attachment,
        // outside the app.
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        // getInputStream throws on error statuses, so reaching the assertion already means
        // success; the assertion pins the status to exactly 200 before the whole body is read.
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return in.readAllBytes();
        }
    }

    /** the app from its launcher: the device signs in and the home screen shows */
    private static MainActivity home() {
        // setup takes the welcome screen through create, start and resume. settle runs before next
        // so the sign-in it began has finished when the home screen is fetched.
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        return next(w);
    }

    /** taps a home tile and opens the screen it starts */
    private static <T extends Activity> T tile(MainActivity m, int id) {
        // The tile's click handler starts the screen and next returns it; the caller's type must
        // match that screen's class or the assignment fails with a cast error.
        m.findViewById(id).performClick();
        return next(m);
    }

    private static void tab(MainActivity m, int id) {
        // Tabs switch content in place rather than starting an activity. So instead of next, the
        // main looper is drained to run posted work, then settle lets the tab's data load.
        m.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** the texts of a view in each row */
    private static List<String> column(Activity a, int list, int id) {
        List<String> out = new ArrayList<>();
        // Collects the values in adapter order, so tests can find a row's position with indexOf
        // and check ordering.
        for (int i = 0; i < rows(a, list); i++) out.add(cell(a, list, i, id));
        return out;
    }

    /** picks a day in the date picker the label opens */
    private static void day(Activity a, int label, int year, int month, int day) {
        a.findViewById(label).performClick();
        // The label's click must leave a DatePickerDialog as the newest dialog; anything else
        // fails the cast.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass a 1-based month while DatePicker months are 0-based: day(a, label, 2025,
        // 11, 30) calls updateDate(2025, 10, 30), which is 30 November.
        d.updateDate(year, month - 1, day);
        // Pressing the positive button fires the screen's date listener as a user tap would;
        // settle then lets any work it started finish.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** answers the camera the activity opened with a picture of that barcode (or a blank one) */
    private static void photograph(Activity a, String code) throws Exception {
        // Takes the most recent start-for-result, so the activity must just have launched the
        // camera. Each call consumes that launch, which is why a second scan needs the capture
        // button pressed again.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // With no code the matrix is 64 by 48 with every bit clear, giving an all-white picture
        // with nothing to decode. Otherwise a CODE_128 barcode of at least 600 by 200 modules is
        // drawn.
        BitMatrix m = code == null ? new BitMatrix(64, 48) : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            // Set bits become opaque black and clear bits opaque white, one module per pixel.
            for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        // The result intent below carries no data, so the photo has to be in the file the camera
        // intent named through EXTRA_OUTPUT before the result arrives.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            // JPEG at quality 90; the upload test relies on the stored file starting with the JPEG
            // marker byte 0xff.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the same intent the activity started, as a camera app returning
        // would.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
    }

    @Test
    public void contactsByLetterAndSearchLeadToAConversation() {
        MainActivity m = home();
        // The contacts tab lists each contact with a letter catalog view that heads its section.
        tab(m, R.id.ll_bottom_person);
        List<String> names = column(m, R.id.lv_fm_friend, R.id.tv_item_friend_name);
        // Position of the contact whose row heads the W section; it is reused below to check the
        // side bar jump.
        int w = names.indexOf("王强");
        assertEquals("W", cell(m, R.id.lv_fm_friend, w, R.id.contact_catalog));
        assertEquals("L", cell(m, R.id.lv_fm_friend, names.indexOf("李娜"), R.id.contact_catalog));
        SideBar bar = m.findViewById(R.id.sidebar);
        // Aims at the middle of the letter's band, taking the bands as equal: y = (index + 0.5) ×
        // height / count. For example, with 26 letters on a 520-pixel bar, index 22 lands at 22.5
        // × 20 = 450.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf("W") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        // A single ACTION_DOWN is all the side bar gets before its selection is checked.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        ListView lv = m.findViewById(R.id.lv_fm_friend);
        // The list selects the first row under that letter, which is the contact found above.
        assertEquals(w, lv.getSelectedItemPosition());
        EditText search = m.findViewById(R.id.edt_fm_search_input);
        // The assertion follows setText with no settle or idle, so filtering must happen
        // synchronously on the text change.
        search.setText("李");
        assertEquals(Arrays.asList("李娜"), column(m, R.id.lv_fm_friend, R.id.tv_item_friend_name));
        // a letter finds its row among those shown
        y = (Arrays.asList(SideBar.LETTERS).indexOf("L") + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals(0, lv.getSelectedItemPosition());
        // A lowercase Latin query also narrows the list to one contact.
        search.setText("wangq");
        assertEquals(Arrays.asList("王强"), column(m, R.id.lv_fm_friend, R.id.tv_item_friend_name));
        // The only remaining row opens that contact's detail screen; the id is shown inside
        // brackets.
        lv.performItemClick(null, 0, 0);
        Activity d = next(m);
        assertEquals("王强", text(d, R.id.tv_g_person_name));
        assertEquals("[10003]", text(d, R.id.tv_g_person_id));
        assertEquals("销售总监", text(d, R.id.tv_g_person_duty));
        assertEquals("13800000003", text(d, R.id.tv_adress_phone1));
        // The detail row opens a conversation screen titled with the contact's name.
        d.findViewById(R.id.rv_person_detail).performClick();
        assertEquals("王强", text(next(d), R.id.title_title));
    }

    @Test
    public void messagesBySenderAndAReplyReachesTheRecipient() {
        MainActivity m = home();
        // Two messages reach user 10001 through the server after the home screen is up, so the
        // messages tab must fetch them when it opens.
        post(URL.set_News_Detail, "empid", "10003", "msgfrom", "10003", "msgto", "10001", "msgdetail", "明天九点在青岛顺达碰头");
        post(URL.set_News_Detail, "empid", "10003", "msgfrom", "10003", "msgto", "10001", "msgdetail", "带上冬季胎价目表");
        tab(m, R.id.ll_bottom_news);
        List<String> senders = column(m, R.id.lv_f_news, R.id.tv_item_news_name);
        // The set is as large as the list only when no sender repeats, so the list holds one row
        // per sender.
        assertEquals(new HashSet<>(senders).size(), senders.size());
        ((ListView) m.findViewById(R.id.lv_f_news)).performItemClick(null, senders.indexOf("王强"), 0);
        Activity d = next(m);
        assertEquals("王强", text(d, R.id.title_title));
        List<String> got = column(d, R.id.lv_news_detail, R.id.tv_item_news_detail);
        // The two new messages end the thread, in the order they were sent.
        assertEquals(Arrays.asList("明天九点在青岛顺达碰头", "带上冬季胎价目表"), got.subList(got.size() - 2, got.size()));
        // Appears exactly once, so the thread does not list a message twice.
        assertEquals(1, Collections.frequency(got, "带上冬季胎价目表"));
        // Sending with an empty box only shows a toast.
        d.findViewById(R.id.tv_news_detail_send).performClick();
        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edt_news_detail_send)).setText("好的，准时到");
        d.findViewById(R.id.tv_news_detail_send).performClick();
        settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // kept on the phone: the thread opened again ends with it
        d = Robolectric.buildActivity(d.getClass(), d.getIntent()).setup().get();
        int last = rows(d, R.id.lv_news_detail) - 1;
        assertEquals("张伟", cell(d, R.id.lv_news_detail, last, R.id.tv_item_news_name_m));
        assertEquals("好的，准时到", cell(d, R.id.lv_news_detail, last, R.id.tv_item_news_detail_m));
        // The recipient's list on the server must hold the reply with 10001 as sender and 10003 as
        // recipient. The substring check relies on these fields being written next to each other
        // in this order, and the raw response is the failure message.
        String unread = post(URL.get_News_list, "empid", "10003");
        assertTrue(unread, unread.contains("\"smemo\":\"张伟\",\"msgempidsend\":\"10001\",\"msgempidrece\":\"10003\""));
        assertTrue(unread.contains("好的，准时到"));
    }

    @Test
    public void pushMessagesPageRefreshAndDetail() {
        // The push-message screen opens from the home title area and lists three messages.
        NewsActivity a = tile(home(), R.id.title_news);
        assertEquals(3, rows(a, R.id.lv_notice));
        assertEquals("劳朗LH41新规格上市", cell(a, R.id.lv_notice, 0, R.id.tv_item_news_title));
        assertEquals("消息编号:P0002", cell(a, R.id.lv_notice, 1, R.id.tv_item_news_id));
        assertEquals("2026-11-15 20:00:00", cell(a, R.id.lv_notice, 1, R.id.tv_item_news_time));
        // the next page is empty: nothing is added twice
        a.onLoadMore();
        settle();
        assertEquals(3, rows(a, R.id.lv_notice));
        // the server out of reach on the next page: the rows shown stay
        String list = URL.get_Push_list;
        URL.get_Push_list = "http://127.0.0.1:1/hankooksale";
        try {
            a.onLoadMore();
            settle();
        } finally {
            URL.get_Push_list = list;
        }
        assertEquals(3, rows(a, R.id.lv_notice));
        // The main looper clock moves on a second so work the refresh posts with a delay runs
        // before settle. A count still at 3 shows a refresh replaces rows rather than appending
        // them.
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(3, rows(a, R.id.lv_notice));
        // The second row's detail shows its title, time and body.
        Activity d = tap(a, R.id.lv_notice, 1);
        assertEquals("系统升级通知", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-11-15 20:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("本周六22:00至次日02:00系统升级，期间暂停下单。", text(d, R.id.tv_broadcast_content));
    }

    @Test
    public void noticesOfEachKindWithAttachmentsAndPage() throws Exception {
        MainActivity m = home();
        Activity a = tile(m, R.id.ll_fm_notice);
        assertEquals(Arrays.asList("2027年春节放假安排", "华北销售处十二月销售目标"), column(a, R.id.lv_notice, R.id.tv_item_notice_name));
        Activity d = tap(a, R.id.lv_notice, 0);
        assertEquals("2027年春节放假安排", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-12-10 09:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("2027年2月5日至2月13日放假，共9天。", text(d, R.id.tv_broadcast_content));
        assertEquals("放假安排.jpg", cell(d, R.id.photo_broadcastlist, 0, R.id.tv_notice_photo_name));
        // The attachment row opens the image viewer with the image's server path in the ima extra.
        // Fetching URL_Img plus that path must return a file whose second byte is 'P', as in the
        // PNG signature.
        ImaViewDetail p = tap(d, R.id.photo_broadcastlist, 0);
        assertEquals('P', fetch(URL.URL_Img + p.getIntent().getStringExtra("ima"))[1]);

        // The second notice tile works the same way; its first row is opened directly.
        d = tap(tile(m, R.id.ll_fm_notice_two), R.id.lv_notice, 0);
        assertEquals("请核对十一月代理商返利", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-11-25 10:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("返利明细.jpg", cell(d, R.id.photo_broadcastlist, 0, R.id.tv_notice_photo_name));

        // Notices of the third tile are web pages. The row opens a WebView screen that loads the
        // page from URL_Img, and the page is then fetched to check it decodes as UTF-8 and holds
        // the notice title.
        a = tile(m, R.id.ll_fm_notice_three);
        assertEquals("销售App使用说明", cell(a, R.id.lv_notice, 0, R.id.tv_item_notice_name));
        WebViewActivity w = tap(a, R.id.lv_notice, 0);
        String page = shadowOf((WebView) w.findViewById(R.id.wb_txm)).getLastLoadedUrl();
        assertEquals(URL.URL_Img + "/notice/S0001.html", page);
        assertTrue(new String(fetch(page), "UTF-8").contains("销售App使用说明"));
    }

    @Test
    public void photoUploadFromTheHomeTile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The GPS fix is registered before home() so anything reading the last known location
        // during start-up sees these coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6512);
        fix.setLongitude(117.1201);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity m = home();
        // the next fix fails: the upload keeps the last good one
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        m.findViewById(R.id.ll_fm_upload_photo).performClick();
        // The tile shows a list dialog of photo kinds; choosing item 1 launches the camera.
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("店内陈列", shadowOf(kinds).getItems()[1].toString());
        shadowOf(kinds).clickOnItem(1);
        // A blank picture is enough for an upload.
        photograph(m, null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server's photo list is queried for today in yyyyMMdd, and its first row is taken as
        // the upload just made.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JSONObject row = new JSONObject(post(URL.upload_Photo_List, "startdate", today, "enddate", today)).getJSONObject("rs").getJSONArray("dataList").getJSONObject(0);
        assertTrue(row.getString("storeimgName").startsWith("店内陈列_" + today));
        // The stored latitude is the earlier fix, not the null that followed.
        assertEquals("36.6512", row.getString("storeimgLat"));
        // The stored file begins with 0xff, the first byte of a JPEG, matching what photograph
        // wrote.
        assertEquals((byte) 0xff, fetch(URL.URL_Img + row.getString("storeimgPath"))[0]);
    }

    @Test
    public void photosOfADateRange() throws Exception {
        Activity a = tile(home(), R.id.ll_fm_select_photo);
        // A start of 30 November after an end of 1 November is refused with a toast when the query
        // runs.
        day(a, R.id.tv_select_photo_starttime, 2025, 11, 30);
        day(a, R.id.tv_select_photo_endtime, 2025, 11, 1);
        a.findViewById(R.id.bt_select_photo).performClick();
        settle();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        day(a, R.id.tv_select_photo_starttime, 2025, 11, 5);
        day(a, R.id.tv_select_photo_endtime, 2025, 11, 18);
        a.findViewById(R.id.bt_select_photo).performClick();
        settle();
        // The two photos inside 5–18 November are listed with the later one first.
        assertEquals(Arrays.asList("店内陈列_20251118150000.jpg", "门头照片_20251105093000.jpg"), column(a, R.id.lv_select_photo, R.id.tv_item_photo_name));
        // The second row passes its server path to the image viewer, and the file there has the
        // PNG 'P' as its second byte.
        ImaViewDetail p = tap(a, R.id.lv_select_photo, 1);
        assertEquals("/upload/10001/20251105093000_0.jpg", p.getIntent().getStringExtra("ima"));
        assertEquals('P', fetch(URL.URL_Img + p.getIntent().getStringExtra("ima"))[1]);
    }

    @Test
    public void scanOfATyreBarcode() throws Exception {
        Activity c = tile(home(), R.id.ll_fm_sys);
        // A code with no tyre record gives a toast and opens no detail screen.
        photograph(c, "HK00000000000000");
        assertEquals("未查到该条码的轮胎信息", ShadowToast.getTextOfLatestToast());
        // The capture button relaunches the camera, because photograph consumed the earlier
        // launch.
        c.findViewById(R.id.bt_capture).performClick();
        photograph(c, "HK10267052611002");
        // A known code opens a detail screen with the fields the server holds for it.
        Activity t = next(c);
        assertEquals("HK10267052611002", text(t, R.id.tv_txm_detail_name));
        assertEquals("1026705", text(t, R.id.tv_txm_detail_type));
        assertEquals("韩泰 225/65R17", text(t, R.id.tv_txm_detail_typedetail));
        assertEquals("RA33", text(t, R.id.tv_txm_detail_color));
        assertEquals("青岛顺达汽配", text(t, R.id.tv_txm_detail_company));
        assertEquals("2026-11-18 16:00:00", text(t, R.id.tv_txm_detail_time));
    }
}
