/*
 * Lets the user narrow tyre stock by picking one value per attribute group, while the server
 * reports which values remain available for the current picks. The current picks live in the
 * shared Shoe field. Every cell click or reset rewrites that object and calls selectSpecFilter, and
 * getJson parses the response into the Parent list behind the outer ListView. Each Parent keeps
 * its group label at index 0, followed by the values, and setType and setText both dispatch on
 * that label. The labels built in getJson must therefore match theirs exactly. Confirming hands
 * the Shoe back to the caller as the "shoe" result extra.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Parent;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮胎规格筛选页面
 *
 */

public class PSIShoeScreenActivity extends BaseActivity {


    private Button tv_two_cancel,bt_psi_shoe_screen_cz,bt_psi_shoe_screen_ok;
    private ListView rv_shoe_screen;
    CommonAdapter<Parent> adapter;
    /**
     * Reassigned on every outer row bind, so it only ever refers to the grid adapter of the most
     * recently bound row.
     */
    CommonAdapter<String> adapter_child;
    /**
     * Current selection, sent whole with every request. initView replaces it with the caller's
     * "shoe" extra, and reset replaces it with a fresh Shoe.
     */
    private Shoe shoe = new Shoe();
    /**
     * One entry per attribute group. The outer adapter holds this same list instance, so getJson
     * clears and refills it instead of assigning a new list.
     */
    private List<Parent> list = new ArrayList<>();

