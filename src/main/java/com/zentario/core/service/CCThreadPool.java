package com.zentario.core.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared executors: one pool for background activities (log shipping, monitor probes) and one
 * single thread for work that must run one task at a time (custom sequence numbers).
 */
public class CCThreadPool {

	private static final ThreadFactory DAEMON = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CCThreadPool");
			t.setDaemon(true);
			return t;
		}
	};

	private static final ExecutorService ACTIVITY_POOL = Executors.newCachedThreadPool(DAEMON);

	private static final ExecutorService SINGLE_THREAD_POOL = Executors.newSingleThreadExecutor(DAEMON);

	public static void executeActivity(Runnable task) {
		ACTIVITY_POOL.execute(task);
	}

	public static ExecutorService getSingleThreadPool() {
		return SINGLE_THREAD_POOL;
	}
}
