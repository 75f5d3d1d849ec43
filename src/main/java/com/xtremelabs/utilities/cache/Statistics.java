/*
 * Accumulates per-name counts of loads, bytes, time and out-of-memory events under the instance
 * lock, and formats them as log lines. update and outOfMemory return a line for the single event,
 * while getStats reports integer averages.
 */
package com.xtremelabs.utilities.cache;

public class Statistics {
	private int imageCounter;
	private long byteCounter;
	private long timeCounter;
	private String name;
	private int outOfMemoryCounter;

	public Statistics(String name) {
		this.name = name;
	}

	public synchronized String update(long loadTime, long byteSize) {
		imageCounter++;
		byteCounter += byteSize;
		timeCounter += loadTime;
		return name + ":" + "\tsize: " + byteSize + " bytes" + "\ttime: "
				+ loadTime;
	}

	public synchronized String outOfMemory() {
		outOfMemoryCounter++;
		return name + ":" + "\tRan out of Memory";
	}

	public synchronized String getStats() {
		String stats;
		// Guarding on imageCounter avoids dividing by zero; averages truncate, e.g. 1000 ms over 3
		// images gives 333.
		if (imageCounter > 0) {
			long averageTime = timeCounter / imageCounter;
			long averageByteSize = byteCounter / imageCounter;

			stats = name + ":" + "\t" + imageCounter + "\tAverages:"
					+ "\tbyte size: " + averageByteSize + " bytes" + "\tTime: "
					+ averageTime + "ms" + "\tRan out of Memory: "
					+ outOfMemoryCounter + " times";

		} else {
			stats = name + ": No Statistics";
		}
		return stats;
	}

	public String getName() {
		return name;
	}

}
