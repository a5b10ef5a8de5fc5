/*
 * Lists the goods of one order, one row each with image, name, quantity, subtotal and price per
 * unit. Tapping any row opens that order's details screen, using the order id shared by all rows.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.OrderdetailsActivity;
import com.callano.mall.entity.OrderList;

import java.util.List;

public class MyOrderItemAdapter extends RecyclerView.Adapter<MyOrderItemAdapter.ViewHolder> {
    private Context context;
    private List<OrderList.DataBean.GoodsBean> goods;
    /**
     * The same for every row, and sent as the "id" extra just as the order card does.
     */
    private String orderId;

    public MyOrderItemAdapter(Context context, List<OrderList.DataBean.GoodsBean> goods,String orderId) {
        this.goods = goods;
        this.orderId = orderId;
        this.context = context;
    }

    /**
     * Glide loads the image asynchronously into the view. By the code, the view named unitprice
     * shows the subtotal, and the one named allprice shows price per unit, so a price of 12 with
     * unit kg reads ¥12/kg.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context)
                .load(goods.get(position).getGoodsImg())
                .into(holder.commodity_iv);
        String goodsName = goods.get(position).getGoodsName();
        holder.commodity_name.setText(goodsName);
        String goodsNum = goods.get(position).getGoodsNum();
        holder.tv_goodsNum.setText("X"+goodsNum);
        String subtotal = goods.get(position).getSubtotal();
        holder.unitprice.setText("¥"+subtotal);

        String goodsPrice = goods.get(position).getGoodsPrice();
        String goodsUnit = goods.get(position).getGoodsUnit();
        holder.allprice.setText("¥"+goodsPrice+"/"+goodsUnit);

        // Every row opens the same order's details, since only the shared order id is passed.
        holder.rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderdetailsActivity.class);
                intent.putExtra("id",orderId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per goods entry in the list given to the constructor.
        return goods.size();
    }

    @Override
    public MyOrderItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_myorder_item_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Finds each view once when the holder is made, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rl_all;//全部商品
        private ImageView commodity_iv;//商品图片
        private TextView commodity_name;//商品名字
        private TextView unitprice;//单价
        private TextView allprice;//总价
        private TextView tv_goodsNum;//购买商品的数量

        public ViewHolder(View v) {
            super(v);
            commodity_name = (TextView) v.findViewById(R.id.commodity_name);
            tv_goodsNum = (TextView) v.findViewById(R.id.tv_goodsNum);
            unitprice = (TextView) v.findViewById(R.id.unitprice);
            allprice = (TextView) v.findViewById(R.id.allprice);
            rl_all = (LinearLayout) v.findViewById(R.id.rl_all);
            commodity_iv = (ImageView) v.findViewById(R.id.commodity_iv);

        }

    }

}
