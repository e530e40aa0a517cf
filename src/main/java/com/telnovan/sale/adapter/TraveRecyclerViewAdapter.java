/*
 * RecyclerView adapter that shows Store records as a sequence of steps. Each item inflates
 * item_trave_detail and shows getDutyName, getEmpname, getArrTime and getStoreMail, plus two
 * connector views, xian and xianTwo, whose visibility depends on the item's place in the list.
 */
package com.telnovan.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.db.entity.Store;

import java.util.List;

/**
 * @ClassName TraveRecyclerViewAdapter
 * @Description 出差审批进度横向列表适配器
 */
public class TraveRecyclerViewAdapter extends RecyclerView.Adapter<TraveRecyclerViewAdapter.Holder> {
    private List<Store> list;
    private Context context;

    public TraveRecyclerViewAdapter(List<Store> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_trave_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Store store = list.get(position);
        holder.duty.setText(store.getDutyName());
        holder.name.setText(store.getEmpname());
        holder.time.setText(store.getArrTime());
        holder.nr.setText(store.getStoreMail());
        /*首尾不画连线*/
        holder.xian.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // xian is hidden on the first item and xianTwo on the last, so a single item hides both.
        // INVISIBLE keeps their space, so the layout keeps its size whichever connector is hidden.
        holder.xianTwo.setVisibility(position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never called and list.size()
        // there never runs on null.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        View xian, xianTwo;
        TextView duty, name, time, nr;

        Holder(View v) {
            super(v);
            xian = v.findViewById(R.id.v_xian);
            xianTwo = v.findViewById(R.id.v_xian_two);
            duty = v.findViewById(R.id.item_trave_detail_duty);
            name = v.findViewById(R.id.item_trave_detail_name);
            time = v.findViewById(R.id.item_trave_detail_time);
            nr = v.findViewById(R.id.item_trave_detail_nr);
        }
    }
}
