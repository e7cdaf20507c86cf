package com.fenterex.kaka.task;

/**
 * 描述：公共数据类
 */
public class AbAppData {

    //Debug标签
    public static boolean DEBUG = false;

    // 是否初始化监听器
    public static boolean mMonitorOpened = false;

    // 开始时间
    public static long startLogTimeInMillis = 0;

}
