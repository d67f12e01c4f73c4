/*
 * Checks that AdIdProvider.fetch on the test host calls back only once, through fetchWithoutAdId,
 * and not on the main thread. The latch lets the test thread wait up to 10 seconds for the
 * callback.
 */
package app.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdIdProviderTest {

    @Test
    public void theLookupCallsBackOnceOffTheMainThreadWithoutAnIdOnTheHost() throws Exception {
        // The callback may write from another thread, so the log is a thread-safe list.
        List<String> calls = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        Thread main = Looper.getMainLooper().getThread();

        AdIdProvider.fetch(RuntimeEnvironment.getApplication(), new AdIdProvider.Callback() {
            @Override
            public void onAdIdFetched(String id) {
                calls.add("id " + id);
                done.countDown();
            }

            @Override
            public void fetchWithoutAdId() {
                // The label records whether the call came on the main looper's thread, so a call
                // there fails the final equality.
                calls.add(Thread.currentThread() == main ? "without id, on main" : "without id");
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("without id"), calls);
    }
}
