/*
 * Shows the home screen as a grid of tiles. onCreateView inflates the layout, initViews finds the
 * title bar and every tile and registers this fragment as their one shared click listener, and
 * initAdapter builds a text-list adapter. Every tap goes to onClick, which first reads the
 * permission labels stored locally under qureyImg("2") and then, by view id, either opens the
 * matching activity or shows a no-permission toast. The photo-upload tile opens a picker filled
 * from qureyImg("1") instead, keeps the chosen entry in BaseActivity.img and starts the camera.
 * Dialog shows a list dialog through the same adapter.
 */
package com.telnovan.sale.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.ui.activity.AboutStoreActivity;
import com.telnovan.sale.ui.activity.AddrsNewsActivity;
import com.telnovan.sale.ui.activity.BusinessTripActivity;
import com.telnovan.sale.ui.activity.ElectronicDecisionActivity;
import com.telnovan.sale.ui.activity.FeedBackActivity;
import com.telnovan.sale.ui.activity.KunnrInterViewActivity;
import com.telnovan.sale.ui.activity.LoginActivity;
import com.telnovan.sale.ui.activity.NewsActivity;
import com.telnovan.sale.ui.activity.NoticeListActivity;
import com.telnovan.sale.ui.activity.PSISystemActivity;
import com.telnovan.sale.ui.activity.SelectLogisticActivity;
import com.telnovan.sale.ui.activity.SelectPhotoActivity;
import com.telnovan.sale.ui.activity.StoreInterViewActivity;
import com.telnovan.sale.ui.activity.StoreNewsActivity;
import com.telnovan.sale.ui.activity.TravelApplication;
import com.telnovan.sale.utils.PhotoUtil;
import com.telnovan.sale.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  概述： 首页界面
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    private ImageView ima_main_news;
    private TextView tv_title;
    /**
     * Reused for every navigation; each click case overwrites it with a new Intent before calling
     * startActivity, so no extras carry over between taps.
     */
    private Intent intent;
    /**
     * Root view inflated in onCreateView; every findViewById in initViews goes through it, so it
     * must be set before initViews runs.
     */
    private View v;
    private View ll_fm_sys;   //扫一扫
    private View ll_fm_notice; //公司公告
    private View ll_fm_notice_two;    //公告事项
    private View ll_fm_psi;   //psi系统
    private View ll_fm_select_logistic; //物流查询
    private View ll_fm_http;
    private View ll_fm_upload_photo;
    private View ll_fm_select_photo;
    private View ll_fm_about_store;
    private View ll_fm_addr_news;
    private View ll_fm_feed_back;
    private View ll_fm_store_news;
    private View ll_fm_businesstrip; //出差计划
    private View ll_fm_kunnr_interView; //代理商走访
    private View ll_fm_store_interView;
    private View ll_fm_store_dzcj;
    private View ll_fm_kunnr_ccsq; //出差申请
    private View ll_fm_notice_three; //系统公告
    //临时存放图片路径集合
    private List<String> list = new ArrayList<>();
    /**
     * Created once in initAdapter. Each row's text is read at bind time from whatever the list
     * field holds at that moment, not from the row entity.
     */
    private CommonAdapter<String> adapter;


    /**
     * The override has an empty body, so this fragment does nothing with any result delivered to
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // system adds the returned view itself.
        v = inflater.inflate(R.layout.f_main, container, false);
        // initViews runs first because it reads from v; initAdapter needs only getActivity().
        initViews();
        initAdapter();
        return v;
    }

    /**
     * 初始控件
     */
    public void initViews() {
        //赋值
        tv_title = (TextView) v.findViewById(R.id.title_title);
        tv_title.setText("首页");
        ima_main_news = (ImageView) v.findViewById(R.id.title_news);
        // The news icon is shown on this screen so that tapping it reaches the title_news case in
        // onClick.
        ima_main_news.setVisibility(View.VISIBLE);
        // Each lookup expects the id to exist in f_main; a missing id returns null, and the
        // matching setOnClickListener call below would then throw.
        ll_fm_sys = v.findViewById(R.id.ll_fm_sys);
        ll_fm_notice = v.findViewById(R.id.ll_fm_notice);
        ll_fm_psi = v.findViewById(R.id.ll_fm_psi);
        ll_fm_select_logistic = v.findViewById(R.id.ll_fm_select_logistic);
        ll_fm_http = v.findViewById(R.id.ll_fm_http);
        ll_fm_upload_photo = v.findViewById(R.id.ll_fm_upload_photo);
        ll_fm_select_photo = v.findViewById(R.id.ll_fm_select_photo);
        ll_fm_about_store = v.findViewById(R.id.ll_fm_about_store);
        ll_fm_addr_news = v.findViewById(R.id.ll_fm_addr_news);
        ll_fm_feed_back = v.findViewById(R.id.ll_fm_feed_back);
        ll_fm_store_news = v.findViewById(R.id.ll_fm_store_news);
        ll_fm_notice_two = v.findViewById(R.id.ll_fm_notice_two);
        ll_fm_notice_three = v.findViewById(R.id.ll_fm_notice_three);
        ll_fm_kunnr_interView = v.findViewById(R.id.ll_fm_kunnr_interView);
        ll_fm_store_interView = v.findViewById(R.id.ll_fm_store_interView);
        ll_fm_store_dzcj = v.findViewById(R.id.ll_fm_store_dzcj);
        ll_fm_kunnr_ccsq = v.findViewById(R.id.ll_fm_kunnr_ccsq);
        ll_fm_businesstrip = v.findViewById(R.id.ll_fm_businesstrip);

        //点击事件
        ima_main_news.setOnClickListener(this);
        // All tiles share this one listener, and onClick tells them apart by view id, so a new
        // tile needs both a lookup here and a case there.
        ll_fm_sys.setOnClickListener(this);
        ll_fm_notice.setOnClickListener(this);
        ll_fm_notice_two.setOnClickListener(this);
        ll_fm_notice_three.setOnClickListener(this);
        ll_fm_psi.setOnClickListener(this);
        ll_fm_select_logistic.setOnClickListener(this);
        ll_fm_upload_photo.setOnClickListener(this);
        ll_fm_select_photo.setOnClickListener(this);
        ll_fm_http.setOnClickListener(this);
        ll_fm_about_store.setOnClickListener(this);
        ll_fm_addr_news.setOnClickListener(this);
        ll_fm_feed_back.setOnClickListener(this);
        ll_fm_store_news.setOnClickListener(this);
        ll_fm_kunnr_interView.setOnClickListener(this);
        ll_fm_store_interView.setOnClickListener(this);
        ll_fm_store_dzcj.setOnClickListener(this);
        ll_fm_kunnr_ccsq.setOnClickListener(this);
        ll_fm_businesstrip.setOnClickListener(this);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Rows use the g_text layout, and convert fills its tv_g_text view.
        adapter = new CommonAdapter<String>(getActivity(), list, R.layout.g_text) {
            @Override
            public void convert(ViewHolder holder, String entity, int position) {
                // Reads list by position rather than entity, so it always shows the current
                // contents of the field.
                holder.setText(R.id.tv_g_text, list.get(position));
            }
        };

    }

    @Override
    public void onClick(View v) {
        //临时添加到集合中获取权限
        List<String> powers = HankookSaleDB.chainDB.qureyImg("2");
        // The permission list is queried again on every tap, so a locally stored change takes
        // effect on the next click. Each gated case checks for one exact label with List.contains;
        // an empty list means every gated tile shows the toast.
        switch (v.getId()) {
            case R.id.title_news:    //公告列表
                intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            // The scan tile and the news icon open their activities without any permission check.
            case R.id.ll_fm_sys:    //扫一扫
                intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fm_psi:    //psi系统
                if (powers.contains("PSI系统")) {
                    intent = new Intent(getActivity(), PSISystemActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_select_logistic:    //物流查询
                if (powers.contains("物流查询")) {
                    intent = new Intent(getActivity(), SelectLogisticActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_upload_photo:    //照片上传
                if (powers.contains("照片上传")) {
                    // The listener runs only after the user confirms a choice in the picker.
                    OptionsPickerView optionsPickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {

                            // Queries qureyImg("1") again at selection time and takes index
                            // options1. This assumes the list still has the same order and length
                            // as when the picker was filled. The entry goes into the shared static
                            // BaseActivity.img before the camera starts.
                            BaseActivity.img = HankookSaleDB.chainDB.qureyImg("1").get(options1);
                            PhotoUtil.camera(getActivity());
                        }

                    }).build();
                    // A single-level picker, so only options1 is meaningful in the callback. For
                    // example, picking the third entry gives options1 = 2.
                    optionsPickerView.setPicker(HankookSaleDB.chainDB.qureyImg("1"));
                    optionsPickerView.show();
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_select_photo:    //照片查看
                if (powers.contains("照片查看")) {
                    intent = new Intent(getActivity(), SelectPhotoActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_http:
                // Creates a LoginActivity object directly and calls http with the hosting
                // activity, instead of launching it with an Intent. This tile has no permission
                // check.
                new LoginActivity().http(getActivity());
                break;
            case R.id.ll_fm_about_store: //附近零售店
                if (powers.contains("附近零售店")) {
                    intent = new Intent(getActivity(), AboutStoreActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_addr_news:  //附近资讯
                // Nearby news opens without a permission check, unlike the nearby-store tile
                // above.
                intent = new Intent(getActivity(), AddrsNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fm_feed_back: //代理商反馈
                if (powers.contains("代理商反馈")) {
                    intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }

                break;
            case R.id.ll_fm_store_news:  //零售店
                if (powers.contains("零售店信息")) {
                    intent = new Intent(getActivity(), StoreNewsActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");
                }
                break;
            case R.id.ll_fm_kunnr_interView:  //代理商走访信息
                if (powers.contains("代理商走访")) {
                    intent = new Intent(getActivity(), KunnrInterViewActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_store_dzcj:  //电子决策
                // The electronic-decision tile is gated by its own label, which differs from the
                // tile name used in the layout id.
                if (powers.contains("计划决裁")) {
                    intent = new Intent(getActivity(), ElectronicDecisionActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_businesstrip:  //出差计划
                if (powers.contains("计划申请")) {
                    intent = new Intent(getActivity(), BusinessTripActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_kunnr_ccsq:  //出差申请
                if (powers.contains("出差申请")) {
                    intent = new Intent(getActivity(), TravelApplication.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_store_interView:  //零售店走访
                if (powers.contains("零售店走访")) {
                    intent = new Intent(getActivity(), StoreInterViewActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_notice:  //公司公告
                if (powers.contains("公司公告")) {
                    intent = new Intent(getActivity(), NoticeListActivity.class);
                    // The three notice tiles all open NoticeListActivity. Only the "type" extra
                    // tells them apart: "1" here, "2" and "3" in the next two cases.
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_notice_two:  //公告事项
                if (powers.contains("公告事项")) {
                    intent = new Intent(getActivity(), NoticeListActivity.class);
                    // Same target activity as the company-notice tile, but with type "2" and its
                    // own permission label.
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.ll_fm_notice_three:  //系统公告
                if (powers.contains("系统公告")) {
                    intent = new Intent(getActivity(), NoticeListActivity.class);
                    // Type "3" selects the system-notice list.
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
        }

    }


    /**
     * 弹出对话框，选择图片类型
     */
    public void Dialog() {
        // Inflated with a null root because the view is installed as the window content rather
        // than added to a parent.
        View view = getActivity().getLayoutInflater().inflate(R.layout.g_ls_view, null);
        //创建对话框
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        //显示
        dialog.show();
        //在window中添加view
        dialog.getWindow().setContentView(view);
        //初始化内容
        TextView tx_ok = (TextView) view.findViewById(R.id.tv_ls_herd_cancels);
        // dialog.show() is called before getWindow().setContentView, so the custom view replaces
        // the window content after AlertDialog has set up its own layout.
        ListView list_view = (ListView) view.findViewById(R.id.lv_ls);
        View  V_view = view.findViewById(R.id.v_ls_herd_view);
        // Hides the header divider view in this dialog.
        V_view.setVisibility(View.GONE);
        // Loads the qureyImg("1") entries into the list object the adapter was built around, which
        // convert also reads row text from.
        list.clear();
        list.addAll(HankookSaleDB.chainDB.qureyImg("1"));
        list_view.setAdapter(adapter);
        // Refreshes the list so rows are bound again after its contents change.
        adapter.notifyDataSetChanged();
        //关闭对话框
        tx_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel text only closes the dialog; no selection is read from the list.
                dialog.dismiss();
            }
        });

    }


}
