/*
 * Decodes Bitmaps from byte arrays or input streams through BitmapFactory, either at full size or
 * with a sample size. Any OutOfMemoryError is counted in one of two static counters and then
 * rethrown so the caller can react to it. Any other Exception is logged, and the method returns
 * null. Every read or write of the counters holds the BitmapManager class monitor, through a
 * static synchronized method or an explicit synchronized block, so getStats and reset see
 * consistent values.
 */
package com.xtremelabs.utilities.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

public class BitmapManager {

    private static int byteArrayCrashes = 0;
    private static int inputStreamCrashes = 0;

    /**
     * Being static synchronized, this locks the same BitmapManager.class monitor as the explicit
     * blocks in the byte-array paths, so both counters share one lock.
     */
    private static synchronized void streamCrash() {
        inputStreamCrashes++;
    }

    /**
     * Given a byte array, return a bitmap.
     *
     * @param byteArray
     *            bitmap data
     * @return bitmap
     */
    public static Bitmap getImage(byte[] byteArray) throws OutOfMemoryError {
        Bitmap bitmap = null;
        try {
            // A null array fails on its length with a NullPointerException, which falls into the
            // Exception branch below and yields null; data BitmapFactory cannot decode also leaves
            // null.
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } catch (OutOfMemoryError e) {
            synchronized (BitmapManager.class) { byteArrayCrashes++; }
            throw e;
        } catch (Exception e) {
            Logger.ex("Got exception trying to get image from persistent cache:", e);
        }
        return bitmap;
    }

    public static Bitmap getImage(InputStream inputStream, int sampleSize) throws OutOfMemoryError {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize shrinks each dimension by that factor: 4 decodes a 1000x800 image as
            // 250x200, one sixteenth of the pixels.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            streamCrash();
            throw e;
        }

        catch (Exception e) {
            Logger.ex("Got exception trying to get image from persistent cache:", e);
        }
        return bitmap;
    }

    public static Bitmap getImage(InputStream inputStream) throws OutOfMemoryError {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (OutOfMemoryError e) {
            streamCrash();
            throw e;
        } catch (Exception e) {
            Logger.ex("Got exception trying to get image from persistent cache:", e);
        }
        return bitmap;
    }

    public static synchronized String getStats() {
        // Reads both counters under one lock, so the pair is a single snapshot even while other
        // threads are counting.
        return "Byte Array Crashes: " + byteArrayCrashes + "\tInput Stream Crashes: " + inputStreamCrashes;
    }

    public static synchronized void reset() {
        byteArrayCrashes = 0;
        inputStreamCrashes = 0;
    }

    public static Bitmap getImage(byte[] byteArray, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        } catch (OutOfMemoryError e) {
            synchronized (BitmapManager.class) { byteArrayCrashes++; }
            throw e;
        } catch (Exception e) {
            Logger.ex("Got exception trying to get image from persistent cache:", e);
        }
        return bitmap;
    }
}
