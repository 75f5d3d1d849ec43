/*
 * Wraps a Cacher of ImageHolder and times each write, read and LRU call with
 * System.currentTimeMillis. The elapsed milliseconds and the size the cacher reports go into a
 * separate Statistics object per operation, and the message it returns is logged with the key. A
 * size of -1 records nothing. On OutOfMemoryError the write methods record and log it, then return
 * normally, whereas the read methods record, log and rethrow it; exists and removeAll pass
 * straight through without statistics.
 */
package com.xtremelabs.utilities.cache;

import com.xtremelabs.utilities.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheStatisticsWrapper {

    public Cacher<ImageHolder> getImageCacher() {
        return imageCacher;
    }

    private Cacher<ImageHolder> imageCacher;

    private Statistics inputStreamReadStatistics;
    private Statistics inputStreamWriteStatistics;
    private Statistics byteArrayWriteStatistics;
    private Statistics byteArrayReadStatistics;
    private Statistics deleteStatistics;

    public CacheStatisticsWrapper(Cacher<ImageHolder> imageCacher) {
        this.imageCacher = imageCacher;
        // The cacher's name is appended to each Statistics label, so a name N gives labels such as
        // INPUT STREAM READ N, which tells wrappers of different cachers apart in the log.
        String persistentOrMemory = imageCacher.getName();
        inputStreamReadStatistics = new Statistics("INPUT STREAM READ " + persistentOrMemory);
        inputStreamWriteStatistics = new Statistics("INPUT STREAM WRITE " + persistentOrMemory);
        byteArrayWriteStatistics = new Statistics("BYTE ARRAY WRITE " + persistentOrMemory);
        byteArrayReadStatistics = new Statistics("BYTE ARRAY READ " + persistentOrMemory);
        deleteStatistics = new Statistics("LRU EXECUTION " + persistentOrMemory);
    }

    public boolean exists(String url) {
        return imageCacher.exists(url);
    }

    public void writeInputStream(String url, InputStream is) throws IOException {
        try {
            String logMessage = null;
            long beforeTime = System.currentTimeMillis();
            // The length the cacher returns is what gets recorded, and -1 skips the update; an
            // IOException from the write propagates without being recorded.
            long length = imageCacher.write(url, is);
            long afterTime = System.currentTimeMillis();
            long timeElapsed = afterTime - beforeTime;

            if (length != -1) {
                logMessage = inputStreamWriteStatistics.update(timeElapsed, length);
                Logger.v(logMessage + "\t key: " + url);
            }
        } catch (OutOfMemoryError e) {
            String message = inputStreamWriteStatistics.outOfMemory();
            Logger.w(message + "\t key: " + url);
        }
    }

    public void writeBytes(String url, InputStream inputStream) throws UnableToWriteException, IOException {
        try {

            String logMessage = null;
            long beforeTime = System.currentTimeMillis();
            // The stream is fully buffered into memory inside the timed span, so the recorded time
            // includes reading the stream, and an OutOfMemoryError while buffering is counted as a
            // byte-array write failure.
            long length = imageCacher.write(url, getByteArray(inputStream));
            long afterTime = System.currentTimeMillis();
            long timeElapsed = afterTime - beforeTime;

            if (length != -1) {
                logMessage = byteArrayWriteStatistics.update(timeElapsed, length);
                Logger.v(logMessage + "\t key: " + url);
            }
        } catch (OutOfMemoryError e) {
            String message = byteArrayWriteStatistics.outOfMemory();
            Logger.w(message + "\t key: " + url);
        }
    }

    public ImageHolder readInputStream(String url) {
        try {

            String logMessage = null;
            long beforeTime = System.currentTimeMillis();
            ImageHolder imageHolder = imageCacher.read(url);

            // A null holder is a miss: nothing is timed or recorded, and null is returned.
            if (imageHolder == null) {
                imageHolder = null;
            } else {

                long length = imageHolder.getSize();
                long afterTime = System.currentTimeMillis();
                long timeElapsed = afterTime - beforeTime;

                if (length != -1) {
                    logMessage = inputStreamReadStatistics.update(timeElapsed, length);
                    Logger.v(logMessage + "\t key: " + url);
                }
            }
            return imageHolder;
        } catch (OutOfMemoryError e) {
            String message = inputStreamReadStatistics.outOfMemory();
            Logger.w(message + "\t key: " + url);
            // Unlike the write paths, reads rethrow, so the caller cannot mistake an out-of-memory
            // failure for a cache miss.
            throw e;
        }
    }

    public ImageHolder readBytes(String url) {

        try {
            String logMessage = null;
            long beforeTime = System.currentTimeMillis();
            // Same flow as readInputStream, but through the cacher's byte-based read and recorded
            // under the byte-array read statistics.
            ImageHolder imageHolder = imageCacher.readBytes(url);

            if (imageHolder == null) {
                imageHolder = null;
            } else {

                long length = imageHolder.getSize();
                long afterTime = System.currentTimeMillis();
                long timeElapsed = afterTime - beforeTime;

                if (length != -1) {
                    logMessage = byteArrayReadStatistics.update(timeElapsed, length);
                    Logger.v(logMessage + "\t key: " + url);
                }
            }
            return imageHolder;
        } catch (OutOfMemoryError e) {
            String message = byteArrayReadStatistics.outOfMemory();
            Logger.w(message + "\t key: " + url);
            throw e;
        }
    }

    public String getStats() {
        // The order is stream read, byte read, stream write, byte write, then LRU, each part
        // prefixed by a space.
        return " " + inputStreamReadStatistics.getStats() + " " + byteArrayReadStatistics.getStats() + " " + inputStreamWriteStatistics.getStats() + " " + byteArrayWriteStatistics.getStats() + " " + deleteStatistics.getStats();
    }

    public static byte[] getByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        // Reads in 1024-byte chunks until read returns -1, so a 2500-byte stream gives chunks of
        // 1024, 1024 and 452; the stream is not closed here, so the caller keeps ownership of it.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    public void executeLRU(long cacheSize) {

        String logMessage = null;
        long beforeTime = System.currentTimeMillis();
        // Any amount other than -1 that the cacher returns from its LRU pass is recorded under the
        // LRU EXECUTION label; no OutOfMemoryError handling applies here.
        long length = imageCacher.executeLRU(cacheSize);
        long afterTime = System.currentTimeMillis();
        long timeElapsed = afterTime - beforeTime;

        if (length != -1) {
            logMessage = deleteStatistics.update(timeElapsed, length);
            Logger.v(logMessage);
        }
    }

    public void removeAll() {
        imageCacher.removeAll();
    }
}
