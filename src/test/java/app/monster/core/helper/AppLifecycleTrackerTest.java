/*
 * Registers an AppLifecycleTracker both as activity lifecycle callbacks and as component
 * callbacks, then starts two activities through Home. It then stops and restarts them and sends
 * UI-hidden trim signals, checking the exact sequence of background and foreground calls. The
 * tracker must report background once when the last started activity stops and the UI hides, and
 * foreground on the next start.
 */
package app.monster.core.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.dravarex.monster.Home;
import com.dravarex.monster.SettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {
    @Rule
    public final Home home = new Home();

    @Test
    public void backgroundOnceWhenTheLastActivityStopsOrTheUiHidesForegroundOnTheNextStart() {
        Application app = home.app;
        List<String> calls = new ArrayList<>();
        AppLifecycleTracker tracker = new AppLifecycleTracker(new AppLifecycleTracker.Listener() {
            @Override
            public void onAppBackgrounded() {
                calls.add("background");
            }

            @Override
            public void onAppForegrounded() {
                calls.add("foreground");
            }
        });
        // Both registrations are needed: stops arrive through the activity callbacks and the trim
        // signal through the component callbacks.
        app.registerActivityLifecycleCallbacks(tracker);
        app.registerComponentCallbacks(tracker);
        ActivityController<SettingActivity> first = home.start(SettingActivity.class, null);
        ActivityController<SettingActivity> second = home.start(SettingActivity.class, null);

        // The second activity is still started, so no call is expected yet.
        first.pause().stop();
        assertEquals(Arrays.asList(), calls);
        second.pause().stop();
        // The last stop and the UI-hidden signal together yield only a single "background".
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(Arrays.asList("background"), calls);
        first.restart();
        assertEquals(Arrays.asList("background", "foreground"), calls);

        // Here the trim arrives while first is still started; the later stop adds no second
        // "background" beyond this one, and the restart adds "foreground".
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        first.stop();
        first.restart();
        assertEquals(Arrays.asList("background", "foreground", "background", "foreground"), calls);
    }
}
