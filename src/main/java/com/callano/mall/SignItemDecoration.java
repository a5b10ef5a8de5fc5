/*
 * RecyclerView decoration that adds a gap of mSpace pixels under every item, the last included,
 * leaving the other sides as the base class sets them.
 */
package com.callano.mall;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SignItemDecoration extends RecyclerView.ItemDecoration {

    int mSpace;

    public SignItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = mSpace;

    }

}
