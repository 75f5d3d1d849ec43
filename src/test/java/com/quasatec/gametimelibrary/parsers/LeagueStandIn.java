package com.quasatec.gametimelibrary.parsers;

import android.app.Application;
import android.os.Looper;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;

import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The league's data in the feed stand-in's folder, and the library set up as the summer league
 * app sets it up, with the master config and the teams of the stand-in.
 */
public final class LeagueStandIn {
    public static final String DATA = "stubs/www/data.league.example/data/";
    private static final String CONFIG = "stubs/www/www.league.example/mobile/apps/2014/config/SLConfig-android.json";

    private LeagueStandIn() {
    }

    public static void load() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Library.setupLibrary(application, Library.AppType.SUMMER_LEAGUE, Library.ClientType.ANDROID, false, null);
        MasterConfig.getInstance().set(MasterConfigParser.parse(config()));
        TeamsParser.setTeams(read(DATA + "json/sl/teams.json"));
    }

    /**
     * The master config the stand-in serves.
     */
    public static String config() throws IOException {
        return read(CONFIG);
    }

    /**
     * A feed file, by its path below data.league.example/data/.
     */
    public static InputStream open(String path) throws IOException {
        return new FileInputStream(DATA + path);
    }

    /**
     * Idles the main looper until the condition holds, for results of feeds fetched on background
     * threads; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no result from the feed stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Keeps the last result a listener was given.
     */
    public static class Result<T> implements FeedAccessor.OnRetrieved<T> {
        public T value;

        @Override
        public void onRetrieved(T result) {
            value = result;
        }

        /**
         * The result, once there is one.
         */
        public T await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value != null;
                }
            });
            return value;
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
