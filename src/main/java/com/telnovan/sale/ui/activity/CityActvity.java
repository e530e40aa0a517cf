/*
 * Lets the user pick a city from a server-supplied list, narrowing it as they type, and returns
 * the chosen entry to the calling activity. selectCity posts to URL.get_city, and on a success
 * status getJson fills datas with every city and copies it into list, which the adapter displays.
 * onTextChanged rebuilds list from datas on each edit, and tapping a row puts that row's Person
 * into the result Intent and finishes.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.HanziToPinyin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActvity extends BaseActivity {
    private EditText et_search_search;
    private Button bt_search_back;
    private ListView lv_fm_friend;
    private CommonAdapter adapter;
    private List<Person> datas = new ArrayList<>();//全部城市
    /**
     * The adapter holds this exact list object, so it must be changed in place and never
     * reassigned, or the view stops seeing updates.
     */
    private List<Person> list = new ArrayList<>();//筛选后显示的城市
    @Override
    protected void initView() {
        setContentView(R.layout.a_city);
        initAdapter();
        lv_fm_friend =(ListView) findViewById(R.id.lv_fm_friend);
        et_search_search=(EditText) findViewById(R.id.et_search_search);
        et_search_search.setHint("请输入城市名");
        bt_search_back=(Button) findViewById(R.id.bt_search_back);
        bt_search_back.setOnClickListener(this);
        et_search_search.addTextChangedListener(this);
        lv_fm_friend.setOnItemClickListener(this);
        lv_fm_friend.setAdapter(adapter);
    }

    @Override
    protected void initData() {
            selectCity();
            // Replaces the item listener set to this in initView. The position indexes list, the
            // filtered view, not datas, so it matches the row the user sees.
            lv_fm_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    intent=new Intent();
                    // The caller reads the selected Person back from the result Intent under the
                    // key city.
                    intent.putExtra("city",list.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
    }



    private void initAdapter() {
        adapter = new CommonAdapter<Person>(this,list,R.layout.g_text_2) {
            @Override
            public void convert(ViewHolder holder, Person person, int position) {
                // Each row shows the name followed by the id in parentheses, e.g. name Seoul with
                // id 01 shows Seoul(01).
                String name=person.getName()+"("+person.getId()+")";
                holder.setText(R.id.tv_g_text,name);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_back:
                this.finish();
                break;
        }
    }
    //出差城市查询
    private void selectCity(){
        OkGo.<String>post(URL.get_city).tag(this).execute(
                new DialogCallback(this){

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // Only a status of success, in any letter case, is parsed; otherwise the
                        // server's errmsg is shown and the list stays as it was.
                        if (status.getSatus().equalsIgnoreCase("success")){
                            getJson(s);
                        }else {
                            showToast(status.getErrmsg());
                        }
                    }
                }
        );
    }

    //解析
    private void getJson(String s){
        try {
            JSONObject json = new JSONObject(s);
            // Expects rs.dataList. If either key is missing, JSONException is thrown before the
            // lists are cleared, so the old entries remain.
            JSONArray array=json.getJSONObject("rs").getJSONArray("dataList");
            list.clear();
            datas.clear();
            for (int i = 0; i < array.length(); i++) {//轮询解析对象数组
                JSONObject al=array.optJSONObject(i);
                Person person=new Person();
                person.setName(al.optString("city"));
                person.setId(al.optString("code"));
                // The travel screens show and send phone1 as the city's name.
                person.setPhone1(al.optString("city"));
                person.setPinyin(HanziToPinyin.getPinYin(person.getName()));
                datas.add(person);
            }
            list.clear();
            // list is reset to every city, so any text already in the search box is not reapplied
            // until it changes again.
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            Log.d("er","解析异常"+e.getMessage());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Starts from the full set and removes non-matches. A city stays when its name or its
        // pinyin contains the typed text, compared case-sensitively by String.contains; empty text
        // matches everything, so clearing the box shows all cities.
        list.clear();
        list.addAll(datas);
        for (Person person:datas){
            if (!person.getName().contains(s)){
                if (!person.getPinyin().contains(s)){
                    // The loop walks datas, so removing from list does not disturb the iteration.
                    list.remove(person);
                }
            }
        }
        if (adapter!=null){
            if (datas==null){
                this.datas= new ArrayList<>(0);
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void afterTextChanged(Editable s) {}

}
