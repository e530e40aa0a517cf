package com.telnovan.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.URL;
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
import com.telnovan.sale.ui.activity.PhotoLook;
import com.telnovan.sale.ui.activity.SelectLogisticActivity;
import com.telnovan.sale.ui.activity.SelectLogisticDetailActivity;
import com.telnovan.sale.ui.activity.SelectLogisticPhotoActivity;
import com.telnovan.sale.ui.activity.SelectPhotoActivity;
import com.telnovan.sale.ui.activity.SelectTimeActivity;
import com.telnovan.sale.ui.activity.TraveCarTypeActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailAddActivity;
import com.telnovan.sale.ui.activity.TravelAplicationDetailEdtActivity;
import com.telnovan.sale.ui.activity.TravelApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /** opens a screen with one extra (or none), lets its requests answer, and returns its view */
    private static View open(Class<? extends Activity> screen, String key, String value, int view) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) intent.putExtra(key, value);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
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
            assertEquals(boxes[i], text(open(DomesticTravelActivity.class, "type", String.valueOf(i + 1), R.id.title_title)));
        }
        open(BusinessTripAddActivity.class, "type", "1", R.id.ll_travel_traffic);
        open(TravelAplicationDetailAddActivity.class, "type", "1", R.id.ll_travel_city);
        for (Class<? extends Activity> c : java.util.Arrays.asList(BusinessTripDetailActivity.class, BusinessTripEdtActivity.class,
                DSPBusinessTripDetailActivity.class, TravelAplicationDetailActivity.class, TravelAplicationDetailEdtActivity.class,
                DSPTravelAplicationDetailActivity.class)) {
            open(c, "id", "A0001", R.id.tv_travel_detail_nr);
        }
        assertEquals("完成", text(open(SelectTimeActivity.class, "type", "1", R.id.title_bj)));
        open(SelectTimeActivity.class, null, null, R.id.calendar_view);
        open(CityActvity.class, null, null, R.id.lv_fm_friend);
        assertEquals("计划类型", text(open(BusinessTypeActivity.class, null, null, R.id.title_title)));
        assertEquals("交通方式", text(open(TraveCarTypeActivity.class, null, null, R.id.title_title)));
    }

    private static Intent to(Class<? extends Activity> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    @Test
    public void photoFeedbackLogisticsScreensInflate() throws Exception {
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
            Class<? extends Activity> c = Class.forName(intents[i].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, intents[i]).setup().get();
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.title_title)).getText().toString());
            // the request (404 here) ends in onError, which closes the progress dialog
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
        Activity big = Robolectric.buildActivity(BigImageActivity.class, to(BigImageActivity.class).putExtra("url", URL.URL_Img + "store/a.jpg")).setup().get();
        assertNotNull(big.findViewById(R.id.iv_big));
    }
}
