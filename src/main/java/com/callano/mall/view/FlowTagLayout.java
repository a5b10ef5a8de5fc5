/*
 * Rebuilds its tags from the adapter whenever the adapter is set or reports a change, and wires
 * each tag's click to select its position. Child index and adapter position match because
 * reloadTags removes every view and adds them back in adapter order; selectTag relies on this.
 */
package com.callano.mall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowLayout whose tags are the views of a ListAdapter. With checked mode 1 a tap selects that one
 * tag (view state "selected") and the listener gets its position; a tag the adapter hands over
 * already selected starts selected. Other modes leave the tags unselectable.
 */
public class FlowTagLayout extends FlowLayout {

    private ListAdapter mAdapter;
    private int mTagCheckMode;
    private OnTagSelectListener mOnTagSelectListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching the observer from the old adapter stops that adapter's changes from rebuilding
        // this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadTags();
    }

    private void reloadTags() {
        // Dropping the old views also drops any selection made by tapping.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convert view is passed, so the adapter creates a fresh view for each tag on every
            // reload.
            View tag = mAdapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(position);
                }
            });
            addView(tag);
        }
    }

    private void selectTag(int position) {
        if (mTagCheckMode != 1) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Selects the tapped child and clears all others, so at most one tag is selected.
            getChildAt(i).setSelected(i == position);
        }
        if (mOnTagSelectListener != null) {
            // The list always holds only the one tapped position.
            List<Integer> selectedList = new ArrayList<>();
            selectedList.add(position);
            mOnTagSelectListener.onItemSelect(this, selectedList);
        }
    }
}
