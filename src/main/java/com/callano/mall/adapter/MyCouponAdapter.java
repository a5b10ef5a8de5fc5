/*
 * Lists the user's coupons in a RecyclerView and styles each card by its status string. Status "1"
 * shows a used stamp and "2" an expired stamp; both dim the card and hide the action labels.
 * Status "0" shows a usable card whose tap closes MyCouponActivity and posts "coupon_use" on the
 * EventBus default bus. All three branches fill the same text fields: amount, name, minimum spend,
 * validity window and scope.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.activity.MyCouponActivity;
import com.callano.mall.entity.MyCoupon;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.ViewHolder> {

    private Context context;
    /**
     * Coupon rows are read by adapter position. The list is stored as passed, not copied.
     */
    private List<MyCoupon.DataBean> databean;


    public MyCouponAdapter(Context context, List<MyCoupon.DataBean> databean) {
        this.databean = databean;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_ticket_new, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        // Status is compared as a string. A row whose status is none of "1", "0" or "2" gets no
        // values set and shows whatever a recycled holder last held.
        if (databean.get(i).getStatus().equals("1")){
            holder.ll_bg.setBackgroundResource(R.mipmap.coupon_bg2);
            holder.ll_receive.setBackgroundResource(R.mipmap.used);
            // This empty listener replaces any listener left on a recycled holder by a usable row,
            // so tapping a used card does nothing.
            holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //已使用
                }
            });
            // The two labels are hidden because only usable cards offer an action.
            holder.liji.setVisibility(View.GONE);
            holder.lingqu.setVisibility(View.GONE);
            String coupons_name = databean.get(i).getCoupons_name();
            String coupons_amount = databean.get(i).getCoupons_amount();
            String coupons_amount_max = databean.get(i).getCoupons_amount_max();
            String coupons_start_time = databean.get(i).getCoupons_start_time();
            String coupons_end_time = databean.get(i).getCoupons_end_time();
            holder.tv_jine.setText(coupons_amount);
            holder.tv_name.setText(coupons_name);
            // A minimum-spend value of "100" gives "满100元可用".
            holder.tv_mj_jine.setText("满" + coupons_amount_max + "元可用");
            // The start and end values are joined with "-" exactly as the server sends them.
            holder.tv_youxiaoqi.setText("有效期:" + coupons_start_time + "-" + coupons_end_time);
            holder.tv_description.setText("使用范围:" + databean.get(i).getCatName());
        }else if (databean.get(i).getStatus().equals("0")){
            holder.ll_bg.setBackgroundResource(R.mipmap.coupon_bg1);
            // The transparent background clears any used or expired stamp left by a recycled
            // holder.
            holder.ll_receive.setBackgroundResource(R.color.transparent);
            holder.liji.setVisibility(View.VISIBLE);
            holder.lingqu.setVisibility(View.VISIBLE);
            holder.lingqu.setText("使用");
            holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭我的优惠券页面
                    ((MyCouponActivity)context).finish();
                    EventBus.getDefault().post("coupon_use");//去使用
                }
            });
            String coupons_name = databean.get(i).getCoupons_name();
            String coupons_amount = databean.get(i).getCoupons_amount();
            String coupons_amount_max = databean.get(i).getCoupons_amount_max();
            String coupons_start_time = databean.get(i).getCoupons_start_time();
            String coupons_end_time = databean.get(i).getCoupons_end_time();
            holder.tv_jine.setText(coupons_amount);
            holder.tv_name.setText(coupons_name);
            holder.tv_mj_jine.setText("满" + coupons_amount_max + "元可用");
            holder.tv_youxiaoqi.setText("有效期:" + coupons_start_time + "-" + coupons_end_time);
            holder.tv_description.setText("使用范围:" + databean.get(i).getCatName());
        }else if (databean.get(i).getStatus().equals("2")){
            // Expired cards reuse the dimmed background of used cards and differ only in the stamp
            // drawn on ll_receive.
            holder.ll_bg.setBackgroundResource(R.mipmap.coupon_bg2);
            holder.ll_receive.setBackgroundResource(R.mipmap.stale_dated);
            // This empty listener replaces any usable-row listener on a recycled holder, so
            // tapping an expired card does nothing.
            holder.ll_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //已过期
                }
            });
            holder.liji.setVisibility(View.GONE);
            holder.lingqu.setVisibility(View.GONE);
            String coupons_name = databean.get(i).getCoupons_name();
            String coupons_amount = databean.get(i).getCoupons_amount();
            String coupons_amount_max = databean.get(i).getCoupons_amount_max();
            String coupons_start_time = databean.get(i).getCoupons_start_time();
            String coupons_end_time = databean.get(i).getCoupons_end_time();
            holder.tv_jine.setText(coupons_amount);
            holder.tv_name.setText(coupons_name);
            holder.tv_mj_jine.setText("满" + coupons_amount_max + "元可用");
            holder.tv_youxiaoqi.setText("有效期:" + coupons_start_time + "-" + coupons_end_time);
            holder.tv_description.setText("使用范围:" + databean.get(i).getCatName());
        }
    }


    //获取数据的数量
    @Override
    public int getItemCount() {
        // The item count is simply the list size.
        return databean.size();
    }
    //自定义一个ViewHolder，方便通过holder找到布局中的控件
    public  class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_receive,ll_bg;
        /**
         * liji and lingqu are shown only on usable cards, where lingqu is set to "使用".
         */
        private TextView tv_jine,tv_name,tv_mj_jine,tv_youxiaoqi,tv_description,liji,lingqu;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_receive = (LinearLayout)itemView.findViewById(R.id.ll_receive);
            ll_bg = (LinearLayout)itemView.findViewById(R.id.ll_bg);
            liji = (TextView)itemView.findViewById(R.id.liji);
            lingqu = (TextView)itemView.findViewById(R.id.lingqu);
            tv_jine = (TextView)itemView.findViewById(R.id.tv_jine);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_mj_jine = (TextView)itemView.findViewById(R.id.tv_mj_jine);
            tv_youxiaoqi = (TextView)itemView.findViewById(R.id.tv_youxiaoqi);
            tv_description = (TextView)itemView.findViewById(R.id.tv_description);

        }
    }



}
