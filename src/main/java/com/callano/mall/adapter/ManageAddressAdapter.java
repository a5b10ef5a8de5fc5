/*
 * Shows a user's shipping addresses in a RecyclerView and lets each row be edited, made the
 * default, or deleted. onBindViewHolder fills each row from the shared list and wires three click
 * handlers. Edit opens EditAddressActivity with the address id and default flag. The checkbox
 * posts a default-address request and, on response, rewrites every item's flag. Delete opens a
 * confirmation popup built by showPopupWindow, whose confirm button posts a delete request and
 * removes the row from the list. The token goes with both requests; the user id goes only with the
 * default request.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callano.mall.R;
import com.callano.mall.activity.EditAddressActivity;
import com.callano.mall.entity.AllAddress;
import com.callano.mall.entity.LoginReturnMassages;
import com.callano.mall.utils.JsonUtils;
import com.callano.mall.utils.MLog;
import com.callano.mall.utils.ToastUtil;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class ManageAddressAdapter extends RecyclerView.Adapter<ManageAddressAdapter.ViewHolder> {
    private Context context;
    /**
     * The list reference is kept as passed, not copied. Flag changes and removals made here
     * therefore show up in the caller's list too.
     */
    private List<AllAddress.DataBean> data;
    private String stoken;
    private String userid;
    /**
     * Holds the most recently shown confirmation popup so that its confirm and cancel handlers can
     * dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * mWidth and mHeight are passed straight to the PopupWindow constructor as the popup's size.
     */
    private int mWidth;
    private int mHeight;

    //初始化数据
    public ManageAddressAdapter(List<AllAddress.DataBean> data, Context context, int mWidth, int mHeight, String stoken,String userid) {
        this.data = data;
        this.context = context;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.stoken = stoken;
        this.userid = userid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_manageaddress, viewGroup, false);
        return new ViewHolder(view);
    }

    //给条目的控件设置值
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_mname.setText("收货人: "+data.get(position).getUserName());
        holder.tv_user_phone.setText(data.get(position).getUserPhone());
        // The area path and street address are joined with no separator between them.
        holder.tv_address.setText("收货地址: "+data.get(position).getAreaIdPath()+data.get(position).getUserAddress());
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(context, EditAddressActivity.class);
               intent.putExtra("addressid",data.get(position).getAddressId());
               intent.putExtra("isdefault",data.get(position).getIsDefault());
               context.startActivity(intent);
            }
        });
        // Both branches set the checkbox, label text and colour, because holders are recycled and
        // a non-default row could otherwise keep a previous row's default look. Any value other
        // than "1" renders as non-default.
        if (data.get(position).getIsDefault().equals("1")) {//1==默认地址
            holder.cb_select.setChecked(true);
            holder.tv_set.setText("[默认地址]");
            holder.tv_set.setTextColor(context.getResources().getColor(R.color.color_main));
        }else {
            holder.cb_select.setChecked(false);
            holder.tv_set.setText("设为默认");
            holder.tv_set.setTextColor(context.getResources().getColor(R.color.color_6));
        }
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is redrawn only from onResponse. The checkbox's own toggle from the tap
                // stands until then.
                OkHttpUtils.post()
                        .url("https://203.0.113.10/mall/index.php/home/index427/defaultAddress")
                        .addParams("token", stoken)
                        .addParams("userId", userid)
                        .addParams("addressid", data.get(position).getAddressId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);

                            }

                            @Override
                            public void onResponse(String response) {
                                MLog.i("默认",response);
                                // With three addresses and position 1 tapped, the flags become
                                // "0", "1", "0", so exactly one row is default locally.
                                // notifyDataSetChanged rebinds every row so checkboxes and labels
                                // follow the new flags.
                                for (int i = 0; i < data.size(); i++) {
                                    if (position==i) {
                                        data.get(i).setIsDefault("1");
                                    }else {
                                        data.get(i).setIsDefault("0");
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address id is read at click time from the current list and handed to the
                // popup together with the position.
                String addressid = data.get(position).getAddressId();
                showPopupWindow(position,addressid);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so the removal in the delete handler shrinks it.
        return data.size();
    }


    //自定义一个ViewHolder，方便通过holder找到布局中的控件
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tv_mname;
        private TextView tv_del;
        private TextView tv_user_phone;
        private TextView tv_address;
        private CheckBox cb_select;
        private TextView tv_edit;
        private TextView tv_set;


        /**
         * Views are looked up once per holder so that binding only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_mname = (TextView) itemView.findViewById(R.id.tv_mname);
            tv_del = (TextView) itemView.findViewById(R.id.tv_del);
            tv_user_phone = (TextView) itemView.findViewById(R.id.tv_user_phone);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_set = (TextView) itemView.findViewById(R.id.tv_set);

        }
    }
    /**
     * 弹出pop_define布局
     */
    private void showPopupWindow(final int position,final String addressid) {
        //1.根据布局文件pop_define.xml生成View对象  --> contentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_define, null);
        //2.创建PopupWindow对象
        popupWindow = new PopupWindow(contentView, mWidth, mHeight, true);
        //3.设置一个空的背景Drawable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //4.给contentView设置焦点
        popupWindow.setFocusable(true);
        //5.显示在屏幕中央
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);//取消
        TextView tv_define = (TextView) contentView.findViewById(R.id.tv_define);//确定
        // The background of this layout is made partly transparent at the end of showPopupWindow.
        LinearLayout ll_shouhuotime = (LinearLayout) contentView.findViewById(R.id.ll_shouhuotime);
        tv_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OkHttpUtils.post()
                        .url("https://203.0.113.10/mall/index.php/home/index427/delAddress")
                        .addParams("token", stoken)
                        .addParams("addressid", addressid)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToastByThread(context, "网络连接失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The delete response is parsed into LoginReturnMassages, and its message
                        // is shown as a toast.
                        LoginReturnMassages loginReturnMassages = JsonUtils.stringToObject(response, LoginReturnMassages.class);
                        ToastUtil.showToastByThread(context, loginReturnMassages.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
                // The row is removed as soon as the request is sent, without waiting for
                // onResponse.
                data.remove(position);
                notifyItemRemoved(position);
                // This rebinds every row after the removed one so that their click listeners
                // capture their new indexes. Removing index 1 of 4 shifts the old rows 2 and 3 to
                // 1 and 2, and rebinding updates them.
                notifyItemRangeChanged(position,data.size());
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Drawable alpha runs from 0 to 255, so 80 leaves the backdrop about a third opaque.
        ll_shouhuotime.getBackground().setAlpha(80);

    }
}
