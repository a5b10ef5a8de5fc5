// Stand-in for the Banner library: page animations for Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /** Plain slide: the pages move side by side, unchanged. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    };
}
