/*
 * Shows a grid-style list where row i pairs the text dataList[i] with the drawable resource id
 * pictures[i], both inflated from item_gridview. onCreateViewHolder makes a BodyViewHolder that
 * looks up the text and image views once, and onBindViewHolder fills them through its getters.
 * Both lists are read by the same index, but only dataList sets the row count, so pictures must
 * hold at least as many entries.
 */
package com.callano.mall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callano.mall.R;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter{

    private List<String> dataList;
    private List<Integer> pictures;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Declares a click and a long-click callback, each given a row's view and its position;
     * setOnItemClickLitener stores one instance.
     */
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view,int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        mOnItemClickLitener = onItemClickLitener;
    }

    public PictureAdapter(List<String> list, List<Integer> pictures){
        this.dataList = list;
        this.pictures = pictures;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gridview,null);
        return new BodyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The adapter is raw-typed, so the holder arrives as the base type; the cast holds because
        // onCreateViewHolder only returns BodyViewHolder.
        BodyViewHolder bodyHolder = (BodyViewHolder) holder;
        bodyHolder.getTextView().setText(dataList.get(position));
        bodyHolder.getImageView().setImageResource((pictures.get(position)));

    }
    @Override
    public int getItemCount(){ return dataList.size() ; }

    public class BodyViewHolder extends RecyclerView.ViewHolder {

        private TextView item_tv ;
        private ImageView item_iv;

        public BodyViewHolder(View view) {
            super(view) ;
            item_tv = (TextView) view.findViewById(R.id.item_tv);
            item_iv = (ImageView)view.findViewById(R.id.item_iv);
        }

        public TextView getTextView(){
            return item_tv;
        }

        public ImageView getImageView(){
            return item_iv;
        }
    }

}
