/*
 * Lists payment methods as check boxes and shows only those whose enabled value is 1. The checked
 * state comes from selectedList, a list of flags parallel to list in which 1 means selected. A tap
 * checks the box and reports the position to the hosting context through the setChecked interface.
 * The adapter never unchecks other rows itself, so keeping a single choice relies on the host
 * updating selectedList and rebinding.
 */
package com.callano.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callano.mall.R;
import com.callano.mall.entity.Settlement;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    
    private Context context;
    private List<Settlement.PaymentBean> list;
    /**
     * Must have at least as many entries as list. Entries are unboxed when compared with 1, so a
     * null entry throws during binding.
     */
    private List<Integer> selectedList;
    
    public PayAdapter(Context context, List<Settlement.PaymentBean> list, List<Integer> selectedList) {
        this.context = context;
        this.list = list;
        this.selectedList = selectedList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Disabled methods stay in the list and only their row is hidden with GONE, so positions
        // still line up with selectedList.
        if (list.get(position).getEnabled() == 1) {
            holder.rl_pay.setVisibility(View.VISIBLE);
            holder.tv_pay.setText(list.get(position).getPayName());
            if (selectedList.get(position) == 1) {
                holder.cb_pay.setChecked(true);
            } else {
                holder.cb_pay.setChecked(false);
            }
            holder.cb_pay.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // A click always leaves the box checked, even if it was already
                               // checked, and then notifies the host. The context given to the
                               // constructor must implement setChecked, or the cast throws
                               // ClassCastException.
                               holder.cb_pay.setChecked(true);
                               ((setChecked) context).onSetChecked(position);
                           }
                       });
        } else {
            holder.rl_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_pay;
        private TextView tv_pay;
        private CheckBox cb_pay;
        
        public ViewHolder(@NonNull View view) {
            super(view);
            rl_pay = view.findViewById(R.id.rl_pay);
            tv_pay = view.findViewById(R.id.tv_pay);
            cb_pay = view.findViewById(R.id.cb_pay);
        }
    }

    /**
     * Callback that the host context implements to learn which payment position was tapped.
     */
    public interface setChecked {
        void onSetChecked(int item);
    }
}
