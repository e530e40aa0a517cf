/*
 * Shows a searchable contact list fetched from URL.get_friend. onCreateView builds the adapter
 * first, then wires the views and triggers the request. The response's rs.dataList is parsed into
 * Person objects kept in datas, the full set, and list, the displayed subset, is refilled from it.
 * Typing in the search box rebuilds list from datas, tapping a row opens AdressDetailActivity with
 * that Person, and a side-bar letter scrolls to the first matching contact; all these callbacks
 * share list and datas.
 */
package com.telnovan.sale.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.AdressDetailActivity;
import com.telnovan.sale.utils.HanziToPinyin;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.SideBar;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class PersonFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener{
    private View v_back;
    private TextView tv_title;
    private ImageView ima_main_sx;
    private List<Person> datas = new ArrayList<Person>();
    private View v;
    private CommonAdapter<Person> adapter;
    private EditText edt_fm_friend;// 查询的编辑框
    private ListView lv_fm_friend;// 联系人列表
    /**
     * The adapter is built around this exact list object. It must only be cleared and refilled in
     * place, never reassigned, or the ListView would stop seeing updates.
     */
    private List<Person> list = new ArrayList<Person>();// 需要显示的集合
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_person, container, false);
        // initAdapter must run before initViews, because initViews passes adapter to setAdapter.
        // In the reverse order the ListView would receive null.
        initAdapter();
        initViews();
        return v;
    }
    public void initViews(){
        tv_title = (TextView) v.findViewById(R.id.title_title);
        tv_title.setText("联系人");
        ima_main_sx = (ImageView) v.findViewById(R.id.title_sx);
        ima_main_sx.setVisibility(View.VISIBLE);
        edt_fm_friend = (EditText) v.findViewById(R.id.edt_fm_search_input);
        edt_fm_friend.addTextChangedListener(this);
        lv_fm_friend = (ListView) v.findViewById(R.id.lv_fm_friend);
        lv_fm_friend.setOnItemClickListener(this);
        lv_fm_friend.setAdapter(adapter);
        ((SideBar) v.findViewById(R.id.sidebar)).setOnTouchingLetterChangedListener(this);
        // Contacts are fetched once on creation. The title_sx image, made visible above, re-runs
        // the same request to refresh the list.
        requestContacts();
        ima_main_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContacts();
            }
        });
    }
    private void initAdapter() {
        adapter = new CommonAdapter<Person>(getActivity(), list,
                R.layout.item_fm_friend) {

            @Override
            public void convert(ViewHolder holder, Person p, int position) {
                holder.setText(R.id.tv_item_friend_name, p.getName());
                holder.setText(R.id.tv_item_friend_org,p.getOrgname());
                ImageView imaview= holder.getView(R.id.contact_head);
                Util.imaview(getActivity(),p.getUrl(),imaview);
                TextView tv_catalog = holder.getView(R.id.contact_catalog);
                TextView tv_line = holder.getView(R.id.contact_line);
                // Appending "" turns the char into a one-character string so the regex can test
                // it. The "#" header therefore appears only when such a non-letter row is first.
                if (position == 0 && !(p.getFirstChar()+"").matches("[A-Za-z]")) {
                    tv_catalog.setVisibility(View.VISIBLE);
                    tv_catalog.setText(String.format("%s", "#"));
                    tv_line.setVisibility(View.VISIBLE);
                } else {
                    // Row 0 has no previous row, so it is compared against a newly created Person
                    // instead.
                    Person previous = new Person();
                    if (position >= 1) {
                        previous = list.get(position - 1);
                    }
                    if (p.getFirstChar() != previous.getFirstChar()) {
                        tv_catalog.setVisibility(View.VISIBLE);
                        tv_catalog.setText(String.format("%s", p.getFirstChar()));
                        tv_line.setVisibility(View.VISIBLE);
                    } else {
                        tv_catalog.setVisibility(View.GONE);
                        tv_line.setVisibility(View.GONE);
                    }
                }
            }
        };

    }
    private void requestContacts() {
        OkGo.get(URL.get_friend).tag(getActivity())
                .execute(new DialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = BaseActivity.getStatus(s);
                        // The same body is read twice: once by BaseActivity.getStatus and then by
                        // parserMain. Only a "success" status, in any letter case, is parsed; any
                        // other status shows errmsg as a toast and leaves the list unchanged.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            parserMain(s);
                        } else {
                            BaseActivity.showToast(entity.getErrmsg());
                        }
                    }
                });
    }
    private void parserMain(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // If rs or dataList is missing, this throws before the clears below run. The catch
            // then logs the error, and the previously shown contacts stay in place.
            JSONArray jsonArray = jsonObject.getJSONObject("rs").getJSONArray("dataList");
            list.clear();
            datas.clear();
            // 解析
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json = jsonArray.optJSONObject(i);
                Person person = new Person();
                // optString returns an empty string for absent keys, so missing fields become ""
                // rather than null.
                person.setName(json.optString("empname"));
                // empid feeds both the avatar URL, through Util.getImaUrl, and the id.
                person.setUrl(Util.getImaUrl(json.optString("empid")));
                person.setId(json.optString("empid"));
                // Pinyin is computed once per contact here, so filtering by pinyin does not redo
                // the conversion on every keystroke.
                person.setPinyin(HanziToPinyin.getPinYin(person.getName()));
                person.setEmail(json.optString("empmail"));
                person.setQq(json.optString("empqq"));
                person.setPhone1(json.optString("empphone1"));
                person.setPhone2(json.optString("empphone2"));
                person.setWechat(json.optString("empwx"));
                person.setOrgname(json.optString("orgfname"));
                person.setTel(json.optString("emptel"));
                person.setDutyname(json.optString("dutyname"));
                person.setPlants(json.optString("plantsname"));
                datas.add(person);
            }
            // list is refilled only after the whole array has parsed, and the adapter is then
            // notified so the ListView redraws.
            list.clear();
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.d("er","解析异常"+e.getMessage());
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering always starts again from the full datas, so deleting characters brings rows
        // back. A contact stays if its name or pinyin contains the text, case-sensitively; empty
        // text keeps everyone, since every string contains "".
        list.clear();
        list.addAll(datas);
        for (Person p : datas) {
            if (p.getName().contains(s)) {
                continue;
            } else {
                if (p.getPinyin().contains(s)) {
                    continue;
                } else {
                    list.remove(p);
                }
            }
        }
        if (adapter != null) {
            if (datas == null) {
                datas = new ArrayList<Person>(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AdressDetailActivity.class);
        // The row is looked up in the filtered list, which is what the ListView shows. putExtra
        // only accepts a Person that is Serializable or Parcelable.
        intent.putExtra("person",list.get(position));
        startActivity(intent);
    }
    @Override
    public void onTouchingLetterChanged(String s) {
        // If adapter is null, position stays 0 and the list jumps to the top.
        int position = 0;
        if (adapter != null) {
            position = getPositionForSection(s.charAt(0));
        }
        // -1 means no contact starts with that letter. In that case only the "#" entry scrolls to
        // the top; any other letter leaves the list where it is.
        if (position != -1) {
            lv_fm_friend.setSelection(position);
        } else {
            if (s.contains("#")) {
                lv_fm_friend.setSelection(0);
            }
        }
    }
    /**
     * Scans the shown (possibly filtered) list linearly and returns the index of the first contact
     * whose first char equals the section code, or -1 if there is none. For example, 'B' against
     * first chars A, A, B returns 2.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFirstChar() == section) {
                return i;
            }
        }
        return -1;
    }


}
