/*
 * Adds a fixed gap of mSpace pixels to the right of every item in a RecyclerView, including the
 * last one.
 */
package com.callano.mall.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SignItemDecorationHorizontal extends RecyclerView.ItemDecoration {

    int mSpace;

    public SignItemDecorationHorizontal(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Only the right edge is set, so the first item gets no gap on its left side.
        outRect.right = mSpace;

    }

}
