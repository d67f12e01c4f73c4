/*
 * Tests Nda.send with a KeywordsRequest whose listener logs each callback as text with the filter
 * count. The first send has nothing cached and answers from the network. A second send first
 * replays the cached list inside the call and then asks the network again. A released request gets
 * no callback at all.
 */
package c.d.b.a.h.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.monster.callback.KeywordsRequest;
import app.monster.callback.ResponseListener;
import app.monster.net.FilterList;

import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request send helper: the cached answer first, then the network; nothing once released. */
@RunWith(RobolectricTestRunner.class)
public class NdaTest {
    @Rule
    public final Home home = new Home();

    private KeywordsRequest request(List<String> calls) {
        KeywordsRequest request = new KeywordsRequest(home.app);
        request.listener = new ResponseListener<FilterList>() {
            @Override
            public void onLoaded(FilterList cached) {
                calls.add("cache " + cached.filters.size());
            }

            @Override
            public void onNewData(FilterList data) {
                calls.add("network " + data.filters.size());
            }

            @Override
            public void onFailure(Throwable throwable) {
                calls.add("failure");
            }
        };
        return request;
    }

    @Test
    public void aRequestReplaysTheCacheFirstThenAsksTheNetworkAndSendsNothingOnceReleased() {
        List<String> calls = new ArrayList<>();
        Nda.send(request(calls));
        assertTrue(Idle.until(() -> !calls.isEmpty()));
        assertTrue(calls.get(0).startsWith("network "));
        // "network " is 8 characters, so this keeps just the count, which the next send must
        // report from the cache.
        String keywords = calls.get(0).substring(8);

        calls.clear();
        Nda.send(request(calls));
        // Checked right after send without waiting, so the cached answer is delivered during the
        // send call itself, before any network answer.
        assertEquals(Arrays.asList("cache " + keywords), calls);
        // The network answer follows later and must carry the same count as the cache.
        assertTrue(Idle.until(() -> calls.size() == 2));
        assertEquals("network " + keywords, calls.get(1));

        calls.clear();
        KeywordsRequest released = request(calls);
        released.release();
        Nda.send(released);
        // Release clears the request field, and sending afterwards calls no listener method.
        assertNull(released.request);
        assertTrue(calls.isEmpty());
    }
}
