/*
 * Shows the user's messages in a list backed by the local news store. It refreshes from the server
 * when the view is built, on every resume and when the title-bar refresh icon is tapped. Each
 * successful response is parsed into News records, which are saved locally before the list is
 * reloaded in full from the store. On a failed status the stored records are shown alone. Tapping
 * a row opens NewsDetailActivity with that row's record.
 */
package com.telnovan.sale.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.News;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.NewsDetailActivity;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements View.OnClickListener {

    private View rootView, v_back;
    private TextView tv_title;
    private ImageView ima_main_sx;
    private ListView lv_f_news;

    private CommonAdapter<News> adapter;
    /**
     * Rows shown by the adapter. After each request it holds everything returned by qureyNews, not
     * just the latest batch. It is refilled in place, so the adapter keeps the same list.
     */
    private List<News> list = new ArrayList<>();
    /**
     * Holds the records parsed from the latest response; its size is the count printed on every
     * row. It is cleared when a failed status comes back.
     */
    private List<News> list_datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_news, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        tv_title = (TextView) rootView.findViewById(R.id.title_title);
        tv_title.setText("消息");
        ima_main_sx = (ImageView) rootView.findViewById(R.id.title_sx);
        ima_main_sx.setVisibility(View.VISIBLE);
        ima_main_sx.setOnClickListener(this);

        lv_f_news = (ListView) rootView.findViewById(R.id.lv_f_news);

        initAdapter();
        requestNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground. On first display it follows the request already
        // sent from initViews, so two requests go out.
        requestNews();
    }

    private void initAdapter() {
        adapter = new CommonAdapter<News>(getActivity(), list, R.layout.item_f_news) {
            @Override
            public void convert(ViewHolder holder, News news, int position) {
                holder.setText(R.id.tv_item_news_name, news.getSmemo());
                // Every row gets the same number, the size of the latest batch. With an empty
                // batch the number view is not set here.
                if (list_datas.size()!=0)
                    holder.setText(R.id.tv_item_news_number, list_datas.size() + "");
            }
        };
        lv_f_news.setAdapter(adapter);
        lv_f_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
                // Passes the row's record itself, as a Serializable extra.
                // The position indexes list directly because no header is added.
                mIntent.putExtra("news", list.get(position));
                startActivity(mIntent);

            }
        });
    }

    /**
     * 查询所有新消息
     */
    private void requestNews() {
        // The request is tagged with the host activity, so OkGo can cancel it by that tag.
        OkGo.<String>get(URL.get_News_list)
                .tag(getActivity())
                .execute(new DialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Entity entity = BaseActivity.getStatus(json);
                        // The status is compared case-sensitively, so only an exact success goes
                        // to parsing. Anything else falls back to the stored records and shows the
                        // server's error message.
                        if (entity.getSatus().equals("success")) {
                            getJson(json);
                        } else {
                            list.clear();
                            list_datas.clear();
                            list.addAll(HankookSaleDB.chainDB.qureyNews());
                            adapter.notifyDataSetChanged();
                            BaseActivity.showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 解析json
     *
     * @param json
     */
    private void getJson(String json) {
        list.clear();
        list_datas.clear();
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject jsonObject = jsonObj.getJSONObject("rs");
            JSONArray jsonArray = Util.getArry(jsonObject, "dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.optJSONObject(i);
                News news = new News();
                news.setSmemo(Util.getVale(js, "smemo"));
                news.setMsgempidsend(Util.getVale(js, "msgempidsend"));
                news.setMsgempidrece(Util.getVale(js, "msgempidrece"));
                news.setCradate(Util.getVale(js, "cradate"));
                news.setMsgdetail(Util.getVale(js, "msgdetail"));
                news.setType("2");
                // Each fetched record is written to the local store before the list is rebuilt
                // from it, so the rows reflect all stored news rather than this response alone.
                // The type is fixed to 2 for every fetched message.
                HankookSaleDB.chainDB.saveNews(news);
                list_datas.add(news);
            }
            list.clear();
            list.addAll(HankookSaleDB.chainDB.qureyNews());
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // On a parse failure the rows are emptied rather than reloaded from the store. Records
            // saved before the failure stay stored and stay in list_datas.
            list.clear();
            adapter.notifyDataSetChanged();
            BaseActivity.showToast("数据错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_sx:
                requestNews();
                break;
        }
    }
}
