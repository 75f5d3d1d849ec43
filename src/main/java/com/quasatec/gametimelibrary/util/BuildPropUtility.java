package com.quasatec.gametimelibrary.util;

import android.os.Environment;

import com.xtremelabs.utilities.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the system's build.prop, and the carrier the device was built for from it.
 */
public class BuildPropUtility {
    private static final String BUILD_PROP = "build.prop";
    private static final String BUILD_PROP_CARRIER = "ro.cdma.home.operator.alpha";

    public enum Carrier {
        VANILLA,
        SPRINT,
        BOOST,
        VIRGIN
    }

    /**
     * The carrier named in build.prop; VANILLA for any other carrier or when it cannot be read.
     */
    public static Carrier getCarrier() {
        Carrier carrier = Carrier.VANILLA;
        Properties properties = getSystemProperties();
        String operator = properties == null ? null : properties.getProperty(BUILD_PROP_CARRIER);
        if (operator != null) {
            operator = operator.toLowerCase();
            if (operator.startsWith("boost")) {
                carrier = Carrier.BOOST;
            } else if (operator.startsWith("virgin")) {
                carrier = Carrier.VIRGIN;
            } else if (operator.startsWith("sprint")) {
                carrier = Carrier.SPRINT;
            }
        }
        return carrier;
    }

    /**
     * The properties of /system/build.prop, or null when it is missing or unreadable.
     */
    public static Properties getSystemProperties() {
        final File systemProperties = getFileFromRootDir(BUILD_PROP, true);
        if (systemProperties != null) {
            try {
                return getPropsFromFile(systemProperties);
            } catch (IOException wontHappen) {
                Logger.ex(wontHappen);
            }
        }

        return null;
    }

    private static File getFileFromRootDir(String filePath, boolean fileMustBeReadable) {
        final File rootDir = Environment.getRootDirectory();
        File file = new File(rootDir, filePath);
        // With fileMustBeReadable false, the File is returned even if it does not exist.
        if (fileMustBeReadable && (!file.exists() || !file.canRead())) {
            file = null;
        }

        return file;
    }

    private static Properties getPropsFromFile(File file) throws IOException {
        FileInputStream fis = null;
        Properties retval = new Properties();
        try {
            fis = new FileInputStream(file);
            // An empty file yields empty Properties, so every model check reports false.
            if (fis != null && fis.available() > 0) {
                retval.load(fis);
            }
        } catch (IOException impossible) {
            Logger.ex(impossible);
        }
        finally {
            if (fis != null) {
                fis.close();
            }
        }
        return retval;
    }
}
