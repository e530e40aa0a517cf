/*
 * Shows secured-claim figures for one chosen agent and one month: ten labelled totals, plus a line
 * chart in which each of the ten series can be switched on or off. Picking an agent from the list,
 * stepping the month arrows or picking a date all call selectSecured, which sends a GET
 * request and, on success, hands the body to getJson. getJson rebuilds list, the ten entry lists
 * and the ten LineDataSet fields, sets every toggle back to off and empties the chart. Each toggle
 * click then adds its data set to, or removes it from, the shared dataSets list and calls
 * invalidate, which rebuilds the month labels from list and redraws whatever dataSets holds.
 */
package com.telnovan.sale.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Chart;
import com.telnovan.sale.db.entity.Entity;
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
 * Reads and writes the inherited fields kunnr, list_kunnr, calendar and customDatePicker1, as well
 * as the inherited agent list and edit views used in onItemClick.
 */
public class PSISecuredClaimsActivity extends BaseActivity {
    /**
     * Arrows that move the selected month one step back or forward and then reload.
     */
    private ImageView ima_psi_time_left,ima_psi_time_right;
    /**
     * The name view is empty until an agent is picked, and onClick tests that emptiness before
     * allowing any month change; the time view holds the "yyyy-MM" text that is sent as the year
     * parameter.
     */
    private TextView tv_psi_kunnr_title_name,tv_psi_kunnr_stock_time;
    /**
     * Hidden in initView and never shown again by this class.
     */
    private RTextView tv_psi_sales_year,tv_psi_sales_mouth;

    /**
     * Ten summary buttons; each shows a label and that month's amount from getJson, and also acts
     * as the on/off toggle for the matching chart series.
     */
    private RTextView tv_psi_secured_dbje, tv_psi_secured_xyed, tv_psi_secured_gded, tv_psi_secured_zged, tv_psi_secured_xssj
            , tv_psi_secured_yszk, tv_psi_secured_hjrj, tv_psi_secured_cdrj, tv_psi_secured_dqkx, tv_psi_secured_gqkx;

    /**
     * A flag is true while its series is in dataSets and its button shows the selected drawable;
     * getJson sets all of them back to false after every load.
     */
    private boolean bl_dbje = false, bl_xyed = false, bl_gded = false, bl_zged = false, bl_xssj = false, bl_yszk = false, bl_hjrj = false
            , bl_cdrj = false, bl_dqkx = false, bl_gqkx = false;

    /**
     * One Chart per row of the response's dataList, in response order; index j gives both the x
     * label in invalidate and the x index of every Entry.
     */
    private List<Chart> list = new ArrayList<>();
    //图表数据
    private LineChart mChart;
    /**
     * X-axis labels, rebuilt from list on every non-null invalidate call so they always match the
     * latest load.
     */
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Entry lists by series: yVals dbje, yVals2 xyed, yVals3 gded, yVals4 zged, yVals5 xssj,
     * yVals6 yszk, yVals7 hjrj, yVals8 cdrj, yVals9 dqkx, yVals10 gqkx; the numbering does not
     * follow the order of declaration.
     */
    private ArrayList<Entry> yVals = new ArrayList<>();
    private ArrayList<Entry> yVals2 = new ArrayList<>();
    private ArrayList<Entry> yVals5 = new ArrayList<>();
    private ArrayList<Entry> yVals3 = new ArrayList<>();
    private ArrayList<Entry> yVals4 = new ArrayList<>();
    private ArrayList<Entry> yVals6 = new ArrayList<>();
    private ArrayList<Entry> yVals7 = new ArrayList<>();
    private ArrayList<Entry> yVals8 = new ArrayList<>();
    private ArrayList<Entry> yVals9 = new ArrayList<>();
    private ArrayList<Entry> yVals10 = new ArrayList<>();

