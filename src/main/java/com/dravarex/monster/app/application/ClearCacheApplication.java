/*
 * Android Application subclass that, at process start, configures Flurry analytics and the
 * Audience Network SDK. It registers an AppLifecycleTracker whose callbacks arrive in
 * onAppBackgrounded and onAppForegrounded. It resolves the shared ChannelManager's channel and
 * customer ids, and tags the channel id when the APK signer hash does not match. Coming to the
 * foreground, including the direct call at the end of onCreate, schedules the news notification
 * job. Going to the background saves read records and either queues a local user-log save or posts
 * the logs, depending on how long ago UserLogManager last sent; onLowMemory and onTrimMemory
 * release Glide's in-memory image cache.
 */
package com.dravarex.monster.app.application;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import news.channel.ChannelManager;
import app.monster.net.AppLogger;
import app.monster.net.UserLog;
import app.data.settings.AdManager;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.SaveUserLogTask;
import app.data.settings.TaskQueue;
import app.data.settings.UserLogManager;
import app.monster.core.helper.AppLifecycleTracker;
import app.monster.core.helper.NetworkQueue;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.dravarex.monster.notification.NewsNotificationJobService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no fields of its own, so all state it touches lives in ChannelManager,
 * UserLogManager, TaskQueue and the other singletons it reaches.
 */
