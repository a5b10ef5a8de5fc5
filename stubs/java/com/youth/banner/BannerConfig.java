// Stand-in for the Banner library: the style and indicator position values that Banner understands.
package com.youth.banner;

public class BannerConfig {

    /** Banner style: a row of dots below the images, one per image, the current one filled white. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator position: centred at the bottom. */
    public static final int CENTER = 6;
}
