/*
 * Hands out one shared fixed pool of five threads through a singleton, creating it on first
 * request and again after it has been shut down.
 */
package com.sina.show.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的线程池
 */
public class ThreadUtil {

	private static final int POOL_SIZE = 5;

	private static ThreadUtil instance = new ThreadUtil();

	private ExecutorService pool;

	public static ThreadUtil getInstance() {
		return instance;
	}

	/**
	 * 退出大厅时线程池会被shutdown，之后再取时重建
	 */
	public synchronized ExecutorService getPool() {
		// The method is synchronized so two callers racing after a shutdown don't each build a
		// pool; tasks beyond five wait in the pool's unbounded queue.
		if (pool == null || pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return pool;
	}
}
