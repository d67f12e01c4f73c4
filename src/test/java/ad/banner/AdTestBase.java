/*
 * Shared Robolectric setup for the ad banner tests. Before every test it stops the previous
 * background thread and executor and nulls each singleton, so the next getInstance builds a fresh
 * one. It then clears the controller registry and consent, and calls AppContext.init last so the
 * new context sees no old state. The helpers let tests run the background and main loopers by
 * hand, and waitFor polls for work done on real executor threads.
 */
package ad.banner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ad.SdkManager;
import ad.SdkState;
import api.ConsentHolder;
import localserver.LocalServer;

/** Resets the island's singletons and gives each test a fresh AppContext. The island is library
 * code: its tests run under a plain Application, not the news app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdTestBase {
    protected Application app;
    protected LocalServer server;

    @Before
    public void resetIsland() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.get();
        server.reset();
        GeoCheckRequest.url = null;
        if (AppContext.instance != null) AppContext.instance.backgroundThread.quit();
        // The old executor is shut down before its instance is dropped, so its threads do not
        // outlive the test; tests that count completed tasks rely on starting with a new executor.
        if (PriorityScheduler.instance != null) PriorityScheduler.instance.executor.shutdown();
        PriorityScheduler.instance = null;
        TickTimer.instance = null;
        EventManager.instance = null;
        ViewabilityTracker.instance = null;
        NetworkStateMonitor.instance = null;
        AdRequestController.instance = null;
        LocationTracker.instance = null;
        AdTracker.instance = null;
        SdkState.instance = null;
        SdkManager.instance = null;
        AdRequestRegistry.controllers.clear();
        ConsentHolder.setCurrent(null);
        AppContext.init(app);
    }

    static void idleBackground(long ms) {
        // Runs background-looper work due within the given span of fake time, so a 30000 ms
        // rotation fires without real waiting.
        shadowOf(AppContext.getInstance().backgroundThread.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit; the real sleep lets executor threads that are
        // off the looper make progress between idles.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleMain();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
