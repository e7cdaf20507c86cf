// Stand-in for afinal FinalBitmap: shows images from URLs or files in ImageViews through universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

    private int loadingImage;

    private FinalBitmap() {
    }

    /**
     * The context is not needed: ImageLoader is set up by the application.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public void display(ImageView imageView, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        String loadUri = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
        ImageLoader.getInstance().displayImage(loadUri, imageView, options);
    }
}
