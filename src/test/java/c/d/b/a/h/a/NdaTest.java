package c.d.b.a.h.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.data.settings.LocaleManager;
import app.imageloader.CacheProvider;
import app.monster.callback.KeywordsRequest;
import app.monster.callback.ResponseListener;
import app.monster.net.FilterList;

import com.dravarex.monster.Idle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request send helper: the cached answer first, then the network; nothing once released. */
@RunWith(RobolectricTestRunner.class)
public class NdaTest {

    private Application app;

    @Before
    public void setUp() {
        LocalServer.get().reset();
        app = RuntimeEnvironment.getApplication();
        // The shared queue's disk cache in this test's cache folder.
        if (CacheProvider.instance != null) {
            CacheProvider.instance.stop();
            CacheProvider.instance = null;
        }
        Locale locale = LocaleManager.getInstance(app).locale;
        app.getSharedPreferences("keyword_batch_request_" + locale.getLanguage() + "_" + locale.getCountry(), 0)
                .edit().clear().commit();
    }

    private KeywordsRequest request(List<String> calls) {
        KeywordsRequest request = new KeywordsRequest(app);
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
        Nda.a(request(calls));
        assertTrue(Idle.until(() -> !calls.isEmpty()));
        assertTrue(calls.get(0).startsWith("network "));
        String keywords = calls.get(0).substring(8);

        calls.clear();
        Nda.a(request(calls));
        assertEquals(Arrays.asList("cache " + keywords), calls);
        assertTrue(Idle.until(() -> calls.size() == 2));
        assertEquals("network " + keywords, calls.get(1));

        calls.clear();
        KeywordsRequest released = request(calls);
        released.release();
        Nda.a(released);
        assertNull(released.request);
        assertTrue(calls.isEmpty());
    }
}
