/*
 * Times a hard-drive image read for a given key and sample size and feeds the elapsed time and
 * byte size into its own Statistics. It logs each measured read and each out-of-memory failure
 * before rethrowing it.
 */
package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.Logger;

public class ImageCacheStatisticsWrapper extends CacheStatisticsWrapper {

	private Statistics inputStreamReadStatistics;
	private HardDriveImageCacher mHardDriveImageCacher;
	
	
	public ImageCacheStatisticsWrapper(HardDriveImageCacher hardDriveImageCacher) {
		super(hardDriveImageCacher);
		String name = hardDriveImageCacher.getName();
		inputStreamReadStatistics = new Statistics("INPUT STREAM + SAMPLE SIZE READ " + name);
		mHardDriveImageCacher = hardDriveImageCacher;
	}
	
	public ImageHolder readInputStream(String key, int sampleSize) {
		try {
			String output;
			long startTime = System.currentTimeMillis();
			
			ImageHolder imageHolder = mHardDriveImageCacher.read(key, sampleSize);
			
			if(imageHolder == null){
				return null;
			}
			
			long byteSize = imageHolder.getSize();
			
			long endTime = System.currentTimeMillis();
			long readTime = endTime - startTime;
			
			// A size of -1 is neither recorded nor logged, so it does not skew the averages.
			if (byteSize != -1) {
				output = inputStreamReadStatistics.update(readTime, byteSize);
				Logger.v(output + "\t key: " + key);
			}
			return imageHolder;
				
		} catch (OutOfMemoryError e) {
			String info = inputStreamReadStatistics.outOfMemory();
			Logger.w(info + "\t key: " + key);
			// Rethrown after counting, so callers still see the OutOfMemoryError.
			throw e;
		}
	}

}
