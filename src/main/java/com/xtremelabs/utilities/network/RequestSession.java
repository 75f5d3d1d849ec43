/*
 * Singleton queue that runs at most six requests at once on the shared thread pool, taking waiting
 * requests in PriorityQueue order. send enqueues and drains the queue. Each launched task either
 * skips a cancelled request or waits for the request to report completion. In both cases it
 * decrements the running count under the session lock and drains again, so a freed slot is
 * refilled.
 */
package com.xtremelabs.utilities.network;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.util.PriorityQueue;

public class RequestSession implements IRequestSession {

	private static IRequestSession instance;
	private PriorityQueue<Request<?>> requests = new PriorityQueue<Request<?>>();
	private static int requestCount = 0;
	private final static int MAX_REQUEST_COUNT = 6;

	public static IRequestSession getInstance() {
		if (instance == null) {
			instance = new RequestSession();
		}
		return instance;
	}

	private RequestSession() {
	}
	
	/**
	 * Replaces the shared instance, so getInstance returns whatever IRequestSession was set.
	 */
	public static void setInstance(IRequestSession requestSession) {
		instance = requestSession;
	}

	@Override
	public synchronized void send(Request<?> request) {
		requests.add(request);
		runQueue();
	}
	
	private synchronized void runQueue() {
		Logger.v("Requests running: %d  Requests queued: %d", requestCount, requests.size());
		while (requestCount < MAX_REQUEST_COUNT && !requests.isEmpty()) {
			launchRequest(requests.remove());
		}
	}
	
	private synchronized void launchRequest(final Request<?> request) {
		// Counted before the task runs, so runQueue stops at the limit even while tasks are still
		// starting.
		requestCount++;
		ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				if (request.isCancelled()) {
					synchronized (RequestSession.this) {
						--requestCount;
						runQueue();
					}
				} else {
					request.executeRequest(new RequestCompletionListener() {
						@Override
						public void onComplete() {
							synchronized (RequestSession.this) {
								--requestCount;
								runQueue();
							}
						}
					});
				}
			}
		});
	}

}
