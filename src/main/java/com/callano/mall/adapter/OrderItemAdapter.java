/*
 * Shows the goods images of a single order as a list. Every row opens OrderdetailsActivity with
 * the order id given to the constructor, so the screen opened does not depend on which image is
 * tapped.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.OrderdetailsActivity;
import com.callano.mall.entity.OrderList;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    private Context context;
    /**
     * Id of the order that all rows belong to; it is sent as the "id" extra.
     */
    private String orderId;
    private List<OrderList.DataBean.GoodsBean> list;

    public OrderItemAdapter(Context context, List<OrderList.DataBean.GoodsBean> list,String orderId){
        this.context=context;
        this.list=list;
        this.orderId=orderId;
    }

    @Override
    public OrderItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_item,parent,false);
        return new OrderItemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderItemAdapter.ViewHolder holder, final int position) {
        // Only the image is bound per item; no text is set from the goods bean.
        Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.ivImg);
        holder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,OrderdetailsActivity.class);
                intent.putExtra("id",orderId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivImg;
        LinearLayout rl_all;
        public ViewHolder(View view) {
            super(view);
            ivImg=view.findViewById(R.id.iv_img);
            rl_all=view.findViewById(R.id.rl_all);
        }
    }
}
