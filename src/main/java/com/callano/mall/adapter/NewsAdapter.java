/*
 * Lists user messages and keeps their read and deleted state in step with the server. Each row
 * shows title, time and content, with a dot badge on the time while the message status is 0.
 * Tapping the details area opens ServiceCenterItemActivity and posts a read request. A long press
 * opens a full-screen popup from delNews, whose buttons either post a delete request and remove
 * the row locally, or post the same read request. All three requests send the constructor's token
 * with the message id, and their replies are only logged.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.callano.mall.R;
import com.callano.mall.activity.ServiceCenterItemActivity;
import com.callano.mall.entity.UserNews;
import com.callano.mall.utils.MLog;
import com.callano.mall.view.SlidingButtonView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private List<UserNews.DataBean> data;
    private Context context;
    /**
     * Token added as a parameter to every read and delete request this adapter sends.
     */
    private String token;
    private SlidingButtonView mMenu = null;

    public NewsAdapter(Context context, List<UserNews.DataBean> data,String token) {
        this.data = data;
        this.context = context;
        this.token=token;
    }

    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsAdapter.ViewHolder holder, final int position) {
        holder.tv_title.setText(data.get(position).getTitle());
        holder.btv_time.setText(data.get(position).getCreateTime());
        holder.tv_news.setText(data.get(position).getMsgContent());
        // Status 0 marks an unread message and gets the dot. Any other value clears it, which also
        // removes a badge left on a recycled holder.
        if (data.get(position).getMsgStatus()==0){
            holder.btv_time.showCirclePointBadge();
        }else {
            holder.btv_time.hiddenBadge();
        }
        // The badge is cleared and the activity started before the read request goes out, so the
        // dot disappears whatever the reply. onError is empty, so a failed request is not
        // reported.
        holder.rl_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceCenterItemActivity.class);
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("content", data.get(position).getMsgContent());
                context.startActivity(intent);
                holder.btv_time.hiddenBadge();
                String url = "https://203.0.113.10/newcaiba/index.php/home/index427/readMessage";
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("token", token)
                        .addParams("messageId", data.get(position).getId())
                        .build()
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Request request, Exception e) {
                                     }

                                     @Override
                                     public void onResponse(String response) {
                                         MLog.i("读取消息数据", response);
                                     }
                                 }
                        );
            }
        });
        // Passes this bind's position and badge view to delNews. Returning true consumes the long
        // press, so no normal click fires with it.
        holder.layout_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delNews(position,holder.btv_time);
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_see_details, layout_content;
        private TextView tv_news, tv_title;
        private BGABadgeTextView btv_time;

        public ViewHolder(View view) {
            super(view);
            layout_content = view.findViewById(R.id.layout_content);
            rl_see_details = view.findViewById(R.id.rl_see_details);
            tv_news = view.findViewById(R.id.tv_news);
            tv_title = view.findViewById(R.id.tv_title);
            btv_time = view.findViewById(R.id.btv_time);
        }
    }

    /**
     * Builds and shows the action popup for one message. iposition indexes data and btv_time is
     * the row's badge view, both captured when the row was bound.
     */
    private void delNews(final int iposition,final BGABadgeTextView btv_time) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pop_del_news, null);
        LinearLayout ll_shouhuotime=view.findViewById(R.id.ll_shouhuotime);
        // An alpha of 80 out of 255 makes the popup's backdrop partly transparent.
        ll_shouhuotime.getBackground().setAlpha(80);
        // MATCH_PARENT in both directions makes the popup cover the screen. The final true makes
        // it focusable, so it receives touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // An empty BitmapDrawable gives the popup a background, which PopupWindow needs on older
        // platform versions to close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);

        TextView tv_del_news=view.findViewById(R.id.tv_del_news);
        TextView tv_noremind=view.findViewById(R.id.tv_noremind);
        tv_del_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed locally right after the request is queued, without waiting
                // for the reply, so the list stays changed even if the server call fails.
                String url2 = "https://203.0.113.10/newcaiba/index.php/home/index427/delMessage";
                OkHttpUtils
                        .post()
                        .url(url2)
                        .addParams("token", token)
                        .addParams("messageId", data.get(iposition).getId())
                        .build()
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Request request, Exception e) {
                                     }

                                      @Override
                                       public void onResponse(String response) {
                                          MLog.i("删除消息数据",response);
                                      }
                                 }
                        );
                // Removal shifts later items down one index; for example, deleting index 2 of 5
                // makes the old index 3 become 2. notifyItemRangeChanged rebinds the following
                // rows so their listeners capture the new positions instead of stale ones.
                data.remove(iposition);
                notifyItemRemoved(iposition);
                notifyItemRangeChanged(iposition, data.size());
                popupWindow.dismiss();
            }
        });
        // Marks the message read without opening it: it closes the popup, clears the row's badge
        // and posts the same read request as the details tap.
        tv_noremind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                btv_time.hiddenBadge();
                String url = "https://203.0.113.10/newcaiba/index.php/home/index427/readMessage";
                OkHttpUtils
                        .post()
                        .url(url)
                        .addParams("token", token)
                        .addParams("messageId", data.get(iposition).getId())
                        .build()
                        .execute(new StringCallback() {
                                     @Override
                                     public void onError(Request request, Exception e) {
                                     }

                                     @Override
                                     public void onResponse(String response) {
                                         MLog.i("读取消息数据", response);
                                     }
                                 }
                        );
            }
        });
    }
}
