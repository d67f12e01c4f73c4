/*
 * JobService that, when the periodic job fires during allowed hours with notifications enabled,
 * fetches the notification feed on a background AsyncTask. It turns the feed into either one
 * image-prefetched item or a multi-item notification task. scheduleJob registers the hourly
 * persisted job with id 3345 only when no job with that id is pending. onStartJob starts a
 * NewsFetchTask, which blocks on a Volley future, filters items through ReadRecords and calls
 * jobFinished from onPostExecute. The running task is kept in newsTask so that a new start or
 * onStopJob can cancel it.
 */
package com.dravarex.monster.notification;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.imageloader.NewsImageHelper;
import app.imageloader.NewsNotificationTask;
import app.monster.callback.NewsQuery;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import com.dravarex.monster.R;
import com.dravarex.monster.utility.ServerUrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsNotificationJobService extends JobService {

    /**
     * Returns a uniformly random int in [min, max] with both ends inclusive: randomInt(0, 2) calls
     * nextInt(3) and yields 0, 1 or 2. It throws when min >= max, so a single-value range is
     * rejected too.
     */
    public static int randomInt(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * The service is held only weakly, so a pending task does not keep a destroyed service alive;
     * each step checks the reference before using it.
     */
    private static class NewsFetchTask extends AsyncTask<JobParameters, Void, JobParameters> {

        public WeakReference<JobService> contextRef;
        /**
         * This is the shared ReadRecords singleton: its recordRead decides which items qualify,
         * and its state is saved at the end of handleResults.
         */
        public ReadRecords filter;

        public NewsFetchTask(JobService jobService) {
            super();
            contextRef = new WeakReference<>(jobService);
            filter = ReadRecords.getInstance(jobService);
        }

        /**
         * Picks the first item for which recordRead returns true, hands it to the helper chosen by
         * method (0 prefetchItemImage, 1 preloadNewsImage) and stops. Items before it have already
         * gone through recordRead. If none passes, items.get(0) is used, which needs a non-empty
         * list, and handleResults checks for that first.
         */
        public final void showNotifications(Context context, List<NewsItem> items, int method) {
            for (NewsItem item: items) {
                if (null != filter && filter.recordRead(item)) {
                    if (method == 0) {
                        NewsImageHelper.prefetchItemImage(context, item);
                    } else if (method == 1) {
                        NewsImageHelper.preloadNewsImage(context, item);
                    }
                    return;
                }
            }
            // No item passed the filter: fall back to the first one.
            if (method == 0) {
                NewsImageHelper.prefetchItemImage(context, items.get(0));
            } else if (method == 1) {
                NewsImageHelper.preloadNewsImage(context, items.get(0));
            }
        }

        public final void handleResults(List<NewsItem> items) {
            Context context = contextRef.get();
            if (null == context) {
                return;
            }

            if (null == items || items.size() == 0) {
                return;
            }

            // Chooses one of three presentation modes with equal odds; for example, a draw of 2
            // builds a multi-item notification from up to four qualifying items.
            switch (NewsNotificationJobService.randomInt(0, 2)) {
                case 0:
                    showNotifications(context, items, 0);
                    break;
                case 1:
                    showNotifications(context, items, 1);
                    break;
                case 2:
                    // Items are taken in feed order, and once four qualify the loop stops, so
                    // later items are never passed to recordRead.
                    List<NewsItem> selectedNews = new ArrayList<>();
                    for (final NewsItem newsItem : items) {
                        // We hard code it here to get up to four news.
                        if (selectedNews.size() >= 4) {
                            break;
                        }
                        if (null != filter && filter.recordRead(newsItem)) {
                            selectedNews.add(newsItem);
                        }
                    }
                    selectedNews = selectedNews.subList(0, Math.min(4, selectedNews.size()));
                    // When no item qualifies, the task is still started, with an empty list.
                    NewsNotificationTask task = new NewsNotificationTask(
                            context.getApplicationContext(), selectedNews);
                    task.start();
                    break;
            }
            // recordRead changed the records: save them, so a later run does not repeat the items.
            filter.scheduleSave();
        }

        @Override
        public JobParameters doInBackground(JobParameters... jobParameters) {
            // Every exit returns the same JobParameters, so onPostExecute has what it needs to
            // report completion.
            Context context = contextRef.get();
            if (context == null) {
                return jobParameters[0];
            }
            // ts counts whole three-hour blocks since the epoch: at 10,800,000 ms it is 1 and
            // stays 1 until 21,600,000 ms, so runs within one block build the same URL.
            Locale locale = LocaleManager.getInstance(context).locale;
            // The timestamp changes every three hours.
            final String requestUrl = "https://api.feedapp.example/v1/"
                    + String.format(Locale.US, "notification?lang=%s&cty=%s&ts=%d",
                            locale.getLanguage(), locale.getCountry(),
                            System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS / 3);
            AppLogger.config("notification query: %s", requestUrl);

            // The future serves as both the listener and the error listener, so future.get()
            // blocks this background thread until a response or error arrives; an error surfaces
            // as ExecutionException.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET, requestUrl, null, future, future);

            // A fresh queue with a 10 MB disk cache in the app cache directory is built for each
            // run, and HurlStack passes every URL through ServerUrl.rewrite before connecting. The
            // finally block stops the queue on every path, so its threads do not outlive the task.
            DiskBasedCache cache = new DiskBasedCache(context.getApplicationContext().getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack(url -> ServerUrl.rewrite(url)));

            final RequestQueue requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
            requestQueue.add(request);

            try {
                JSONObject result = future.get();
                List<NewsItem> items = NewsQuery.parseNewsItems(result);
                handleResults(items);
            } catch (InterruptedException | ExecutionException | JSONException e) {
                return jobParameters[0];
            } finally {
                requestQueue.stop();
            }

            return jobParameters[0];
        }

        @Override
        public void onPostExecute(JobParameters jobParameters) {
            JobService jobService = contextRef.get();
            if (null != jobService) {
                jobService.jobFinished(jobParameters, false);
            } else {
                AppLogger.error(null, "jobService is null in background task, so we can not call jobFinished.");
            }
        }

    }

    /**
     * Both fields belong to the service instance; newsTask lets a later start or stop cancel the
     * fetch that is still running.
     */
    public JobParameters params;
    public NewsFetchTask newsTask;

    /**
     * Returns true only when a fetch task was started, telling JobScheduler that work continues
     * until jobFinished; false ends the job at once.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppLogger.config(null, "onStartJob: " + jobParameters);
        params = jobParameters;
        Context context = this.getApplicationContext();
        LocaleManager localeManager = LocaleManager.getInstance(context);

        // Only trigger the news notifications if user want.
        boolean postNotification = LocaleManager.getPreferences(localeManager.context)
                .getBoolean(localeManager.context.getString(R.string.preference_notification), true);
        // The preference defaults to true, so notifications stay on until the user turns them off.
        // Hours 8 through 21 inclusive are allowed: 21:59 passes, while 22:00 returns false.
        if (postNotification) {
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            boolean inHours = hour >= 8 && hour <= 21;
            if (!inHours) {
                return false;
            }
            AppLogger.info(null, "trigger news notification");
            // Any earlier task is cancelled before the new one starts, so this service instance
            // runs at most one fetch at a time.
            if (null != newsTask) {
                newsTask.cancel(true);
                newsTask = null;
            }
            newsTask = new NewsFetchTask(this);
            newsTask.execute(params);
            return true;
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Cancels the fetch with interruption and returns false, so this run is not rescheduled
        // while the periodic schedule carries on.
        AppLogger.config(null, "onStopJob: " + jobParameters);
        if (null != newsTask) {
            newsTask.cancel(true);
        }
        return false;
    }

    /**
     * Calls from every foregrounding leave an existing pending job untouched rather than
     * scheduling it again, which would replace it and restart its period.
     */
    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            AppLogger.error(null, "jobScheduler is null.");
            return;
        }

        // Check whether the job is already scheduled.
        boolean jobServiceAlive = false;
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            AppLogger.config(null, "JobInfo: " + jobInfo);
            if (jobInfo.getId() == 3345) {
                jobServiceAlive = true;
                break;
            }
        }
        if (jobServiceAlive) {
            AppLogger.info(null, "Job NEWS_BROADCAST_JOB_ID service in on, so we do nothing.");
            return;
        }

        ComponentName serviceName = new ComponentName(
                context.getPackageName(), NewsNotificationJobService.class.getName());

        // Set up periodic task to update news broadcasts.
        int NEWS_BROADCAST_JOB_ID = 3345;

        // The period is one hour; on API 24+ the flex is the platform minimum. setPersisted keeps
        // the job across reboots.
        JobInfo.Builder jobBuilder = new JobInfo.Builder(NEWS_BROADCAST_JOB_ID, serviceName)
                .setPersisted(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobBuilder.setPeriodic(DateUtils.HOUR_IN_MILLIS, JobInfo.getMinFlexMillis());
        } else {
            jobBuilder.setPeriodic(DateUtils.HOUR_IN_MILLIS);
        }
        // Failed runs retry with linear backoff from 30 s, giving delays of 30 s, 60 s, 90 s and
        // so on.
        jobBuilder.setBackoffCriteria(DateUtils.SECOND_IN_MILLIS * 30,
                JobInfo.BACKOFF_POLICY_LINEAR);
        // Any network connection is enough to run, since each run fetches the feed.
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobBuilder.setPersisted(true);

        // Schedule the news fetch task.
        jobScheduler.schedule(jobBuilder.build());
    }

}