public class ClearCacheApplication extends Application
        implements AppLifecycleTracker.Listener, androidx.lifecycle.LifecycleObserver {

    @Override
    public void onCreate() {
        super.onCreate();

        // Flurry is built first, so crash capture from withCaptureUncaughtExceptions(true) is
        // already active for the rest of onCreate.
        FlurryAgent.Builder builder = new FlurryAgent.Builder();
        builder.withDataSaleOptOut(false);
        builder.withCaptureUncaughtExceptions(true);
        builder.withIncludeBackgroundSessionsInMetrics(true);
        builder.withLogLevel(Log.VERBOSE);
        builder.withPerformanceMetrics(FlurryPerformance.ALL);
        builder.build(this, "YOUR_API_KEY");

        // Initialize the Audience Network SDK.
        AudienceNetworkAds.isInAdsProcess(this);
        AudienceNetworkAds.initialize(this);

        // Hook up the application lifecycle events.
        AppLifecycleTracker tracker = new AppLifecycleTracker(this);
        // The same tracker receives both activity and component callbacks, and it reports app
        // transitions back through this class as its Listener.
        registerActivityLifecycleCallbacks(tracker);
        registerComponentCallbacks(tracker);

        // Read the channel and customer ids from the provider.
        ChannelManager instance = ChannelManager.getInstance(getApplicationContext());
        ContentResolver cr     = instance.appContext.getContentResolver();
        // The query uses no projection or filter, and when several rows come back the loop keeps
        // only the last row's values. A non-null but empty cursor still overwrites both ids with
        // the empty string.
        Cursor          cursor = cr.query(ChannelManager.providerUri, null, null, null, null);
        if (cursor != null) {
            String newChannelId   = "", channelName = "";
            while (cursor.moveToNext()) {
                int idx2 = cursor.getColumnIndex("channel_id");
                newChannelId = cursor.getString(idx2);
                idx2 = cursor.getColumnIndex("customer_id");
                channelName = cursor.getString(idx2);
            }
            instance.channelId   = newChannelId;
            instance.channelName = channelName;
            cursor.close();
        }
        // The fallback order is provider, then the ChannelId key in default SharedPreferences,
        // then the device brand check; each step runs only while channelId is still empty.
        if (instance.channelId.equals("")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance.appContext);
            if (null != prefs) {
                instance.channelId = prefs.getString("ChannelId", "");
                AppLogger.config("readChannelFromSystemPreference: %s", instance.channelId);
            }
        }
        if (instance.channelId.equals("")) {
            // This matches when either the brand or the manufacturer string equals IKU exactly,
            // case-sensitive.
            if (Build.BRAND.equals("IKU") || Build.MANUFACTURER.equals("IKU")) {
                instance.channelId = "IKU";
            }
        }

        // Check the signing certificate of the installed package.
        boolean validSignature = false;
        Context appContext = instance.appContext;
        // validSignature stays false when the package lookup or the digest throws, because the
        // catch only prints the trace.
        try {
            // API 28+ reads signers through SigningInfo and older releases use the signatures
            // array. Each signer's bytes are hashed with SHA (20 bytes) and Base64-encoded to 28
            // characters; substring(0, 28) drops the trailing newline that Base64.DEFAULT appends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Signature[] signers = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo.getApkContentsSigners();
                MessageDigest digest = MessageDigest.getInstance("SHA");
                for (Signature signer : signers) {
                    // digest() resets the MessageDigest, so reusing one instance across iterations
                    // still hashes each signer on its own.
                    digest.update(signer.toByteArray());
                    if ("C3m/5JRTJJAO3RhyelLJhGeBlqI="
                            .equals(Base64.encodeToString(digest.digest(), Base64.DEFAULT).substring(0, 28))) {
                        validSignature = true;
                        break;
                    }
                }
            } else {
                Signature[] signatures = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                for (Signature signature : signatures) {
                    MessageDigest digest = MessageDigest.getInstance("SHA");
                    digest.update(signature.toByteArray());
                    if ("C3m/5JRTJJAO3RhyelLJhGeBlqI="
                            .equals(Base64.encodeToString(digest.digest(), Base64.DEFAULT).substring(0, 28))) {
                        validSignature = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A mismatch is not fatal: the suffix is appended to channelId, so it appears in the log
        // line below and in anything that later reads channelId.
        if (!validSignature && null != instance.channelId) {
            instance.channelId += " INV SIG!";
        }
        AppLogger.logger.log(Level.CONFIG,
                "channel_id = " + instance.channelId + " customer_id = " + instance.channelName, (Throwable) null);

        // Start the first job.
        onAppForegrounded();
    }

    /**
     * Got triggered by AppLifecycleTracker.
     */
    @Override
    public void onAppBackgrounded() {
        AppLogger.config(null, "onAppBackgrounded");

        // Read records are scheduled for saving on every backgrounding, whichever log branch runs
        // below.
        ReadRecords.getInstance(this).scheduleSave();

        // lastSent is in milliseconds. Example: lastSent 30 minutes ago gives 1,800,000 <
        // 3,600,000, so the logs are only saved locally; after 61 minutes they are uploaded.
        UserLogManager userLogManager = UserLogManager.getInstance(this);
        // 3600000 ms is one hour, measured from userLogManager.lastSent.
        if (System.currentTimeMillis() - userLogManager.lastSent < 3600000L) {
            // Less than an hour of records: queue a local save.
            Context context = userLogManager.context;
            TaskQueue taskQueue = TaskQueue.getInstance();
            SaveUserLogTask saveTask = new SaveUserLogTask(userLogManager, "Save", context, userLogManager);
            // The task is appended straight to TaskQueue's pending list, so when it runs depends
            // entirely on TaskQueue.
            taskQueue.pending.add(saveTask);
        } else {
            // Send the collected records to the server.
            LocaleManager localeManager = LocaleManager.peekInstance();
            AdManager adManager = AdManager.getInstance();
            UserLogManager.UserInfo userInfo;
            // Either singleton may be absent, in which case userInfo is null and nothing is sent
            // on this backgrounding.
            if (localeManager != null && adManager != null) {
                // Both timestamps are converted to whole seconds and narrowed to int; for example,
                // lastSent 1,700,000,000,000 ms becomes start_ts 1,700,000,000.
                userInfo = new UserLogManager.UserInfo(adManager.advertisingId, localeManager.countryCode,
                        (int) (userLogManager.lastSent / 1000), (int) (System.currentTimeMillis() / 1000));
            } else {
                userInfo = null;
            }
            if (userInfo == null) {
                AppLogger.error(null, "User info is not available.");
            } else {
                String brand = Build.BRAND;
                String model = Build.MODEL;
                String channelId = ChannelManager.peekInstance().channelId;
                List<UserLog> records = userLogManager.records;
                JSONObject payload = new JSONObject();
                // The keys are short server field names: br holds the brand, md the model and cc
                // the channel id, including any signature suffix.
                try {
                    payload.put("uid", userInfo.userId);
                    payload.put("country", userInfo.country);
                    payload.put("br", brand);
                    payload.put("md", model);
                    payload.put("cc", channelId);
                    payload.put("start_ts", userInfo.startTime);
                    payload.put("end_ts", userInfo.endTime);
                    JSONArray data = new JSONArray();
                    for (UserLog record : records) {
                        data.put(record.toJson());
                    }
                    payload.put("data", data);
                } catch (JSONException e) {
                    AppLogger.error(null, "UserLog to JSONObject exception: " + e.toString());
                    // A JSONException discards the whole payload, so no partial batch is ever
                    // posted.
                    payload = null;
                }
                if (payload != null) {
                    AppLogger.error(null, "send records to server: " + payload.toString());
                    // The POST runs asynchronously on the shared NetworkQueue; whatever follows
                    // the upload is left to userLogManager's onSendSuccess and onSendError.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                            "https://api2.feedapp.example/v1/evts", payload,
                            response -> userLogManager.onSendSuccess(response),
                            error -> userLogManager.onSendError(error));
                    NetworkQueue.getInstance(userLogManager.context).add(request);
                }
            }
        }
    }

    /**
     * Got triggered by AppLifecycleTracker.
     */
    @Override
    public void onAppForegrounded() {
        // onCreate also calls this, so the job is scheduled on cold start; scheduleJob itself does
        // nothing when the job is already pending.
        AppLogger.config(null, "onAppForegrounded");

        // When application started or resumed,
        // run the job.
        NewsNotificationJobService.scheduleJob(this);
    }

    @Override
    public void onLowMemory() {
        // Only the main process, whose /proc cmdline equals the package name, clears Glide's
        // memory cache. In other processes, or when reading fails and processName stays null, only
        // the superclass runs.
        String packageName = this.getPackageName();
        String processName = null;
        try {
            File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            // cmdline ends in NUL characters; trim() strips them because they fall below U+0020.
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageName.equals(processName)) {
            AppLogger.warn(null, "onLowMemory clearMemory");
            Glide.get(this).clearMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // On TRIM_MEMORY_UI_HIDDEN the whole memory cache is dropped. trimMemory(level) still runs
        // afterwards for every level, so Glide can shrink further on more severe levels.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppLogger.warn(null, "onTrimMemory: clearMemory");
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

}