    private int type = 0;
    /**
     * The series currently drawn; toggles add and remove entries, and a null-set invalidate
     * empties it.
     */
    private ArrayList<LineDataSet> dataSets = new ArrayList<>();
    /**
     * Built by getJson after each successful load and null before the first one.
     */
    LineDataSet set_dbje;
    LineDataSet set_xyed;
    LineDataSet set_gded;
    LineDataSet set_zged;
    LineDataSet set_xssj;
    LineDataSet set_yszk;
    LineDataSet set_hjrj;
    LineDataSet set_cdrj;
    LineDataSet set_dqkx;
    LineDataSet set_gqkx;

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_secured_claims);
        initViews_PSI("担保债权");
        initKunnr(R.id.edt_psi_kunnr_title_cd,R.id.lv_kunnr_title,0);
        tv_psi_kunnr_title_name = (TextView) findViewById(R.id.tv_psi_kunnr_title_name);
        // Item clicks go to onItemClick below, which stores the chosen agent and loads its data.
        lv_psi_orderselect_kunnr.setOnItemClickListener(this);

        tv_psi_sales_mouth = (RTextView) findViewById(R.id.tv_psi_sales_mouth);
        tv_psi_sales_year=(RTextView) findViewById(R.id.tv_psi_sales_year);

        tv_psi_sales_mouth.setVisibility(View.INVISIBLE);
        tv_psi_sales_year.setVisibility(View.INVISIBLE);

        tv_psi_kunnr_stock_time = (TextView) findViewById(R.id.tv_psi_kunnr_stock_time);
        ima_psi_time_left = (ImageView) findViewById(R.id.ima_psi_time_left);
        ima_psi_time_right = (ImageView) findViewById(R.id.ima_psi_time_right);

        // All three month controls go to onClick, which first checks that an agent has been
        // chosen.
        tv_psi_kunnr_stock_time.setOnClickListener(this);
        ima_psi_time_left.setOnClickListener(this);
        ima_psi_time_right.setOnClickListener(this);

        tv_psi_secured_dbje = (RTextView) findViewById(R.id.tv_psi_secured_dbzq);
        tv_psi_secured_xyed = (RTextView) findViewById(R.id.tv_psi_secured_xyed);
        tv_psi_secured_gded = (RTextView) findViewById(R.id.tv_psi_secured_gded);
        tv_psi_secured_zged = (RTextView) findViewById(R.id.tv_psi_secured_zged);
        tv_psi_secured_xssj = (RTextView) findViewById(R.id.tv_psi_secured_xssj);
        tv_psi_secured_yszk = (RTextView) findViewById(R.id.tv_psi_secured_yskx);
        tv_psi_secured_hjrj = (RTextView) findViewById(R.id.tv_psi_secured_hjrj);
        tv_psi_secured_cdrj = (RTextView) findViewById(R.id.tv_psi_secured_cdrj);
        tv_psi_secured_dqkx = (RTextView) findViewById(R.id.tv_psi_secured_dqkx);
        tv_psi_secured_gqkx = (RTextView) findViewById(R.id.tv_psi_secured_gqkx);


        // Every button starts with its unselected drawable, which matches the false flags; getJson
        // restores these same drawables after each load.
        setRTextView(tv_psi_secured_dbje, R.drawable.psi_dbed, 100, 2);
        setRTextView(tv_psi_secured_xyed, R.drawable.psi_xyed_w, 100, 2);
        setRTextView(tv_psi_secured_gded, R.drawable.psi_gded, 100, 2);
        setRTextView(tv_psi_secured_zged, R.drawable.psi_zged_w, 100, 2);
        setRTextView(tv_psi_secured_xssj, R.drawable.psi_xssj_w, 100, 2);
        setRTextView(tv_psi_secured_yszk, R.drawable.psi_yszk_w, 100, 2);
        setRTextView(tv_psi_secured_hjrj, R.drawable.psi_hjrj_w, 100, 2);
        setRTextView(tv_psi_secured_cdrj, R.drawable.psi_cdrj_w, 100, 2);
        setRTextView(tv_psi_secured_dqkx, R.drawable.psi_dqkx_w, 100, 2);
        setRTextView(tv_psi_secured_gqkx, R.drawable.psi_gqkx_w, 100, 2);


        tv_psi_secured_dbje.setOnClickListener(this);
        tv_psi_secured_xyed.setOnClickListener(this);
        tv_psi_secured_gded.setOnClickListener(this);
        tv_psi_secured_zged.setOnClickListener(this);
        tv_psi_secured_xssj.setOnClickListener(this);
        tv_psi_secured_yszk.setOnClickListener(this);
        tv_psi_secured_hjrj.setOnClickListener(this);
        tv_psi_secured_cdrj.setOnClickListener(this);
        tv_psi_secured_dqkx.setOnClickListener(this);
        tv_psi_secured_gqkx.setOnClickListener(this);

        // initDatePicker writes the starting month before anything reads the time view, and
        // initChart must run before invalidate, because invalidate uses mChart.
        initDatePicker();
        initChart();

        // set_dbje is still null here, so this call only clears dataSets and redraws an empty
        // chart.
        invalidate(1,set_dbje,0);
    }

    /**
     * Configures mChart once; invalidate supplies all of its data later.
     */
    private void initChart(){
        mChart = (LineChart) findViewById(R.id.g_chart);
        mChart.setDescription(null);
        mChart.setDescriptionTextSize(0);
        mChart.setBackgroundColor(Color.WHITE);
        // Touch, drag, scale and pinch zoom are all enabled so the user can zoom into a long run
        // of months.
        mChart.setTouchEnabled(true);
        // 设置拖拽
        mChart.setDragEnabled(true);
        // 设置缩放
        mChart.setScaleEnabled(true);
        // 设置触摸缩放
        mChart.setPinchZoom(true);

        final XAxis xAxis = mChart.getXAxis();
        // Month labels sit below the plot area.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10);
        xAxis.setSpaceBetweenLabels(0);


        YAxis leftAxis = mChart.getAxisLeft();// 返回左侧y轴
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// y轴数据在图表的位置
        leftAxis.setTextSize(0);// 文字大小
        leftAxis.setAxisMinValue(0f); // 设置y轴的最小值
        leftAxis.setStartAtZero(false);// 是否从零开始

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(0);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setStartAtZero(false);
    }

    /**
     * Styling shared by every series, applied to whichever set invalidate is about to draw;
     * because it runs on every toggle, the same style is applied again each time.
     */
    private void SetData(LineDataSet set) {
        // 设置折线图的显示效果
        set.setDrawCubic(false); // 不绘制平滑曲线
        // Only has an effect if cubic drawing is turned on, which the line above turns off.
        set.setCubicIntensity(0.2f);
        set.setDrawFilled(false); // 设置是否显示区域填充
        set.setDrawCircles(true);// 是否在点的位置画一个圈
        set.setLineWidth(1f);// 设置折线的宽度
        set.setCircleSize(3);// 设置点的大小
        set.setHighLightColor(Color.rgb(100, 100, 100));
    }

    /**
     * Mode 0 adds set to dataSets and then draws, while mode 1 only redraws what is already there
     * and is used after onClick has removed set. The colour is applied to the line, the circles
     * and the circle holes.
     */
    private void invalidate(int mode, LineDataSet set,int color) {
        // A null set means show nothing; this happens after each load, on the first call from
        // initView, and when a toggle is clicked before any load, since the set fields are still
        // null then.
        if (set == null){
            dataSets.clear();
            mChart.invalidate();
            return;
        }
        xVals.clear();
        for (int j = 0; j < list.size(); j++) {
            // For example, a six-character spmon ending in "07" becomes the label "07月"; spmon of
            // any other length is shown unchanged.
            if (list.get(j).getSpmon().length() == 6) {
                xVals.add(list.get(j).getSpmon().substring(4, 6) + "月");
            } else {
                xVals.add(list.get(j).getSpmon());
            }
        }

        // Styling and colour are applied even in mode 1, where the set has just been removed and
        // will not be drawn.
        SetData(set);
        set.setCircleColor(color);
        set.setCircleColorHole(color);
        set.setColor(color);

        // There is no duplicate check here; the bl_ flags keep onClick from adding the same set
        // twice.
        if (mode == 0) {
            dataSets.add(set);
        }

        // One LineData is built from every current set; with an empty dataSets the chart keeps its
        // x labels but draws no lines.
        LineData data = new LineData(xVals, dataSets);
        mChart.setData(data);
        // The 2000 ms animation replays on every redraw, including each toggle.
        mChart.animateX(2000);// 设置折线图的动画
        mChart.setScaleMinima(0.5f, 1.0f);// 设置最小的缩放
        mChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_psi_kunnr_stock_time:
                // An empty agent name means no kunnr has been chosen yet, so a toast is shown and
                // no picker or request starts.
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                //选择时间
                customDatePicker1.show(tv_psi_kunnr_stock_time.getText().toString());
                break;
            case R.id.ima_psi_time_left:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                // The text returned by subMonth replaces the shown month before selectSecured
                // reads it as the year parameter.
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), -1));
                selectSecured();
                break;
            case R.id.ima_psi_time_right:
                if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), 1));
                selectSecured();
                break;

            // Each case toggles one series. When it is on, the case restores the unselected
            // drawable, clears the flag, removes the set and redraws in mode 1. When it is off, it
            // shows the selected drawable, sets the flag and adds the set in mode 0. The colour is
            // the same both ways.
            case R.id.tv_psi_secured_dbzq:

                if (bl_dbje) {
                    setRTextView(tv_psi_secured_dbje, R.drawable.psi_dbed, 100, 2);
                    bl_dbje = false;
                    // The set is removed before invalidate(1) so the redraw leaves it out.
                    dataSets.remove(set_dbje);
                    invalidate(1, set_dbje,getResources().getColor(R.color.main));
                } else {
                    setRTextView(tv_psi_secured_dbje, R.drawable.psi_dbed_y, 100, 2);
                    bl_dbje = true;
                    invalidate(0, set_dbje,getResources().getColor(R.color.main));
                }
                break;
            case R.id.tv_psi_secured_xyed:
                if (bl_xyed) {
                    setRTextView(tv_psi_secured_xyed, R.drawable.psi_xyed_w, 100, 2);
                    bl_xyed = false;
                    dataSets.remove(set_xyed);
                    invalidate(1, set_xyed,Color.RED);
                } else {
                    setRTextView(tv_psi_secured_xyed, R.drawable.psi_xyed, 100, 2);
                    // Here the flag is set after invalidate; the order does not matter because
                    // invalidate never reads the flags.
                    invalidate(0, set_xyed,Color.RED);
                    bl_xyed = true;
                }
                break;

            case R.id.tv_psi_secured_gded:
                if (bl_gded) {
                    setRTextView(tv_psi_secured_gded, R.drawable.psi_gded, 100, 2);
                    bl_gded = false;
                    dataSets.remove(set_gded);
                    invalidate(1, set_gded,Color.BLUE);
                } else {
                    setRTextView(tv_psi_secured_gded, R.drawable.psi_gded_y, 100, 2);
                    bl_gded = true;
                    invalidate(0, set_gded,Color.BLUE);
                }
                break;

            case R.id.tv_psi_secured_zged:
                if (bl_zged) {
                    setRTextView(tv_psi_secured_zged, R.drawable.psi_zged_w, 100, 2);
                    bl_zged = false;
                    dataSets.remove(set_zged);
                    invalidate(1, set_zged,Color.YELLOW);
                } else {
                    setRTextView(tv_psi_secured_zged, R.drawable.psi_zged_y, 100, 2);
                    bl_zged = true;
                    invalidate(0, set_zged,Color.YELLOW);
                }
                break;
            case R.id.tv_psi_secured_xssj:
                if (bl_xssj) {
                    setRTextView(tv_psi_secured_xssj, R.drawable.psi_xssj_w, 100, 2);
                    bl_xssj = false;
                    dataSets.remove(set_xssj);
                    invalidate(1, set_xssj,Color.GREEN);
                } else {
                    setRTextView(tv_psi_secured_xssj, R.drawable.psi_xssj, 100, 2);
                    bl_xssj = true;
                    invalidate(0, set_xssj,Color.GREEN);
                }
                break;
            case R.id.tv_psi_secured_yskx:
                if (bl_yszk) {
                    setRTextView(tv_psi_secured_yszk, R.drawable.psi_yszk_w, 100, 2);
                    bl_yszk = false;
                    dataSets.remove(set_yszk);
                    invalidate(1, set_yszk,getResources().getColor(R.color.yszk));
                } else {
                    setRTextView(tv_psi_secured_yszk, R.drawable.psi_yszk, 100, 2);
                    bl_yszk = true;
                    invalidate(0, set_yszk,getResources().getColor(R.color.yszk));
                }
                break;
            case R.id.tv_psi_secured_hjrj:
                if (bl_hjrj) {
                    setRTextView(tv_psi_secured_hjrj, R.drawable.psi_hjrj_w, 100, 2);
                    bl_hjrj = false;
                    dataSets.remove(set_hjrj);
                    invalidate(1, set_hjrj,Color.GRAY);
                } else {
                    setRTextView(tv_psi_secured_hjrj, R.drawable.psi_hjrj, 100, 2);
                    bl_hjrj = true;
                    invalidate(0, set_hjrj,Color.GRAY);
                }
                break;
            case R.id.tv_psi_secured_cdrj:
                if (bl_cdrj) {
                    setRTextView(tv_psi_secured_cdrj, R.drawable.psi_cdrj_w, 100, 2);
                    bl_cdrj = false;
                    dataSets.remove(set_cdrj);
                    invalidate(1, set_cdrj,getResources().getColor(R.color.cdrj));
                } else {
                    setRTextView(tv_psi_secured_cdrj, R.drawable.psi_cdrj, 100, 2);
                    bl_cdrj = true;
                    invalidate(0, set_cdrj,getResources().getColor(R.color.cdrj));
                }
                break;
            case R.id.tv_psi_secured_dqkx:
                if (bl_dqkx) {
                    setRTextView(tv_psi_secured_dqkx, R.drawable.psi_dqkx_w, 100, 2);
                    bl_dqkx = false;
                    dataSets.remove(set_dqkx);
                    invalidate(1, set_dqkx,getResources().getColor(R.color.dqkx));
                } else {
                    setRTextView(tv_psi_secured_dqkx, R.drawable.psi_dqkx, 100, 2);
                    bl_dqkx = true;
                    invalidate(0, set_dqkx,getResources().getColor(R.color.dqkx));
                }
                break;
            case R.id.tv_psi_secured_gqkx:
                if (bl_gqkx) {
                    setRTextView(tv_psi_secured_gqkx, R.drawable.psi_gqkx_w, 100, 2);
                    bl_gqkx = false;
                    dataSets.remove(set_gqkx);
                    invalidate(1, set_gqkx,getResources().getColor(R.color.gqkx));
                } else {
                    setRTextView(tv_psi_secured_gqkx, R.drawable.psi_gqkx, 100, 2);
                    bl_gqkx = true;
                    invalidate(0, set_gqkx,getResources().getColor(R.color.gqkx));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Hides the agent list, puts the chosen id into the edit field and the name into the title,
     * and stores the id in kunnr. The non-empty name then unlocks the month controls, and the
     * shown month is loaded at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        lv_psi_orderselect_kunnr.setVisibility(View.GONE);

        edt_psi_orderselect_kunnr.setText(list_kunnr.get(position).getId());
        tv_psi_kunnr_title_name.setText(list_kunnr.get(position).getName());
        kunnr = list_kunnr.get(position).getId();
        //查询当月信息

        selectSecured();
    }

    /**
     * 时间选择器
     */
    private void initDatePicker() {
        // now uses the same pattern as the fixed start string passed below, so the picker range
        // runs from that start up to the current minute.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = df.format(new Date());
        // Calendar.MONTH 从 0 开始，1-9 月补零
        if (calendar.get(Calendar.MONTH) < 9) {
            // MONTH counts from 0, so index 2 gives "-03" and index 10 gives "-11" with no
            // padding; either way the text has the form "yyyy-MM".
            tv_psi_kunnr_stock_time.setText(calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1));
        } else {
            tv_psi_kunnr_stock_time.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1));
        }
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picked string has the form "yyyy-MM-dd HH:mm"; splitting at the space keeps
                // the date, and substring(0, 7) keeps "yyyy-MM", the same form the arrows and the
                // initial text use.
                tv_psi_kunnr_stock_time.setText(time.split(" ")[0].substring(0, 7));
                selectSecured();
            }
        }, "2010-01-01 00:00", now);
        customDatePicker1.showSpecificTime_day();
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
    }


    //查询当月信息
    private void selectSecured() {
        // GET tagged with this activity; "year" carries the "yyyy-MM" month text, and kunnr is
        // sent both as crmkey and as kunnr.
        OkGo.get(URL.PSI_select_Secured)
                .tag(this)
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("year", tv_psi_kunnr_stock_time.getText().toString().trim())
                .params("storetype", "KUNNR")
                .params("kunnr", kunnr)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        Entity ent_status = getStatus(s);
                        // Any status other than "success", compared case-insensitively, shows the
                        // server's error message and leaves the previous labels and chart
                        // untouched.
                        if (!ent_status.getSatus().equalsIgnoreCase("success")) {
                            showToast(ent_status.getErrmsg());
                            return;
                        } else {
                            // The body is parsed only on success.
                            getJson(s);
                        }
                    }
                });
    }

    /**
     * Parses the response in a fixed order: labels first, then list, then the ten data sets, then
     * the toggle reset and the empty redraw. Any exception stops at the step where it happens, so
     * earlier steps stay applied.
     */
    private void getJson(String s) {
        try {
            JSONObject o = new JSONObject(s);
            // getJSONObject throws if "rs" is missing, which sends control to the catch below.
            JSONObject rs = o.getJSONObject("rs");
            //清空 集合
            list.clear();
            // list is cleared just above, before the rows are read, so a reload replaces the
            // months instead of appending to them.
            JSONObject entity = Util.getObj(rs, "entity");
            JSONObject data = Util.getObj(entity, "data");
            JSONArray dataList = Util.getArry(entity, "dataList");

            // Each button gets its label, a line break and the amount, so the label and the amount
            // show on two lines.
            tv_psi_secured_dbje.setText("担保金额\n" +Util.getVale(data,"dbjeAmt"));
            tv_psi_secured_xyed.setText("信用额度\n" +Util.getVale(data,"xyedAmt"));
            tv_psi_secured_gded.setText("固定额度\n" +Util.getVale(data,"gledAmt"));
            tv_psi_secured_zged.setText("最高额度\n" +Util.getVale(data,"zgedAmt"));
            tv_psi_secured_xssj.setText("销售实绩\n" +Util.getVale(data,"xssjAmt"));
            tv_psi_secured_yszk.setText("应收账款\n" +Util.getVale(data,"yszkAmt"));
            tv_psi_secured_hjrj.setText("合计入金\n" +Util.getVale(data,"hjrjAmt"));
            tv_psi_secured_cdrj.setText("承兑入金\n" +Util.getVale(data,"cdrjAmt"));
            tv_psi_secured_dqkx.setText("到期款项\n" +Util.getVale(data,"dqkxAmt"));
            tv_psi_secured_gqkx.setText("过期款项\n" +Util.getVale(data,"gqkxAmt"));



            // Each row becomes one Chart holding all ten amounts plus spmon, which invalidate
            // turns into the x label.
            for (int line = 0; line < dataList.length(); line++) {
                JSONObject bean = dataList.getJSONObject(line);
                Chart chart = new Chart();
                chart.setDbjeAmt(Util.getVale(bean,"dbjeAmt"));
                chart.setXyedAmt(Util.getVale(bean,"xyedAmt"));
                chart.setGledAmt(Util.getVale(bean,"gledAmt"));
                chart.setZgedAmt(Util.getVale(bean,"zgedAmt"));
                chart.setXssjAmt(Util.getVale(bean,"xssjAmt"));
                chart.setYszkAmt(Util.getVale(bean,"yszkAmt"));
                chart.setHjrjAmt(Util.getVale(bean,"hjrjAmt"));
                chart.setCdrjAmt(Util.getVale(bean,"cdrjAmt"));
                chart.setDqkxAmt(Util.getVale(bean,"dqkxAmt"));
                chart.setGqkxAmt(Util.getVale(bean,"gqkxAmt"));
                chart.setSpmon(Util.getVale(bean,"spmon"));
                list.add(chart);
            }


            // Each of the ten passes parses one amount per month with Float.parseFloat at x index
            // j; a non-numeric amount throws, so the set fields after the failing series keep
            // their previous objects.
            yVals.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getDbjeAmt()), j);
                yVals.add(entry);
            }
            // A new LineDataSet wraps the list that was just refilled; onClick adds or removes
            // this set.
            set_dbje = new LineDataSet(yVals, "担保金额");

            yVals2.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getXyedAmt()), j);
                yVals2.add(entry);
            }
            set_xyed = new LineDataSet(yVals2, "信用额度");

            yVals3.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getGledAmt()), j);
                yVals3.add(entry);
            }
            set_gded = new LineDataSet(yVals3, "固定额度");

            yVals4.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getZgedAmt()), j);
                yVals4.add(entry);
            }
            set_zged = new LineDataSet(yVals4, "最高额度");

            yVals5.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getXssjAmt()), j);
                yVals5.add(entry);
            }
            set_xssj = new LineDataSet(yVals5, "销售实绩");

            yVals6.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getYszkAmt()), j);
                yVals6.add(entry);
            }
            set_yszk = new LineDataSet(yVals6, "应收账款");

            yVals7.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getHjrjAmt()), j);
                yVals7.add(entry);
            }
            set_hjrj = new LineDataSet(yVals7, "合计入金");

            yVals8.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getCdrjAmt()), j);
                yVals8.add(entry);
            }
            set_cdrj = new LineDataSet(yVals8, "承兑入金");

            yVals9.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getDqkxAmt()), j);
                yVals9.add(entry);
            }
            set_dqkx = new LineDataSet(yVals9, "到期款项");

            yVals10.clear();
            for (int j = 0; j < list.size(); j++) {
                Entry entry = new Entry(Float.parseFloat(list.get(j).getGqkxAmt()), j);
                yVals10.add(entry);
            }
            set_gqkx = new LineDataSet(yVals10, "过期款项");


            // All toggles go back to off so that they match the empty dataSets produced by the
            // call below.
            setRTextView(tv_psi_secured_dbje, R.drawable.psi_dbed, 100, 2);
            bl_dbje = false;
            setRTextView(tv_psi_secured_xyed, R.drawable.psi_xyed_w, 100, 2);
            bl_xyed = false ;
            setRTextView(tv_psi_secured_gded, R.drawable.psi_gded, 100, 2);
            bl_gded = false;
            setRTextView(tv_psi_secured_zged, R.drawable.psi_zged_w, 100, 2);
            bl_zged = false;
            setRTextView(tv_psi_secured_xssj, R.drawable.psi_xssj_w, 100, 2);
            bl_xssj = false;
            setRTextView(tv_psi_secured_yszk, R.drawable.psi_yszk_w, 100, 2);
            bl_yszk = false;
            setRTextView(tv_psi_secured_hjrj, R.drawable.psi_hjrj_w, 100, 2);
            bl_hjrj = false;
            setRTextView(tv_psi_secured_cdrj, R.drawable.psi_cdrj_w, 100, 2);
            bl_cdrj = false;
            setRTextView(tv_psi_secured_dqkx, R.drawable.psi_dqkx_w, 100, 2);
            bl_dqkx = false;
            setRTextView(tv_psi_secured_gqkx, R.drawable.psi_gqkx_w, 100, 2);
            bl_gqkx = false;
            type = 0;

            // A null set clears dataSets, so after every load the chart starts with no lines until
            // the user switches series on.
            invalidate(0,null,0);

        }catch (Exception e){
            // Reached on any JSON or number parse failure, with whatever labels, list and sets
            // were already updated left in place.
            showToast("数据错误");
        }
    }

}
