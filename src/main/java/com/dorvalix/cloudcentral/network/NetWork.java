/*
 * Owns a lazily built pool of five daemon threads and a counter of requests that have been
 * submitted but not yet delivered. execute increments the counter and taskDone decrements it.
 * shutdown drops the pool and zeroes the counter, and the next execute builds a fresh pool.
 */
package com.dorvalix.cloudcentral.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ConnectService 共用的请求线程池。
 * pendingTasks 记录已提交、结果还没交给回调的请求数：提交时加1，
 * 在主线程调用 netBack 之前减1，所以 netBack 里 getPendingTasksSize()==0 表示这是最后一个请求。
 */
public class NetWork {

	private static final int POOL_SIZE = 5;

	private static final AtomicInteger pendingTasks = new AtomicInteger(0);

	private static ExecutorService executor;

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetWork-" + count.getAndIncrement());
			// Daemon threads do not keep the JVM alive on their own.
			t.setDaemon(true);
			return t;
		}
	};

	/** 提交一个请求任务，线程池已关闭时重新创建 */
	static synchronized void execute(Runnable task) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(POOL_SIZE, threadFactory);
		}
		pendingTasks.incrementAndGet();
		try {
			executor.execute(task);
		} catch (RuntimeException e) {
			// Undoes the increment so a rejected submission leaves the count unchanged.
			pendingTasks.decrementAndGet();
			throw e;
		}
	}

	/** 请求结果已交付（或放弃），计数减1 */
	static void taskDone() {
		// Clamps at 0: after shutdown zeroes the counter, tasks that were already running can
		// still call taskDone.
		if (pendingTasks.decrementAndGet() < 0) {
			pendingTasks.set(0);
		}
	}

	/** 还在进行中的请求数 */
	public static int getPendingTasksSize() {
		return pendingTasks.get();
	}

	/** 退出程序时关闭线程池，丢弃未开始的请求 */
	public static synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		pendingTasks.set(0);
	}
}
