package com.fenterex.kaka.util;

/**
 * @ClassName: Constant
 * @Description: 常量类
 */
public class Constant {

    public static String APKURL = null;  //url数据

    public static final int APPID = 1;  //应用编号   接口需要


}
