package com.xtremelabs.utilities.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide pool for background work. Threads are made as needed and reused, so a task
 * that waits never holds up another.
 */
public class ThreadPool {

	private static final ThreadPool instance = new ThreadPool();

	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	private ThreadPool() {
	}

	public static ThreadPool getInstance() {
		return instance;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
