/*
 * Shows a customer's cart, chosen by the kunnr intent extra, as a list with a header and a footer.
 * The user can set quantities, tick rows, pick a delivery address and date, delete rows and submit
 * the ticked rows as one order. initView wires the views and installs the shared request
 * parameters; initData builds the row adapter and calls selectShopCar. getJson parses that
 * response into the row list, the parallel address lists, the credit figures and empid. Row ticks
 * and the select-all flag fill list_shoe_datas, which SetString turns into the order string that
 * addOrder posts; a delete or a successful order reloads the cart.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ruffian.library.RTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：购物车
 */

public class PSIShopCarActivity extends BaseActivity {
    /**
     * Title-bar label that toggles select-all; its text switches between the two states on each
     * click.
     */
    private TextView title_bj;
    /**
     * Backing list of the adapter. getJson replaces its contents only after a full parse, and the
     * item click handler indexes it with a one-row header offset.
     */
    private List<Shoe> list = new ArrayList<>();
    /**
     * Filled in the same loop and order as list_addr, so the index chosen in the address picker
     * selects the matching Person and its id.
     */
    private List<Person> list_person = new ArrayList<>();//地址
    /**
     * Rows currently ticked. The footer button refuses to submit while it is empty, and SetString
     * serialises it in list order.
     */
    private List<Shoe> list_shoe_datas = new ArrayList<>();//选中的轮胎
    private CommonAdapter<Shoe> adapter;
    private ListView lv_psi_shopcar;

