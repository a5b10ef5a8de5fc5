// Stand-in for the XRefreshView library: a FrameLayout around one RecyclerView. Pulling it down at its top
// and releasing far enough calls onRefresh until stopRefresh; reaching its end (scrolling, or pulling up and
// releasing) calls onLoadMore until stopLoadMore, as the pull-load settings allow.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * No header or footer view is added in this stub, where the library shows its own header and
 * footer while pulling, refreshing and loading; here only the content's translation shows the
 * pull.
 */
public class XRefreshView extends FrameLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int touchSlop;
    private final float triggerDistance;
    private SimpleXRefreshListener listener;
    private int pinnedTime;
    private boolean pinnedContent;
    private boolean moveForHorizontal;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean releaseToLoadMore;
    private boolean recyclerViewPullUp;
    private boolean pullUpWhenLoadCompleted;
    private boolean loadComplete;
    private boolean refreshing;
    private boolean loading;
    private float downX;
    private float downY;
    private int pull = PULL_NONE;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The content view is a RecyclerView: reaching its end while scrolling loads more when auto loading is on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContent().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && autoLoadMore && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                    startLoadMore();
                }
            }
        });
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setPinnedContent(boolean pinnedContent) {
        this.pinnedContent = pinnedContent;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnable = pullLoadEnable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void enableReleaseToLoadMore(boolean releaseToLoadMore) {
        this.releaseToLoadMore = releaseToLoadMore;
    }

    public void enableRecyclerViewPullUp(boolean recyclerViewPullUp) {
        this.recyclerViewPullUp = recyclerViewPullUp;
    }

    public void enablePullUpWhenLoadCompleted(boolean pullUpWhenLoadCompleted) {
        this.pullUpWhenLoadCompleted = pullUpWhenLoadCompleted;
    }

    /**
     * true once everything is loaded: then no more loading is offered unless enablePullUpWhenLoadCompleted.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        getContent().addOnScrollListener(scrollListener);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh; the content stays pinned open for the pinned time first.
     */
    public void stopRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                getContent().animate().translationY(0);
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loading = false;
        getContent().animate().translationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getX() - downX, ev.getY() - downY);
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE) {
                    startPull(ev.getX() - downX, dy);
                }
                if (pull != PULL_NONE && !pinnedContent) {
                    // The content follows half the finger's way, and only in the direction of the pull.
                    getContent().setTranslationY(pull == PULL_DOWN ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(Math.abs(ev.getY() - downY) / 2);
                return true;
            default:
                return true;
        }
    }

    private void startPull(float dx, float dy) {
        if (listener == null || refreshing || loading) {
            return;
        }
        if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
            // Horizontal moves are left to the content.
            return;
        }
        RecyclerView content = getContent();
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && !content.canScrollVertically(1)
                && releaseToLoadMore && recyclerViewPullUp && canLoadMore()) {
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
            getContent().animate().translationY(0);
        } else if (released == PULL_DOWN) {
            refreshing = true;
            if (!pinnedContent) {
                getContent().animate().translationY(triggerDistance);
            }
            listener.onRefresh(true);
        } else {
            startLoadMore();
        }
    }

    private boolean canLoadMore() {
        return listener != null && pullLoadEnable && !refreshing && !loading
                && (!loadComplete || pullUpWhenLoadCompleted);
    }

    private void startLoadMore() {
        loading = true;
        getContent().animate().translationY(0);
        listener.onLoadMore(false);
    }

    private RecyclerView getContent() {
        // The first child is always cast to RecyclerView here, so any other content view throws a
        // ClassCastException, and no child at all fails in onFinishInflate; the library also
        // accepts other kinds of content, such as list or scroll views.
        return (RecyclerView) getChildAt(0);
    }

    /**
     * Receives the refresh and load-more calls; isPullDown tells whether the call came from pulling down.
     */
    public static class SimpleXRefreshListener {

        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isPullDown) {
        }
    }
}
