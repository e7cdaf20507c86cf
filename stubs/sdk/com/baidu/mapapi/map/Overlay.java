// Stand-in for a Baidu map overlay placed on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map.changed();
			map = null;
		}
	}
}
