// Stand-in for Flurry Analytics' FlurryAgent (com.flurry.android); it keeps the settings and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String sApiKey;
    private static Builder sSettings;

    private FlurryAgent() {
    }

    public static class Builder {
        private boolean mDataSaleOptOut;
        private boolean mCaptureUncaughtExceptions;
        private boolean mIncludeBackgroundSessionsInMetrics;
        private int mLogLevel;
        private int mPerformanceMetrics;

        public Builder withDataSaleOptOut(boolean isOptOut) {
            mDataSaleOptOut = isOptOut;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureExceptions) {
            mCaptureUncaughtExceptions = captureExceptions;
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean includeBackgroundSessionsInMetrics) {
            mIncludeBackgroundSessionsInMetrics = includeBackgroundSessionsInMetrics;
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder withPerformanceMetrics(int performanceMetrics) {
            mPerformanceMetrics = performanceMetrics;
            return this;
        }

        /**
         * Starts the agent for apiKey with these settings (the stand-in keeps them; no analytics
         * service is contacted).
         */
        public void build(Context context, String apiKey) {
            // Unlike Flurry's build, which starts the analytics agent, this stub only stores the
            // key and the builder, and nothing reads them.
            sApiKey = apiKey;
            sSettings = this;
        }
    }
}
