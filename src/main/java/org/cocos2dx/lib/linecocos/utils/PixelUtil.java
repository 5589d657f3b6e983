package org.cocos2dx.lib.linecocos.utils;

import android.content.Context;
import android.util.TypedValue;

public class PixelUtil {

    /** Density-independent pixels to screen pixels for this display. */
    public static float dipToPixel(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
