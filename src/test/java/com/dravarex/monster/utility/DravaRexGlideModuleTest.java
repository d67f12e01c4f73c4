/*
 * Checks the memory cache size that the app's Glide setup picks from total device RAM.
 * memoryCacheOnDeviceWith fakes the ActivityManager memory info, rebuilds Glide and reads its
 * cache limit. screens computes the expected size for a screen count with Glide's own
 * MemorySizeCalculator defaults.
 */
package com.dravarex.monster.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.dravarex.monster.Home;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** APP-15: Glide's memory cache holds one screen of bitmaps up to 1024 MiB of RAM, two above. */
@RunWith(RobolectricTestRunner.class)
public class DravaRexGlideModuleTest {
    @Rule
    public final Home home = new Home();

    /** Glide's memory cache size when it starts on a device with {@code ramMiB} of RAM. */
    private static long memoryCacheOnDeviceWith(long ramMiB) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Converts MiB to bytes; 1024 gives 1,073,741,824, the boundary the test probes.
        info.totalMem = ramMiB * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        // Drops the current Glide singleton so Glide.get builds a new one from the faked memory
        // info; otherwise the first cache size would be reused.
        Glide.tearDown();
        // The cache is a private field, so it is read by reflection.
        MemoryCache cache = ReflectionHelpers.getField(Glide.get(app), "memoryCache");
        return cache.getMaxSize();
    }

    private static long screens(float screens) {
        return new MemorySizeCalculator.Builder(RuntimeEnvironment.getApplication())
                .setMemoryCacheScreens(screens).build().getMemoryCacheSize();
    }

    @Test
    public void theMemoryCacheHoldsOneScreenUpTo1024MiBAndTwoAbove() {
        // Guards that one and two screens give different sizes; otherwise the two checks below
        // could not tell the cases apart.
        assertNotEquals(screens(1), screens(2));
        assertEquals(screens(1), memoryCacheOnDeviceWith(1024));
        // 1025 MiB, one above the boundary, switches the cache to two screens.
        assertEquals(screens(2), memoryCacheOnDeviceWith(1025));
    }
}
