package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.ImaViewDetail;
import com.telnovan.sale.ui.activity.NewsActivity;
import com.telnovan.sale.ui.activity.NoticeListActivity;
import com.telnovan.sale.ui.activity.SelectPhotoActivity;
import com.telnovan.sale.ui.activity.WebViewActivity;
import com.telnovan.sale.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int list) {
        ListView lv = a.findViewById(list);
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private static String cell(Activity a, int list, int row, int id) {
        ListView lv = a.findViewById(list);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T tap(Activity a, int list, int row) {
        ((ListView) a.findViewById(list)).performItemClick(null, row, 0);
        return next(a);
    }

    /** what the server serves at that address */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return in.readAllBytes();
        }
    }

    private static Activity notices(String type) {
        Activity a = Robolectric.buildActivity(NoticeListActivity.class, new Intent().putExtra("type", type)).setup().get();
        settle();
        return a;
    }

    /** picks a day in the date picker the label opens */
    private static void day(Activity a, int label, int year, int month, int day) {
        a.findViewById(label).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** answers the camera the activity opened with a picture of that barcode */
    private static void photograph(Activity a, String code) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
    }

    @Test
    public void pushMessagesPageRefreshAndDetail() {
        login();
        BaseActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        settle();
        assertEquals(3, rows(a, R.id.lv_notice));
        assertEquals("劳朗LH41新规格上市", cell(a, R.id.lv_notice, 0, R.id.tv_item_news_title));
        assertEquals("消息编号:P0002", cell(a, R.id.lv_notice, 1, R.id.tv_item_news_id));
        assertEquals("2026-11-15 20:00:00", cell(a, R.id.lv_notice, 1, R.id.tv_item_news_time));
        // the next page is empty: nothing is added twice
        a.onLoadMore();
        settle();
        assertEquals(3, rows(a, R.id.lv_notice));
        a.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(3, rows(a, R.id.lv_notice));
        Activity d = tap(a, R.id.lv_notice, 1);
        assertEquals("系统升级通知", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-11-15 20:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("本周六22:00至次日02:00系统升级，期间暂停下单。", text(d, R.id.tv_broadcast_content));
    }

    @Test
    public void noticesOfEachKindWithAttachmentsAndPage() throws Exception {
        login();
        Activity a = notices("1");
        assertEquals(2, rows(a, R.id.lv_notice));
        assertEquals("华北销售处十二月销售目标", cell(a, R.id.lv_notice, 1, R.id.tv_item_notice_name));
        Activity d = tap(a, R.id.lv_notice, 0);
        assertEquals("2027年春节放假安排", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-12-10 09:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("2027年2月5日至2月13日放假，共9天。", text(d, R.id.tv_broadcast_content));
        assertEquals("放假安排.jpg", cell(d, R.id.photo_broadcastlist, 0, R.id.tv_notice_photo_name));
        ImaViewDetail p = tap(d, R.id.photo_broadcastlist, 0);
        assertEquals('P', fetch(URL.URL_Img + p.getIntent().getStringExtra("ima"))[1]);

        d = tap(notices("2"), R.id.lv_notice, 0);
        assertEquals("请核对十一月代理商返利", text(d, R.id.tv_broadcast_title));
        assertEquals("2026-11-25 10:00:00", text(d, R.id.tv_broadcast_time));
        assertEquals("返利明细.jpg", cell(d, R.id.photo_broadcastlist, 0, R.id.tv_notice_photo_name));

        a = notices("3");
        assertEquals("销售App使用说明", cell(a, R.id.lv_notice, 0, R.id.tv_item_notice_name));
        WebViewActivity w = tap(a, R.id.lv_notice, 0);
        String page = shadowOf((WebView) w.findViewById(R.id.wb_txm)).getLastLoadedUrl();
        assertEquals(URL.URL_Img + "/notice/S0001.html", page);
        assertTrue(new String(fetch(page), "UTF-8").contains("销售App使用说明"));
    }

    @Test
    public void photosOfADateRange() throws Exception {
        login();
        Activity a = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
        day(a, R.id.tv_select_photo_starttime, 2025, 11, 30);
        day(a, R.id.tv_select_photo_endtime, 2025, 11, 1);
        a.findViewById(R.id.bt_select_photo).performClick();
        settle();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        day(a, R.id.tv_select_photo_starttime, 2025, 11, 5);
        day(a, R.id.tv_select_photo_endtime, 2025, 11, 18);
        a.findViewById(R.id.bt_select_photo).performClick();
        settle();
        assertEquals(2, rows(a, R.id.lv_select_photo));
        assertEquals("店内陈列_20251118150000.jpg", cell(a, R.id.lv_select_photo, 0, R.id.tv_item_photo_name));
        ImaViewDetail p = tap(a, R.id.lv_select_photo, 1);
        assertEquals("/upload/10001/20251105093000_0.jpg", p.getIntent().getStringExtra("ima"));
        assertEquals('P', fetch(URL.URL_Img + p.getIntent().getStringExtra("ima"))[1]);
    }

    @Test
    public void scanOfATyreBarcode() throws Exception {
        login();
        Activity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        photograph(c, "HK00000000000000");
        assertEquals("未查到该条码的轮胎信息", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.bt_capture).performClick();
        photograph(c, "HK10267052611002");
        Activity t = next(c);
        assertEquals("HK10267052611002", text(t, R.id.tv_txm_detail_name));
        assertEquals("1026705", text(t, R.id.tv_txm_detail_type));
        assertEquals("韩泰 225/65R17", text(t, R.id.tv_txm_detail_typedetail));
        assertEquals("RA33", text(t, R.id.tv_txm_detail_color));
        assertEquals("青岛顺达汽配", text(t, R.id.tv_txm_detail_company));
        assertEquals("2026-11-18 16:00:00", text(t, R.id.tv_txm_detail_time));
    }
}
