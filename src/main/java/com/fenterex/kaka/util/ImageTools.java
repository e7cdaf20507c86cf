package com.fenterex.kaka.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Photo helpers of the publish and register screens.
 */
public class ImageTools {

	/**
	 * The drawable as a bitmap (a BitmapDrawable gives its own bitmap, others are drawn at their
	 * intrinsic size); null for no drawable or one without a size (as "no photo").
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Deletes path/photoName when it is a file (the previous temporary camera photo).
	 */
	public static void deletePhotoAtPathAndName(String path, String photoName) {
		File file = new File(path, photoName);
		if (file.isFile()) {
			file.delete();
		}
	}
}
