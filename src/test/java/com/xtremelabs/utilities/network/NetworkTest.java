package com.xtremelabs.utilities.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quasatec.gametimelibrary.parsers.LeagueStandIn;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /** Records what a StringApiRequestHandler hands back. */
    private static class Result implements ApiListener<String> {
        String body;
        Exception failure;

        @Override
        public void onSuccess(String object) {
            body = object;
        }

        @Override
        public void onFailure(ApiException error) {
            failure = error;
        }

        @Override
        public void onFailure(RequestException error) {
            failure = error;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isCachedOnFileSystem() {
            return false;
        }

        boolean done() {
            return body != null || failure != null;
        }
    }

    private static Result get(String url) throws Exception {
        final Result result = new Result();
        new StringApiRequestHandler(url).executeRequest(RuntimeEnvironment.getApplication(), result);
        LeagueStandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done();
            }
        });
        return result;
    }

    @Test
    public void fetchesTheMasterConfigOverHttps() throws Exception {
        Result result = get("https://www.league.example/mobile/apps/2014/config/SLConfig-android.json");

        assertNotNull(result.body);
        assertTrue(result.body.contains("\"mode\": \"summerLeague\""));
    }

    @Test
    public void notFoundEndsInOnFailure() throws Exception {
        Result result = get("https://www.league.example/mobile/apps/2014/config/missing.json");

        assertTrue(result.failure instanceof RequestException);
    }

    /** A request that holds its slot until released. */
    private static class BlockingRequest extends Request<Void> {
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger running;
        volatile boolean cancelled;
        volatile boolean executed;

        BlockingRequest(AtomicInteger running) {
            super(null);
            this.running = running;
        }

        @Override
        public void executeRequest(RequestCompletionListener completionListener) {
            executed = true;
            running.incrementAndGet();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running.decrementAndGet();
            completionListener.onComplete();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String getUrl() {
            return "blocking";
        }
    }

    private static void waitFor(AtomicInteger running, int count) throws InterruptedException {
        for (int i = 0; i < 100 && running.get() != count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void sessionRunsNoMoreThanItsCapAndACancelFreesItsSlot() throws Exception {
        AtomicInteger running = new AtomicInteger();
        BlockingRequest[] requests = new BlockingRequest[8];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = new BlockingRequest(running);
        }
        requests[6].cancelled = true;
        for (BlockingRequest request : requests) {
            RequestSession.getInstance().send(request);
        }
        waitFor(running, 6);
        Thread.sleep(200);
        assertEquals(6, running.get());
        assertFalse(requests[7].executed);

        requests[0].release.countDown();
        waitFor(running, 6);
        Thread.sleep(200);
        for (BlockingRequest request : requests) {
            request.release.countDown();
        }

        assertFalse(requests[6].executed);
        assertTrue(requests[7].executed);
    }
}
