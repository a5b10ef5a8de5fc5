/*
 * Lists names as tappable tags and keeps a multi-selection of the ids they stand for. filtermap
 * turns a shown name into its id, and idhash holds each selected id as both key and value, acting
 * as a set. onBindViewHolder draws each row's selected look from idhash, and a tap flips the row
 * and adds or removes its id, so a caller reading getIdhash sees the current selection.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.mall.R;

import java.util.HashMap;
import java.util.List;

public class PinpaiAdapter extends RecyclerView.Adapter<PinpaiAdapter.ViewHolder> {

    private Context context;
    private List<String> filterdata;
    private HashMap<String, String> filtermap;

    public PinpaiAdapter(Context context, List<String> filterdata, HashMap<String, String> filtermap) {
        this.context = context;
        this.filterdata = filterdata;
        this.filtermap = filtermap;
    }

    @Override
    public PinpaiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinpai, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Returns the live map, not a copy, so later taps change what a caller already holds; it
     * starts empty.
     */
    public HashMap<String, String> getIdhash() {
        return idhash;
    }

    private HashMap<String, String> idhash = new HashMap<>();

    @Override
    public void onBindViewHolder(final PinpaiAdapter.ViewHolder holder, final int position) {
        holder.tv_pinpai.setText(filterdata.get(position));
        // A one-element array so the anonymous listener can change it. It is read from idhash on each
        // bind, and the row shows it, so a recycled or rebound row shows and toggles what idhash holds.
        final boolean[] flag = {idhash.containsKey(filtermap.get(filterdata.get(position)))};
        holder.tv_pinpai.setBackgroundResource(flag[0] ? R.drawable.button_spxq : 0);
        holder.tv_pinpai.setTextColor(context.getResources().getColor(flag[0] ? R.color.color_main : R.color.color_6));
        holder.tv_pinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up at tap time from the position fixed at bind. Example: if filterdata[2]
                // is "A" and filtermap maps "A" to "17", the first tap on row 2 puts "17"->"17"
                // into idhash and the next tap removes it. Two names that map to the same id share
                // one selection.
                String id = filtermap.get(filterdata.get(position));

                if (flag[0]) {
                    flag[0] = false;

                    holder.tv_pinpai.setBackgroundResource(R.drawable.button_spxq_h);

                    holder.tv_pinpai.setTextColor(context.getResources().getColor(R.color.color_6));

                    // Set after the background because setBackgroundResource can replace the
                    // view's padding with the drawable's own.
                    holder.tv_pinpai.setPadding(8, 2, 8, 2);
                    idhash.remove(id);
                } else {
                    flag[0] = true;
                    holder.tv_pinpai.setBackgroundResource(R.drawable.button_spxq);

                    holder.tv_pinpai.setTextColor(context.getResources().getColor(R.color.color_main));

                    holder.tv_pinpai.setPadding(8, 2, 8, 2);

                    idhash.put(id, id);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return filterdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pinpai;

        public ViewHolder(View view) {
            super(view);
            tv_pinpai = (TextView) view.findViewById(R.id.tv_pinpai);
        }
    }

}
