// Stand-in for the xUtils BitmapDisplayConfig: loading image, bitmap config and size of one display call.
package com.xutils.coreutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.xutils.coreutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private BitmapSize bitmapMaxSize;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public BitmapSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public BitmapDisplayConfig cloneNew() {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.loadingDrawable = loadingDrawable;
        config.loadFailedDrawable = loadFailedDrawable;
        config.bitmapConfig = bitmapConfig;
        config.bitmapMaxSize = bitmapMaxSize;
        return config;
    }
}
