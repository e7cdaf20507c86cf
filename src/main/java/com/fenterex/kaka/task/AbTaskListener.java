package com.fenterex.kaka.task;

/**
 * 任务回调监听类.
 */
public class AbTaskListener {

    /**
     * 功能描述：执行前回调的方法.
     */
    public void get() {

    }

    /**
     * 功能描述：更新后回调的方法.
     */
    public void update() {

    }

}
