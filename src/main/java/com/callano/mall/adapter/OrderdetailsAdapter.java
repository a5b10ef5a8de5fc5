/*
 * Binds the goods lines of an order detail. For each OrderDetail.DataBean it shows the image,
 * name, quantity, subtotal and unit, read by position from the list the caller passed in.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.entity.OrderDetail;

import java.util.List;

public  class OrderdetailsAdapter extends RecyclerView.Adapter<OrderdetailsAdapter.ViewHolder> {

    private Context context;
    private List<OrderDetail.DataBean> data;
    public OrderdetailsAdapter(Context context, List<OrderDetail.DataBean> data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public OrderdetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_myorder_item_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderdetailsAdapter.ViewHolder holder, final int position) {
        Glide.with(context).load(data.get(position).getGoodsImg()).into(holder.commodity_iv);
        String goodsName = data.get(position).getGoodsName();
        holder.commodity_name.setText(goodsName);
        String goodsNum = data.get(position).getGoodsNum();
        // The quantity is shown as a string with an X prefix, with no parsing; for example,
        // goodsNum "3" becomes "X3".
        holder.tv_goodsNum.setText("X"+goodsNum);
        // The view with id unitprice receives the line subtotal, prefixed with the yuan sign.
        String subtotal = data.get(position).getSubtotal();
        holder.unitprice.setText("¥"+subtotal);
        String goodsPrice = data.get(position).getGoodsPrice();
        String goodsUnit = data.get(position).getGoodsUnit();
        // The view with id allprice receives the goods unit after the specification label.
        holder.allprice.setText("商品规格:"+goodsUnit);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public  class ViewHolder extends RecyclerView.ViewHolder {
        private TextView commodity_name,tv_goodsNum,unitprice,allprice;
        private ImageView commodity_iv;
        public ViewHolder(View view) {
            super(view);
            commodity_name = view.findViewById(R.id.commodity_name);
            tv_goodsNum = view.findViewById(R.id.tv_goodsNum);
            unitprice = view.findViewById(R.id.unitprice);
            allprice = view.findViewById(R.id.allprice);
            commodity_iv = view.findViewById(R.id.commodity_iv);
        }
    }
}
