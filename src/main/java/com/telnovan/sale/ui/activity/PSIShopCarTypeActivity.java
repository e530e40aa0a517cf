/*
 * Shows one cart tyre's brand, pattern and spec, lets the user pick which of its twelve attributes
 * to keep and change the quantity, and saves that back to the cart. initView reads the passed Shoe
 * into the shoes array, then selectSpecFilter asks the server for this brand, pattern and spec's
 * attribute options. getJson takes the first value of each option list and hands the twelve values
 * to setView, which builds one tappable row each. Tapping a row writes into shoes; the confirm
 * button copies shoes into the Shoe, and addShopCar_type posts it, returning RESULT_OK when the
 * server reports success.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSIShopCarTypeActivity extends BaseActivity {

    private View v_psi_shoe_type;
    private Button bt_psi_shoe_type;
    private RTextView rtv_psi_type_trand;
    private RTextView rtv_psi_type_pattern;
    private RTextView rtv_psi_type_desc;
    private TextView tv_psi_type_number;
    private TextView tv_psi_type_number_j;
    private TextView tv_psi_type_number_jj;
    private LinearLayout ll_psi_shoe_type;
    private Shoe shoe;
    /**
     * Current attribute choice for each of the twelve slots, in the same index order as the labels
     * in setView and the values read back in onClick; an empty string means the attribute is not
     * selected.
     */
    String[] shoes;
    /**
     * Sent as trfrm when saving; defaults to "1" unless the intent carries a "type" extra.
     */
    private String type="1";

    /**
     * Steps run in order: shoes must be filled and kunnr taken from the intent before
     * selectSpecFilter, because setView reads shoes and the request sends kunnr.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_shoe_type);
        shoe = (Shoe) getIntent().getSerializableExtra("shoe");
//      pctb	    轮胎分类
//      inch    	轮胎尺寸
//      pr	        轮胎层级
//      tube	    内胎配套
//      sidewall	轮胎胎侧
//      rft	        标准特性
//      reoe	    轮胎用途
//      mimport   	轮胎产地
//      carry	    规格特性
//      speedlev	速度级别
//      other	    其他特性
//      load	    负荷特性
        shoes = new String[]{shoe.getPctb(), shoe.getInch(), shoe.getPr(), shoe.getTube(), shoe.getSidewall(), shoe.getRft(), shoe.getReoe(),
                shoe.getMimport(), shoe.getCarry(), shoe.getSpeedlev(), shoe.getLoad(), shoe.getOther()};
        // The array order here is load before other, matching the labels and the indices used on
        // confirm.
        v_psi_shoe_type = findViewById(R.id.v_psi_shoe_type);
        v_psi_shoe_type.setOnClickListener(this);
        bt_psi_shoe_type = findViewById(R.id.bt_psi_shoe_type);
        bt_psi_shoe_type.setOnClickListener(this);
        rtv_psi_type_trand = findViewById(R.id.rtv_psi_type_trand);
        rtv_psi_type_pattern = findViewById(R.id.rtv_psi_type_pattern);
        rtv_psi_type_desc = findViewById(R.id.rtv_psi_type_desc);
        tv_psi_type_number = findViewById(R.id.tv_psi_type_number);
        tv_psi_type_number_j = findViewById(R.id.tv_psi_type_number_j);
        tv_psi_type_number_jj = findViewById(R.id.tv_psi_type_number_jj);
        ll_psi_shoe_type = findViewById(R.id.ll_psi_shoe_type);
        setRTextView(rtv_psi_type_trand, R.drawable.psi_shoe_pp, 35, 1);
        setRTextView(rtv_psi_type_pattern, R.drawable.psi_shoe_hw, 35, 1);
        setRTextView(rtv_psi_type_desc, R.drawable.psi_shoe_gg, 35, 1);
        rtv_psi_type_trand.setText("品牌 : " + shoe.getBrand());
        rtv_psi_type_pattern.setText("花纹 : " + shoe.getPattern());
        rtv_psi_type_desc.setText("规格 : " + shoe.getDescrs());
        tv_psi_type_number.setText(shoe.getOrdqty());
        tv_psi_type_number_j.setOnClickListener(this);
        tv_psi_type_number_jj.setOnClickListener(this);
        // kunnr is overwritten only when the extra is present; otherwise the existing value is
        // kept.
        if (getIntent().getStringExtra("kunnr") != null) {
            kunnr = getIntent().getStringExtra("kunnr");
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        selectSpecFilter(shoe);
    }

    @Override
    protected void initData() {

    }

    /**
     * Filters only by brand, pattern and descrs from the passed Shoe, sending every other
     * attribute blank, so the reply lists every option for that tyre.
     */
    private void selectSpecFilter(Shoe shoe) {
        OkGo.<String>post(URL.PSI_select_Spec_sx)
                .tag(this)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("mac", APP_MAC)
                .params("t", "1")
                .params("a", "")
                .params("brand", shoe.getBrand())
                .params("pattern", shoe.getPattern())
                .params("tube", "")
                .params("descrs", shoe.getDescrs())
                .params("pr", "")
                .params("sidewall", "")
                .params("rft", "")
                .params("reoe", "")
                .params("mimport", "")
                .params("carry", "")
                .params("load", "")
                .params("pctb", "")
                .params("inch", "")
                .params("flat", "")
                .params("bread", "")
                .params("speedlev", "")
                .params("other", "")
                .execute(new DialogCallback(PSIShopCarTypeActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // A successful reply is parsed into rows; any other status only shows the
                        // server's errmsg and leaves the list empty.
                        if (status.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else showToast(status.getErrmsg());

                    }
                });
    }

    /**
     * Appends each attribute plus "|", fourteen in all in the order pctb, inch, flat, bread, pr,
     * tube, sidewall, reoe, mimport, rft, carry, speedlev, load, other, so all blanks give
     * fourteen pipes. Flat and bread come unchanged from the incoming Shoe, since setView offers
     * no row for them.
     */
    private void addShopCar_type(final Shoe shoe) {
        OkGo.<String>post(URL.PSI_add_shopCar_type)
                .tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("crmkey", kunnr)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("mac", APP_MAC)
                .params("instype", "AND")
                .params("ordjid", shoe.getCd())
                .params("trexs",shoe.getPctb()+"|"+shoe.getInch()+"|"+shoe.getFlat()+"|"+shoe.getBread()+"|"+shoe.getPr()+"|"+shoe.getTube()+"|"+shoe.getSidewall()+"|"+
                        shoe.getReoe() + "|" + shoe.getMimport() + "|" + shoe.getRft() + "|" + shoe.getCarry() + "|" + shoe.getSpeedlev() + "|" + shoe.getLoad() + "|" + shoe.getOther() + "|")
                .params("trfrm", type)
                .params("necess", "0")
                .params("ordqty", tv_psi_type_number.getText().toString())
                .execute(new DialogCallback(PSIShopCarTypeActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        if (status.getSatus().equalsIgnoreCase("success")) {
                            // The result Intent carries no extras; RESULT_OK tells the caller the
                            // cart line was updated.
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else showToast(status.getErrmsg());
                    }
                });
    }

    /**
     * Collects the first option of each attribute from the server reply; it is a field, so values
     * not set by getJson keep whatever it already held.
     */
    Shoe shoe1 = new Shoe();

    /**
     * Expects a JSON object under rs and, inside it, entity holding one array per upper-case
     * attribute key. Any parse failure lands in the catch and shows a toast instead of rows.
     */
    private void getJson(String s) {
        try {
            JSONObject jsonObject1 = new JSONObject(s).getJSONObject("rs");
            JSONObject jsonObject = Util.getObj(jsonObject1, "entity");
            JSONArray brand = Util.getArry(jsonObject, "BRAND");
            JSONArray bread = Util.getArry(jsonObject, "BREAD");
            JSONArray carry = Util.getArry(jsonObject, "CARRY");
            JSONArray descrs = Util.getArry(jsonObject, "DESCRS");
            JSONArray flat = Util.getArry(jsonObject, "FLAT");
            JSONArray inch = Util.getArry(jsonObject, "INCH");
            JSONArray load = Util.getArry(jsonObject, "LOAD");
            JSONArray mimport = Util.getArry(jsonObject, "MIMPORT");
            JSONArray pattern = Util.getArry(jsonObject, "PATTERN");
            JSONArray pctb = Util.getArry(jsonObject, "PCTB");
            JSONArray pr = Util.getArry(jsonObject, "PR");
            JSONArray reoe = Util.getArry(jsonObject, "REOE");
            JSONArray rft = Util.getArry(jsonObject, "RFT");
            JSONArray sidewall = Util.getArry(jsonObject, "SIDEWALL");
            JSONArray speedlev = Util.getArry(jsonObject, "SPEEDLEV");
            JSONArray tube = Util.getArry(jsonObject, "TUBE");
            JSONArray other = Util.getArry(jsonObject, "OTHER");
            // Each attribute is set only when its array has at least one entry, and only element 0
            // is used, so extra options in a list are ignored.
            if (pctb.length() != 0) {
                //轮胎分类
                shoe1.setPctb(pctb.getString(0));
            }
            if (inch.length() != 0) {
                shoe1.setInch(inch.getString(0));
            }
            if (bread.length() != 0) {
                shoe1.setBread(bread.getString(0));
            }
            if (pr.length() != 0) {
                shoe1.setPr(pr.getString(0));
            }
            if (tube.length() != 0) {
                shoe1.setTube(tube.getString(0));
            }
            if (sidewall.length() != 0) {
                shoe1.setSidewall(sidewall.getString(0));
            }
            if (rft.length() != 0) {
                shoe1.setRft(rft.getString(0));
            }
            if (reoe.length() != 0) {
                shoe1.setReoe(reoe.getString(0));
            }
            if (mimport.length() != 0) {
                shoe1.setMimport(mimport.getString(0));
            }
            if (carry.length() != 0) {
                shoe1.setCarry(carry.getString(0));
            }
            if (speedlev.length() != 0) {
                shoe1.setSpeedlev(speedlev.getString(0));
            }
            if (load.length() != 0) {
                shoe1.setLoad(load.getString(0));
            }
            if (other.length() != 0) {
                shoe1.setOther(other.getString(0));
            }
            // The array is built in the same slot order as shoes so setView can compare them by
            // index.
            setView(new String[]{shoe1.getPctb(), shoe1.getInch(), shoe1.getPr(), shoe1.getTube(), shoe1.getSidewall(), shoe1.getRft(), shoe1.getReoe(),
                    shoe1.getMimport(), shoe1.getCarry(), shoe1.getSpeedlev(), shoe1.getLoad(), shoe1.getOther()});
        } catch (Exception e) {
            showToast("数据错误");
        }
    }

    /**
     * Each row compares the current choice in shoes with the server value at the same index. For
     * example, shoes[2] = "" and newValues[2] = "8PR" gives a grey row labelled 8PR; tapping it
     * stores "8PR" and turns it to the main colour.
     */
    private void setView(final String[] newValues) {
        String[] labels = {"轮胎分类", "轮胎尺寸", "轮胎层级", "内胎配套", "轮胎胎侧", "标准特性", "轮胎用途", "轮胎产地", "规格特性", "速度级别", "负荷特性", "其他特性"};
        final LayoutInflater inflater = LayoutInflater.from(this);
        // The loop bound of 12 ties the arrays to the twelve labels; shoes and newValues must both
        // have at least twelve entries.
        for (int i = 0; i < 12; i++) {
            View view = inflater.inflate(R.layout.item_psi_shoe_type, null);
            TextView titleView = view.findViewById(R.id.tv_psi_type_pr_title);
            final TextView tv_name = view.findViewById(R.id.tv_psi_type_pr);
            // Grey marks an attribute that is currently empty while the server offers a value;
            // every other case starts in the main colour.
            if (shoes[i].equals("") && !shoes[i].equals(newValues[i])) {
                tv_name.setBackground(getResources().getDrawable(R.drawable.bt_bj_hui_yuanjiao));
            } else {
                tv_name.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
            }

            // Each tap compares the slot's current choice with the server value, so a second tap
            // undoes the first.
            final String newValue = newValues[i];
            final int index = i;
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the current and server values differ, a tap selects the server value;
                    // when they are equal, a tap clears the slot to "" and greys the row.
                    if (!shoes[index].equals(newValue)) {
                        tv_name.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
                        shoes[index] = newValues[index];
                    } else {
                        tv_name.setBackground(getResources().getDrawable(R.drawable.bt_bj_hui_yuanjiao));
                        shoes[index] = "";
                    }
                }
            });
            titleView.setText(labels[i]);
            tv_name.setText(newValues[i]);
            // Simplifies to: add the row unless shoes[i] and newValues[i] are both "", so
            // attributes with no value on either side get no row.
            if (!shoes[i].equals(newValues[i]) || (shoes[i].equals(newValues[i]) && (!(newValues[i]).equals("")) && !(newValues[i]).equals(""))) {
                // Rows are only appended, never cleared, so a second call would duplicate them;
                // initView calls it once through selectSpecFilter.
                ll_psi_shoe_type.addView(view);
            }

        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.v_psi_shoe_type:
                finish();
                break;
            // Copies the twelve slots back into the passed Shoe by index before posting, so the
            // indices here must stay in step with the shoes array order.
            case R.id.bt_psi_shoe_type:
                shoe.setPctb(shoes[0]);
                shoe.setInch(shoes[1]);
                shoe.setPr(shoes[2]);
                shoe.setTube(shoes[3]);
                shoe.setSidewall(shoes[4]);
                shoe.setRft(shoes[5]);
                shoe.setReoe(shoes[6]);
                shoe.setMimport(shoes[7]);
                shoe.setCarry(shoes[8]);
                shoe.setSpeedlev(shoes[9]);
                shoe.setLoad(shoes[10]);
                shoe.setOther(shoes[11]);
                addShopCar_type(shoe);
                break;
            case R.id.tv_psi_type_number_j:
                // The minus button does nothing at 1, so the quantity never drops below 1; the
                // plus button has no upper limit.
                if (Integer.valueOf(tv_psi_type_number.getText().toString().trim()) > 1) {
                    tv_psi_type_number.setText("" + (Integer.valueOf(tv_psi_type_number.getText().toString().trim()) - 1));
                }
                break;
            case R.id.tv_psi_type_number_jj:
                tv_psi_type_number.setText("" + (Integer.valueOf(tv_psi_type_number.getText().toString().trim()) + 1));
                break;
            default:
                break;
        }
    }
}
