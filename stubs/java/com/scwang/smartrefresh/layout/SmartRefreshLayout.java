// Stand-in for the SmartRefreshLayout library: a FrameLayout around one content view. Pulling the content
// down at its top (or up at its end) moves it with the finger; released far enough, it stays open and
// calls onRefresh (or onLoadMore) until finishRefresh (or finishLoadMore) closes it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * No header or footer view is drawn in this stub; the library shows header and footer views while
 * the content is pulled, refreshing or loading.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pull = PULL_NONE;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                close();
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                close();
            }
        }, delayed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE) {
                    startPull(dy);
                }
                if (pull != PULL_NONE && content != null) {
                    // The content follows half the finger's way, and only in the direction of the pull.
                    content.setTranslationY(pull == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(content != null ? Math.abs(content.getTranslationY()) : 0);
                return true;
            default:
                return true;
        }
    }

    private void startPull(float dy) {
        View content = getContent();
        if (content == null || refreshing || loading) {
            return;
        }
        if (dy > touchSlop && onRefreshListener != null && !content.canScrollVertically(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && onLoadMoreListener != null && !content.canScrollVertically(1)) {
            pull = PULL_UP;
        }
    }

    private void release(float distance) {
        int released = pull;
        pull = PULL_NONE;
        if (released == PULL_NONE) {
            return;
        }
        if (distance < triggerDistance) {
            close();
        } else if (released == PULL_DOWN) {
            refreshing = true;
            getContent().animate().translationY(triggerDistance);
            onRefreshListener.onRefresh(this);
        } else {
            loading = true;
            getContent().animate().translationY(-triggerDistance);
            onLoadMoreListener.onLoadMore(this);
        }
    }

    private void close() {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0);
        }
    }

    /**
     * The first child is taken as the content here, whatever its type; the library looks among its
     * children for a header, a content and a footer.
     */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
