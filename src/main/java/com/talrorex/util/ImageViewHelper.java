/*
 * Loads images into ImageView widgets through one shared BitmapUtils instance, which init must
 * create before any loader runs. Addresses starting with "http" go to BitmapUtils.display with a
 * callback, while other non-empty strings are shown directly as local URIs. Each view's tag holds
 * the address it last requested, so a repeat request for the same address is skipped. The
 * callbacks put back the view's scale type after the placeholder, can fade the bitmap in, or drive
 * a progress bar and percentage text held in an ImageItemHolder.
 */
package com.talrorex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.BitmapUtils;
import com.xutils.coreutils.bitmap.BitmapCommonUtils;
import com.xutils.coreutils.bitmap.BitmapDisplayConfig;
import com.xutils.coreutils.bitmap.callback.BitmapLoadFrom;
import com.xutils.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;

@SuppressWarnings("deprecation")
public class ImageViewHelper {

	/**
	 * Used for resource lookups in getLoadingDrawable; replaced on every init call.
	 */
	private static Context context;

	/**
	 * Shared by all loaders, and its default loading image is global state, so each loader sets
	 * that image right before calling display.
	 */
	public static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public static void init(Context context) {
		ImageViewHelper.context = context;
        // Only the first call builds the cache; later calls just replace the stored context.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context, getImageCachePath());
            bitmapUtils.configDefaultLoadingImage((Drawable) null);
            // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDiskCacheEnabled(true);

            final int size = 1;
            // Caps decoded bitmaps at the screen size passed through scaleDown with a factor of 1.
            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(size));
        }
	}

	/**
	 * The disk cache folder is the img subfolder of FileUtils.getSDFilesPath().
	 */
	public static String getImageCachePath() {
		return new StringBuilder(String.valueOf(FileUtils.getSDFilesPath())).append("/img/").toString();
	}

	/**
	 * Cached placeholder, filled on the first network load.
	 */
	private static Drawable loadingDrawable = null;

	private static Drawable getLoadingDrawable() {
		return context.getResources().getDrawable(R.drawable.placeholder_loading);
	}

	/**
	 * Views that a progress load updates: the image, the spinner and the percentage text.
	 */
	public static class ImageItemHolder {
		public ImageView imgView;
		public ProgressBar imgProgressBar;
		public TextView progressText;
	}

	
	public static void loadImageCommon(ImageView container, String resource, boolean fadeIn) {
		loadImageCommon(container, resource, new BitmapLoadCallBack(fadeIn));
	}

	public static void loadImageCommon(ImageView container, String uri,
			BitmapLoadCallBack bitmapLoadCallBack) {
		// A null or empty address leaves the view unchanged.
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		// A null view, or a view already tagged with this address, needs no work.
		if (checkImgUrl(container, uri)) {
			return;
		}
		if (0 != uri.indexOf("http")) {
			container.setTag(null);
			container.setImageURI(Uri.parse(uri));
			return;
		}

		// The shared placeholder is set again here because loadImageNoLoading may have set it to
		// null; if this throws, the drawable is fetched and set once more, and a second failure
		// propagates.
		try {
			if (loadingDrawable == null) {
				loadingDrawable = getLoadingDrawable();
			}
			bitmapUtils.configDefaultLoadingImage(loadingDrawable);
		} catch (Exception e) {
			loadingDrawable = getLoadingDrawable();
			bitmapUtils.configDefaultLoadingImage(loadingDrawable);
		}

		// The tag is set before display so that checkImgUrl recognises a repeat call for the same
		// address.
		container.setTag(uri);
		bitmapUtils.display(container, uri, bitmapLoadCallBack);
	}

	public static void loadStaticImage(ImageView container, int draw) {
		// Clearing the tag lets the next address-based load run even if it matches the old
		// address.
		container.setTag(null);
		container.setImageResource(draw);
	}

	
	/**
	 * An empty address shows the default head icon; any other address loads without a fade.
	 */
	public static void loadHeadImage(ImageView container, String uri) {
		if (TextUtils.isEmpty(uri)) {
			container.setImageResource(R.drawable.icon_head);
			container.setTag(null);
		} else {
			loadImage(container,uri,false);
		}
	}

	
	public static void loadImage(ImageView container, String resource) {
		loadImageCommon(container, resource, false);
	}

	
	public static void loadImage(ImageView container, String resource,
			boolean fadeIn) {
		loadImageCommon(container, resource, fadeIn);
	}

	private static boolean checkImgUrl(ImageView container, String url) {
		if (container == null) {
			return true;
		}

		// Identity check first, then a text comparison with the tag turned into a string by
		// concatenation.
		if (container.getTag() == url) {
			return true;
		}

		String oldUrl = new StringBuilder(container.getTag() + "").toString();
		if (oldUrl.equals(url)) {
			return true;
		}

		return false;
	}

	public static void loadImageForBanner(ImageView container, String resource) {
		loadImageCommon(container, resource, true);
	}

	public static void loadImageNoLoading(ImageView container, String resource) {
		if (checkImgUrl(container, resource)) {
			return;
		}

		// Clears the shared default loading image for this display; loadImageCommon sets it again
		// on its next call.
		bitmapUtils.configDefaultLoadingImage((Drawable) null);

		container.setTag(resource);
		bitmapUtils.display(container, resource, new BitmapLoadCallBack(true));
	}

	/**
	 * This path does not use the tag, so repeated calls each start a display.
	 */
	public static void loadImageWithProgress(ImageView container,
			String resource, ImageItemHolder holder) {
		bitmapUtils.display(container, resource, new ProgressBitmapLoadCallBack(
				holder));
	}

	public static class ProgressBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		/**
		 * Every callback touches the holder's views, so all of them must be non-null.
		 */
		private ImageItemHolder holder;

		public ProgressBitmapLoadCallBack(ImageItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onLoadStarted(ImageView container, String uri,
                                  BitmapDisplayConfig config) {
			holder.imgProgressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoading(ImageView container, String uri,
                              BitmapDisplayConfig config, long total, long current) {
			// Multiplying before dividing keeps the long arithmetic exact: current 512 of total
			// 2048 gives 51200 / 2048 = 25.
			holder.progressText.setText((int) (100 * current / total) + "");
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
                                    Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

			// The default callback shows the bitmap first, then the view is revealed and the
			// spinner and text are hidden.
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setVisibility(View.VISIBLE);
			holder.imgProgressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);

		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
                                 Drawable drawable) {
			// Progress views are hidden on failure, as on success.
			super.onLoadFailed(container, uri, drawable);
			holder.imgProgressBar.setVisibility(View.GONE);
			holder.progressText.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the scale type saved in onPreLoad so it can be restored once the placeholder phase
	 * ends.
	 */
	public static class BitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		boolean fadeIn = false;

		
		public BitmapLoadCallBack(boolean fadeIn) {
			this.fadeIn = fadeIn;
		}

		public BitmapLoadCallBack() {

		}

		/**
		 * The value restored if onPreLoad never ran for this callback.
		 */
		ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

		@Override
		public void onPreLoad(ImageView container, String uri,
				BitmapDisplayConfig config) {
			// The placeholder shows with CENTER_INSIDE, and the view's own scale type is saved to
			// put back when the load ends.
			scaleType = container.getScaleType();
			container.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		/**
		 * Left empty so nothing happens when loading starts.
		 */
		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// Default handling runs first, then the saved scale type is restored; with fadeIn the
			// bitmap is shown again through a transition.
			super.onLoadCompleted(container, uri, bitmap, config, from);
			container.setScaleType(scaleType);
			if (fadeIn) {
				fadeInDisplay(container, bitmap);
			}
			container.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// The scale type is restored on failure too.
			super.onLoadFailed(container, uri, drawable);
			container.setScaleType(scaleType);
		}
	}

	private final static ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);
	/**
	 * A two-layer transition from a transparent layer to the bitmap, cross-faded over 300 ms.
	 */
	private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(300);
	}

}
