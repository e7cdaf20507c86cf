package com.fenterex.kaka.util;

/**
 * 功能描述：定位的工具类
 */
public class MyLocationUtil {

    /**
     * 上次定位纬度
     */
    public static Double oldLatitude;
    /**
     * 上次定位经度
     */
    public static Double oldLongitude;

}
