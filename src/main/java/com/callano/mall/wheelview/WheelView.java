/*
 * The wheel's state is the current item index plus scrollingOffset, the pixel shift of all items
 * from rest. onDraw places items around the centre slot from these two values, and doScroll is the
 * one place that turns pixel movement into index changes. Finger drags call doScroll directly.
 * Flings, tap-to-item and the final snap run a Scroller, whose positions computeScroll turns into
 * deltas for doScroll on each frame. justify ends motion by scrolling any leftover offset back to
 * zero. Item views come from the adapter and are measured and laid out here but are not added as
 * children; they are drawn straight onto the canvas.
 */
package com.callano.mall.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.callano.mall.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the views of a WheelViewAdapter, the current item in the middle
 * between two lines. Dragging or flinging scrolls it, a tap on an item scrolls that item to the
 * middle, and it always comes to rest on an item. Changing listeners hear every change of the
 * current item.
 */
public class WheelView extends View {

    /**
     * The wheel asks for five item heights unless the height spec limits it.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Used only as the parent passed to the adapter's getItem; it is not added to this view.
     */
    private final LinearLayout itemsParent;
    private int currentItem;
    /**
     * The tallest item found by the last measure. It is 0 before any measure, when getItemHeight
     * falls back to 40 dp.
     */
    private int itemHeight;
    private final int defaultItemHeight;

    // How far the items are drawn below their resting place, in pixels (at most half an item
    // except while being pinned at either end).
    private int scrollingOffset;
    private final Scroller scroller;
    /**
     * Scroller positions count from 0 at each start, so the last value read is kept to turn them
     * into deltas.
     */
    private int lastScrollerY;
    private boolean scrolling;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastTouchY;
    /**
     * While a finger is down, a finished Scroller must not snap the wheel.
     */
    private boolean touching;
    /**
     * Set once the finger moves past the touch slop; a release without it counts as a tap.
     */
    private boolean dragged;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        float density = context.getResources().getDisplayMetrics().density;
        defaultItemHeight = (int) (40 * density);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Set directly, so listeners do not hear this reset.
        currentItem = 0;
        dataChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves straight to the item (clamped to the items there are); listeners hear a change. */
    public void setCurrentItem(int index) {
        stopScrolling();
        scrollingOffset = 0;
        if (!itemViews.isEmpty()) {
            // E.g. with 10 items, index 15 becomes 9; with no items nothing changes.
            changeCurrentItem(Math.max(0, Math.min(index, itemViews.size() - 1)));
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int newItem) {
        if (newItem == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = newItem;
        // Iterates over a copy so a listener may add listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    /** Takes new item views from the adapter; the current item stays as far as it still exists. */
    private void dataChanged() {
        stopScrolling();
        scrollingOffset = 0;
        itemViews.clear();
        if (viewAdapter != null) {
            for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
                itemViews.add(viewAdapter.getItem(i, null, itemsParent));
            }
        }
        // With no items, min gives -1 and max brings the index back to 0; this clamp is not
        // reported to listeners.
        currentItem = Math.max(0, Math.min(currentItem, itemViews.size() - 1));
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        return itemHeight > 0 ? itemHeight : defaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Items get the wheel's exact width unless that width is unspecified, and any height they
        // want.
        int widthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        itemHeight = 0;
        for (View item : itemViews) {
            item.measure(widthSpec, heightSpec);
            // Laid out here because they have no parent; onDraw relies on their heights.
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
        }
        int width = widthMode == MeasureSpec.UNSPECIFIED ? maxWidth : MeasureSpec.getSize(widthMeasureSpec);
        // E.g. a tallest item of 120 px asks for 600 px.
        setMeasuredDimension(width, resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        // Items drawn on each side: the visible half plus two, so items shifted in by
        // scrollingOffset are covered. With height 600 and item height 120, centerTop is 240 and
        // half is 4.
        int half = getHeight() / h / 2 + 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= itemViews.size()) {
                continue;
            }
            View item = itemViews.get(i);
            canvas.save();
            // Row distance from the current item, plus the scroll shift, plus half the gap when an
            // item is shorter than the tallest; a 100 px item in 120 px slots moves down 10.
            canvas.translate(0, centerTop + (i - currentItem) * h + scrollingOffset + (h - item.getHeight()) / 2);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemViews.isEmpty()) {
            // Consumed even when disabled or empty, so touches do not pass through to views
            // behind.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running fling or snap at once.
                scroller.forceFinished(true);
                downY = lastTouchY = event.getY();
                touching = true;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    scrolling = true;
                }
                if (dragged) {
                    int delta = (int) (event.getY() - lastTouchY);
                    // Advances by the whole pixels used and keeps the fraction for the next move.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        scrolling = true;
                        lastScrollerY = 0;
                        // The bounds are far beyond any list, so only the end stops in doScroll
                        // limit the fling.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                        invalidate();
                    } else {
                        justify();
                    }
                } else {
                    // Whole item rows between the tap and the centre. E.g. view 600, item 120, tap
                    // at y 450 gives round(1.25) = 1, so the items scroll up 120 px less any
                    // leftover offset, and the next item becomes current.
                    int items = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    if (items != 0) {
                        startScroll(-items * getItemHeight() - scrollingOffset);
                    } else {
                        justify();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                justify();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /** Moves the items by delta pixels, changing the current item on the way; stops at both ends. */
    private void doScroll(int delta) {
        int h = getItemHeight();
        scrollingOffset += delta;
        // Converts pixels to whole items; the index counts up as items move down. E.g. item 120,
        // current 3, offset 50 plus delta 30: round(80 / 120) = 1, so item 2 becomes current and
        // the offset drops to -40.
        int newItem = currentItem - Math.round((float) scrollingOffset / h);
        newItem = Math.max(0, Math.min(newItem, itemViews.size() - 1));
        scrollingOffset -= (currentItem - newItem) * h;
        // Past either end, the offset is clamped to 0 and a fling stops, so the wheel cannot be
        // pulled beyond its first or last item.
        if ((newItem == 0 && scrollingOffset > 0) || (newItem == itemViews.size() - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(newItem);
        invalidate();
    }

    /** Scrolls back onto the nearest item. */
    private void justify() {
        if (scrollingOffset != 0) {
            startScroll(-scrollingOffset);
        } else {
            scrolling = false;
        }
    }

    private void startScroll(int dy) {
        scrolling = true;
        lastScrollerY = 0;
        // Scrolls dy pixels over 300 ms; computeScroll feeds the steps to doScroll.
        scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
        invalidate();
    }

    private void stopScrolling() {
        // Used before a jump or a data change so a running animation cannot move the reset wheel.
        scroller.forceFinished(true);
        scrolling = false;
    }

    @Override
    public void computeScroll() {
        if (!scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            invalidate();
        } else if (!touching) {
            // A fling has ended, usually between items, so this snaps onto the nearest one; if the
            // wheel is already aligned it clears scrolling.
            justify();
        }
    }
}
