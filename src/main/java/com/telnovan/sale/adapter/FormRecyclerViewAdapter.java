/*
 * RecyclerView adapter that shows one Form per item. Each item inflates item_form, and its Holder
 * keeps the first six child views of the item root as TextViews. onBindViewHolder fills them in
 * order with getMoth, getNOR, getERR, getRPT, getOTR and getTOT.
 */
package com.telnovan.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.db.entity.Form;

import java.util.List;

/**
 * @ClassName FormRecyclerViewAdapter
 * @Description 扫描实绩表格，每个Form为一列：月份、正常、错误、重复、其他、合计
 */
public class FormRecyclerViewAdapter extends RecyclerView.Adapter<FormRecyclerViewAdapter.Holder> {
    private List<Form> list;
    private Context context;

    public FormRecyclerViewAdapter(List<Form> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_form, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Form form = list.get(position);
        holder.tv[0].setText(form.getMoth());
        holder.tv[1].setText(form.getNOR());
        holder.tv[2].setText(form.getERR());
        holder.tv[3].setText(form.getRPT());
        holder.tv[4].setText(form.getOTR());
        holder.tv[5].setText(form.getTOT());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * There are six slots, one per cell, and slot 0 holds the first child of the item root.
         */
        TextView[] tv = new TextView[6];

        Holder(View v) {
            super(v);
            /*列内六格依次排列*/
            ViewGroup g = (ViewGroup) v;
            // The root of item_form must be a ViewGroup whose first six children are TextViews in
            // column order. Any other child type fails the cast, and with fewer children a slot is
            // left null.
            for (int i = 0; i < 6; i++) {
                tv[i] = (TextView) g.getChildAt(i);
            }
        }
    }
}
