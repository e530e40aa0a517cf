/*
 * Shows a paged list of tire specifications for the customer key passed in as "kunnr", lets the
 * user set a quantity on rows and tick them, and posts the ticked rows to a shopping-cart
 * endpoint. Rows come from one of two GET queries: selectSpec() filters by the criteria
 * held in shoe, and selectSpec(String) adds a keyword. Both feed getJson, which fills
 * list_shoe for the CommonAdapter. pageNum is shared by both queries and by load-more, refresh and
 * the cart post, and it is stepped back when a later page fails. str_type decides which query
 * load-more and refresh repeat. The filter screen sends new criteria back through onActivityResult
 * under request code 1000.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSISpecSelectActivity extends BaseActivity {

    /**
     * Rows currently displayed. The adapter is built on this same list object, so it is always
     * cleared or appended in place and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<Shoe> list_shoe = new ArrayList<>();
    /**
     * Ticked rows in the order they were ticked. They are the same Shoe instances as in list_shoe,
     * and unticking uses List.remove(Object), which matches by equals. SetJson serialises this
     * list, and a cart post that returns or a page 1 that replaces the rows clears it.
     */
    private List<Shoe> list_shoe_datas = new ArrayList<>();
    private CommonAdapter<Shoe> adapter_shoe;

    private TextView title_title, tv_psi_spec_data, tv_psi_spec_img, tv_psi_spec_screen, tv_item_psi_spec_recordCount;
    private View v_psi_spec_img, v_psi_spec_data;
    private ImageView title_news;
    private EditText edt_psi_spec;
    private Button bt_select_order_shopnumber;
    private MyListView lv_spec;
    /**
     * One-based page index sent as "pagenum". onLoadMore raises it before querying; a new keyword
     * search, a refresh or a cart post sets it back to 1; a failed response lowers it again when
     * it is above 1.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Customer key read from the launching Intent. It is sent as crmkey, ordkunnr and kunnr on
     * every query, as crmkey and kunnr on the cart post, and forwarded to the cart, detail and
     * filter screens.
     */
    private String kunnr = "";
    /**
     * Row display mode, switched by the two tab labels in onClick. When true, the item block and
     * the separate carry view are shown; when false, both are hidden and carry is appended to the
     * spec line instead.
     */
    private boolean bl = true;

    /**
     * Binds the views and routes the title, tab, filter, cart and submit clicks to onClick. It
     * reads kunnr before any query can run, because initData's first request sends it.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_spec);
        title_news = (ImageView) findViewById(R.id.title_news);
        title_news.setImageResource(R.drawable.psi_gwc);
        title_news.setVisibility(View.VISIBLE);
        title_news.setOnClickListener(this);
        v_psi_spec_img = findViewById(R.id.v_psi_spec_img);
        v_psi_spec_data = findViewById(R.id.v_psi_spec_data);
        tv_psi_spec_img = (TextView) findViewById(R.id.tv_psi_spec_img);
        tv_psi_spec_data = (TextView) findViewById(R.id.tv_psi_spec_data);
        tv_psi_spec_screen = (TextView) findViewById(R.id.tv_psi_spec_screen);
        tv_item_psi_spec_recordCount = (TextView) findViewById(R.id.tv_item_psi_spec_recordCount);
        edt_psi_spec = (EditText) findViewById(R.id.edt_psi_spec);
        title_title = (TextView) findViewById(R.id.title_title);
        lv_spec = (MyListView) findViewById(R.id.lv_notice);
        bt_select_order_shopnumber = (Button) findViewById(R.id.bt_select_order_shopnumber);
        bt_select_order_shopnumber.setOnClickListener(this);
        title_title.setOnClickListener(this);
        tv_psi_spec_data.setOnClickListener(this);
        tv_psi_spec_img.setOnClickListener(this);
        tv_psi_spec_screen.setOnClickListener(this);

        kunnr = getIntent().getStringExtra("kunnr");
        initSwipeRefreshLayout();
        // Any editor action starts a keyword search at page 1 and sets str_type to "2", so later
        // load-more and refresh calls repeat the keyword query. Blank text (after trim) only shows
        // an "empty search" toast and sends no request. Returning false in both branches leaves
        // the default editor handling in place.
        edt_psi_spec.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                pageNum = 1;
                str_type = "2";
                str_edt = edt_psi_spec.getText().toString().trim();
                if (str_edt.equals("")) {
                    showToast("搜索内容不能为空");
                    return false;
                }
                selectSpec(str_edt);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Rows are recycled, so convert sets the tick icon from the selection and resets the
        // quantity label on every bind before it attaches new listeners for this item.
        adapter_shoe = new CommonAdapter<Shoe>(PSISpecSelectActivity.this, list_shoe, R.layout.item_psi_spec_img) {
            @Override
            public void convert(ViewHolder holder, final Shoe item, final int i) {
                View llItem = holder.getView(R.id.ll_item_psi_img);
                final ImageView img_item_psi_gx = holder.getView(R.id.img_item_psi_gx);
                final TextView tv_item_psi_order_spec_gml = holder.getView(R.id.tv_item_psi_order_spec_gml);
                img_item_psi_gx.setImageResource(list_shoe_datas.contains(item) ? R.drawable.psi_gx : R.drawable.psi_gx_w);
                tv_item_psi_order_spec_gml.setText("");
                // A one-element array lets the anonymous click listeners flip the tick state. A
                // new array is made on each bind, starting from whether the item is selected.
                final boolean[] bl_gx = {list_shoe_datas.contains(item)};
                TextView carryView = holder.getView(R.id.tv_item_psi_spec_carry);
                holder.setText(R.id.tv_item_psi_spec_brand, item.getBrand() + "  " + item.getPattern() + "  " + item.getDescrs());
                // Example with pr 8, tube T, sidewall S, mimport M and carry C: in the image mode
                // the spec line reads "8/T/S/M" and C goes into its own view; in the data mode the
                // line reads "8/T/S/M/C".
                if (bl) {
                    llItem.setVisibility(View.VISIBLE);
                    carryView.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_item_psi_spec_mimport, item.getPr() + "/" + item.getTube() + "/" + item.getSidewall() + "/" + item.getMimport());
                    holder.setText(R.id.tv_item_psi_spec_carry, item.getCarry());
                } else {
                    llItem.setVisibility(View.GONE);
                    carryView.setVisibility(View.GONE);
                    holder.setText(R.id.tv_item_psi_spec_mimport, item.getPr() + "/" + item.getTube() + "/" + item.getSidewall() + "/" + item.getMimport() + "/" + item.getCarry());
                }
                // Tapping the quantity label opens a dialog built from the d_phone_tel layout. The
                // dialog hides its phone text and shows its edt_km input, and it is titled "enter
                // purchase quantity".
                tv_item_psi_order_spec_gml.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater inflater = getLayoutInflater();
                        final View v = inflater.inflate(R.layout.d_phone_tel, null);
                        final AlertDialog dialog = new AlertDialog.Builder(PSISpecSelectActivity.this).create();
                        // setContentView runs after show so the custom layout replaces the one
                        // AlertDialog installs when it is shown. Clearing FLAG_ALT_FOCUSABLE_IM
                        // and FLAG_NOT_FOCUSABLE lets the EditText receive the soft keyboard;
                        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard from opening on its own.
                        dialog.show();
                        dialog.getWindow().setContentView(v);
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        TextView title = (TextView) v.findViewById(R.id.tv_d_title);
                        title.setText("输入购买数量");
                        final Button cancel = (Button) v.findViewById(R.id.bt_d_cancel);
                        final Button ok = (Button) v.findViewById(R.id.bt_d_ok);
                        ok.setText("确定");
                        TextView phone = (TextView) v.findViewById(R.id.tv_d_phone);
                        phone.setVisibility(View.GONE);
                        phone.setText("单位以Km计算");
                        final EditText editText=(EditText) v.findViewById(R.id.edt_km);
                        editText.setVisibility(View.VISIBLE);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Confirming copies the trimmed input both to the row label and to the
                        // Shoe's ordqty, and ordqty is the quantity SetJson sends. The input is
                        // not checked here; the tick handler later rejects only "" and "0".
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                tv_item_psi_order_spec_gml.setText(editText.getText().toString().trim());
                                item.setOrdqty(editText.getText().toString().trim());
                            }
                        });
                    }
                });
                // Unticking restores the empty icon and removes the Shoe from the selection.
                // Ticking needs the label to be neither "0" nor blank, for example after the
                // dialog has set "4"; otherwise the row stays unticked and a "please enter
                // quantity" toast appears.
                img_item_psi_gx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bl_gx[0]) {
                            img_item_psi_gx.setImageResource(R.drawable.psi_gx_w);
                            bl_gx[0] = false;
                            list_shoe_datas.remove(item);
                        } else {
                            if (!tv_item_psi_order_spec_gml.getText().toString().trim().equals("0")) {
                                if (!tv_item_psi_order_spec_gml.getText().toString().trim().equals("")) {
                                    img_item_psi_gx.setImageResource(R.drawable.psi_gx);
                                    bl_gx[0] = true;
                                    list_shoe_datas.add(item);
                                } else {
                                    showToast("请输入购买数量");
                                }
                            } else {
                                showToast("请输入购买数量");
                            }
                        }
                    }
                });
            }
        };
        // Registering this as the load listener makes the list call onLoadMore. The first request
        // is the filter query, sent with a freshly constructed Shoe as its criteria.
        lv_spec.setAdapter(adapter_shoe);
        lv_spec.setLoadListner(this);
        selectSpec();
        // The position is used directly as an index into list_shoe. The detail screen receives the
        // Shoe, kunnr and type "2".
        lv_spec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                intent = new Intent(getApplication(), PSIShoeDetailActivity.class);
                intent.putExtra("shoe", list_shoe.get(i));
                intent.putExtra("kunnr", kunnr);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    /*
    加入购物车
     */
    private void addShopCar(String arry) {
        OkGo.post(URL.PSI_add_shopCar)
                .tag(this)
                .params("mac", APP_MAC)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("werks", "")
                .params("trexs", arry)
                .params("trfrm", "2")
                .params("instype", "AND")
                .execute(new DialogCallback(this) {
                    // Whatever status comes back, the server's errmsg is shown. The selection is
                    // then cleared and page 1 of the query str_type selects is reloaded, as a
                    // refresh does, so the rows are rebound with their ticks reset.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        showToast(entity.getErrmsg());
                        list_shoe_datas.clear();
                        pageNum = 1;
                        if (str_type.equals("1")) {
                            selectSpec();
                        } else {
                            selectSpec(str_edt);
                        }
                    }
                });
    }

    /**
     * With nothing ticked, this shows a toast and sends no request. Otherwise it builds one JSON
     * object per ticked Shoe in tick order, with necess fixed at "0" and ordtmqty2 fixed at "1".
     * For example, two ticked rows become the string "[{...},{...}]", which is sent as trexs. A
     * JSONException from put reaches onClick, which only prints it.
     */
    private void SetJson() throws JSONException {
        if (list_shoe_datas.size() == 0) {
            showToast("您还未选中任何轮胎");
            return;
        }
        JSONArray jsonArrayShoe = new JSONArray();
        for (int i = 0; i < list_shoe_datas.size(); i++) {
            Shoe shoe = list_shoe_datas.get(i);
            JSONObject shoeobj = new JSONObject();
            shoeobj.put("ordqty", shoe.getOrdqty());
            shoeobj.put("necess", "0");
            shoeobj.put("ordtmqty2", "1");
            shoeobj.put("brand", shoe.getBrand());
            shoeobj.put("inch", shoe.getInch());
            // descrs is filled by getJson from the response key "desc", so each row's description
            // goes back out under a different key.
            shoeobj.put("descrs", shoe.getDescrs());
            shoeobj.put("pattern", shoe.getPattern());
            shoeobj.put("pctb", shoe.getPctb());
            shoeobj.put("flat", shoe.getFlat());
            shoeobj.put("bread", shoe.getBread());
            shoeobj.put("pr", shoe.getPr());
            shoeobj.put("tube", shoe.getTube());
            shoeobj.put("sidewall", shoe.getSidewall());
            shoeobj.put("reoe", shoe.getReoe());
            shoeobj.put("mimport", shoe.getMimport());
            shoeobj.put("rft", shoe.getRft());
            shoeobj.put("carry", shoe.getCarry());
            shoeobj.put("speedlev", shoe.getSpeedlev());
            shoeobj.put("load", shoe.getLoad());
            shoeobj.put("other", shoe.getOther());
            jsonArrayShoe.put(shoeobj);
        }
        addShopCar(jsonArrayShoe + "");
    }

    /**
     * Current filter criteria. A new Shoe is used until the filter screen returns one. It is sent
     * with both queries and passed back to the filter screen when that screen is opened.
     */
    Shoe shoe = new Shoe();

    /**
     * Only request 1000 with RESULT_OK and a non-null Intent replaces the criteria and re-runs the
     * filter query from page 1, which load-more and refresh then repeat; any other result leaves
     * the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    shoe = (Shoe) data.getSerializableExtra("shoe");
                    pageNum = 1;
                    str_type = "1";
                    selectSpec();
                }
            }
        }
    }

    /**
     * One listener serves every clickable view registered in initView, and the view id chooses the
     * action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_news:
                intent = new Intent(this, PSIShopCarActivity.class);
                intent.putExtra("kunnr", kunnr);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.tv_psi_spec_screen:
                intent = new Intent(this, PSIShoeScreenActivity.class);
                intent.putExtra("kunnr", kunnr);
                intent.putExtra("shoe", shoe);
                startActivityForResult(intent, 1000);
                break;
            // The two tabs set bl, swap which underline view is visible, and rebind the visible
            // rows so convert lays them out in the new mode. No request is sent.
            case R.id.tv_psi_spec_img:
                bl = true;
                v_psi_spec_img.setVisibility(View.VISIBLE);
                v_psi_spec_data.setVisibility(View.INVISIBLE);
                adapter_shoe.notifyDataSetChanged();
                break;
            case R.id.tv_psi_spec_data:
                bl = false;
                v_psi_spec_data.setVisibility(View.VISIBLE);
                v_psi_spec_img.setVisibility(View.INVISIBLE);
                adapter_shoe.notifyDataSetChanged();
                break;
            // Submits the current selection; SetJson does nothing beyond a toast when the
            // selection is empty.
            case R.id.bt_select_order_shopnumber:
                try {
                    SetJson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The title text acts as a back button and closes this screen.
            case R.id.title_title:
                finish();
                break;
        }
    }


    /**
     * Filter query: it sends seltype "2", empty l, r and ra, pageSize 15, the current pageNum and
     * every attribute of shoe.
     */
    private void selectSpec() {
        OkGo.get(URL.PSI_select_Spec)
                .tag(this)
                .params("crmkey", kunnr)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("mac", getMac())
                .params("ordkunnr", kunnr)
                .params("seltype", "2")
                .params("l", "")
                .params("r", "")
                .params("ra", "")
                .params("kunnr", kunnr)
                .params("pagesize", pageSize)
                .params("pagenum", pageNum)
                .params("brand", shoe.getBrand())
                .params("pattern", shoe.getPattern())
                .params("tube", shoe.getTube())
                .params("descrs", shoe.getDescrs())
                .params("pr", shoe.getPr())
                .params("sidewall", shoe.getSidewall())
                .params("rft", shoe.getRft())
                .params("reoe", shoe.getReoe())
                .params("mimport", shoe.getMimport())
                .params("carry", shoe.getCarry())
                .params("load", shoe.getLoad())
                .params("pctb", shoe.getPctb())
                .params("inch", shoe.getInch())
                .params("flat", shoe.getFlat())
                .params("bread", shoe.getBread())
                .params("speedlev", shoe.getSpeedlev())
                .params("other", shoe.getOther())
                .execute(new DialogCallback(this) {
                    // A status other than "success" (compared ignoring case) keeps the rows
                    // already shown. It shows errmsg, stops the loading indicators and steps the
                    // page back. For example, a failed page 3 leaves pageNum at 2, so the next
                    // load-more asks for page 3 again; page 1 never drops below 1.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                            lv_spec.myRemoveFooterView();
                            lv_spec.stopLoadMore();
                            srl.setRefreshing(false);
                            if (pageNum > 1) {
                                --pageNum;
                            }
                        }
                    }

                    // On a request error, the callback's base handling runs first. Then a new
                    // query (page 1) empties the list and its ticks, while a failed load-more
                    // keeps the rows already shown, and the indicators and the page number are
                    // reset as on a failed status.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pageNum == 1) {
                            list_shoe.clear();
                            list_shoe_datas.clear();
                        }
                        adapter_shoe.notifyDataSetChanged();
                        lv_spec.myRemoveFooterView();
                        lv_spec.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNum > 1) {
                            --pageNum;
                        }
                    }
                });
    }

    /**
     * "1" means load-more and refresh repeat the filter query, and "2" means they repeat the
     * keyword query with str_edt. The editor action sets "2" and a filter result "1".
     */
    private String str_type = "1";
    private String str_edt = "";

    /**
     * Keyword query: it goes to a different endpoint, sends the same parameters as the filter
     * query plus extras=str, and still includes the shoe criteria.
     */
    private void selectSpec(String str) {
        OkGo.get(URL.PSI_select_Spec_edt)
                .tag(this)
                .params("crmkey", kunnr)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("mac", getMac())
                .params("ordkunnr", kunnr)
                .params("seltype", "2")
                .params("l", "")
                .params("r", "")
                .params("ra", "")
                .params("extras", str)
                .params("kunnr", kunnr)
                .params("pagesize", pageSize)
                .params("pagenum", pageNum)
                .params("brand", shoe.getBrand())
                .params("pattern", shoe.getPattern())
                .params("tube", shoe.getTube())
                .params("descrs", shoe.getDescrs())
                .params("pr", shoe.getPr())
                .params("sidewall", shoe.getSidewall())
                .params("rft", shoe.getRft())
                .params("reoe", shoe.getReoe())
                .params("mimport", shoe.getMimport())
                .params("carry", shoe.getCarry())
                .params("load", shoe.getLoad())
                .params("pctb", shoe.getPctb())
                .params("inch", shoe.getInch())
                .params("flat", shoe.getFlat())
                .params("bread", shoe.getBread())
                .params("speedlev", shoe.getSpeedlev())
                .params("other", shoe.getOther())
                .execute(new DialogCallback(this) {
                    // Same handling as the filter query, so both searches share getJson and the
                    // same page rollback.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                            lv_spec.myRemoveFooterView();
                            lv_spec.stopLoadMore();
                            srl.setRefreshing(false);
                            if (pageNum > 1) {
                                --pageNum;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pageNum == 1) {
                            list_shoe.clear();
                            list_shoe_datas.clear();
                        }
                        adapter_shoe.notifyDataSetChanged();
                        lv_spec.myRemoveFooterView();
                        lv_spec.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNum > 1) {
                            --pageNum;
                        }
                    }
                });
    }

    /**
     * Reads the tire list from the path rs.entity.tires.innerList and the total from
     * tires.recordCount. Each element becomes a Shoe, with the response key "desc" stored as
     * descrs. Any exception, such as a missing rs or entity object, stops the indicators and shows
     * a "data error" toast, leaving the current rows unchanged.
     */
    private void getJson(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject json = jsonObject.getJSONObject("rs");
            JSONObject json_entity = json.getJSONObject("entity");
            JSONObject json_tires = Util.getObj(json_entity, "tires");
            JSONArray array_shoe = Util.getArry(json_tires, "innerList");
            // The label shows the server's total, for example "found 42 results", not the number
            // of rows loaded so far.
            tv_item_psi_spec_recordCount.setText("查到结果" + Util.getVale(json_tires, "recordCount") + "条");
            List<Shoe> list = new ArrayList<>();
            for (int i = 0; i < array_shoe.length(); i++) {
                JSONObject json_shoe = array_shoe.getJSONObject(i);
                Shoe item = new Shoe();
                item.setBrand(Util.getVale(json_shoe, "brand"));
                item.setPattern(Util.getVale(json_shoe, "pattern"));
                item.setDescrs(Util.getVale(json_shoe, "desc"));
                item.setMimport(Util.getVale(json_shoe, "mimport"));
                item.setCarry(Util.getVale(json_shoe, "carry"));
                item.setPr(Util.getVale(json_shoe, "pr"));
                item.setTube(Util.getVale(json_shoe, "tube"));
                item.setSidewall(Util.getVale(json_shoe, "sidewall"));
                item.setAmt(Util.getVale(json_shoe, "amt"));
                item.setOrdqty(Util.getVale(json_shoe, "ordqty"));
                item.setInch(Util.getVale(json_shoe, "inch"));
                item.setPctb(Util.getVale(json_shoe, "pctb"));
                item.setFlat(Util.getVale(json_shoe, "flat"));
                item.setBread(Util.getVale(json_shoe, "bread"));
                item.setReoe(Util.getVale(json_shoe, "reoe"));
                item.setRft(Util.getVale(json_shoe, "rft"));
                item.setSpeedlev(Util.getVale(json_shoe, "speedlev"));
                item.setLoad(Util.getVale(json_shoe, "load"));
                item.setOther(Util.getVale(json_shoe, "other"));
                list.add(item);
            }
            // Page 1 replaces the rows, with the ticks on the old ones, and later pages append.
            // For example, a second page of 15 grows the list from 15 to 30 rows.
            if (pageNum == 1) {
                list_shoe.clear();
                list_shoe_datas.clear();
            }
            list_shoe.addAll(list);
            // An empty page removes the footer and a non-empty page adds it back, so the footer is
            // present only while the last page returned rows.
            if (list.size() == 0) {
                lv_spec.myRemoveFooterView();
            } else {
                lv_spec.myAddFooterView();
            }
            lv_spec.stopLoadMore();
            srl.setRefreshing(false);
            adapter_shoe.notifyDataSetChanged();
        } catch (Exception e) {
            lv_spec.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    /**
     * The page is raised before the request is sent; the failure branches lower it again, so a
     * failed load-more does not skip a page.
     */
    @Override
    public void onLoadMore() {
        ++pageNum;
        if (str_type.equals("1")) {
            selectSpec();
        } else {
            selectSpec(str_edt);
        }
    }

    /**
     * After a one-second delay, posted to the calling thread's looper, this restarts at page 1 and
     * re-runs whichever query str_type selects. getJson then replaces the rows instead of
     * appending them.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                if (str_type.equals("1")) {
                    selectSpec();
                } else {
                    selectSpec(str_edt);
                }
            }
        }, 1000);
    }
}
