/*
 * Shows a fixed list of service topics: row i takes its icon from imgs[i], its title from
 * datalist[i], and its body text from a field of the first ServiceCenter.DataBean chosen by
 * position. datalist sets the row count, so imgs needs at least as many entries, and data must
 * hold at least one element before any row binds.
 */
package com.callano.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.ServiceCenter;

import java.util.List;

public class ServiceCenterAdaper extends RecyclerView.Adapter<ServiceCenterAdaper.ViewHolder> {

    private List<String> datalist;
    private List<Integer> imgs;
    private List<ServiceCenter.DataBean> data;

    public ServiceCenterAdaper(List<String> datalist, List<Integer> imgs, List<ServiceCenter.DataBean> data) {
        this.datalist = datalist;
        this.imgs = imgs;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicecenter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServiceCenterAdaper.ViewHolder holder, int position) {
        // imgs entries are drawable resource ids passed straight to setImageResource.
        holder.head_iv.setImageResource(imgs.get(position));
        holder.y_tv.setText(datalist.get(position));

        // Positions 0 to 4 map in order to contact, delivery time, purchasing process, user
        // registration and voucher use; each branch reads data.get(0), not data.get(position).
        if (position==0){
            holder.e_tv.setText(data.get(0).getContactUs());
        } else if (position==1){
            holder.e_tv.setText(data.get(0).getDeliveryTime());
        } else if (position==2){
            holder.e_tv.setText(data.get(0).getPurchasingProcess());
        } else if (position==3){
            holder.e_tv.setText(data.get(0).getUserRegistration());
        } else if (position==4){
            holder.e_tv.setText(data.get(0).getVoucherUsed());
        }
    }


    @Override
    public int getItemCount() {
        return datalist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView head_iv;
        private TextView y_tv,e_tv,s_tv;

        public ViewHolder(View view) {
            super(view);
            head_iv= (ImageView) view.findViewById(R.id.head_iv);
            y_tv= (TextView) view.findViewById(R.id.y_tv);
            e_tv= (TextView) view.findViewById(R.id.e_tv);
        }
    }

}
