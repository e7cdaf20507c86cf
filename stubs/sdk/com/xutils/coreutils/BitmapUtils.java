// Stand-in for xUtils BitmapUtils: displays images from URLs or files in views, loaded by universal-image-loader.
package com.xutils.coreutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.xutils.coreutils.bitmap.BitmapDisplayConfig;
import com.xutils.coreutils.bitmap.callback.BitmapLoadFrom;
import com.xutils.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.xutils.coreutils.bitmap.core.BitmapSize;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each display clones the default config and shows the loading drawable at once, then
 * universal-image-loader fetches the image. Earlier loads for the same view are not cancelled, but
 * their callbacks are dropped, so only the URI last asked for reaches callBack. The diskCachePath
 * argument is ignored in favour of ImageLoader's configured cache.
 */
@SuppressWarnings("deprecation")
public class BitmapUtils {

    private final BitmapDisplayConfig defaultConfig;
    private boolean diskCacheEnabled = true;
    /** the last uri asked for each view: an older load that ends later is not shown */
    private final Map<View, String> lastUris = new WeakHashMap<View, String>();

    /**
     * The disk cache is the one ImageLoader was configured with, so diskCachePath is not used.
     */
    public BitmapUtils(Context context, String diskCachePath) {
        defaultConfig = new BitmapDisplayConfig();
    }

    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        defaultConfig.setLoadingDrawable(drawable);
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize size) {
        defaultConfig.setBitmapMaxSize(size);
        return this;
    }

    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultConfig.cloneNew();
        callBack.onPreLoad(container, uri, config);
        Drawable loading = config.getLoadingDrawable();
        if (loading != null) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageDrawable(loading);
            } else {
                container.setBackgroundDrawable(loading);
            }
        }
        lastUris.put(container, uri);

        ImageLoader loader = ImageLoader.getInstance();
        String loadUri = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        final BitmapLoadFrom from;
        // The reported origin is judged before loading from what the caches hold at that moment,
        // not from where the bitmap actually came.
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(loadUri, loader.getMemoryCache()).isEmpty()) {
            from = BitmapLoadFrom.MEMORY_CACHE;
        } else if (DiskCacheUtils.findInCache(loadUri, loader.getDiskCache()) != null) {
            from = BitmapLoadFrom.DISK_CACHE;
        } else {
            from = BitmapLoadFrom.URI;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(diskCacheEnabled)
                .bitmapConfig(config.getBitmapConfig())
                .build();
        BitmapSize maxSize = config.getBitmapMaxSize();
        ImageSize size = maxSize == null ? null : new ImageSize(maxSize.getWidth(), maxSize.getHeight());

        loader.loadImage(loadUri, size, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (isCurrent(container, uri)) {
                    callBack.onLoadStarted(container, uri, config);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (isCurrent(container, uri)) {
                    callBack.onLoadCompleted(container, uri, bitmap, config, from);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (isCurrent(container, uri)) {
                    callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                if (isCurrent(container, uri)) {
                    callBack.onLoading(container, uri, config, total, current);
                }
            }
        });
    }

    private boolean isCurrent(View container, String uri) {
        String last = lastUris.get(container);
        return last == null ? uri == null : last.equals(uri);
    }
}
