/*
 * Sizes Glide's in-memory image cache by the device's total RAM when Glide applies this module's
 * options. applyOptions reads the RAM, picks a cache of one or two screens' worth of pixels,
 * installs an LruResourceCache of that size and logs the computed sizes.
 */
package com.dravarex.monster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.news.core.util.LogUtil;

import java.util.logging.Level;

public class DravaRexGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager nothing is set or logged, and Glide keeps its own default
        // cache.
        if (am != null) {
            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // totalMem is in bytes, so dividing by 1024*1024 gives MiB; a 3 GiB device yields
            // 3072.
            final long deviceRAM = memInfo.totalMem / (1024 * 1024);
            MemorySizeCalculator cacheSizes;
            LogUtil.logger.log(Level.CONFIG, "deviceRAM: " + deviceRAM, (Throwable) null);
            // Devices with 1024 MiB or less get a cache sized for one screen and all others get
            // two, so the 3072 example takes the else branch.
            if (deviceRAM <= 1024) {
                cacheSizes = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1.0F).build();
                builder.setMemoryCache(new LruResourceCache(cacheSizes.getMemoryCacheSize()));
            } else {
                cacheSizes = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2.0F).build();
                builder.setMemoryCache(new LruResourceCache(cacheSizes.getMemoryCacheSize()));
            }
            // Only the memory cache size is applied to the builder; the bitmap pool and byte array
            // sizes come from the calculator but are only logged.
            final String log = "Calculation complete, Calculated memory cache size: " +
                    formatSize(context, cacheSizes.getMemoryCacheSize()) + ", pool size: " +
                    formatSize(context, cacheSizes.getBitmapPoolSize()) + ", byte array size: " +
                    formatSize(context, cacheSizes.getArrayPoolSizeInBytes());
            LogUtil.logger.log(Level.CONFIG, log,(Throwable)null);
        }
    }

    /**
     * Turns a byte count into a readable, locale-formatted size for the log line.
     */
    public final String formatSize(Context context, int bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
