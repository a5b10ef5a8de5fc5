/*
 * Binds a list of flash-sale goods to RecyclerView rows. Each row shows the name, image,
 * specification, remaining-stock percentage, a progress bar, the prices and a buy button whose
 * text and style depend on the sale's state. onBindViewHolder compares the current time with each
 * item's start and end strings to pick one of three states: ended, running (sold out or not), or
 * not yet started. The review flag given to the constructor applies to every row and replaces both
 * prices. Tapping a row opens the product details screen for that item's goods id.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callano.mall.R;
import com.callano.mall.activity.ProductDetailsActivity;
import com.callano.mall.entity.SeckillGoods;
import com.callano.mall.view.CustomProgressBar;
import com.callano.mall.view.RoundedImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpikeAdapter extends RecyclerView.Adapter<SpikeAdapter.ViewHolder> {
    private Context context;
    private List<SeckillGoods.DataBean> list;
    /**
     * Review flag; the value "0" replaces both price texts with the under-review text on every
     * row.
     */
    private String isAudit;

    public SpikeAdapter(Context context, List<SeckillGoods.DataBean> list, String isAudit) {
        this.context = context;
        this.list = list;
        this.isAudit = isAudit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spike, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.goodsname.setText(list.get(position).getGoodsName());//商品名称

        Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.riv_pic);//商品图片

        holder.tv_jiesheng.setText("规格: "+list.get(position).getSpecification());

        // Share of the item's total quantity still in stock, stock / (sold + stock), computed as a
        // double; e.g. 30 in stock and 70 sold gives 0.3, shown as "剩余30.00%".
        Double baifen = (double) list.get(position).getSk_goods_stock() / (list.get(position).getSk_goods_sale() + list.get(position).getSk_goods_stock());//百分比
        DecimalFormat df = new DecimalFormat("0.00%");
        holder.tv_percentage.setText("剩余" + df.format(baifen));

        //初始化进度条
        int progressMax = list.get(position).getSk_goods_sale() + list.get(position).getSk_goods_stock();//进度条总的进度
        int progressCurProgress = list.get(position).getSk_goods_stock();//当前进度
        holder.cpb_progresbar.setMaxProgress(progressMax);
        holder.cpb_progresbar.setProgressColor(Color.parseColor("#ee1617"));
        holder.cpb_progresbar.setCurProgress(progressCurProgress, 1000);//第二个参数：动画用时1000毫秒

        //购买情况
        if (isAudit.equals("0")) {
            holder.tv_msjia.setText("审核中");//秒杀价
            holder.tv_yuanjia.setText("审核中");//原价
        } else {
            holder.tv_msjia.setText("¥" + list.get(position).getSk_goods_price());//秒杀价
            holder.tv_yuanjia.setText("¥" + list.get(position).getShopPrice());//原价
        }
        // Strike-through is set on every bind, whichever price branch ran, so the original price
        // always appears crossed out.
        holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        //状态判断
        String mStartTime = list.get(position).getStart_time();// 开始时间
        String mEndTime = list.get(position).getEnd_time();// 结束时间

        // Stored times must match yyyy-MM-dd HH:mm:ss; the current time is formatted and parsed
        // back with the same pattern so it is compared at whole-second precision, like the stored
        // times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date());
        try {
            Date begin = sdf.parse(mStartTime);
            Date end = sdf.parse(mEndTime);
            Date now = sdf.parse(date);
            // The end check runs first, so once now reaches the end time the row shows as ended
            // even if stock remains.
            long between = now.getTime() - end.getTime();
            if (between >= 0) { //活动结束，原价购买
                holder.ll_yuliang.setVisibility(View.GONE);
                holder.tv_yuliang.setVisibility(View.VISIBLE);
                holder.tv_yuliang.setText("活动已结束");

                holder.tv_yishou.setVisibility(View.VISIBLE);
                holder.tv_yishou.setText("已结束");
                holder.tv_yishou.setTextColor(context.getResources().getColor(R.color.gray_hx));
                holder.tv_lijiqg.setText("原价购买");
                holder.tv_lijiqg.setBackgroundResource(R.drawable.buttonstyle_cx_h);
                holder.tv_lijiqg.setTextColor(context.getResources().getColor(R.color.gray_hx));
                holder.tv_lijiqg.setPadding(10, 5, 10, 5);
            } else {
                // Started only when now is strictly after the start; at the exact start second the
                // row still falls through to the upcoming state.
                long sinceBegin = now.getTime() - begin.getTime();
                if (sinceBegin > 0) {  //活动开始
                    holder.ll_yuliang.setVisibility(View.VISIBLE);
                    holder.tv_yuliang.setVisibility(View.GONE);
                    // Zero stock during a running sale gives the sold-out text and the
                    // original-price button, styled the same as the ended state.
                    if (list.get(position).getSk_goods_stock() == 0) {
                        holder.tv_yishou.setVisibility(View.VISIBLE);
                        holder.tv_yishou.setText("已售完");
                        holder.tv_yishou.setTextColor(context.getResources().getColor(R.color.gray_hx));
                        holder.tv_lijiqg.setText("原价购买");
                        holder.tv_lijiqg.setBackgroundResource(R.drawable.buttonstyle_cx_h);
                        holder.tv_lijiqg.setTextColor(context.getResources().getColor(R.color.gray_hx));
                        holder.tv_lijiqg.setPadding(10, 5, 10, 5);
                    } else {
                        // Stock remains: show the sold count and the active grab button in the
                        // highlight color.
                        holder.tv_yishou.setVisibility(View.VISIBLE);
                        holder.tv_yishou.setText("已售" + list.get(position).getSk_goods_sale() + "件");
                        holder.tv_yishou.setTextColor(context.getResources().getColor(R.color.youhui_red));
                        holder.tv_lijiqg.setText("立即抢购");
                        holder.tv_lijiqg.setBackgroundResource(R.drawable.buttonstyle_cx);
                        holder.tv_lijiqg.setTextColor(context.getResources().getColor(R.color.youhui_red));
                        holder.tv_lijiqg.setPadding(10, 5, 10, 5);
                    }
                } else { //活动预热
                    // Upcoming: the sold count and stock row are hidden, and the single text shows
                    // the start time cut to hours and minutes before the opening text.
                    holder.tv_yishou.setVisibility(View.GONE);
                    holder.ll_yuliang.setVisibility(View.GONE);
                    holder.tv_yuliang.setVisibility(View.VISIBLE);

                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // If this parse fails, only the stack trace is printed and tv_yuliang
                        // keeps its current text.
                        String newTime = sdf1.format(sdf2.parse(list.get(position).getStart_time()));
                        holder.tv_yuliang.setText(newTime + "准时开抢");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    holder.tv_lijiqg.setText("即将开始");
                    holder.tv_lijiqg.setBackgroundResource(R.drawable.buttonstyle_cx_h);
                    holder.tv_lijiqg.setTextColor(context.getResources().getColor(R.color.gray_hx));
                    holder.tv_lijiqg.setPadding(10, 5, 10, 5);
                }
            }
        } catch (ParseException e) {
            // If either stored time fails to parse, none of the state views or the button are
            // updated in this bind.
            e.printStackTrace();
        }
        // The listener is replaced on every bind and reads the list at the bound position when
        // tapped, passing that goods id with fixed listnum and scartids values.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Looks up each row's views once when the holder is created, so later binds reuse the
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView riv_pic;
        private TextView goodsname, tv_jiesheng, tv_percentage, tv_msjia, tv_yuanjia, tv_yishou, tv_lijiqg, tv_yuliang;
        private LinearLayout ll_yuliang,ll_all;
        private CustomProgressBar cpb_progresbar;

        public ViewHolder(View view) {
            super(view);
            riv_pic = (RoundedImageView) view.findViewById(R.id.riv_pic);
            goodsname = (TextView) view.findViewById(R.id.goodsname);
            tv_jiesheng = (TextView) view.findViewById(R.id.tv_jiesheng);
            tv_percentage = (TextView) view.findViewById(R.id.tv_percentage);
            cpb_progresbar = (CustomProgressBar) view.findViewById(R.id.cpb_progresbar);
            tv_msjia = (TextView) view.findViewById(R.id.tv_msjia);
            tv_yuanjia = (TextView) view.findViewById(R.id.tv_yuanjia);
            tv_yishou = (TextView) view.findViewById(R.id.tv_yishou);
            tv_lijiqg = (TextView) view.findViewById(R.id.tv_lijiqg);
            tv_yuliang = (TextView) view.findViewById(R.id.tv_yuliang);
            ll_yuliang = (LinearLayout) view.findViewById(R.id.ll_yuliang);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        }
    }
}
