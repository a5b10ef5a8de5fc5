/*
 * Lists sale goods from SeckillGoods.DataBean entries as screen-width rows showing image, name,
 * specification, sale and original price, purchase limit and a start label. isAudit and type are
 * fixed per adapter, so they style every row alike: isAudit "0" swaps both prices for the same
 * placeholder text, and type 1 picks one start label while any other value picks the second.
 * Tapping a row opens ProductDetailsActivity for that entry's goods id.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.SeckillGoods;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.RoundedImageView;

import java.util.List;

public class SoonSpikeAdapter extends RecyclerView.Adapter<SoonSpikeAdapter.ViewHolder> {

    private Context context;
    private List<SeckillGoods.DataBean> list;
    private int type;
    private String isAudit;

    public SoonSpikeAdapter(Context context, List<SeckillGoods.DataBean> list, String isAudit, int type) {
        this.context = context;
        this.list = list;
        this.isAudit = isAudit;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soon_spike, null, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.goodsname.setText(list.get(position).getGoodsName());
        // Glide loads getGoodsImg asynchronously into the rounded view, replacing the request a
        // recycled row had on that view.
        Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.riv_pic);
        holder.tv_jiesheng.setText("规格: " + list.get(position).getSpecification());

        // isAudit must be non-null, since equals is called on it. Otherwise the prices are
        // prefixed with ¥, so a sale price of 9.9 shows as ¥9.9.
        if (isAudit.equals("0")) {
            holder.tv_msjia.setText("审核中");
            holder.tv_yuanjia.setText("审核中");
        } else {
            holder.tv_msjia.setText("¥" + list.get(position).getSk_goods_price());
            holder.tv_yuanjia.setText("¥" + list.get(position).getShopPrice());
        }

        // Applied on every bind whichever branch ran, so the original-price view is struck through
        // even when it shows the placeholder.
        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A limit of 2 renders as 限购2件.
        holder.tv_Restriction.setText("限购" + list.get(position).getSk_goods_purchasing() + "件");

        if (type == 1) {
            holder.tv_lijiqg.setText("即将开抢");
            holder.tv_lijiqg.setBackgroundResource(R.drawable.splike_text_yellow);
            // Padding is set after the background because setBackgroundResource can replace
            // padding with the drawable's own; both branches use the same drawable and padding and
            // differ only in text.
            holder.tv_lijiqg.setPadding(12, 4, 12, 4);
        } else {
            holder.tv_lijiqg.setText("明日开抢");
            holder.tv_lijiqg.setBackgroundResource(R.drawable.splike_text_yellow);
            holder.tv_lijiqg.setPadding(12, 4, 12, 4);
        }

        // Forces the row width to the screen width from Utils, overriding the width the layout
        // declared; this changes the existing params object, which must be non-null.
        holder.ll_all.getLayoutParams().width = Utils.getScreenWidth(context);

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry at the position captured when the listener was set; listnum and
                // scartids are fixed strings passed along unchanged.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goodsid", list.get(position).getGoodsId());
                intent.putExtra("listnum", "0");
                intent.putExtra("scartids", "activtybuy");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView riv_pic;
        private TextView goodsname, tv_jiesheng, tv_msjia, tv_yuanjia, tv_lijiqg, tv_Restriction;
        private LinearLayout ll_all;

        public ViewHolder(View view) {
            super(view);

            riv_pic = (RoundedImageView) view.findViewById(R.id.riv_pic);

            goodsname = (TextView) view.findViewById(R.id.goodsname);

            tv_jiesheng = (TextView) view.findViewById(R.id.tv_jiesheng);

            tv_msjia = (TextView) view.findViewById(R.id.tv_msjia);

            tv_yuanjia = (TextView) view.findViewById(R.id.tv_yuanjia);

            tv_lijiqg = (TextView) view.findViewById(R.id.tv_lijiqg);

            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);

            tv_Restriction = (TextView) view.findViewById(R.id.tv_Restriction);
        }
    }

}
