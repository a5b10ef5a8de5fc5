/*
 * Binds goods into cards showing image, name, spec text, unit, the shop price (or the review label
 * while isAudit is "0") and an activity badge chosen by atype. Tapping the cart icon posts
 * addToCart for one unit and, when the parsed errno is 0, posts "eventgocarnum" through EventBus.
 * Tapping the card opens ProductDetailsActivity with goodsid, listnum "0" and scartids. No
 * member-price comparison is made here and no click record is sent.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.Goods;
import com.callano.mall.entity.NewGoods;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.callano.mall.view.RoundedImageView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewGoodsAdapter extends RecyclerView.Adapter<NewGoodsAdapter.ViewHolder> {
    /**
     * Caller-owned list held by reference; every bind and click handler indexes it by position.
     */
    private List<NewGoods.DataBean> newdata;
    private Context context;
    private String token;
    /**
     * "0" blocks cart adds behind a toast and hides the price behind the review label.
     */
    private String isAudit;
    /**
     * Forwarded as fromWhere in addToCart and as the scartids extra to the detail screen.
     */
    private String scartids;
    public NewGoodsAdapter(String isAudit,String token, Context context, List<NewGoods.DataBean> newdata,String scartids){
    this.newdata=newdata;
    this.context=context;
    this.token=token;
    this.isAudit=isAudit;
    this.scartids=scartids;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newgoods,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context).load(newdata.get(position).getGoodsImg()).into(holder.riv_pic);
        holder.goodsname.setText(newdata.get(position).getGoodsName());
        holder.goodsTips.setText(newdata.get(position).getGuige());
        // equals is called on isAudit, so it must not be null.
        if (isAudit.equals("0")){
            holder.shopPrice.setText("审核中");
        }else {
            holder.shopPrice.setText("¥" + newdata.get(position).getShopPrice());
        }
        holder.tv_goodsUnit.setText("/"+newdata.get(position).getGoodsUnit());
        holder.iv_gocar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                加入购物车
                if (isAudit.equals("0")) {
//                                    审核中
                    ToastUtil.showToastByThread(context, "账号审核中", Toast.LENGTH_SHORT);
                } else {
                    // The activity type is sent as a decimal string for activityType, e.g. 3
                    // becomes "3".
                    final String type = String.valueOf(newdata.get(position).getAtype());
                    // Requests exactly one unit of the item's spec from getGuiges.
                    OkHttpUtils
                            .post()
                            .url("https://203.0.113.10/mall/index.php/home/index427/addToCart")
                            .addParams("token",token)
                            .addParams("goodsId",newdata.get(position).getGoodsId())
                            .addParams("goodsNum","1")
                            .addParams("activityType",type)
                            .addParams("goodsSpecId",newdata.get(position).getGuiges())
                            .addParams("flag","1")
                            .addParams("fromWhere",scartids)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    MLog.i("购物车商品数量添加","访问失败");
                                    ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Here errno is read from a Goods object and compared as a
                                    // number, with 0 meaning success; both branches show the
                                    // server's message text.
                                    Goods goods = JsonUtils.stringToObject(response, Goods.class);
                                    if (goods.getErrno()==0){
                                        ToastUtil.showToastByThread(context, goods.getMessage(), Toast.LENGTH_SHORT);
                                        // Notifies EventBus subscribers that take String events
                                        // with this value.
                                        EventBus.getDefault().post("eventgocarnum");
                                    }else {
                                        ToastUtil.showToastByThread(context,goods.getMessage(),Toast.LENGTH_SHORT);
                                    }
                                }
                            });

                }
            }
        });
        // atype picks the badge: 0 clears the text on a white background, values 1 to 5 each set
        // their own label on the red shape, and any other value only resets the background to
        // white.
        int atype = newdata.get(position).getAtype();
        if (atype == 0) {
            holder.tv_atype.setText("");
            holder.tv_atype.setBackgroundResource(R.color.white);
        } else if (atype == 1) {
            holder.tv_atype.setText("秒杀");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            // Padding is set in raw pixels, not dp, so the badge looks narrower on denser screens.
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (atype == 2) {
            holder.tv_atype.setText("特惠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (atype == 3) {
            holder.tv_atype.setText("满赠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (atype == 4) {
            holder.tv_atype.setText("品牌满赠");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else if (atype == 5) {
            holder.tv_atype.setText("满购");
            holder.tv_atype.setBackgroundResource(R.drawable.shape_red);
            holder.tv_atype.setPadding(10, 0, 10, 0);
        } else {
            holder.tv_atype.setBackgroundResource(R.color.white);
        }
        // Opens the detail screen directly, with no click-record request before it.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goodsid", newdata.get(position).getGoodsId());
                intent.putExtra("listnum", "0");
                intent.putExtra("scartids",scartids);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list on every call, so any edit to it needs a matching
        // notify call.
        return newdata.size();
    }

    /**
     * Caches the card's child views so each bind sets text, images and listeners without lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView riv_pic;

        private TextView goodsname;
        private ImageView iv_gocar;
        private TextView goodsTips;
        private TextView shopPrice;

        private TextView tv_atype;
        private LinearLayout ll_item;
        private TextView tv_goodsUnit;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_gocar=itemView.findViewById(R.id.iv_gocar);
            riv_pic=itemView.findViewById(R.id.riv_pic);
            goodsname=itemView.findViewById(R.id.goodsname);
            goodsTips=itemView.findViewById(R.id.goodsTips);
            shopPrice=itemView.findViewById(R.id.shopPrice);
            tv_goodsUnit=itemView.findViewById(R.id.tv_goodsUnit);
            tv_atype=itemView.findViewById(R.id.tv_atype);
            ll_item=itemView.findViewById(R.id.ll_item);

        }
    }
}
