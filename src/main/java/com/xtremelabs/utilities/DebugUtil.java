package com.xtremelabs.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Debug facts about the running app. Lazily created singleton that keeps the first caller's
 * application context.
 */
public class DebugUtil {
	private static DebugUtil instance;
	private final Context context;

	private DebugUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DebugUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DebugUtil(context);
		}
		return instance;
	}

	/**
	 * True when the app is built debuggable.
	 */
	public boolean isDebuggable() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Logs the heap sizes of the process.
	 */
	public static void dumpMemoryInfo() {
		Runtime runtime = Runtime.getRuntime();
		Logger.e("Memory: native heap %d allocated of %d, VM heap %d used of %d max",
				Debug.getNativeHeapAllocatedSize(), Debug.getNativeHeapSize(),
				runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory());
	}
}
