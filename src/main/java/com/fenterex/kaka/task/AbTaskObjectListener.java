package com.fenterex.kaka.task;

/**
 * 任务Object监听类.
 */
public abstract class AbTaskObjectListener extends AbTaskListener {

    /**
     * 功能描述：更新后回调的方法 (必须实现).
     *
     * @param obj
     */
    public abstract <T> void update(T obj);

}
