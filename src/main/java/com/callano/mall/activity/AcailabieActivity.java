/*
 * Lets the user pick coupons from a list passed in the launching intent. On confirm, it posts the
 * chosen total and coupon ids on the default EventBus and closes. The adapter owns the per-row
 * selection map. Each checkbox click runs doCalCoupons, which recomputes jiesantotal and the count
 * shown on the use button. The confirm handler then reads jiesantotal and getSelectedIds, both
 * derived from that same map.
 */
package com.callano.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.adapter.AvailableAdaper;
import com.callano.mall.entity.Settlement;
import com.callano.mall.utils.FirstEvent;
import com.callano.mall.utils.ToastUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AcailabieActivity extends BaseActivity implements Serializable {

    private AvailableAdaper adapter;
    private ListView lv_mycoupon;
    private List<Settlement.CouponsUserBean> list;
    private LinearLayout back;
    private TextView tv_use;
    /**
     * Sum of coupons_amount over the selected rows, rewritten by doCalCoupons after every checkbox
     * click; the confirm handler treats 0 as no selection.
     */
    double jiesantotal = 0;
    private String limitCouponAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acailabie);
        Intent intent = getIntent();
        // The "data" extra must be a serializable list; its positions are the keys of the
        // adapter's selection map, and getSelectedIds reads ids back through list.get(key).
        list = (List<Settlement.CouponsUserBean>) intent.getSerializableExtra("data");
        limitCouponAmount = intent.getStringExtra("limitCouponAmount");
        tv_use = (TextView) findViewById(R.id.tv_use);
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided by the summed amount rather than a count, so selected coupons whose
                // amounts add up to 0 are also reported as nothing chosen.
                if (jiesantotal == 0) {
                    ToastUtil.showToastByThread(AcailabieActivity.this, "未选择优惠券!", Toast.LENGTH_SHORT);
                } else {
                    String s = jiesantotal + "";
                    String stringbuilder_ids = getSelectedIds();
                    String total = String.valueOf(jiesantotal);
                    // Both ends carry the same total, e.g. coupons 7 and 9 worth 5.0 and 10.0 give
                    // "15.0-7,9-15.0"; id order follows the map's key iteration.
                    String eventMsg = s + "-" + stringbuilder_ids + "-" + total;
                    FirstEvent firstEvent = new FirstEvent(eventMsg);
                    EventBus.getDefault().post(firstEvent);
                    finish();
                }

            }
        });
        adapter = new AvailableAdaper(this, list, limitCouponAmount);
        adapter.setOnCheckBoxClickListener(new AvailableAdaper.OnCheckBoxClickListener() {
            @Override
            public void onPlusClick() {

            }

            @Override
            public void onMinusClick() {

            }

            @Override
            public void onClick(boolean isSelected) {
                doCalCoupons();
            }
        });
        lv_mycoupon = (ListView) findViewById(R.id.lv_mycoupon);
        lv_mycoupon.setAdapter(adapter);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Resets the button label to plain "使用" first, so clearing every selection drops the count;
     * each selected row then adds its amount and bumps the count, e.g. two selected rows give
     * "使用(2)".
     */
    public void doCalCoupons() {


        HashMap<Integer, Boolean> map = adapter.getIsSelected();

        tv_use.setText("使用");
        double total = 0;
        int geshu = 0;
        for (Integer key : map.keySet()) {
            if (map.get(key)) {
                total += adapter.getAdatperData().get(key).getCoupons_amount();
                geshu++;
                tv_use.setText("使用(" + geshu + ")");
            }
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // Only the sum is stored; the formatter created above is not applied to it.
        jiesantotal = total;

    }

    /**
     * Joins the coupon ids of the selected positions with commas, e.g. ids 7 and 9 build "7,9,"
     * and return "7,9"; with nothing selected it returns "".
     */
    public String getSelectedIds() {
        String stringbuilder_ids = "";
        HashMap<Integer, Boolean> map = adapter.getIsSelected();

        for (Integer key : map.keySet()) {
            if (map.get(key)) {
                stringbuilder_ids += list.get(key).getCoupons_id() + ",";
            }
        }
        // Any non-empty result ends in a comma, even a single id such as "7," (length 2), so only
        // the empty string skips the trim.
        if (stringbuilder_ids.length() > 1) {
            stringbuilder_ids = stringbuilder_ids.substring(0, stringbuilder_ids.length() - 1);
        }
        return stringbuilder_ids;
    }
}
