/*
 * Shows a chosen agent's sales figures as a four-column month grid and a line chart. The screen
 * starts with twelve zeroed months. Choosing an agent from the lookup list stores its code and
 * requests data for the current year/month scope and period text. A successful reply replaces the
 * shared list, refreshes the grid adapter and redraws the chart. Quantity and amount share that
 * list, so the chart toggle only redraws without a new request, while the period arrows, date
 * picker and scope toggle refetch, but only once an agent name is shown.
 */
package com.telnovan.sale.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseActivity members not declared here, such as calendar, customDatePicker1, kunnr,
 * list_kunnr, the agent lookup views, subMonth, getMac and getStatus.
 */
public class PSISalesStatusActivity extends BaseActivity {
    /**
     * Backing rows for both the grid and the chart; each Person holds the period in time, the
     * quantity in wechat and the amount in qq.
     */
    private List<Person> list = new ArrayList<>();
    private CommonAdapter<Person> adapter;
    private RTextView tv_psi_sales_mouth, tv_psi_sales_year;
    private TextView tv_psi_kunnr_title_name, tv_psi_kunnr_stock_time;
    private GridView gl_psi_salesstatus;
    private ImageView ima_psi_time_left, ima_psi_time_right;
    /**
     * Scope sent as the request's type parameter: "y" for year, "m" for month; the two scope
     * buttons switch it.
     */
    private String time_type = "y";
    private TextView tv_line_number, tv_line_money;
    private LineChart mChart;
    /**
     * Label and entry buffers reused by invalidate, which clears them before each redraw.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<Entry> yVals = new ArrayList<>();
    /**
     * Chart series selector: 0 plots quantity, 1 plots amount.
     */
    private int type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_salesstatus);
        initViews_PSI("销售现状");
        tv_psi_sales_mouth = findViewById(R.id.tv_psi_sales_mouth);
        tv_psi_sales_year = findViewById(R.id.tv_psi_sales_year);
        // Year starts highlighted to match the initial time_type of "y".
        setRTextView(tv_psi_sales_year, R.drawable.psi_gx, 50, 1);
        setRTextView(tv_psi_sales_mouth, R.drawable.psi_gx_w, 50, 1);
        tv_psi_sales_year.setOnClickListener(this);
        tv_psi_sales_mouth.setOnClickListener(this);
        initKunnr(R.id.edt_psi_kunnr_title_cd, R.id.lv_kunnr_title, 0);
        tv_psi_kunnr_title_name = findViewById(R.id.tv_psi_kunnr_title_name);
        tv_psi_kunnr_stock_time = findViewById(R.id.tv_psi_kunnr_stock_time);
        ima_psi_time_left = findViewById(R.id.ima_psi_time_left);
        ima_psi_time_right = findViewById(R.id.ima_psi_time_right);
        tv_psi_kunnr_stock_time.setOnClickListener(this);
        ima_psi_time_left.setOnClickListener(this);
        ima_psi_time_right.setOnClickListener(this);
        lv_psi_orderselect_kunnr.setOnItemClickListener(this);
        gl_psi_salesstatus = findViewById(R.id.gl_psi_salesstatus);
        // Four columns, so rows start at positions 0, 4 and 8; the adapter uses this to show the
        // row header only in the first column.
        gl_psi_salesstatus.setNumColumns(4);
        tv_line_number = findViewById(R.id.tv_line_number);
        tv_line_money = findViewById(R.id.tv_line_money);
        tv_line_number.setOnClickListener(this);
        tv_line_money.setOnClickListener(this);
        tv_line_number.setVisibility(View.VISIBLE);
        tv_line_money.setVisibility(View.VISIBLE);
        // Must run after the period TextView is bound, since it writes the current month into it.
        initDatePicker();
    }


    @Override
    protected void initData() {
        // Seeds twelve placeholder months with zero quantity and amount so the grid and chart can
        // render before any agent is picked; invalidate must be able to parse these "0" strings as
        // floats.
        for (int i = 1; i < 13; i++) {
            Person person = new Person();
            person.setTime(i + "月");
            person.setWechat("0");
            person.setQq("0");
            list.add(person);
        }
        adapter = new CommonAdapter<Person>(this, list, R.layout.item_psi_sales) {
            @Override
            public void convert(final ViewHolder holder, final Person entity, int position) {
                //判断显示效果
                View view = holder.getView(R.id.ll_psi_sales);
                RTextView rtv_psi_sales_number = holder.getView(R.id.rtv_psi_sales_number);
                RTextView rtv_psi_sales_money = holder.getView(R.id.rtv_psi_sales_money);
                // First cell of each four-wide row shows the header view and styles the quantity
                // and amount badges; all other cells hide it.
                if (position == 0 || position == 4 || position == 8) {
                    view.setVisibility(View.VISIBLE);
                    setRTextView(rtv_psi_sales_number, R.drawable.psi_number, 40, 1);
                    setRTextView(rtv_psi_sales_money, R.drawable.psi_money, 40, 1);
                } else {
                    view.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_psi_sales_year, Util.dateToStr_6(entity.getTime()));
                holder.setText(R.id.tv_psi_sales_number, entity.getWechat());
                holder.setText(R.id.tv_psi_sales_money, entity.getQq());
            }
        };
        gl_psi_salesstatus.setAdapter(adapter);
        // The chart must be bound before invalidate reads mChart; this first call draws the twelve
        // zero placeholders.
        initChart();
        invalidate(type);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_line_number:
                tv_line_number.setTextColor(getResources().getColor(R.color.main));
                tv_line_money.setTextColor(getResources().getColor(R.color.main_text));
                // Switching series only redraws from the current list; no request is sent.
                type = 0;
                invalidate(type);
                break;
            case R.id.tv_line_money:
                tv_line_number.setTextColor(getResources().getColor(R.color.main_text));
                tv_line_money.setTextColor(getResources().getColor(R.color.main));
                type = 1;
                invalidate(type);
                break;
            case R.id.tv_psi_kunnr_stock_time:
                // An empty agent name means no agent has been chosen yet, so there is no kunnr to
                // query with; every fetch trigger below uses the same guard.
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                customDatePicker1.show(tv_psi_kunnr_stock_time.getText().toString());
                break;
            case R.id.ima_psi_time_left:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                // Steps the yyyy-MM period text back one month through the inherited subMonth,
                // then refetches for the new period.
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), -1));
                selectSalesStatus();
                break;
            case R.id.ima_psi_time_right:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), 1));
                selectSalesStatus();
                break;
            case R.id.tv_psi_sales_year:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                // Both scope buttons swap the highlight drawables so exactly one looks selected,
                // then refetch with the new scope.
                time_type = "y";
                setRTextView(tv_psi_sales_year, R.drawable.psi_gx, 50, 1);
                setRTextView(tv_psi_sales_mouth, R.drawable.psi_gx_w, 50, 1);
                selectSalesStatus();
                break;
            case R.id.tv_psi_sales_mouth:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                time_type = "m";
                setRTextView(tv_psi_sales_year, R.drawable.psi_gx_w, 50, 1);
                setRTextView(tv_psi_sales_mouth, R.drawable.psi_gx, 50, 1);
                selectSalesStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择器
     */
    private void initDatePicker() {
        String nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        // Calendar.MONTH is zero-based, so values below 9 are January to September and need a
        // leading zero: March has MONTH 2, so sub is 3 and the text is year-03, while October has
        // MONTH 9 and takes the else branch as year-10.
        if (calendar.get(Calendar.MONTH) < 9) {
            int sub = calendar.get(Calendar.MONTH) + 1;
            String s = calendar.get(Calendar.YEAR) + "-0" + sub;
            tv_psi_kunnr_stock_time.setText(s);
        } else {
            int sub = calendar.get(Calendar.MONTH) + 1;
            String s = calendar.get(Calendar.YEAR) + "-" + sub;
            tv_psi_kunnr_stock_time.setText(s);
        }
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Keeps the part before the space and then its first seven characters, which for a
                // yyyy-MM-dd date is yyyy-MM, the same shape the arrows and the request use.
                String s = time.split(" ")[0];
                tv_psi_kunnr_stock_time.setText(s.substring(0, 7));
                selectSalesStatus();
            }
        }, "2010-01-01 00:00", nowDate);
        customDatePicker1.showSpecificTime_day();
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Hides the lookup list, then fills the code field, the name label and kunnr from the
        // chosen row; the name label is what unlocks the guarded controls in onClick.
        lv_psi_orderselect_kunnr.setVisibility(View.GONE);
        edt_psi_orderselect_kunnr.setText(list_kunnr.get(position).getId());
        tv_psi_kunnr_title_name.setText(list_kunnr.get(position).getName());
        kunnr = list_kunnr.get(position).getId();
        selectSalesStatus();
    }

    private void selectSalesStatus() {
        // Tagged with the activity so OkGo can cancel it by tag. The year parameter carries the
        // yyyy-MM period text for either scope, and kunnr is sent both as crmkey and as kunnr.
        OkGo.get(URL.PSI_select_SalesStats).tag(this)
                .params("mac", getMac())
                .params("type", time_type)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("year", tv_psi_kunnr_stock_time.getText().toString().trim())
                .params("storetype", "KUNNR")
                .params("kunnr",kunnr)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        // Only a success status parses the body; otherwise the server's error
                        // message is shown and the list and chart keep their previous content.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void getJson(String s) {
        // Cleared before parsing so the reply replaces the placeholders or earlier results instead
        // of appending to them.
        list.clear();
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Expects rows under rs.dataList; each row maps spmon to the period, saQty to the
            // quantity and saAmt to the amount.
            JSONArray dataList = jsonObject.getJSONObject("rs").getJSONArray("dataList");
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jo = dataList.getJSONObject(i);
                Person person = new Person();
                person.setTime(Util.getVale(jo, "spmon"));
                person.setWechat(Util.getVale(jo, "saQty"));
                person.setQq(Util.getVale(jo, "saAmt"));
                list.add(person);
            }
            // Grid and chart both refresh from the rebuilt list, keeping the current series
            // choice.
            adapter.notifyDataSetChanged();
            invalidate(type);
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            showToast("数据错误");
        }
    }

    private void invalidate(int type) {
        yVals.clear();
        xVals.clear();
        for (int i = 0; i < list.size(); i++) {
            // Six-character periods are read as yyyyMM and cut to characters 4 and 5, so a value
            // ending in 03 becomes 03月; placeholder labels such as 1月 are used as they stand.
            if (list.get(i).getTime().length() == 6) {
                xVals.add(list.get(i).getTime().substring(4, 6) + "月");
            } else {
                xVals.add(list.get(i).getTime());
            }
        }
        LineDataSet set1 = null;
        if (type == 0) {
            // set1 is built once the shared yVals holds every entry, each at x index i; with no
            // rows it is an empty series.
            for (int i = 0; i < list.size(); i++) {
                yVals.add(new Entry(Float.parseFloat(list.get(i).getWechat()), i));
            }
            set1 = new LineDataSet(yVals, "数量");
        } else if (type == 1) {
            for (int i = 0; i < list.size(); i++) {
                yVals.add(new Entry(Float.parseFloat(list.get(i).getQq()), i));
            }
            set1 = new LineDataSet(yVals, "金额");
        }
        // Styling applies to whichever series was built; the line and its circle markers share the
        // main colour.
        set1.setDrawCubic(false);
        set1.setCubicIntensity(0.2f);
        set1.setDrawFilled(false);
        set1.setDrawCircles(true);
        set1.setLineWidth(1f);
        set1.setCircleSize(3f);
        set1.setCircleColor(getResources().getColor(R.color.main));
        set1.setCircleColorHole(getResources().getColor(R.color.main));
        set1.setHighLightColor(Color.rgb(100, 100, 100));
        set1.setColor(getResources().getColor(R.color.main));
        // X labels come from xVals by position, matching the index i given to each Entry.
        LineData data = new LineData(xVals, set1);
        mChart.setData(data);
        // Replays a 2000 ms horizontal animation on every redraw, including series toggles and new
        // replies.
        mChart.animateX(2000);
        mChart.setScaleMinima(0.5f, 1f);
        mChart.invalidate();
    }

    private void initChart() {
        // Sets up touch, drag, scaling and pinch zoom once; labels go on the bottom x axis, and
        // both y axes get the same styling with a minimum of 0.
        mChart = findViewById(R.id.g_chart);
        //不显示右下角的描述
        mChart.setDescription(null);
        mChart.setDescriptionTextSize(0f);
        //背景颜色
        mChart.setBackgroundColor(Color.WHITE);
        //可触摸
        mChart.setTouchEnabled(true);
        //可拖动
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        //双指缩放
        mChart.setPinchZoom(true);
        //底部横轴样式
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setSpaceBetweenLabels(0);
        //左侧纵轴样式
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setTextSize(0);
        axisLeft.setAxisMinValue(0);
        axisLeft.setStartAtZero(false);
        //右侧纵轴样式
        YAxis axisRight = mChart.getAxisRight();
        axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisRight.setTextSize(0);
        axisRight.setAxisMinValue(0);
        axisRight.setStartAtZero(false);
    }
}
