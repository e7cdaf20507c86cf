package com.fenterex.kaka.task;

/**
 * 任务执行单位: the listener whose get() runs on a pool thread and whose update() then runs on the
 * main thread.
 */
public class AbTaskItem {

	public AbTaskListener listener;

}
