package app.monster.core.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.dravarex.monster.SettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTrackerTest {

    @Test
    public void backgroundOnceWhenTheLastActivityStopsOrTheUiHidesForegroundOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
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
        app.registerActivityLifecycleCallbacks(tracker);
        app.registerComponentCallbacks(tracker);
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        ActivityController<SettingActivity> second = Robolectric.buildActivity(SettingActivity.class).setup();

        first.pause().stop();
        assertEquals(Arrays.asList(), calls);
        second.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(Arrays.asList("background"), calls);
        first.restart();
        assertEquals(Arrays.asList("background", "foreground"), calls);

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        first.stop();
        first.restart();
        assertEquals(Arrays.asList("background", "foreground", "background", "foreground"), calls);
    }
}
