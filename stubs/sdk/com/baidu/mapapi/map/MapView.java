// Stand-in for the Baidu map view: a plain area with the map's lines and location dot, and each marker as a small clickable child view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * The lifecycle calls do nothing in this stub; the real view pauses, resumes and frees its map
	 * rendering through them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Rebuilds one child view per marker, in overlay order. */
	void refresh() {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int n = 0;
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker))
				continue;
			final Marker marker = (Marker) o;
			ImageView v = new ImageView(getContext());
			LayoutParams lp;
			if (marker.icon != null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				lp = new LayoutParams((int) (16 * density), (int) (16 * density));
			}
			v.setTag(marker);
			setIcon(v, marker);
			v.setContentDescription("marker " + (n++));
			v.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (map.markerListener != null)
						map.markerListener.onMarkerClick(marker);
				}
			});
			addView(v, lp);
		}
		moved();
	}

	/** Shows a marker's new icon on its view. */
	void showIcon(Marker marker) {
		View v = findViewWithTag(marker);
		if (v != null)
			setIcon((ImageView) v, marker);
	}

	private void setIcon(ImageView v, Marker marker) {
		if (marker.icon != null) {
			v.setImageResource(marker.icon.resId);
		} else {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.RED);
			v.setImageDrawable(dot);
		}
	}

	/** Places the markers and redraws after the view state changed. */
	void moved() {
		requestLayout();
		invalidate();
	}

	private float pxPerDegree() {
		return (float) (256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density);
	}

	/** Screen position of a point, or null while the map has no centre. */
	private float[] project(LatLng p) {
		LatLng c = map.center();
		if (c == null || p == null)
			return null;
		float scale = pxPerDegree();
		float x = getWidth() / 2f + (float) (p.longitude - c.longitude) * scale;
		// Flat scaling around the centre, with latitude stretched by 1/cos of the centre's
		// latitude, replaces the real map's Mercator projection, so points far from the centre are
		// drawn away from their true spot.
		float y = getHeight() / 2f - (float) ((p.latitude - c.latitude) * scale / Math.cos(Math.toRadians(c.latitude)));
		return new float[] { x, y };
	}

	/** The largest zoom that shows the whole box in this view. */
	float zoomToFit(LatLngBounds b) {
		double w = getWidth() > 0 ? getWidth() : 480, h = getHeight() > 0 ? getHeight() : 800;
		double dLng = b.northeast.longitude - b.southwest.longitude;
		double dLat = (b.northeast.latitude - b.southwest.latitude) / Math.cos(Math.toRadians(b.getCenter().latitude));
		double span = Math.max(dLng / w, dLat / h) / 0.8;
		if (span <= 0)
			return 16;
		double zoom = Math.log(360 / (256 * getResources().getDisplayMetrics().density * span)) / Math.log(2);
		return (float) Math.max(3, Math.min(21, Math.floor(zoom)));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			float[] xy = project(((Marker) v.getTag()).position);
			if (xy == null)
				continue;
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			int x = (int) xy[0] - w / 2, y = (int) xy[1] - h;
			v.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF5B6B4E : 0xFFF2EFE9);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
		for (Overlay o : map.overlays) {
			if (!(o instanceof Polyline))
				continue;
			Polyline line = (Polyline) o;
			paint.setColor(line.color);
			for (int i = 1; i < line.points.size(); i++) {
				float[] a = project(line.points.get(i - 1)), b = project(line.points.get(i));
				if (a != null && b != null)
					canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			float[] xy = project(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
			if (xy != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF1E88E5);
				canvas.drawCircle(xy[0], xy[1], 7 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}
}