    private TextView tv_psi_footview_creditamt;// 可用额度
    private TextView tv_psi_footview_overdue1;//逾期金额
    private TextView tv_psi_footview_t_overdue2;
    private TextView tv_psi_footview_addr;//地址
    private TextView tv_psi_footview_time;//时间
    private TextView tv_psi_footview_name;//用户名
    private Button bt_psi_footview;
    /**
     * Customer key from the launching intent. Every cart request sends it as both crmkey and
     * kunnr, and it is passed on to the type screen.
     */
    private String kunnr = "";
    /**
     * Id of the chosen delivery address, sent as weaks. Each load resets it to the first address,
     * and the picker changes it.
     */
    private String addr_id = "";
    /**
     * Taken from the t_person field of the last cart load; addOrder sends this value as empid, not
     * APP_EMPID.
     */
    private String empid = "";
    /**
     * Select-all flag read by every row bind: true ticks the row and adds its shoe to
     * list_shoe_datas once, false unticks it and removes it.
     */
    private boolean bl_x = false;
    /**
     * Address labels shown by the picker, kept parallel to list_person.
     */
    private List<String> list_addr = new ArrayList<String>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_shop_car);
        initViews("购物车");
        title_bj = findViewById(R.id.title_bj);
        title_bj.setText("全选");
        title_bj.setVisibility(View.VISIBLE);
        title_bj.setOnClickListener(this);
        lv_psi_shopcar = findViewById(R.id.lv_psi_shopcar);
        // The header becomes list position 0, which the item click handler skips; the footer holds
        // the credit figures, address, date and submit button.
        View head = View.inflate(this, R.layout.g_psi_shopcar_heard, null);
        View footview = View.inflate(this, R.layout.g_psi_footview, null);
        tv_psi_footview_creditamt = footview.findViewById(R.id.tv_psi_footview_creditamt);
        tv_psi_footview_overdue1 = footview.findViewById(R.id.tv_psi_footview_overdue1);
        tv_psi_footview_t_overdue2 = footview.findViewById(R.id.tv_psi_footview_overdue2);
        tv_psi_footview_addr = footview.findViewById(R.id.tv_psi_footview_addr);
        tv_psi_footview_time = footview.findViewById(R.id.tv_psi_footview_time);
        tv_psi_footview_name = footview.findViewById(R.id.tv_psi_footview_name);
        bt_psi_footview = footview.findViewById(R.id.bt_psi_footview);
        tv_psi_footview_time.setOnClickListener(this);
        bt_psi_footview.setOnClickListener(this);
        tv_psi_footview_addr.setOnClickListener(this);
        // Header and footer are added here, before initData sets the adapter, which older ListView
        // versions require.
        lv_psi_shopcar.addHeaderView(head);
        lv_psi_shopcar.addFooterView(footview);

        kunnr = getIntent().getStringExtra("kunnr");
        // Must run after the footer views are looked up, because it writes the default date into
        // tv_psi_footview_time.
        initDatePicker();
        HttpParams params = null;
        OkGo.init(getApplication());
        try {
            // These user and device values become common parameters of every later OkGo request,
            // so the cart calls below do not repeat them. Any failure is only printed, and the
            // screen continues without them.
            params = new HttpParams();
            params.put("userid", APP_EMPID);
            params.put("devos", PHONE_DEVO);
            params.put("devver", ANDROID_VERSION);
            params.put("devbrand", PHONE_BRAND);
            params.put("apptype", APP_TYPE);
            params.put("orgcd", APP_ORGCD);
            params.put("devjid", APP_EMPDEVCD);
            params.put("appversion", getCurrentVersionName());
            // Connect timeout is 10,000 ms and read and write timeouts are 60,000 ms each;
            // responses are not cached and failed calls are not retried.
            OkGo.getInstance()
                    .debug("OkGo", Level.INFO, true).setConnectTimeout(10000)
                    .setReadTimeOut(1000 * 60)
                    .setWriteTimeOut(1000 * 60)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setRetryCount(0).addCommonParams(params);//添加公参值
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Shoe>(this, list, R.layout.item_psi_shopcar) {
            @Override
            public void convert(ViewHolder holder, final Shoe shoe, int position) {
                // One-element array so the click listener can flip this row's tick state. It is
                // recreated on every bind, so after a rebind the state comes only from bl_x.
                final boolean[] bl = {false};
                final RTextView rtv_item_shopcar_gg = holder.getView(R.id.rtv_item_shopcar_gg);
                final TextView edt_item_shopcar_number = holder.getView(R.id.edt_item_shopcar_number);
                ImageView img_item_shopcar_gg = holder.getView(R.id.img_item_shopcar_gg);
                setRTextView(rtv_item_shopcar_gg, R.drawable.psi_gx_w, 50, 1);
                // Two-line label: brand, descrs and pattern on the first line, then
                // pr/tube/sidewall/import on the second.
                holder.setText(R.id.rtv_item_shopcar_gg, shoe.getBrand() + "  " + shoe.getDescrs() + "  " + shoe.getPattern() + "\n" + shoe.getPr() + "/" + shoe.getTube() + "/" + shoe.getSidewall() + "/" + shoe.getMimport());
                holder.setText(R.id.edt_item_shopcar_number, shoe.getOrdqty());
                if (!bl_x) {
                    bl[0] = false;
                    setRTextView(rtv_item_shopcar_gg, R.drawable.psi_gx_w, 50, 1);
                    list_shoe_datas.remove(shoe);
                } else {
                    bl[0] = true;
                    setRTextView(rtv_item_shopcar_gg, R.drawable.psi_gx, 50, 1);
                    if (!list_shoe_datas.contains(shoe))
                        list_shoe_datas.add(shoe);
                }
                // Opens the type screen for this shoe and customer with request code 300.
                img_item_shopcar_gg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(PSIShopCarActivity.this, PSIShopCarTypeActivity.class);
                        intent.putExtra("shoe", shoe);
                        intent.putExtra("kunnr", kunnr);
                        startActivityForResult(intent, 300);
                    }
                });
                // Quantity prompt reusing the d_phone_tel dialog layout: the phone text is hidden
                // and the edit field is shown instead.
                edt_item_shopcar_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
                        final AlertDialog builder = new AlertDialog.Builder(PSIShopCarActivity.this).create();
                        builder.show();
                        final Window window = builder.getWindow();
                        window.setContentView(view);
                        // Clearing these flags lets the dialog window take keyboard input for the
                        // EditText; the keyboard starts hidden, and resize mode keeps the buttons
                        // in view.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        TextView tv_d_title = view.findViewById(R.id.tv_d_title);
                        tv_d_title.setText("输入购买数量");
                        Button bt_d_cancel = view.findViewById(R.id.bt_d_cancel);
                        Button bt_d_ok = view.findViewById(R.id.bt_d_ok);
                        bt_d_ok.setText("确定");
                        TextView tv_d_phone = view.findViewById(R.id.tv_d_phone);
                        tv_d_phone.setVisibility(View.GONE);
                        final EditText et = view.findViewById(R.id.edt_km);
                        et.setVisibility(View.VISIBLE);
                        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        bt_d_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                                // The trimmed text goes both to the row view and to the shoe, so
                                // SetString later sends the new quantity. It is stored as typed,
                                // including empty text.
                                edt_item_shopcar_number.setText(et.getText().toString().trim());
                                shoe.setOrdqty(et.getText().toString().trim());
                            }
                        });
                    }
                });
                // Unticking always succeeds. Ticking is refused with a toast when the row's
                // quantity text is "0" or empty; for example, a row showing 0 stays unticked until
                // a quantity is entered.
                rtv_item_shopcar_gg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bl[0]) {
                            setRTextView(rtv_item_shopcar_gg, R.drawable.psi_gx_w, 50, 1);
                            bl[0] = false;
                            list_shoe_datas.remove(shoe);
                        } else {
                            if (edt_item_shopcar_number.getText().toString().trim().equals("0") || edt_item_shopcar_number.getText().toString().trim().equals("")) {
                                showToast("请输入购买数量");
                            } else {
                                setRTextView(rtv_item_shopcar_gg, R.drawable.psi_gx, 50, 1);
                                bl[0] = true;
                                list_shoe_datas.add(shoe);
                            }
                        }
                    }
                });
            }
        };
        // Starts the load before the adapter is attached; rows appear once getJson fills list and
        // notifies the adapter.
        selectShopCar();
        lv_psi_shopcar.setAdapter(adapter);
        lv_psi_shopcar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view and the one after the rows the footer, so data rows
                // start at 1 and map to list index position - 1. For example, tapping the first row
                // (position 1) asks to delete list.get(0) by its cd.
                if (position == 0 || position > list.size()) {
                    return;
                }
                Dialog(list.get(position - 1).getCd());

            }
        });
    }


    /**
     * The default delivery date is two days ahead: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, which
     * still fits in an int. The picker range runs from that moment to 2100-01-01 00:00.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        long timel = date.getTime() + 1000 * 60 * 60 * 24 * 2;
        String time = sdf.format(new Date(timel));
        // Keeps only the part before the space, so the field shows yyyy-MM-dd; the result handler
        // applies the same split to picked times.
        tv_psi_footview_time.setText(time.split(" ")[0]);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_psi_footview_time.setText(time.split(" ")[0]);
            }
        }, time, "2100-01-01 00:00");
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_psi_footview:
                // Submits only when at least one row is ticked; SetString builds the order string
                // and hands it to addOrder.
                if (list_shoe_datas.size() == 0) {
                    showToast("您还未选中轮胎");
                } else {
                    SetString();
                }
                break;
            case R.id.title_bj:
                // Clears the ticked list before flipping the flag. The rebind triggered by
                // notifyDataSetChanged then rebuilds it from the rows it binds: all of them are
                // added when selecting, and none when unselecting.
                list_shoe_datas.clear();
                if (bl_x) {
                    bl_x = false;
                    title_bj.setText("全选");
                } else {
                    bl_x = true;
                    title_bj.setText("取消全选");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_psi_footview_addr:
                // options1 indexes both list_addr, shown in the picker, and list_person, because
                // getJson fills them in the same order.
                OptionsPickerView builder1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        tv_psi_footview_addr.setText(list_person.get(options1).getName());
                        addr_id = list_person.get(options1).getId();
                    }
                }).build();
                builder1.setPicker(list_addr);
                builder1.show();
                break;
            case R.id.tv_psi_footview_time:
                // Opens the date picker at the date currently shown in the footer.
                customDatePicker1.show(tv_psi_footview_time.getText().toString());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == RESULT_OK) selectShopCar();
    }

    @Override
    public void Dialog(final String cd) {
        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();
        Window window = builder.getWindow();
        window.setContentView(view);
        Button bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);
        tv_d_title.setText("删除");
        tv_d_phone.setText("确定删除这条记录么？？？");
        bt_d_ok.setText("确定");
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                deleteShopCar(cd);
            }
        });
    }

    /**
     * Sends the row cd as ordjid. On a success status it parses the response and then reloads the
     * cart through selectShopCar; otherwise it shows the server's errmsg.
     */
    private void deleteShopCar(String ordjid) {
        OkGo.<String>get(URL.PSI_remove_shopCar).tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("crmkey", kunnr)
                .params("ordjid", ordjid)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("mac", APP_MAC)
                .execute(new DialogCallback(this) {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Entity entity = getStatus(data);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(data);
                            selectShopCar();
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }


    /**
     * Loads the cart rows, the address list and the credit figures for kunnr. A success status,
     * matched ignoring case, hands the body to getJson; otherwise errmsg is shown.
     */
    private void selectShopCar() {
        Log.e("sss", "sss");
        OkGo.<String>get(URL.PSI_select_shopCar).tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("crmkey", kunnr)
                .params("empid", APP_EMPID)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("mac", APP_MAC)
                .execute(new DialogCallback(this) {

                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Entity entity = getStatus(data);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(data);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Posts the ticked rows as ord together with the address id and label and the footer date with
     * its dashes removed, so yyyy-MM-dd becomes yyyyMMdd. empid is the value from the last cart
     * load.
     */
    private void addOrder(String str) {
        OkGo.<String>post(URL.PSI_add_shopCar_order).tag(this)
                .params("mac", APP_MAC)
                .params("empid", empid)
                .params("appsys", APP_APPSYS_SALE)
                .params("crmkey", kunnr)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("weaks", addr_id)
                .params("weksnm", tv_psi_footview_addr.getText().toString())
                .params("psdt", tv_psi_footview_time.getText().toString().replace("-", ""))
                .params("ord", str)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Entity entity = getStatus(data);
                        // Here the status match is case-sensitive. Only success reloads the cart,
                        // but the server's errmsg is shown as a toast either way.
                        if (entity.getSatus().equals("success")) {
                            selectShopCar();
                        }
                        showToast(entity.getErrmsg());
                    }
                });
    }

    /**
     * Joins each ticked row as cd;line;quantity, separated by "|". For example, rows A with
     * quantity 4 and B with quantity 2 give "A;10;4|B;20;2".
     */
    private void SetString() {
        String str = "";
        for (int i = 0; i < list_shoe_datas.size(); i++) {
            // (i + 1) is added as an int and then followed by "0;", so line numbers run 10, 20, 30
            // in tick order.
            String line = list_shoe_datas.get(i).getCd() + ";" + (i + 1) + "0;" + list_shoe_datas.get(i).getOrdqty();
            if (i == 0) {
                str = line;
            } else {
                str += "|" + line;
            }
        }
        addOrder(str);
    }

    /**
     * Reads rs.entity: its sap object supplies the credit and overdue amounts, the name, t_person
     * and the zship address array, and its sto array supplies the cart rows.
     */
    private void getJson(String result) {
        try {
            // Both address lists are emptied first, so they stay empty when parsing fails, while
            // list keeps its previous rows.
            list_addr.clear();
            list_person.clear();
            JSONObject jsonZB = new JSONObject(result);
            JSONObject jsonObject = jsonZB.getJSONObject("rs");
            JSONObject jsonAttr = Util.getObj(jsonObject, "entity");
            JSONObject info = Util.getObj(jsonAttr, "sap");
            JSONArray array = Util.getArry(jsonAttr, "sto");
            JSONArray array_person = Util.getArry(info, "zship");
            tv_psi_footview_creditamt.setText(Util.formatMoney(Util.getVale(info, "t_creditamt")));
            tv_psi_footview_overdue1.setText(Util.formatMoney(Util.getVale(info, "t_overdue1")));
            tv_psi_footview_t_overdue2.setText(Util.formatMoney(Util.getVale(info, "t_overdue2")));
            tv_psi_footview_name.setText(Util.getVale(info, "t_name"));
            empid = Util.getVale(info, "t_person");
            for (int i = 0; i < array_person.length(); i++) {
                JSONObject jsonPerson = array_person.getJSONObject(i);
                Person person = new Person();
                person.setName(Util.getVale(jsonPerson, "stras"));
                person.setId(Util.getVale(jsonPerson, "kunag"));
                list_addr.add(Util.getVale(jsonPerson, "stras"));
                list_person.add(person);
            }
            // Defaults the footer address and addr_id to the first address on every load, which
            // overwrites an earlier picker choice.
            if (array_person.length() > 0) {
                tv_psi_footview_addr.setText(list_addr.get(0));
                addr_id = list_person.get(0).getId();
            }
            // Rows are built in a separate list and swapped into list only after the loop, so an
            // exception part-way leaves the old rows in place. The ticks on the old rows go with
            // them; the rebind ticks the new rows again when select-all is on.
            List<Shoe> list_new = new ArrayList<>();
            for (int h = 0; h < array.length(); h++) {
                JSONObject jsonObject1 = array.getJSONObject(h);
                Shoe shoe = new Shoe();
                shoe.setCd(Util.getVale(jsonObject1, "id"));
                shoe.setBrand(Util.getVale(jsonObject1, "ordBrand"));
                shoe.setPattern(Util.getVale(jsonObject1, "ordPattern"));
                shoe.setDescrs(Util.getVale(jsonObject1, "ordDescrs"));
                shoe.setPr(Util.getVale(jsonObject1, "ordPr"));
                shoe.setTube(Util.getVale(jsonObject1, "ordTube"));
                shoe.setSidewall(Util.getVale(jsonObject1, "ordSidewall"));
                shoe.setMimport(Util.getVale(jsonObject1, "ordImport"));
                shoe.setAmt(Util.getVale(jsonObject1, "ordAmt"));
                shoe.setOrdqty(Util.getVale(jsonObject1, "ordQty"));
                shoe.setInch(Util.getVale(jsonObject1, "ordInch"));
                shoe.setPctb(Util.getVale(jsonObject1, "pctb"));
                shoe.setFlat(Util.getVale(jsonObject1, "ordFlag"));

                shoe.setBread(Util.getVale(jsonObject1, "bread"));
                shoe.setReoe(Util.getVale(jsonObject1, "ordReoe"));
                shoe.setRft(Util.getVale(jsonObject1, "ordRft"));
                shoe.setCarry(Util.getVale(jsonObject1, "ordCarry"));
                shoe.setSpeedlev(Util.getVale(jsonObject1, "ordTmc1"));
                shoe.setLoad(Util.getVale(jsonObject1, "ordTmc2"));
                shoe.setOther(Util.getVale(jsonObject1, "other"));

                jsonObject1.put("ordqty", "1");
                jsonObject1.put("necess", "0");
                jsonObject1.put("ordtmqty2", "1");
                jsonObject1.put("QTY", shoe.getQTY());
                jsonObject1.put("ZB", shoe.getZB());
                jsonObject1.put("ZL", shoe.getZL());
                jsonObject1.put("ZPLY", shoe.getZPLY());
                jsonObject1.put("ZPRIGIN", shoe.getZPRIGIN());
                jsonObject1.put("ZSIZE", shoe.getZSIZE());
                jsonObject1.put("ZTYPE", shoe.getZTYPE());
                jsonObject1.put("ZW", shoe.getZW());
                list_new.add(shoe);
            }
            list.clear();
            list_shoe_datas.clear();
            list.addAll(list_new);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any parse failure, such as a missing rs object, which makes org.json's getJSONObject
            // throw, ends here with a toast and no further update.
            showToast("数据错误");
        }
    }
}
