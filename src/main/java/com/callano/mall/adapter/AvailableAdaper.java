/*
 * Backs the checkout coupon list. Rows behave by getCoupons_use: a 1 row posts the coupon on tap
 * and closes AcailabieActivity. A 2 row is an exclusive checkbox that clears every selected 3 row.
 * A 3 row stacks with other 3 rows, clears 2 rows, and is refused if the selected total would
 * exceed the xiane limit. Selection lives in the static isSelected map keyed by list position,
 * seeded from getIsSelect, and each accepted toggle is reported to the listener.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.activity.AcailabieActivity;
import com.callano.mall.entity.Settlement;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvailableAdaper extends BaseAdapter {


    private Context context;
    private List<Settlement.CouponsUserBean> list;
    private LinearLayout shiyongyouhuiquan;

    /**
     * The map is static, so every instance shares it and each constructor replaces it. Keys are
     * list positions, so the list order must stay as it was at construction.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private OnCheckBoxClickListener listener;
    /**
     * Holds the sum of selected coupon amounts from the latest doCalCoupons run.
     */
    private Double youtotal = 0.0;

    /**
     * The stacking limit as text; Double.valueOf parses it on every toggle of a stackable coupon,
     * so it must be numeric.
     */
    private String xiane;

    public AvailableAdaper(Context context, List<Settlement.CouponsUserBean> list, String xiane) {
        this.list = list;
        this.context = context;
        this.xiane = xiane;
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initDate();
    }

    public List<Settlement.CouponsUserBean> getAdatperData() {
        return list;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener callback){
        this.listener = callback;
    }

    private void initDate(){
        // Seeds one entry per position; any nonzero getIsSelect counts as selected.
        for(int i=0; i<list.size();i++) {
            boolean is = false;
            if (list.get(i).getIsSelect() == 0) {
                is = false;
            } else {
                is = true;
            }
            getIsSelected().put(i, is);
        }
    }

    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.item_mycoupon, null);
        shiyongyouhuiquan = (LinearLayout) view.findViewById(R.id.shiyongyouhuiquan);

        final TextView youhuijine = (TextView) view.findViewById(R.id.youhuijine);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView xuqiujine = (TextView) view.findViewById(R.id.xuqiujine);
        TextView shiyongshuoming = (TextView) view.findViewById(R.id.shiyongshuoming);
        final CheckBox cb_checkBox = (CheckBox) view.findViewById(R.id.cb_checkBox);
        TextView tv_liji = (TextView) view.findViewById(R.id.tv_liji);
        TextView tv_shiyong = (TextView) view.findViewById(R.id.tv_shiyong);


        name.setText(list.get(position).getCoupons_name());
        youhuijine.setText(String.valueOf(list.get(position).getCoupons_amount()));
        time.setText("有效期:" + list.get(position).getCoupons_start_time() + "-" + list.get(position).getCoupons_end_time());
        xuqiujine.setText("满" + list.get(position).getCoupons_amount_max() + "元可用");
        shiyongshuoming.setText("使用说明: " + list.get(position).getCatName());
        // The freshly inflated checkbox has no listener yet, so this restore does not fire the
        // handlers attached below.
        cb_checkBox.setChecked(getIsSelected().get(position));


        if (list.get(position).getCoupons_use() == 1) {//可立即使用
            cb_checkBox.setVisibility(View.GONE);
            tv_liji.setVisibility(View.VISIBLE);
            tv_shiyong.setVisibility(View.VISIBLE);
            shiyongyouhuiquan.setVisibility(View.VISIBLE);
            shiyongyouhuiquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The payload is amount, id and amount again, joined by "-".
                    String string = list.get(position).getCoupons_amount() + "-" + list.get(position).getCoupons_id() + "-" + list.get(position).getCoupons_amount();
                    EventBus.getDefault().post(new FirstEvent(string));
                    ((AcailabieActivity) context).finish();
                }
            });

        } else if (list.get(position).getCoupons_use() == 2) {//选中时取消所有3类券
            cb_checkBox.setVisibility(View.VISIBLE);
            tv_liji.setVisibility(View.GONE);
            tv_shiyong.setVisibility(View.GONE);
            shiyongyouhuiquan.setVisibility(View.VISIBLE);
            cb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecks every selected stackable coupon and redraws the list, so an
                    // exclusive coupon is never combined with them.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCoupons_use() == 3) {
                            if (isSelected.get(i)) {
                                isSelected.put(i, false);
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // The running total is reset, since stackable coupons no longer count.
                    youtotal = 0.0;
                    isSelected.put(position, compoundButton.isChecked());
                    // The listener must be set before any checkbox changes, because it is called
                    // without a null check.
                    listener.onClick(compoundButton.isChecked());
                }
            });
        } else if (list.get(position).getCoupons_use() == 3) {//可叠加券，总额不超过限额
            shiyongyouhuiquan.setVisibility(View.VISIBLE);
            cb_checkBox.setVisibility(View.VISIBLE);
            tv_liji.setVisibility(View.GONE);
            tv_shiyong.setVisibility(View.GONE);
            cb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecks every selected exclusive coupon, so the two kinds are never
                    // selected together.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCoupons_use() == 2) {
                            if (isSelected.get(i)) {
                                isSelected.put(i, false);
                                notifyDataSetChanged();
                            }
                        }
                    }
                    // The toggle is recorded before summing so the new total includes this coupon.
                    isSelected.put(position, compoundButton.isChecked());

                    doCalCoupons();
                    MLog.i("优惠券金额", String.valueOf(youtotal));
                    MLog.i("优惠券限额", String.valueOf(xiane));

                    // With xiane "50", coupons of 20 and 30 total 50 and are accepted. Checking a
                    // further 10 gives 60, so that box is reset and the toast shows the limit.
                    if (youtotal <= Double.valueOf(xiane)) {
                        isSelected.put(position, compoundButton.isChecked());
                        listener.onClick(compoundButton.isChecked());
                    } else {
                        isSelected.put(position, false);
                        // Unchecking fires this same listener again: the total drops back under
                        // the limit, so the listener then receives false.
                        cb_checkBox.setChecked(false);
                        ToastUtil.showToastByThread(context, "可叠加优惠券限额:" + xiane + "元", Toast.LENGTH_SHORT);
                    }

                }
            });

        }else {
            shiyongyouhuiquan.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sums the amounts of every position marked true in the shared map, whatever its coupon kind,
     * and stores the sum in youtotal.
     */
    public void doCalCoupons(){
        double total = 0;
        HashMap<Integer, Boolean> isSelect = isSelected;
        for (Integer key : isSelect.keySet()) {
            if (isSelect.get(key)) {
                total += list.get(key).getCoupons_amount();
            }
        }
        youtotal = total;
        MLog.i("youtotal",String.valueOf(youtotal));
    }

    //抽象接口
    public interface OnCheckBoxClickListener{
        void onClick(boolean b);
        void onMinusClick();
        void onPlusClick();
    }

}
