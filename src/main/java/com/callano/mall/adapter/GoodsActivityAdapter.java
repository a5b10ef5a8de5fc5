/*
 * Feeds a RecyclerView with one banner header row followed by one row per promotional goods item.
 * getItemViewType splits positions using mHeaderCount and the list size, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder subtracts mHeaderCount from each position to
 * index data. The header image is chosen from imgnum, while isAudit and itype decide how each
 * row's price is shown. Tapping a content row opens ProductDetailsActivity for that goods id.
 */
package com.callano.mall.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.callano.mall.entity.GoodsActivity;
import com.callano.mall.view.RoundedImageView;

import java.util.List;

public class GoodsActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so list item i appears at adapter position i + mHeaderCount; changes show
     * only after the caller notifies the adapter.
     */
    private List<GoodsActivity.DataBean> data;
    private Context context;
    private String token;
    /**
     * A value of 2 switches onBindViewHolder to the struck-through original price, sale price and
     * purchase limit; any other value shows only shopPrice.
     */
    private int itype;
    /**
     * "0" replaces the price with review text; it must be non-null because onBindViewHolder calls
     * equals on it.
     */
    private String isAudit;
    /**
     * Only 2, 3 and 4 pick a header image in onBindViewHolder; other values leave the image the
     * header layout supplies.
     */
    private int imgnum;
    public static final int ITEM_TYPE_HEADER = 0;  //说明是带有Header的
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;  //说明是带有Footer的

    /**
     * Positions below this count are headers, and getItemCount adds it to the list size.
     */
    private int mHeaderCount = 1;//头部View个数
    /**
     * Used by isBottomView and getItemViewType: with 1 header and 5 items, any position of 6 or
     * more is classed as bottom.
     */
    private int mBottomCount = 1;//底部View个数

    public GoodsActivityAdapter(int itype, String token, Context context, List<GoodsActivity.DataBean> data, String isAudit, int imgnum) {
        this.isAudit = isAudit;
        this.data = data;
        this.context = context;
        this.token = token;
        this.itype = itype;
        this.imgnum = imgnum;
    }

    public int getContentItemCount() { // 内容项数
        return data.size();
    }

    /**
     * 判断当前item是否是HeadView
     */
    public boolean isHeaderView(int position) { //position是当前列表的索引
        // With mHeaderCount of 1, only position 0 is a header.
        return mHeaderCount != 0 && (position < mHeaderCount);
    }

    /**
     * 判断当前item是否是FooterView
     */
    public boolean isBottomView(int position) {
        // Bottom positions start right after the last content row, at mHeaderCount + list size.
        return mBottomCount != 0 && (position >= (mHeaderCount + getContentItemCount()));
    }

    @Override
    public int getItemViewType(int position) {
        // Trace with 1 header and 5 items: position 0 is HEADER, 1 to 5 are CONTENT, 6 and up
        // would be BOTTOM.
        int dataItemCount = getContentItemCount();
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBottomCount != 0 && (position >= mHeaderCount + dataItemCount)) {
            return ITEM_TYPE_BOTTOM;  //说明是footer
        }
        return ITEM_TYPE_CONTENT; //说明是中间内容的item
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the view itself while the parent's
        // layout params still apply.
        if (viewType == ITEM_TYPE_HEADER) {
            //HeaderView的布局
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_header, parent, false);
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
            return headerViewHolder;
        } else if (viewType == ITEM_TYPE_CONTENT) {
            //中间部分
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doing, parent, false);
            ContentViewHolder contentViewHolder = new ContentViewHolder(layout);
            return contentViewHolder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            if (imgnum == 2) {
                ((HeaderViewHolder) holder).iv_img.setImageResource(R.mipmap.tejiaactivity);
            } else if (imgnum == 3) {
                ((HeaderViewHolder) holder).iv_img.setImageResource(R.mipmap.maizengactivity);
            } else if (imgnum == 4) {
                ((HeaderViewHolder) holder).iv_img.setImageResource(R.mipmap.pinpaiactivity);
            }
        } else if (holder instanceof ContentViewHolder) {
            // position - mHeaderCount turns the adapter position into a list index, so position 1
            // binds data[0]; Glide loads the image asynchronously into riv_pic.
            Glide.with(context).load(data.get(position - mHeaderCount).getGoodsImg()).into(((ContentViewHolder) holder).riv_pic);
            ((ContentViewHolder) holder).goodsname.setText(data.get(position - mHeaderCount).getGoodsName());
            ((ContentViewHolder) holder).tv_norm.setText(data.get(position - mHeaderCount).getGuige());
            if (isAudit.equals("0")) {
                ((ContentViewHolder) holder).shopPrice.setText("审核中");
            } else {
                // The else branch hides and clears the original-price and limit views because a
                // holder bound earlier with itype 2 may be reused here.
                if (itype == 2) {
                    ((ContentViewHolder) holder).tv_yuanjia.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).tv_Restriction.setText("限购" + data.get(position - mHeaderCount).getSk_goods_purchasing() + "件");
                    ((ContentViewHolder) holder).tv_yuanjia.setText("¥" + data.get(position - mHeaderCount).getShopPrice());
                    ((ContentViewHolder) holder).tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    ((ContentViewHolder) holder).shopPrice.setText("¥" + data.get(position - mHeaderCount).getSk_goods_price());
                } else {
                    ((ContentViewHolder) holder).tv_yuanjia.setVisibility(View.GONE);
                    ((ContentViewHolder) holder).tv_Restriction.setText("");
                    ((ContentViewHolder) holder).tv_yuanjia.setText("");
                    ((ContentViewHolder) holder).shopPrice.setText("¥" + data.get(position - mHeaderCount).getShopPrice());
                }
            }
            ((ContentViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods id is read from the position captured at bind time; the "listnum"
                    // and "scartids" extras are passed as fixed strings.
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("goodsid", data.get(position - mHeaderCount).getGoodsId());
                    intent.putExtra("listnum", "0");
                    intent.putExtra("scartids", "activtybuy");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty list still yields 1 row showing only the
        // banner.
        return mHeaderCount + getContentItemCount();
    }


    /**
     * Holds only the banner ImageView, set per imgnum at bind time.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;

        public HeaderViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
        }
    }

    /**
     * Looks up the item_doing views once so each bind reuses them without findViewById.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private RoundedImageView riv_pic;
        private TextView goodsname; //商品名称
        private TextView tv_norm; //规格
        private TextView tv_Restriction; //限购
        private TextView tv_yuanjia; //原价
        private TextView shopPrice;  //价格

        public ContentViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            riv_pic = (RoundedImageView) view.findViewById(R.id.riv_pic);
            goodsname = (TextView) view.findViewById(R.id.goodsname);
            tv_norm = (TextView) view.findViewById(R.id.tv_norm);
            tv_Restriction = (TextView) view.findViewById(R.id.tv_Restriction);
            tv_yuanjia = (TextView) view.findViewById(R.id.tv_yuanjia);
            shopPrice = (TextView) view.findViewById(R.id.shopPrice);

        }
    }
}
