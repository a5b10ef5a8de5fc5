/*
 * Feeds a ListView of the user's saved addresses. Each row shows the name, phone and address, and
 * default addresses are marked in orange. Tapping a row posts a FirstEvent carrying the address
 * fields joined by "-" and finishes the hosting AddressActivity. The chosen address reaches its
 * subscriber through EventBus.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.activity.AddressActivity;
import com.callano.mall.entity.AllAddress;
import com.callano.mall.utils.FirstEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddresslistAdapter extends BaseAdapter {

    private Context context;
    private List<AllAddress.DataBean> data;
    private SharedPreferences token_sp;
    private String stoken;
    private int i;
    private LinearLayout ll_address;

    public AddresslistAdapter(Context context, List<AllAddress.DataBean> data) {
        this.data = data;
        this.context = context;
        token_sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // The token is read once at construction; an empty string stands in when none is saved.
        stoken = token_sp.getString("TOKEN", "");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call instead of reusing the recycled view. The
        // default-address color and text set below therefore never carry over to another row.
        view = LayoutInflater.from(context).inflate(R.layout.address_adapter, null);

        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_default = (TextView) view.findViewById(R.id.tv_default);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);

        tv_name.setText(data.get(position).getUserName());
        tv_phone.setText(data.get(position).getUserPhone());
        tv_add.setText(data.get(position).getUserAddress());
        i = position;
        // Only the value "1" marks a default address; other rows keep the label as the layout
        // defines it.
        if (data.get(position).getIsDefault().equals("1")) {
            tv_default.setTextColor(Color.rgb(255, 104, 1));
            tv_default.setText("[默认地址]");
        }

        //选择地址
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are joined in the order name, phone, address, id; for example
                // "Li-139…-Road 5-42". A receiver splitting on "-" relies on that order.
                String s = data.get(position).getUserName() + "-" + data.get(position).getUserPhone() + "-" + data.get(position).getUserAddress() + "-" + data.get(position).getAddressId();
                EventBus.getDefault().post(new FirstEvent(s));
                ((AddressActivity) context).finish();
            }
        });

        return view;
    }
}
