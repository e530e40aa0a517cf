/*
 * Shows one agency's sales targets against actual sales for a chosen month, as two groups of
 * figures and a line chart. Picking an agency from the list, stepping the month with the arrows or
 * choosing a date all end in selectPerformance, which sends the agency code and the "yyyy-MM"
 * period to the server. getJson copies the response's summary values into the text views and
 * rebuilds list, and invalidate turns list into two chart lines. The type field decides whether
 * those lines show quantities or amounts, and each redraw reuses the same x, y and data-set lists.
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
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSIPerformanceTargetsActivity extends BaseActivity {

  private TextView tv_psi_kunnr_title_name;
  private ImageView ima_psi_time_left;
  private ImageView ima_psi_time_right;
  /**
   * One Chart per x position. It is read by invalidate and replaced by getJson, and starts as
   * twelve zero-valued placeholder months.
   */
  private ArrayList<Chart> list = new ArrayList<>();
  private TextView tv_psi_kunnr_stock_time;
  private TextView tv_psi_perfor_sgn;
  private TextView tv_psi_perfor_ssn;
  private TextView tv_psi_perfor_sgm;
  private TextView tv_psi_perfor_ssm;
  private TextView tv_psi_perfor_smp;
  private TextView tv_psi_perfor_snp;
  private TextView tv_psi_perfor_ygn;
  private TextView tv_psi_perfor_ysn;
  private TextView tv_psi_perfor_ygm;
  private TextView tv_psi_perfor_ysm;
  private TextView tv_psi_perfor_ymp;
  private TextView tv_psi_perfor_ynp;
  private TextView tv_psi_perfor_dgn;
  private TextView tv_psi_perfor_dsn;
  private TextView tv_psi_perfor_dgm;
  private TextView tv_psi_perfor_dsm;
  private TextView tv_psi_perfor_dmp;
  private TextView tv_psi_perfor_dnp;
  private RTextView tv_psi_perfor_gn;
  private RTextView tv_psi_perfor_sn;
  private RTextView tv_psi_perfor_gm;
  private RTextView tv_psi_perfor_sm;
  private RTextView tv_psi_perfor_mp;
  private RTextView tv_psi_perfor_np;

  private TextView tv_line_number;
  private TextView tv_line_money;

  private RTextView tv_psi_sales_mouth;
  private RTextView tv_psi_sales_year;


  /**
   * Only finds the views and wires their listeners; no request is sent until an agency is chosen.
   */
  @Override protected void initView() {
    setContentView(R.layout.a_psi_performance_targets);
    initViews_PSI("目标实绩");

    initKunnr(R.id.edt_psi_kunnr_title_cd, R.id.lv_kunnr_title, 0);
    tv_psi_kunnr_title_name = (TextView)findViewById(R.id.tv_psi_kunnr_title_name);
    lv_psi_orderselect_kunnr.setOnItemClickListener(this);

    tv_psi_sales_mouth = (RTextView)findViewById(R.id.tv_psi_sales_mouth);
    tv_psi_sales_year = (RTextView)findViewById(R.id.tv_psi_sales_year);
    // The month and year sales buttons are kept in the layout but hidden on this screen.
    tv_psi_sales_mouth.setVisibility(View.INVISIBLE);
    tv_psi_sales_year.setVisibility(View.INVISIBLE);

    tv_psi_kunnr_stock_time = (TextView)findViewById(R.id.tv_psi_kunnr_stock_time);
    ima_psi_time_left = (ImageView)findViewById(R.id.ima_psi_time_left);
    ima_psi_time_right = (ImageView)findViewById(R.id.ima_psi_time_right);
    tv_psi_kunnr_stock_time.setOnClickListener(this);
    ima_psi_time_left.setOnClickListener(this);
    ima_psi_time_right.setOnClickListener(this);
    tv_psi_perfor_gn = (RTextView)findViewById(R.id.tv_psi_perfor_gn);
    tv_psi_perfor_sn = (RTextView)findViewById(R.id.tv_psi_perfor_sn);
    tv_psi_perfor_gm = (RTextView)findViewById(R.id.tv_psi_perfor_gm);
    tv_psi_perfor_sm = (RTextView)findViewById(R.id.tv_psi_perfor_sm);
    tv_psi_perfor_mp = (RTextView)findViewById(R.id.tv_psi_perfor_mp);
    tv_psi_perfor_np = (RTextView)findViewById(R.id.tv_psi_perfor_np);
    setRTextView(tv_psi_perfor_gn, R.drawable.psi_mbje, 80, 2);
    setRTextView(tv_psi_perfor_sn, R.drawable.psi_sjsl, 80, 2);
    setRTextView(tv_psi_perfor_gm, R.drawable.psi_mbje, 80, 2);
    setRTextView(tv_psi_perfor_sm, R.drawable.psi_sjsl, 80, 2);
    setRTextView(tv_psi_perfor_mp, R.drawable.psi_slbl, 80, 2);
    setRTextView(tv_psi_perfor_np, R.drawable.psi_jebl, 80, 2);
    tv_psi_perfor_sgn = (TextView)findViewById(R.id.tv_psi_perfor_sgn);
    tv_psi_perfor_ssn = (TextView)findViewById(R.id.tv_psi_perfor_ssn);
    tv_psi_perfor_sgm = (TextView)findViewById(R.id.tv_psi_perfor_sgm);
    tv_psi_perfor_ssm = (TextView)findViewById(R.id.tv_psi_perfor_ssm);
    tv_psi_perfor_smp = (TextView)findViewById(R.id.tv_psi_perfor_smp);
    tv_psi_perfor_snp = (TextView)findViewById(R.id.tv_psi_perfor_snp);
    tv_psi_perfor_dgn = (TextView)findViewById(R.id.tv_psi_perfor_dgn);
    tv_psi_perfor_dsn = (TextView)findViewById(R.id.tv_psi_perfor_dsn);
    tv_psi_perfor_dgm = (TextView)findViewById(R.id.tv_psi_perfor_dgm);
    tv_psi_perfor_dsm = (TextView)findViewById(R.id.tv_psi_perfor_dsm);
    tv_psi_perfor_dmp = (TextView)findViewById(R.id.tv_psi_perfor_dmp);
    tv_psi_perfor_dnp = (TextView)findViewById(R.id.tv_psi_perfor_dnp);
    tv_psi_perfor_ygn = (TextView)findViewById(R.id.tv_psi_perfor_ygn);
    tv_psi_perfor_ysn = (TextView)findViewById(R.id.tv_psi_perfor_ysn);
    tv_psi_perfor_ygm = (TextView)findViewById(R.id.tv_psi_perfor_ygm);
    tv_psi_perfor_ysm = (TextView)findViewById(R.id.tv_psi_perfor_ysm);
    tv_psi_perfor_ymp = (TextView)findViewById(R.id.tv_psi_perfor_ymp);
    tv_psi_perfor_ynp = (TextView)findViewById(R.id.tv_psi_perfor_ynp);
    tv_line_number = (TextView)findViewById(R.id.tv_line_number);
    tv_line_money = (TextView)findViewById(R.id.tv_line_money);
    tv_line_number.setOnClickListener(this);
    tv_line_money.setOnClickListener(this);
    tv_line_number.setVisibility(View.VISIBLE);
    tv_line_money.setVisibility(View.VISIBLE);


    // Must run after tv_psi_kunnr_stock_time has been found, because it writes the current month
    // into that view.
    initDatePicker();
  }

  @Override protected void initData() {
    // Fills months "1月" to "12月" with "0" in every value, so the chart draws an empty year before
    // any data arrives; each "0" parses to 0f in invalidate.
    for (int i = 1; i < 13; i++) {
      Chart chart = new Chart();
      chart.setSpmon(i + "月");
      chart.setSaQty("0");
      chart.setSaAmt("0");
      chart.setGlAmt("0");
      chart.setGlQty("0");
      list.add(chart);
    }
    // initChart assigns mChart, which invalidate uses, so this order must stay.
    initChart();
    invalidate(type);
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ima_psi_time_left:
        // The agency name is filled in only by onItemClick, together with kunnr, so an empty name
        // means no agency code is set yet and the request is skipped.
        if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
          showToast("请选择代理商");
        } else {
          // Passes -1 (and 1 for the right arrow) to subMonth, writes its result back as the
          // period and queries again for that period.
          tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), -1));
          selectPerformance();
        }
        break;
      case R.id.ima_psi_time_right:
        if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
          showToast("请选择代理商");
        } else {
          tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), 1));
          selectPerformance();
        }
        break;
      case R.id.tv_line_number:
        tv_line_number.setTextColor(getResources().getColor(R.color.main));
        tv_line_money.setTextColor(getResources().getColor(R.color.main_text));
        // 0 selects quantities in invalidate; the chart is redrawn from the current list without a
        // new request.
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
        if (tv_psi_kunnr_title_name.getText().toString().equals("")) {
          showToast("请选择代理商");
        } else {
          // The picker opens at the period shown, which is "yyyy-MM" text.
          customDatePicker1.show(tv_psi_kunnr_stock_time.getText().toString());
        }
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    super.onItemClick(parent, view, position, id);
    lv_psi_orderselect_kunnr.setVisibility(View.GONE);
    // The code field and the title name come from the same list_kunnr entry, so they always match
    // the kunnr stored below.
    edt_psi_orderselect_kunnr.setText(list_kunnr.get(position).getId());
    tv_psi_kunnr_title_name.setText(list_kunnr.get(position).getName());
    kunnr = list_kunnr.get(position).getId();
    selectPerformance();
  }

  private void initDatePicker() {
    // Current time in the picker's "yyyy-MM-dd HH:mm" form; it is the latest time the picker
    // allows, with "2010-01-01 00:00" as the earliest.
    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    // pad single-digit months (January..September) with a leading zero
    if (calendar.get(Calendar.MONTH) < 9) {
      // Calendar.MONTH counts from 0, so MONTH 2 gives "yyyy-03" while MONTH 10 takes the other
      // branch and gives "yyyy-11".
      String time = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
      tv_psi_kunnr_stock_time.setText(time);
    } else {
      String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
      tv_psi_kunnr_stock_time.setText(time);
    }

    // The picker returns a full date-time; the handler keeps only the period and queries again.
    customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
      @Override public void handle(String time) {
        // For "yyyy-MM-dd HH:mm", split(" ")[0] gives "yyyy-MM-dd" and substring(0, 7) gives
        // "yyyy-MM"; a result shorter than seven characters would throw here.
        tv_psi_kunnr_stock_time.setText(time.split(" ")[0].substring(0, 7));
        selectPerformance();
      }
    }, "2010-01-01 00:00", now);
    customDatePicker1.showSpecificTime_day();
    customDatePicker1.setIsLoop(false);
  }

  private void selectPerformance() {
    // kunnr is sent both as crmkey and as kunnr, and the "year" parameter carries the whole
    // "yyyy-MM" text from the period view.
    OkGo.get(URL.PSI_select_Performance).tag(this)
        .params("mac", getMac())
        .params("appsys", APP_APPSYS_KUNNR)//业务系统类型
        .params("crmkey", kunnr)
        .params("year", tv_psi_kunnr_stock_time.getText().toString())
        .params("storetype", "KUNNR")
        .params("kunnr", kunnr)
        .execute(new DialogCallback(this) {
          @Override public void onSuccess(String s, Call call, Response response) {
            final Entity entity = getStatus(s);
            // The status is compared without regard to case; any other status shows the server's
            // errmsg and leaves the screen as it was.
            if (entity.getSatus().equalsIgnoreCase("success")) {
              //得到json的数据
              getJson(s);
            } else {
              showToast(entity.getErrmsg());
            }
          }
        });
  }

  private void getJson(String s) {
    try {
      // All figures sit under "rs"; a missing "rs" or invalid JSON throws at once and lands in the
      // catch below.
      JSONObject object = new JSONObject(s).getJSONObject("rs");
      // list is emptied before any field is read, so an exception partway leaves only the rows
      // added so far while the chart still shows the earlier data.
      list.clear();
      JSONObject entity = Util.getObj(object, "entity");
      JSONArray dataList = Util.getArry(entity, "dataList");

      // The summary has three groups of six figures, keyed with the prefixes s, d and y, and each
      // key goes to the view of the same name.
      tv_psi_perfor_sgn.setText(Util.getIntVale(entity, "sgn"));
      tv_psi_perfor_ssn.setText(Util.getIntVale(entity, "ssn"));
      tv_psi_perfor_sgm.setText(Util.getIntVale(entity, "sgm"));
      tv_psi_perfor_ssm.setText(Util.getIntVale(entity, "ssm"));
      tv_psi_perfor_smp.setText(Util.getIntVale(entity, "smp"));
      tv_psi_perfor_snp.setText(Util.getIntVale(entity, "snp"));
      tv_psi_perfor_dgn.setText(Util.getIntVale(entity, "dgn"));
      tv_psi_perfor_dsn.setText(Util.getIntVale(entity, "dsn"));
      tv_psi_perfor_dgm.setText(Util.getIntVale(entity, "dgm"));
      tv_psi_perfor_dsm.setText(Util.getIntVale(entity, "dsm"));
      tv_psi_perfor_dmp.setText(Util.getIntVale(entity, "dmp"));
      tv_psi_perfor_dnp.setText(Util.getIntVale(entity, "dnp"));
      tv_psi_perfor_ygn.setText(Util.getIntVale(entity, "ygn"));
      tv_psi_perfor_ysn.setText(Util.getIntVale(entity, "ysn"));
      tv_psi_perfor_ygm.setText(Util.getIntVale(entity, "ygm"));
      tv_psi_perfor_ysm.setText(Util.getIntVale(entity, "ysm"));
      tv_psi_perfor_ymp.setText(Util.getIntVale(entity, "ymp"));
      tv_psi_perfor_ynp.setText(Util.getIntVale(entity, "ynp"));

      // One Chart per array element, in server order, which becomes the left-to-right order of the
      // chart.
      for (int i = 0; i < dataList.length(); i++) {
        JSONObject row = dataList.getJSONObject(i);
        Chart chart = new Chart();
        chart.setGlAmt(Util.getIntVale(row, "glAmt"));
        chart.setGlQty(Util.getIntVale(row, "glQty"));
        chart.setSaAmt(Util.getIntVale(row, "saAmt"));
        chart.setSaQty(Util.getIntVale(row, "saQty"));
        // spmon is stored as returned; invalidate shortens six-character values to a month label.
        chart.setSpmon(Util.getIntVale(row, "spmon"));

        list.add(chart);
      }
      invalidate(type);
    } catch (Exception e) {
      showToast("数据错误");
    }
  }

  private void invalidate(int type){
    // The shared lists are cleared on every redraw, so data from an earlier agency or mode never
    // stays in the chart.
    yVals.clear();
    yVals2.clear();
    xVals.clear();

    for (int i = 0; i < list.size(); i++) {
      // A six-character spmon such as "201703" keeps characters 4 and 5, giving "03月"; the
      // placeholder "3月" has two characters and is used unchanged.
      if (list.get(i).getSpmon().length() == 6) {
        xVals.add(list.get(i).getSpmon().substring(4, 6) + "月");
      } else {
        xVals.add(list.get(i).getSpmon());
      }
    }
    LineDataSet targetDataSet = null;
    LineDataSet salesDataSet = null;
    // Only 0 and 1 are handled, and onClick only ever assigns those two values; any other value
    // would leave both data sets null.
    if (type == 0){
      for (int i = 0; i < list.size(); i++) {
        // The x index of each Entry is its position in list, which is also its position in xVals,
        // so points line up with their labels.
        yVals.add(new Entry(Float.parseFloat(list.get(i).getGlQty()), i));
        yVals2.add(new Entry(Float.parseFloat(list.get(i).getSaQty()), i));
      }
      //创建LineDataSet对象 属于LineChart折线图的一条线
      targetDataSet = new LineDataSet(yVals, "目标数量");
      salesDataSet = new LineDataSet(yVals2, "销售数量");

    }else if (type == 1){
      for (int i = 0; i < list.size(); i++) {
        yVals.add(new Entry(Float.parseFloat(list.get(i).getGlAmt()), i));
        yVals2.add(new Entry(Float.parseFloat(list.get(i).getSaAmt()), i));
      }
      targetDataSet = new LineDataSet(yVals, "目标金额");
      salesDataSet = new LineDataSet(yVals2, "销售金额");
    }

    // Target line: red, straight segments, 3f circles.
    targetDataSet.setDrawCubic(false);
    targetDataSet.setCubicIntensity(0.2f);
    targetDataSet.setDrawFilled(false);
    targetDataSet.setDrawCircles(true);
    targetDataSet.setLineWidth(1f);
    targetDataSet.setCircleSize(3f);
    targetDataSet.setCircleColor(Color.RED);
    targetDataSet.setCircleColorHole(Color.RED);
    targetDataSet.setHighLightColor(Color.rgb(100, 100, 100));
    targetDataSet.setColor(Color.RED);

    // Sales line: drawn in the app's main color with slightly larger circles, so it can be told
    // apart from the target line.
    salesDataSet.setDrawCubic(false);
    salesDataSet.setCubicIntensity(0.2f);
    salesDataSet.setDrawFilled(false);
    salesDataSet.setDrawCircles(true);
    salesDataSet.setLineWidth(1f);
    salesDataSet.setCircleSize(4f);
    salesDataSet.setCircleColor(getResources().getColor(R.color.main));
    salesDataSet.setCircleColorHole(getResources().getColor(R.color.main));
    salesDataSet.setHighLightColor(Color.rgb(100, 100, 100));
    salesDataSet.setColor(getResources().getColor(R.color.main));

    dataSets.clear();
    dataSets.add(targetDataSet);
    dataSets.add(salesDataSet);
    // A new LineData is built on every redraw from the reused xVals and dataSets lists.
    LineData data = new LineData(xVals, dataSets);
    mChart.setData(data);
    // Each redraw animates along x for 2000 ms; the scale minimum of 0.5f on x allows zooming out
    // past the full width.
    mChart.animateX(2000);
    mChart.setScaleMinima(0.5f, 1f);
    mChart.invalidate();
  }

  private LineChart mChart;
  private void initChart() {
    // no description text
    mChart = (LineChart)findViewById(R.id.g_chart);
    mChart.setDescription(null);// 数据描述
    mChart.setDescriptionTextSize(0.0F);
    // 表格的的背景颜色
    mChart.setBackgroundColor(Color.WHITE);
    // enable touch gestures
    mChart.setTouchEnabled(true);
    // enable scaling and dragging
    mChart.setDragEnabled(true);
    mChart.setScaleEnabled(true);
    // if disabled, scaling can be done on x- and y-axis separately
    mChart.setPinchZoom(true);
    XAxis xAxis = mChart.getXAxis();
    // 设置x轴显示的位置
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // 设置x轴字体的大小
    xAxis.setTextSize(10f);
    xAxis.setSpaceBetweenLabels(0);//设置x轴标签间隔

    // Both y axes start at 0 and get a text size of 0.
    YAxis axisLeft = mChart.getAxisLeft();
    axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 显示位置
    axisLeft.setTextSize(0.0f);// 字体的大小
    axisLeft.setAxisMinValue(0f);//设置Y轴坐标之最小值
    axisLeft.setStartAtZero(false);//不强制Y轴从0开始


    YAxis axisRight = mChart.getAxisRight();
    axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
    axisRight.setTextSize(0.0f);
    axisRight.setAxisMinValue(0f);
    axisRight.setStartAtZero(false);
  }

  /**
   * Month labels for the x axis, rebuilt by invalidate from list.
   */
  private ArrayList<String> xVals = new ArrayList<String>();
  private ArrayList<Entry> yVals = new ArrayList<Entry>();
  private ArrayList<Entry> yVals2 = new ArrayList<Entry>();
  /**
   * Chart mode: 0 for quantities (glQty against saQty), 1 for amounts (glAmt against saAmt); it
   * starts at 0, and the data-set list below is reused by invalidate.
   */
  private int type = 0;
  //折线数据集合
  private ArrayList<LineDataSet> dataSets = new ArrayList<>();

}
