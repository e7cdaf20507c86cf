package com.fenterex.kaka.task;

import java.util.List;

/**
 * 任务List监听类.
 */
public abstract class AbTaskListListener extends AbTaskListener {

    /**
     * 功能描述：更新后回调的方法 (必须实现).
     *
     * @param list
     */
    public abstract void update(List<?> list);

}
