/*
 * Binds flash-sale goods into a RecyclerView list, one row per NowSeckillGoods.DataBean, read by
 * position from the caller's list. onBindViewHolder uses each bean's sold and remaining stock to
 * choose between a sold-out look and an on-sale look. In the on-sale case the same numbers choose
 * between a marker image and a progress bar. The audit flag given to the constructor decides
 * whether prices or placeholder text are shown, and tapping a row starts ProductDetailsActivity
 * for that row's goods id.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.NowSeckillGoods;
import com.callano.mall.utils.Utils;
import com.callano.mall.view.CustomProgressBar;
import com.callano.mall.view.RoundedImageView;

import java.text.DecimalFormat;
import java.util.List;

public class NewSpikeAdapter extends RecyclerView.Adapter<NewSpikeAdapter.ViewHolder> {

    private Context context;
    private List<NowSeckillGoods.DataBean> list;
    /**
     * Audit flag compared with "0"; that value replaces the sale price, original price and spec
     * texts with the review placeholder. It is called with equals on the field, so it must not be
     * null.
     */
    private String isAudit;

    public NewSpikeAdapter(Context context, List<NowSeckillGoods.DataBean> list,String isAuditcontent){
        this.context=context;
        this.list=list;
        this.isAudit=isAuditcontent;
    }

    @Override
    public NewSpikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newspike,null,false);
        return new NewSpikeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewSpikeAdapter.ViewHolder holder, final int position) {
        holder.goodsname.setText(list.get(position).getGoodsName());
       Double aDouble = Double.valueOf((double) list.get(position).getSk_goods_stock() / (list.get(position).getSk_goods_sale() + list.get(position).getSk_goods_stock()));
        DecimalFormat decimalFormat = new DecimalFormat("0%");
        /*总数量与已售数量，用于进度条*/
        int num=list.get(position).getSk_goods_sale() + list.get(position).getSk_goods_stock();
        // numMore works out to the sold count (sale + stock - stock) and num to the total of sold
        // plus remaining. Example: sale 8 and stock 2 give num 10 and numMore 8.
        int numMore=list.get(position).getSk_goods_sale() + list.get(position).getSk_goods_stock() - list.get(position).getSk_goods_stock();
        // Sold fraction between 0 and 1, e.g. 0.8 for the numbers above. With sale and stock both
        // 0 this is 0.0 / 0, which gives NaN rather than an exception, and such a row takes the
        // sold-out branch anyway.
        Double ds2=Double.valueOf(numMore)/num;
        if (isAudit.equals("0")) {
            holder.tv_msjia.setText("审核中");
            holder.tv_yuanjia.setText("审核中");
            holder.tv_jiesheng.setText("审核中");
        }
        else {
            holder.tv_msjia.setText("¥" + list.get(position).getSk_goods_price());
            holder.tv_yuanjia.setText("¥" + list.get(position).getShopPrice());
            holder.tv_jiesheng.setText("规格: " + list.get(position).getSpecification());
        }

        //加删除线
        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Zero stock means sold out: the image gets the sold-out drawable as its background and no
        // picture is loaded. The texts turn grey, the purchase limit, marker and progress bar are
        // hidden, and the button shows the grey sold-out style.
        if (list.get(position).getSk_goods_stock()==0){
            holder.riv_pic.setBackgroundResource(R.mipmap.sold_out);
            holder.goodsname.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_jiesheng.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_msjia.setTextColor(context.getResources().getColor(R.color.color_9));
            holder.tv_Restriction.setVisibility(View.GONE);
            holder.iv_WillBe.setVisibility(View.GONE);
            holder.cpb_progresbar.setVisibility(View.GONE);
            holder.tv_prompt.setText("商品已被抢光,下次早点来呦~");
            holder.tv_lijiqg.setText("已抢光");

            holder.tv_lijiqg.setBackgroundResource(R.drawable.splike_text_gray);
            holder.tv_lijiqg.setPadding(12,4,12,4);
        }else {
            // Colours, prompt, visibility and button style are set explicitly here because a
            // recycled holder may still carry the sold-out state from another row.
            Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.riv_pic);
            holder.tv_prompt.setText("");
            holder.goodsname.setTextColor(context.getResources().getColor(R.color.color_3));
            holder.tv_jiesheng.setTextColor(context.getResources().getColor(R.color.color_3));
            holder.tv_msjia.setTextColor(context.getResources().getColor(R.color.red));
            // More than 70% sold shows the marker image in place of the bar. For example, 8 of 10
            // sold (0.8) shows the marker, while 3 of 10 (0.3) shows a bar with maximum 10 and
            // progress 3.
            if ((ds2)>0.7){
                holder.iv_WillBe.setVisibility(View.VISIBLE);
                holder.cpb_progresbar.setVisibility(View.GONE);
            }else {
                holder.iv_WillBe.setVisibility(View.GONE);
                holder.cpb_progresbar.setVisibility(View.VISIBLE);
                // The bar's range is the total count and its progress the sold count, so the
                // filled share equals ds2.
                holder.cpb_progresbar.setMaxProgress(num);
                holder.cpb_progresbar.setProgressColor(Color.parseColor("#ff004e"));
                holder.cpb_progresbar.setCurProgress(numMore, 0L);
            }
            holder.tv_Restriction.setVisibility(View.VISIBLE);
            holder.tv_Restriction.setText("限购" + list.get(position).getSk_goods_purchasing() + "件");
            holder.tv_lijiqg.setText("立即抢购");

            holder.tv_lijiqg.setBackgroundResource(R.drawable.splike_text_org);
            holder.tv_lijiqg.setPadding(12,4,12,4);

        }
        // Forces the row container to the full screen width on every bind.
        holder.ll_all.getLayoutParams().width= Utils.getScreenWidth(context);
        // The listener keeps this bind's position and reads the list again at click time, so the
        // list must still hold that index. The listnum and scartids extras are the same fixed
        // values for every row.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("goodsid",list.get(position).getGoodsId());
                intent.putExtra("listnum","0");
                intent.putExtra("scartids","activtybuy");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder, so later binds reuse them without calling
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private RoundedImageView riv_pic;
        private TextView goodsname,tv_msjia,tv_yuanjia,tv_Restriction,tv_jiesheng,tv_lijiqg,tv_prompt;
        private CustomProgressBar cpb_progresbar;
        private LinearLayout ll_yuliang,ll_all;
        private ImageView iv_WillBe;

        public ViewHolder(View view) {
            super(view);
            riv_pic=view.findViewById(R.id.riv_pic);
            goodsname=view.findViewById(R.id.goodsname);
            tv_jiesheng=view.findViewById(R.id.tv_jiesheng);
            cpb_progresbar=view.findViewById(R.id.cpb_progresbar);
            tv_msjia=view.findViewById(R.id.tv_msjia);
            tv_yuanjia=view.findViewById(R.id.tv_yuanjia);
            tv_Restriction=view.findViewById(R.id.tv_Restriction);
            tv_lijiqg=view.findViewById(R.id.tv_lijiqg);
            ll_yuliang=view.findViewById(R.id.ll_yuliang);
            ll_all=view.findViewById(R.id.ll_all);
            tv_prompt=view.findViewById(R.id.tv_prompt);
            iv_WillBe=view.findViewById(R.id.iv_WillBe);


        }
    }
}
