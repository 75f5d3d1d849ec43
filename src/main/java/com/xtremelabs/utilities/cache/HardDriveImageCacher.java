package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;

import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps images as files in one folder, one file per key. Reading a file marks it as recently
 * used.
 */
public class HardDriveImageCacher implements Cacher<ImageHolder> {

	private final File folder;

	public HardDriveImageCacher(File folder) {
		this.folder = folder;
		folder.mkdirs();
	}

	@Override
	public String getName() {
		return "PERSISTENT";
	}

	private File getFile(String key) {
		return new File(folder, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	@Override
	public boolean exists(String key) {
		return getFile(key).exists();
	}

	@Override
	public long write(String key, InputStream inputStream) throws IOException {
		return write(getFile(key), CacheStatisticsWrapper.getByteArray(inputStream));
	}

	@Override
	public long write(String key, byte[] bytes) throws IOException {
		return write(getFile(key), bytes);
	}

	private long write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return bytes.length;
	}

	@Override
	public ImageHolder read(String key) {
		return read(key, 1);
	}

	/**
	 * Decodes at 1/sampleSize of each dimension.
	 */
	public ImageHolder read(String key, int sampleSize) {
		File file = getFile(key);
		ImageHolder imageHolder = null;
		if (file.exists()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					Bitmap bitmap = BitmapManager.getImage(in, sampleSize);
					if (bitmap != null) {
						imageHolder = new ImageHolder(bitmap, file.length());
						file.setLastModified(System.currentTimeMillis());
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Logger.ex("Could not read cached image " + key, e);
			}
		}
		return imageHolder;
	}

	@Override
	public ImageHolder readBytes(String key) {
		return read(key);
	}

	@Override
	public long executeLRU(long cacheSize) {
		File[] files = folder.listFiles();
		long removed = 0;
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			for (int i = 0; i < files.length && total > cacheSize; i++) {
				long length = files[i].length();
				if (files[i].delete()) {
					total -= length;
					removed += length;
				}
			}
		}
		return removed;
	}

	@Override
	public void removeAll() {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
