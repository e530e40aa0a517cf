/*
 * Thumbnail list of Order photos. Each item is a square ImageView built in code, and Glide loads
 * into it the logistics image base URL plus the order's image path. The item at the selected
 * position gets the main colour as its background, which shows as a frame around the padded
 * picture. A tap stores the tapped position, rebinds every item so that only the new one is
 * framed, then calls the optional listener.
 */
package com.telnovan.sale.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.http.URL;

import java.util.List;

/**
 * @ClassName PhotoRecyclerViewAdapter
 * @Description 物流照片缩略图横排，点击项加框并回调
 */
public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<PhotoRecyclerViewAdapter.Holder> {
    private final List<Order> list;
    private final Activity activity;
    /*选中的位置，-1为未选*/
    private int selected;
    private MyOnItemClickListener listener;

    public PhotoRecyclerViewAdapter(List<Order> list, Activity activity, int selected) {
        this.list = list;
        this.activity = activity;
        this.selected = selected;
    }

    public interface MyOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted with the screen density; at density 2.0 the item is
        // 160 by 160 px with 6 px of padding.
        float dp = activity.getResources().getDisplayMetrics().density;
        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(new RecyclerView.LayoutParams((int) (80 * dp), (int) (80 * dp)));
        iv.setPadding((int) (3 * dp), (int) (3 * dp), (int) (3 * dp), (int) (3 * dp));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        // A colour of 0 is fully transparent, which clears a frame left on a recycled view.
        iv.setBackgroundColor(position == selected ? ContextCompat.getColor(activity, R.color.main) : 0);
        Glide.with(activity).load(URL.URL_Img_Logistics + list.get(position).getImaUrl()).error(R.drawable.img_jzz)
                .placeholder(R.drawable.img_jzz).fallback(R.drawable.img_jzz).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the item's current position rather than the one
                // captured at bind time. notifyDataSetChanged rebinds all items, so the old frame
                // disappears before the listener hears of the new selection.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(v, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
