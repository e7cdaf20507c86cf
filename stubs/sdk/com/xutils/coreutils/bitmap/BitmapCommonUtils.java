// Stand-in for the xUtils BitmapCommonUtils: the screen size as a BitmapSize.
package com.xutils.coreutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.xutils.coreutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

    private BitmapCommonUtils() {
    }

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }
}
