/*
 * Shows the goods lines of a settlement, one row per Settlement.DataBean. Each row shows the
 * image, name, specification, formatted unit price with unit name, formatted subtotal and
 * quantity. list() returns the same list object the adapter reads, so callers see and can change
 * the rows it displays.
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
import com.callano.mall.entity.Settlement;
import com.callano.mall.utils.MLog;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {

    private Context context;
    private List<Settlement.DataBean> list;
    public PaymentAdapter(Context context, List<Settlement.DataBean> list){
        this.context=context;
        this.list=list;
        // Logs the list's string form when the adapter is created.
        MLog.i("list",""+list);
    }

    public List<Settlement.DataBean> list(){
        return list;
    }

    @Override
    public PaymentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment,parent,false);
        return new PaymentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentAdapter.ViewHolder holder, int position) {
        DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

        holder.name.setText(list.get(position).getGoodsName());
        Glide.with(context).load(list.get(position).getGoodsImg()).into(holder.tupian);
        // Appending "" turns the specification into text, so a null value shows as the word null.
        holder.canshu.setText(list.get(position).getSpecification()+"");
        // Price and subtotal arrive as strings and are parsed with Double.valueOf before
        // formatting; for example, price "12.5" with unit "kg" shows "12.50/kg". A string that is
        // not a number throws NumberFormatException during binding.
        holder.danjia.setText(decimalFormat.format(Double.valueOf(list.get(position).getPrice()))+"/"+list.get(position).getUnitName());
        holder.zongjia.setText(""+decimalFormat.format(Double.valueOf(list.get(position).getSubtotal())));
        MLog.i("getGoodsNum()","X"+list.get(position).getGoodsNum());
        // The quantity is shown with an X prefix, matching the value just logged.
        holder.shuliang.setText("X"+list.get(position).getGoodsNum());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's image and five text views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView tupian;
        private TextView name,canshu,danjia,zongjia,shuliang;

        public ViewHolder(View view) {
            super(view);
            tupian=view.findViewById(R.id.tupian);
            name=view.findViewById(R.id.name);
            canshu=view.findViewById(R.id.canshu);
            danjia=view.findViewById(R.id.danjia);
            zongjia=view.findViewById(R.id.zongjia);
            shuliang=view.findViewById(R.id.shuliang);
        }
    }
}
