/*
 * Feeds a RecyclerView of filter thumbnails read from the app's assets, highlights one chosen row,
 * and reports taps to a ResultFilter callback. Each row's click handler looks up the tapped
 * FilterTypeObject in the shared list and passes its filter type, value and position out, and the
 * caller records the choice through setPosChoose.
 */
package com.garvifen.faceediter.free2018.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvifen.faceediter.free2018.R;
import com.garvifen.faceediter.free2018.filters.GPUImageFilterTools;
import com.garvifen.faceediter.free2018.item.FilterTypeObject;

import java.util.ArrayList;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder> {
    private Context context;
    private ArrayList<FilterTypeObject> arrFilter;
    private ResultFilter resultFilter;
    /**
     * Index of the highlighted row; it starts at 0, so the first filter is highlighted until
     * setPosChoose is called.
     */
    private int posChoose;

    public AdapterFilter(Context context, ArrayList<FilterTypeObject> arrFilter, ResultFilter resultFilter) {
        this.context = context;
        this.arrFilter = arrFilter;
        this.resultFilter = resultFilter;
    }

    public interface ResultFilter {
        void onResult(GPUImageFilterTools.FilterType filter, int value, int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view, resultFilter);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + arrFilter.get(position).getImgFilter() + ".png").into(holder.getImFilter());
        if (position == posChoose) {
            holder.getImFilter().setBackgroundColor(Color.parseColor("#4d98ef"));
        } else {
            holder.getImFilter().setBackgroundResource(R.drawable.sel_tran);
        }
    }

    @Override
    public int getItemCount() {
        return arrFilter.size();
    }

    /**
     * No change notification is sent here, so the highlight moves only after the caller refreshes
     * the adapter.
     */
    public void setPosChoose(int posChoose) {
        this.posChoose = posChoose;
    }

    /**
     * Declared as an inner class so onClick can read the adapter's arrFilter; getPosition picks
     * the row whose filter is reported.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ResultFilter resultFilter;
        private ImageView imFilter;

        ViewHolder(View itemView, ResultFilter resultFilter) {
            super(itemView);
            this.resultFilter = resultFilter;
            imFilter = itemView.findViewById(R.id.item_filter);
            imFilter.setOnClickListener(this);

        }

        ImageView getImFilter() {
            return imFilter;
        }

        @Override
        public void onClick(View view) {
            resultFilter.onResult(arrFilter.get(getPosition()).getFilter(), arrFilter.get(getPosition()).getValues(), getPosition());
        }
    }
}