    @Override
    protected void initView() {
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_psi_shoe_screen);
        tv_two_cancel = findViewById(R.id.tv_two_cancel);
        tv_two_cancel.setOnClickListener(this);
        rv_shoe_screen = findViewById(R.id.rv_shoe_screen);
        bt_psi_shoe_screen_cz = findViewById(R.id.bt_psi_shoe_screen_cz);
        bt_psi_shoe_screen_ok = findViewById(R.id.bt_psi_shoe_screen_ok);
        bt_psi_shoe_screen_cz.setOnClickListener(this);
        bt_psi_shoe_screen_ok.setOnClickListener(this);
        // initData sends this object in its first request, so initView must have run before
        // initData.
        shoe = (Shoe) getIntent().getSerializableExtra("shoe");
    }

    @Override
    protected void initData() {
        // The same kunnr value is sent as both the crmkey and kunnr request parameters.
        kunnr = getIntent().getStringExtra("kunnr");

        adapter = new CommonAdapter<Parent>(this,list ,R.layout.item_parent) {
            @Override
            public void convert(ViewHolder holder, final Parent item, final int i) {

                MyGridView view = holder.getView(R.id.rv_item);
                // Each row gets its own grid adapter over that group's list, so index 0 here is
                // the group label and later indices are selectable values.
                adapter_child = new CommonAdapter<String>(PSIShoeScreenActivity.this,item.getList(),R.layout.item_child) {
                    @Override
                    public void convert(ViewHolder holder,final String s,final int position) {
                        // A one-element array lets the anonymous listener flip the flag. Every
                        // bind starts it from whether the cell is its group's current pick, so
                        // after a response rebinds the grid a click on the pick clears it.
                        final boolean[] bl = {s.equals(getType(item))};
                        final TextView view = holder.getView(R.id.tv_item);
                        // Position 0 is the group label, styled as a header instead of a value
                        // cell.
                        if(position == 0){
                            view.setTextColor(getResources().getColor(R.color.black));
                            view.setBackground(getResources().getDrawable(R.drawable.et_boder_main_yuanjiao));
                        }
                        holder.setText(R.id.tv_item,s);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(position == 0){
                                    // Clicking the label cell changes nothing and sends no
                                    // request.
                                    return;
                                }
                                // Toggle: a click on "B" in the tyre-category group calls
                                // setPctb("B"), and a click on "B" while it is the pick calls
                                // setPctb("") to clear it.
                                if(bl[0]){
                                    setType(item,"");
                                    bl[0] = false;
                                }else{
                                    setType(item,s);
                                    bl[0] = true;
                                }

                                // Every change re-queries with the whole Shoe, and the response
                                // rebuilds every group to reflect the narrowed options.
                                selectSpecFilter(shoe);
                            }
                        });
                        // Applied after the header styling, so a value cell that matches the
                        // current selection gets the highlight background.
                        setText(item,s,view);
                    }
                };
                view.setAdapter(adapter_child);
            }
        };
        rv_shoe_screen.setAdapter(adapter);
        // Initial load uses the Shoe received in the intent, so pre-existing picks already narrow
        // the first result.
        selectSpecFilter(shoe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_two_cancel://X
                finish();
                break;
            case R.id.bt_psi_shoe_screen_cz://重置
                // The assignment both discards the current picks and sends an unfiltered request
                // with the new empty Shoe.
                selectSpecFilter(shoe = new Shoe());

                break;
            case R.id.bt_psi_shoe_screen_ok://确定
                // The result carries the Shoe as edited on this screen. Closing through the cancel
                // button returns without setting a result.
                intent.putExtra("shoe",shoe);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Highlights the cell when the Shoe field that belongs to the row's group label equals the
     * cell text. It only ever sets the highlight and never resets the background.
     */
    private void setText(Parent parent,String text,TextView view){
        if(parent.getList().get(0).equals("轮胎分类") && shoe.getPctb().equals(text))
                view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎品牌") && shoe.getBrand().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎花纹") && shoe.getPattern().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎尺寸") && shoe.getInch().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("扁平化") && shoe.getFlat().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("端面宽") && shoe.getBread().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎规格") && shoe.getDescrs().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎层级") && shoe.getPr().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("内胎配套") && shoe.getTube().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎胎侧") && shoe.getSidewall().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("标准特性") && shoe.getRft().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎用途") && shoe.getReoe().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("轮胎产地") && shoe.getMimport().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("规格特性") && shoe.getCarry().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("速度级别") && shoe.getSpeedlev().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("负荷特性") && shoe.getLoad().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
        if(parent.getList().get(0).equals("其他特性") && shoe.getOther().equals(text))
            view.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_yuanjiao));
    }

    /**
     * Writes text into the Shoe field chosen by the row's group label, where "" clears the pick. A
     * label that matches none of these leaves the Shoe unchanged.
     */
    private void setType(Parent parent,String text){
        if(parent.getList().get(0).equals("轮胎分类"))
            shoe.setPctb(text);
        else if(parent.getList().get(0).equals("轮胎品牌"))
            shoe.setBrand(text);
        else if(parent.getList().get(0).equals("轮胎花纹"))
            shoe.setPattern(text);
        else if(parent.getList().get(0).equals("轮胎尺寸"))
            shoe.setInch(text);
        else if(parent.getList().get(0).equals("扁平化"))
            shoe.setFlat(text);
        else if(parent.getList().get(0).equals("端面宽"))
            shoe.setBread(text);
        else if(parent.getList().get(0).equals("轮胎规格"))
            shoe.setDescrs(text);
        else if(parent.getList().get(0).equals("轮胎层级"))
            shoe.setPr(text);
        else if(parent.getList().get(0).equals("内胎配套"))
            shoe.setTube(text);
        else if(parent.getList().get(0).equals("轮胎胎侧"))
            shoe.setSidewall(text);
        else if(parent.getList().get(0).equals("标准特性"))
            shoe.setRft(text);
        else if(parent.getList().get(0).equals("轮胎用途"))
            shoe.setReoe(text);
        else if(parent.getList().get(0).equals("轮胎产地"))
            shoe.setMimport(text);
        else if(parent.getList().get(0).equals("规格特性"))
            shoe.setCarry(text);
        else if(parent.getList().get(0).equals("速度级别"))
            shoe.setSpeedlev(text);
        else if(parent.getList().get(0).equals("负荷特性"))
            shoe.setLoad(text);
        else if(parent.getList().get(0).equals("其他特性"))
            shoe.setOther(text);
    }

    /**
     * Reads the Shoe field that setType writes for the row's group label; "" for any other label.
     */
    private String getType(Parent parent){
        String label = parent.getList().get(0);
        if(label.equals("轮胎分类")) return shoe.getPctb();
        if(label.equals("轮胎品牌")) return shoe.getBrand();
        if(label.equals("轮胎花纹")) return shoe.getPattern();
        if(label.equals("轮胎尺寸")) return shoe.getInch();
        if(label.equals("扁平化")) return shoe.getFlat();
        if(label.equals("端面宽")) return shoe.getBread();
        if(label.equals("轮胎规格")) return shoe.getDescrs();
        if(label.equals("轮胎层级")) return shoe.getPr();
        if(label.equals("内胎配套")) return shoe.getTube();
        if(label.equals("轮胎胎侧")) return shoe.getSidewall();
        if(label.equals("标准特性")) return shoe.getRft();
        if(label.equals("轮胎用途")) return shoe.getReoe();
        if(label.equals("轮胎产地")) return shoe.getMimport();
        if(label.equals("规格特性")) return shoe.getCarry();
        if(label.equals("速度级别")) return shoe.getSpeedlev();
        if(label.equals("负荷特性")) return shoe.getLoad();
        if(label.equals("其他特性")) return shoe.getOther();
        return "";
    }

    /**
     * 请求服务器
     */
    private void selectSpecFilter(Shoe shoe) {

        // Every Shoe field is posted on each call, so the server always receives the full filter
        // state and not only the latest change.
        OkGo.post(URL.PSI_select_Spec_sx)
                .tag(this)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("mac", APP_MAC)
                .params("t", "3")
                .params("a", "")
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
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a response whose status is "success", compared without regard to
                        // case, reaches getJson. Otherwise the server's error message is shown and
                        // the current list stays on screen.
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void getJson(String s) {
        // Cleared before parsing, so a failure partway through leaves the list empty or partly
        // filled; the catch still notifies the adapter of that.
        list.clear();

        try {
            // Value arrays sit under rs.entity, one per attribute key.
            JSONObject j = new JSONObject(s).getJSONObject("rs").getJSONObject("entity");
            JSONArray arry_BRAND = Util.getArry(j,"BRAND");
            JSONArray arry_BREAD = Util.getArry(j,"BREAD");
            JSONArray arry_CARRY = Util.getArry(j,"CARRY");
            JSONArray arry_DESCRS = Util.getArry(j,"DESCRS");
            JSONArray arry_FLAT = Util.getArry(j,"FLAT");
            JSONArray arry_INCH = Util.getArry(j,"INCH");
            JSONArray arry_LOAD = Util.getArry(j,"LOAD");
            JSONArray arry_MIMPORT = Util.getArry(j,"MIMPORT");
            JSONArray arry_PATTERN = Util.getArry(j,"PATTERN");
            JSONArray arry_PCTB = Util.getArry(j,"PCTB");
            JSONArray arry_PR = Util.getArry(j,"PR");
            JSONArray arry_REOE = Util.getArry(j,"REOE");
            JSONArray arry_RFT = Util.getArry(j,"RFT");
            JSONArray arry_SIDEWALL = Util.getArry(j,"SIDEWALL");
            JSONArray arry_SPEEDLEV = Util.getArry(j,"SPEEDLEV");
            JSONArray arry_TUBE = Util.getArry(j,"TUBE");
            JSONArray arry_OTHER = Util.getArry(j,"OTHER");

            // names and arrys are parallel: index i pairs a group label with its array. Reordering
            // one without the other would attach values to the wrong label, and so to the wrong
            // Shoe field in setType.
            String[] names = {"轮胎分类","轮胎品牌","轮胎花纹","轮胎尺寸","扁平化","端面宽","轮胎规格",
                    "轮胎层级","内胎配套","轮胎胎侧","标准特性","轮胎用途","轮胎产地","规格特性", "速度级别","负荷特性","其他特性"};
            JSONArray[] arrys = {arry_PCTB,arry_BRAND,arry_PATTERN,arry_INCH,arry_FLAT,arry_BREAD,arry_DESCRS,
                    arry_PR,arry_TUBE,arry_SIDEWALL,arry_RFT,arry_REOE,arry_MIMPORT,arry_CARRY,arry_SPEEDLEV,arry_LOAD,arry_OTHER};
            for (int i = 0; i < arrys.length; i++) {
                List<String> l = new ArrayList<>();
                // A group with no values gets no label and an empty list. Its row still appears
                // but renders no cells, so setType and setText are never reached for it. For
                // example, PCTB ["A","B"] becomes [label, "A", "B"], while an empty PCTB array
                // becomes [].
                if(arrys[i].length() > 0)
                    l.add(names[i]);
                Parent parent = new Parent();
                for(int ii = 0; ii < arrys[i].length(); ii++)
                    l.add(arrys[i].getString(ii));
                parent.setList(l);
                list.add(parent);
            }

            // Rebinding every row also rebuilds each grid adapter and its click flags from the new
            // values.
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            // Any parse failure, such as a missing rs or entity object, ends up here with a toast,
            // and the rows shown follow the cleared list.
            adapter.notifyDataSetChanged();
            showToast("数据错误");
        }

    }
}
