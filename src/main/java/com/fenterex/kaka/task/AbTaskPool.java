/*
 * Single, lazily created pool of five worker threads. execute calls the item's listener get() on a
 * worker, then posts update() to the main looper, so update() runs only after get() has returned.
 * An item whose listener is null is skipped.
 */
package com.fenterex.kaka.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: execute(item) runs item.listener.get() on a pool thread, then item.listener.update() on
 * the main thread.
 */
public class AbTaskPool {

	private static AbTaskPool abTaskPool;

	private static final int nThreads = 5;

	private ExecutorService executorService;

	private Handler handler = new Handler(Looper.getMainLooper());

	private AbTaskPool() {
		executorService = Executors.newFixedThreadPool(nThreads);
	}

	public static AbTaskPool getInstance() {
		if (abTaskPool == null) {
			abTaskPool = new AbTaskPool();
		}
		return abTaskPool;
	}

	public void execute(final AbTaskItem item) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// The listener is read once on the worker, so get() and update() run on the same
				// object.
				final AbTaskListener listener = item.listener;
				if (listener != null) {
					listener.get();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.update();
						}
					});
				}
			}
		});
	}
}
