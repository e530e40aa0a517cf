/*
 * Builds a shopping-cart order for an agent (kunnr) from three modes: stock quantity, purchase
 * quantity and spec query. Purchase mode pages tyre rows (Shoe) from PSI_select_shopNumber into
 * list_shoe, which the list adapter shows. In each row the user enters a quantity through a dialog
 * and ticks the row, which adds the item to list_shoe_datas. The submit button turns the ticked
 * items into a JSON array and posts it to PSI_add_shopCar, then clears the selection and reloads
 * page 1. The other two modes and the cart icon open separate activities.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSIOrderEnterActivity extends BaseActivity {

  private ImageView title_news;
  private EditText edt_psi_orderenter_kunnr;
  private Button bt_psi_orderenter_kunnr, bt_select_order_shopnumber;
  private MyListView lv_select_orderenter;
  /**
   * draw holds the unselected icons and draw_y the selected ones; indexes match the view array and
   * type (0 stock, 1 purchase, 2 spec).
   */
  private int[] draw = {R.drawable.psi_kcsl_w, R.drawable.psi_gmsl_w, R.drawable.psi_ggcx};
  private int[] draw_y = {R.drawable.psi_kcsl_y, R.drawable.psi_gmsl_y, R.drawable.psi_ggcx_y};
  private RTextView tv_psi_orderenter_kusl, tv_psi_orderenter_gmsl, tv_psi_orderenter_ggcx;
  private RTextView[] view;
  /**
   * 100 matches none of 0–2, so the first setView call draws all three buttons unselected and
   * gives each a listener.
   */
  private int type = 100; //0 库存数量，1 购买数量，2 规格查询
  /**
   * pageNum counts from 1; refresh, the purchase button and a successful cart add set it back to
   * 1, and load-more raises it by one.
   */
  private int pageNum = 1, pageSize = 15;
  private List<Shoe> list_shoe = new ArrayList<>();
  private CommonAdapter<Shoe> adapter_shoe;
  /**
   * Holds the ticked rows; SetJson sends exactly these, and addShopCar empties the list when the
   * server replies, as do a page 1 that replaces the rows and the stock and spec modes.
   */
  private List<Shoe> list_shoe_datas = new ArrayList<>();

  @Override protected void initView() {
    setContentView(R.layout.a_psi_orderenter);
    initViews_PSI("订单输入");
    initSwipeRefreshLayout();
    title_news = (ImageView) findViewById(R.id.title_news);
    title_news.setImageResource(R.drawable.psi_gwc);
    title_news.setVisibility(View.VISIBLE);
    title_news.setOnClickListener(this);
    edt_psi_orderenter_kunnr = (EditText) findViewById(R.id.edt_psi_orderenter_kunnr);
    bt_psi_orderenter_kunnr = (Button) findViewById(R.id.bt_psi_orderenter_kunnr);
    bt_select_order_shopnumber = (Button) findViewById(R.id.bt_select_order_shopnumber);
    bt_select_order_shopnumber.setOnClickListener(this);
    lv_select_orderenter = (MyListView) findViewById(R.id.lv_notice);
    bt_psi_orderenter_kunnr.setOnClickListener(this);
    edt_psi_orderenter_kunnr.setOnClickListener(this);
    edt_psi_orderenter_kunnr.addTextChangedListener(this);
    tv_psi_orderenter_kusl = (RTextView) findViewById(R.id.tv_psi_orderenter_kusl);
    tv_psi_orderenter_gmsl = (RTextView) findViewById(R.id.tv_psi_orderenter_gmsl);
    tv_psi_orderenter_ggcx = (RTextView) findViewById(R.id.tv_psi_orderenter_ggcx);
    view = new RTextView[] { tv_psi_orderenter_kusl, tv_psi_orderenter_gmsl, tv_psi_orderenter_ggcx };
    setView(type);
    initKunnr(R.id.edt_psi_orderenter_kunnr, R.id.lv_psi_orderenter_kunnr, R.id.bt_psi_orderenter_kunnr);
  }

  @Override protected void initData() {
    adapter_shoe = new CommonAdapter<Shoe>(PSIOrderEnterActivity.this, list_shoe, R.layout.item_psi_order_enter) {
      @Override public void convert(ViewHolder holder, Shoe item, int position) {
        final RTextView tv = holder.getView(R.id.tv_item_psi_order_enter_pp);
        final TextView tv_item_psi_order_enter_gml = holder.getView(R.id.tv_item_psi_order_enter_gml);
        // Every bind starts the quantity text empty, so a row needs a quantity entered before it
        // can be ticked.
        tv_item_psi_order_enter_gml.setText("");
        // This one-element array lets the anonymous listener flip the ticked state; it belongs to
        // this bind and starts from whether the item is already selected.
        final boolean[] bl={list_shoe_datas.contains(item)};
        holder.setText(R.id.tv_item_psi_order_enter_pp, item.getBrand() + "/" + item.getPattern());
        holder.setText(R.id.tv_item_psi_order_enter_gg, item.getDescrs());
        holder.setText(R.id.tv_item_psi_order_enter_tx,
            item.getPr() + "/" + item.getTube() + "/" + item.getSidewall() + "/" + item.getMimport());
        holder.setText(R.id.tv_item_psi_order_enter_ygl, item.getAmt());
        // Every bind draws the tick mark to match bl[0].
        setRTextView(tv, bl[0] ? R.drawable.psi_gx : R.drawable.psi_gx_w, 50, 1);
        tv.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            if(bl[0]){
              setRTextView(tv, R.drawable.psi_gx_w, 50, 1);
              bl[0]=false;
              list_shoe_datas.remove(item);
            }else {
              // Ticking is refused when the quantity text is "0" or empty; for example "3" ticks
              // the row and adds the item, while "0" only shows a toast.
              if(tv_item_psi_order_enter_gml.getText().toString().trim().equals("0") || tv_item_psi_order_enter_gml.getText().toString().trim().equals("")){
                showToast("请输入购买数量");
              }else {
                setRTextView(tv, R.drawable.psi_gx, 50, 1);
                bl[0]=true;
                list_shoe_datas.add(item);
              }
            }
          }
        });
        tv_item_psi_order_enter_gml.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // The dialog reuses the d_phone_tel layout, with the phone text hidden and the edt_km
            // field shown so it can take the quantity.
            View dialog_view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
            final AlertDialog builder = new AlertDialog.Builder(PSIOrderEnterActivity.this).create();
            builder.show();
            builder.getWindow().setContentView(dialog_view);
            // Clearing these flags lets the dialog's EditText take focus and bring up the soft
            // keyboard.
            builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//弹出键盘
            builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ((TextView) dialog_view.findViewById(R.id.tv_d_title)).setText("输入购买数量");
            Button bt_d_cancel = (Button) dialog_view.findViewById(R.id.bt_d_cancel);
            Button bt_d_ok = (Button) dialog_view.findViewById(R.id.bt_d_ok);
            bt_d_ok.setText("确定");
            TextView tv_phone = (TextView) dialog_view.findViewById(R.id.tv_d_phone);
            tv_phone.setVisibility(View.GONE);
            tv_phone.setText("单位以Km计算");
            final EditText et = (EditText) dialog_view.findViewById(R.id.edt_km);
            et.setVisibility(View.VISIBLE);
            bt_d_cancel.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                builder.dismiss();
              }
            });
            bt_d_ok.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                builder.dismiss();
                // The entered text goes both to the row label, which controls ticking, and to the
                // item's ordqty, which SetJson sends.
                tv_item_psi_order_enter_gml.setText(et.getText().toString().trim());
                item.setOrdqty(et.getText().toString().trim());
              }
            });
          }
        });
      }
    };
    lv_select_orderenter.setAdapter(adapter_shoe);
    lv_select_orderenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping a row opens the tyre detail screen with the Shoe, the agent and type "1".
        intent = new Intent(getApplication(), PSIShoeDetailActivity.class);
        intent.putExtra("shoe", list_shoe.get(i));
        intent.putExtra("kunnr", kunnr);
        intent.putExtra("type", "1");
        startActivity(intent);
      }
    });
    // Load-more events from the list arrive in onLoadMore.
    lv_select_orderenter.setLoadListner(this);
  }

  /**
   * GET request that uses the agent both as crmkey and as kunnr, with a page size of 15 and the
   * current pageNum. A "success" status sends the body to getJson; any other status shows the
   * server's errmsg.
   */
  private void selectShopNumber() {
    OkGo.<String>get(URL.PSI_select_shopNumber).tag(this)
        .params("appsys", APP_APPSYS_SALE)
        .params("crmkey", kunnr)
        .params("shoetype", "KUNNR")
        .params("kunnr", kunnr)
        .params("pagesize", pageSize)
        .params("pagenum", pageNum).execute(new DialogCallback(this) {
      @Override public void onSuccess(String s, Call call, Response response) {
        Entity en = getStatus(s);
        if (en.getSatus().equalsIgnoreCase("success")) {
          getJson(s);
        } else {
          showToast(en.getErrmsg());
        }
      }
    });
  }

  /**
   * Posts the JSON array as trexs with instype AND. Every reply shows its errmsg, whatever its
   * status. The selection is then cleared and page 1 reloaded, so the list shows the server's
   * state again.
   */
  private void addShopCar(String json) {
    OkGo.<String>post(URL.PSI_add_shopCar).tag(this)
            .params("mac", APP_MAC)
            .params("appsys", APP_APPSYS_KUNNR)
            .params("crmkey", kunnr)
            .params("shoetype", "KUNNR")
            .params("kunnr", kunnr)
            .params("werks", "")
            .params("trexs", json)
            .params("trfrm", "1")
            .params("instype", "AND")
            .execute(new DialogCallback(PSIOrderEnterActivity.this) {
              @Override public void onSuccess(String s, Call call, Response response) {
                Entity en = getStatus(s);
                showToast(en.getErrmsg());
                list_shoe_datas.clear();
                pageNum=1;
                selectShopNumber();
              }
            });
  }

  /**
   * An empty selection shows a toast and sends nothing. Otherwise one JSON object is built per
   * ticked Shoe, with necess fixed at "0" and ordtmqty2 at "1".
   */
  private void SetJson() throws JSONException {
    if (list_shoe_datas.size()==0){
      showToast("您还未选中任何轮胎");
      return;
    }
    JSONArray arr = new JSONArray();
    for (int i = 0; i < list_shoe_datas.size(); i++) {
      Shoe shoe = list_shoe_datas.get(i);
      JSONObject json = new JSONObject();
      json.put("ordqty", shoe.getOrdqty());
      json.put("necess", "0");
      json.put("ordtmqty2", "1");
      json.put("brand", shoe.getBrand());
      json.put("inch", shoe.getInch());
      json.put("descrs", shoe.getDescrs());
      json.put("pattern", shoe.getPattern());
      json.put("pctb", shoe.getPctb());
      json.put("flat", shoe.getFlat());
      json.put("bread", shoe.getBread());
      json.put("pr", shoe.getPr());
      json.put("tube", shoe.getTube());
      json.put("sidewall", shoe.getSidewall());
      json.put("reoe", shoe.getReoe());
      json.put("mimport", shoe.getMimport());
      json.put("rft", shoe.getRft());
      json.put("carry", shoe.getCarry());
      json.put("speedlev", shoe.getSpeedlev());
      json.put("load", shoe.getLoad());
      json.put("other", shoe.getOther());

      // Putting the same keys again replaces the earlier values, so each object still has one
      // entry for each key.
      json.put("necess","0");
      json.put("ordtmqty2","1");

      json.put("QTY",shoe.getQTY());
      json.put("ZB",shoe.getZB());
      json.put("ZL",shoe.getZL());
      json.put("ZPLY",shoe.getZPLY());
      json.put("ZPRIGIN",shoe.getZPRIGIN());
      json.put("ZSIZE",shoe.getZSIZE());
      json.put("ZTYPE",shoe.getZTYPE());
      json.put("ZW",shoe.getZW());
      arr.put(json);
    }
    // Concatenating with "" uses the JSONArray's toString, which gives its JSON text.
    addShopCar(arr+"");
  }

  /**
   * Reads rs.dataList and builds one Shoe per element. Page 1 replaces the shown list, with the
   * ticks on the old rows, and later pages are appended. For example, with 15 rows shown, a
   * page-2 reply with no rows leaves 15 rows and removes the footer.
   */
  private void getJson(String json) {
    try {
      JSONObject obj = new JSONObject(json);
      JSONArray arr = Util.getArry(obj.getJSONObject("rs"), "dataList");
      List<Shoe> list_y = new ArrayList<>();
      for (int i = 0; i < arr.length(); i++) {
        JSONObject obj_dates = arr.getJSONObject(i);
        Shoe shoe = new Shoe();
        shoe.setBrand(Util.getVale(obj_dates, "brand"));
        shoe.setPattern(Util.getVale(obj_dates, "pattern"));
        shoe.setDescrs(Util.getVale(obj_dates, "descrs"));
        shoe.setPr(Util.getVale(obj_dates, "pr"));
        shoe.setTube(Util.getVale(obj_dates, "tube"));
        shoe.setSidewall(Util.getVale(obj_dates, "sidewall"));
        shoe.setMimport(Util.getVale(obj_dates, "mimport"));
        shoe.setAmt(Util.getVale(obj_dates, "amt"));
        shoe.setOrdqty(Util.getVale(obj_dates, "ordqty"));
        shoe.setInch(Util.getVale(obj_dates,"inch"));
        shoe.setPctb(Util.getVale(obj_dates,"pctb"));
        shoe.setFlat(Util.getVale(obj_dates,"flat"));
        shoe.setBread(Util.getVale(obj_dates,"bread"));
        shoe.setReoe(Util.getVale(obj_dates,"reoe"));
        shoe.setRft(Util.getVale(obj_dates,"rft"));
        shoe.setCarry(Util.getVale(obj_dates,"carry"));
        shoe.setSpeedlev(Util.getVale(obj_dates,"speedlev"));
        shoe.setLoad(Util.getVale(obj_dates,"load"));
        shoe.setOther(Util.getVale(obj_dates,"other"));
        list_y.add(shoe);
      }
      if (pageNum == 1) {
        list_shoe.clear();
        list_shoe_datas.clear();
      }
      list_shoe.addAll(list_y);

      // An empty page removes the load-more footer, which marks the end of the data; a non-empty
      // page keeps the footer so more can be loaded.
      if (list_y.size() == 0) {
        lv_select_orderenter.myRemoveFooterView();
      } else {
        lv_select_orderenter.myAddFooterView();
      }
      lv_select_orderenter.stopLoadMore();
      srl.setRefreshing(false);
      adapter_shoe.notifyDataSetChanged();
      // The submit button is shown only after a page has been parsed successfully.
      bt_select_order_shopnumber.setVisibility(View.VISIBLE);

    } catch (Exception e) {
      lv_select_orderenter.stopLoadMore();
      srl.setRefreshing(false);
      showToast("数据错误");
    }
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.title_news: //购物车
        // Every action except submit needs an agent first; an empty kunnr shows a toast and stops
        // there.
        if (kunnr.equals("")) {
          showToast("请选择代理商");
          return;
        }
        intent = new Intent(this, PSIShopCarActivity.class);
        intent.putExtra("kunnr",kunnr);
        intent.putExtra("type","1");
        startActivity(intent);
        break;
      case R.id.tv_psi_orderenter_kusl:
        if (kunnr.equals("")) {
          showToast("请选择代理商");
          return;
        }
        // Stock and spec modes continue in other activities, so the shown rows and their ticks
        // are cleared and submit is hidden here.
        type = 0;
        setView(type);
        list_shoe.clear();
        list_shoe_datas.clear();
        adapter_shoe.notifyDataSetChanged();
        bt_select_order_shopnumber.setVisibility(View.GONE);
        intent = new Intent(this, PSIStockNumberActivity.class);
        intent.putExtra("kunnr", kunnr);
        startActivity(intent);
        break;
      case R.id.tv_psi_orderenter_gmsl:
        if (kunnr.equals("")) {
          showToast("请选择代理商");
          return;
        }
        type = 1;
        setView(type);
        pageNum = 1;
        selectShopNumber();
        break;
      case R.id.tv_psi_orderenter_ggcx:
        if (kunnr.equals("")) {
          showToast("请选择代理商");
          return;
        }
        type = 2;
        setView(type);
        list_shoe.clear();
        list_shoe_datas.clear();
        adapter_shoe.notifyDataSetChanged();
        bt_select_order_shopnumber.setVisibility(View.GONE);
        intent = new Intent(this, PSISpecSelectActivity.class);
        intent.putExtra("kunnr", kunnr);
        startActivity(intent);
        break;
      case R.id.bt_select_order_shopnumber:
        // A JSONException from building the array is only printed, so nothing is posted.
        try {
          SetJson();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * The selected button gets its highlighted icon; the others get the plain icon and a listener.
   * Listeners are only ever added and never removed, and the first call with type 100 adds all
   * three, so every button stays clickable.
   */
  private void setView(int position) {
    for (int i = 0; i < 3; i++) {
      if (i == position) {
        setRTextView(view[i], draw_y[i], 140, 2);
      } else {
        setRTextView(view[i], draw[i], 140, 2);
        view[i].setOnClickListener(this);
      }
    }
  }

  /**
   * The check reads the agent text field rather than kunnr; the page number is raised before the
   * request is sent.
   */
  @Override public void onLoadMore() {
    if (edt_psi_orderenter_kunnr.getText().toString().trim().equals("")) {
      showToast("请输入代理商");
      lv_select_orderenter.stopLoadMore();
      return;
    }
    pageNum++;
    selectShopNumber();
  }

  @Override public void onRefresh() {
    if (edt_psi_orderenter_kunnr.getText().toString().trim().equals("")) {
      showToast("请输入代理商");
      srl.setRefreshing(false);
      return;
    }
    // After a one-second delay the list is reset to page 1 and fetched again, which getJson then
    // uses to replace the shown rows.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        pageNum = 1;
        selectShopNumber();
      }
    }, 1000);
  }
}
