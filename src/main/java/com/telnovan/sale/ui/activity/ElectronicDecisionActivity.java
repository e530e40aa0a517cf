/*
 * Serves as the entry screen for electronic approvals. It shows the signed-in employee's name, id,
 * duty, organisation and photo, plus five status buttons. Each button opens DomesticTravelActivity
 * with a status code from 1 to 5. selectNumber fetches per-status counts when the screen is built
 * and on every restart, and getJson writes each count into the matching button label, so the
 * counts are refetched on every return from a list.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ruffian.library.RTextView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicDecisionActivity extends BaseActivity {

    private ImageView title_back;
    /**
     * The wsp field is bound to the rtv_decision_dsp id. The buttons map in order to codes 1
     * pending, 2 approved, 3 rejected, 4 personal done and 5 department done.
     */
    private RTextView rtv_decision_wsp, rtv_decision_ysp, rtv_decision_yfj, rtv_decision_wcx, rtv_decision_wcx_b;
    private TextView tv_decision_name, tv_decision_empid, tv_decision_ofrg;
    private ImageView ima_person_detail_photo;

    @Override
    protected void initView() {
        setContentView(R.layout.a_decision);
        title_back = (ImageView) findViewById(R.id.title_back);
        rtv_decision_wsp = (RTextView) findViewById(R.id.rtv_decision_dsp);
        rtv_decision_ysp = (RTextView) findViewById(R.id.rtv_decision_ysp);
        rtv_decision_yfj = (RTextView) findViewById(R.id.rtv_decision_yfj);
        rtv_decision_wcx = (RTextView) findViewById(R.id.rtv_decision_wcx);
        rtv_decision_wcx_b = (RTextView) findViewById(R.id.rtv_decision_wcx_b);

        tv_decision_ofrg = (TextView) findViewById(R.id.tv_decision_ofrg);
        tv_decision_name = (TextView) findViewById(R.id.tv_decision_name);
        tv_decision_empid = (TextView) findViewById(R.id.tv_decision_empid);

        ima_person_detail_photo = (ImageView) findViewById(R.id.ima_person_detail_photo);

        setRTextView(rtv_decision_wsp, R.drawable.cc_dsp, 60, 80, 2);
        setRTextView(rtv_decision_ysp, R.drawable.cc_ysp, 60, 80, 2);
        setRTextView(rtv_decision_yfj, R.drawable.cc_yfj, 60, 80, 2);
        setRTextView(rtv_decision_wcx, R.drawable.cc_wcx, 80, 60, 2);
        setRTextView(rtv_decision_wcx_b, R.drawable.cc_wcx_b, 80, 60, 2);

        // The APP_ values are inherited from BaseActivity and describe the signed-in employee.
        tv_decision_name.setText(APP_EMPNAME);
        tv_decision_empid.setText("[" + APP_EMPID + "]");
        tv_decision_ofrg.setText(APP_DUTY + " " + APP_ORGFNAME);

        Util.imaview(ElectronicDecisionActivity.this, Util.getImaUrl(APP_EMPID), ima_person_detail_photo);

        rtv_decision_wsp.setOnClickListener(this);
        rtv_decision_ysp.setOnClickListener(this);
        rtv_decision_yfj.setOnClickListener(this);
        rtv_decision_wcx.setOnClickListener(this);
        rtv_decision_wcx_b.setOnClickListener(this);

        title_back.setOnClickListener(this);

        // Counts are fetched here because initData is empty.
        selectNumber();
    }

    @Override
    protected void initData() {

    }

    /**
     * 启动Activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches the counts after returning to this screen.
        selectNumber();
    }

    private void selectNumber() {
        // The request carries no parameters; only the tag is set.
        PostRequest request = OkGo.post(URL.get_ruling_number).tag(this);
        request.execute(new DialogCallback(ElectronicDecisionActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity entity = getStatus(s);
                if (entity.getSatus().equalsIgnoreCase("success")) {
                    getJson(s);
                } else {
                    // On a non-success status the server message is shown and the labels keep
                    // their previous text.
                    showToast(entity.getErrmsg());
                }
            }
        });
    }

    private void getJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject jsos = jo.getJSONObject("rs");
            JSONArray ja = jsos.getJSONArray("dataList");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                // Entries are matched by exact server name, not by position. Unknown names are
                // ignored, and a button with no matching entry keeps its current label.
                String name = Util.getVale(jsonObject, "NAMES");//名称
                String count = Util.getVale(jsonObject, "APPROVEDS");//未审批,已审批,个人完成箱,部门完成箱，已否决
                if (name.equals("待审批")) {
                    // For example, NAMES "待审批" with APPROVEDS "7" shows "待审批" and "(7)" on two
                    // lines.
                    rtv_decision_wsp.setText("待审批\n" + "(" + count + ")");
                } else if (name.equals("已审批")) {
                    rtv_decision_ysp.setText("已审批\n" + "(" + count + ")");
                } else if (name.equals("已否决")) {
                    rtv_decision_yfj.setText("已否决\n" + "(" + count + ")");
                } else if (name.equals("个人已完成")) {
                    // The server names "个人已完成" and "部门已完成" are shown as the completion-box labels.
                    rtv_decision_wcx.setText("完成箱(个人)\n" + "(" + count + ")");
                } else if (name.equals("部门已完成")) {
                    rtv_decision_wcx_b.setText("完成箱(部门)\n" + "(" + count + ")");
                }
            }
        } catch (Exception e) {
            // A malformed body shows a toast, and labels already updated before the failure keep
            // their new counts.
            showToast("数据错误");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.rtv_decision_dsp:
                intent = new Intent(this, DomesticTravelActivity.class);
                // The code sent as "type" is forwarded by DomesticTravelActivity as "stat" and
                // also picks that screen's title.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.rtv_decision_ysp:
                intent = new Intent(this, DomesticTravelActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.rtv_decision_yfj:
                intent = new Intent(this, DomesticTravelActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.rtv_decision_wcx:
                intent = new Intent(this, DomesticTravelActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.rtv_decision_wcx_b:
                intent = new Intent(this, DomesticTravelActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
        }
    }

}
