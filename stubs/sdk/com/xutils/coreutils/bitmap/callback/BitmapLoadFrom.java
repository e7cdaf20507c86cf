// Stand-in for the xUtils BitmapLoadFrom: where a displayed bitmap came from.
package com.xutils.coreutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
