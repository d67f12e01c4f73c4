/*
 * Learns which news categories the user reads by keeping sixteen category-to-score maps per
 * locale, fed by recordImpression and read by predictCategory. The singleton is loaded for
 * LocaleManager's locale from the "UserBehaviorObserver" preferences or created empty. It listens
 * on the default EventBus, so a Result with code 6 can switch it to another locale's saved scores.
 * Score changes schedule a SaveObserverTask keyed by the observer, and predictCategory applies a
 * daily decay before drawing a category at random in proportion to its score in scores3.
 */
package app.data.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import org.greenrobot.eventbus.ThreadMode;

import app.monster.net.AppLogger;
import app.monster.net.NewsItem;
import app.monster.net.Result;

public class UserBehaviorObserver {

    /**
     * switchLocale swaps this for another object, so a reference fetched earlier keeps the old
     * locale's scores.
     */
    public static UserBehaviorObserver instance;

    // Hierarchy Category => Score
    public HashMap<String, Double> scores1 = createScoreMap();
    /**
     * scores1 to scores16 take the same category lists with different falloff weights and time
     * thresholds in recordImpression; only scores3 is read by predictCategory and logCounts.
     */
    public HashMap<String, Double> scores2 = createScoreMap();
    public HashMap<String, Double> scores3 = createScoreMap();
    public HashMap<String, Double> scores4 = createScoreMap();
    public HashMap<String, Double> scores5 = createScoreMap();
    public HashMap<String, Double> scores6 = createScoreMap();
    public HashMap<String, Double> scores7 = createScoreMap();
    public HashMap<String, Double> scores8 = createScoreMap();
    public HashMap<String, Double> scores9 = createScoreMap();
    public HashMap<String, Double> scores10 = createScoreMap();
    public HashMap<String, Double> scores11 = createScoreMap();
    public HashMap<String, Double> scores12 = createScoreMap();
    public HashMap<String, Double> scores13 = createScoreMap();
    public HashMap<String, Double> scores14 = createScoreMap();
    public HashMap<String, Double> scores15 = createScoreMap();
    public HashMap<String, Double> scores16 = createScoreMap();

    /**
     * Start of the current decay period; a Long so that initFields can repair a null left by
     * deserialization.
     */
    public Long lastDecayTime = System.currentTimeMillis();

    /**
     * Transient, so Gson skips it; loadFrom's initFields sets it after parsing.
     */
    public transient Context context;
    public Locale locale;

    public UserBehaviorObserver(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
    }

    public static UserBehaviorObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (UserBehaviorObserver.class) {
                if (instance == null) {
                    Locale locale = LocaleManager.getInstance(context).locale;
                    instance = loadFrom(context.getApplicationContext(), locale);
                    if (instance == null) {
                        instance = new UserBehaviorObserver(context.getApplicationContext(), locale);
                    }
                    // The instance is registered once here; later swaps move the registration in
                    // switchLocale.
                    instance.logCounts();
                    EventBus.getDefault().register(instance);
                }
            }
        }
        return instance;
    }

    public static UserBehaviorObserver loadFrom(Context context, Locale locale) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserBehaviorObserver", Context.MODE_PRIVATE);
        // Scores are stored per language tag, the key SaveObserverTask writes.
        String observerJson = sharedPreferences.getString(locale.toLanguageTag(), null);
        if (observerJson == null) {
            return null;
        }
        try {
            UserBehaviorObserver observer = new Gson().fromJson(observerJson, UserBehaviorObserver.class);
            return initFields(observer, context, locale);
        } catch (Exception e) {
            AppLogger.error(null, "Unable to initialize UserBehaviorObserver from Gson: " + e.toString());
            return null;
        }
    }

    /**
     * Restores the transient context and fills any map or timestamp absent from the JSON. Stored
     * data whose locale differs from the requested one is rejected with null, so the caller starts
     * a fresh observer rather than mixing locales.
     */
    public static UserBehaviorObserver initFields(UserBehaviorObserver observer, Context context, Locale locale) {
        observer.context = context;
        if (observer.locale == null) {
            observer.locale = locale;
        } else if (!observer.locale.equals(locale)) {
            return null;
        }
        if (observer.lastDecayTime == null) {
            observer.lastDecayTime = System.currentTimeMillis();
        }
        if (observer.scores1 == null) {
            observer.scores1 = createScoreMap();
        }
        if (observer.scores2 == null) {
            observer.scores2 = createScoreMap();
        }
        if (observer.scores3 == null) {
            observer.scores3 = createScoreMap();
        }
        if (observer.scores4 == null) {
            observer.scores4 = createScoreMap();
        }
        if (observer.scores5 == null) {
            observer.scores5 = createScoreMap();
        }
        if (observer.scores6 == null) {
            observer.scores6 = createScoreMap();
        }
        if (observer.scores7 == null) {
            observer.scores7 = createScoreMap();
        }
        if (observer.scores8 == null) {
            observer.scores8 = createScoreMap();
        }
        if (observer.scores9 == null) {
            observer.scores9 = createScoreMap();
        }
        if (observer.scores10 == null) {
            observer.scores10 = createScoreMap();
        }
        if (observer.scores11 == null) {
            observer.scores11 = createScoreMap();
        }
        if (observer.scores12 == null) {
            observer.scores12 = createScoreMap();
        }
        if (observer.scores13 == null) {
            observer.scores13 = createScoreMap();
        }
        if (observer.scores14 == null) {
            observer.scores14 = createScoreMap();
        }
        if (observer.scores15 == null) {
            observer.scores15 = createScoreMap();
        }
        if (observer.scores16 == null) {
            observer.scores16 = createScoreMap();
        }
        return observer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceiveEventBusMessage(Result msg) {
        // Code 6 carries the newly chosen Locale as its payload.
        if (msg.code == 6) {
            Locale newLocale = (Locale) msg.payload;
            if (!locale.equals(newLocale)) {
                // Saving first queues the current observer, which keeps its own locale, so its
                // scores are written under the old language tag even after the swap.
                scheduleSave(context, this);
                switchLocale(context, newLocale);
            }
        }
    }

    public void recordImpression(NewsItem newsItem, long milliseconds) {
        List<String> hcs = newsItem.categories;
        // Views shorter than 2 seconds change nothing and are not logged. Views of 2 seconds up to
        // under 5 update scores1 to scores8, and views of 5 seconds or more also update scores9 to
        // scores16.
        if (milliseconds >= 2000) {
            if (milliseconds < 5000) {
                // Each weight sets how fast credit falls along the category list: with 4/6 for
                // scores3, a list of three categories adds 1, 0.667 and 0.444.
                addWeighted(scores1, hcs, ((double) 1));
                addWeighted(scores2, hcs, ((double) 4) / 5);
                addWeighted(scores3, hcs, ((double) 4) / 6);
                addWeighted(scores4, hcs, ((double) 4) / 7);
                addWeighted(scores5, hcs, ((double) 4) / 8);
                addWeighted(scores6, hcs, ((double) 4) / 12);
                addWeighted(scores7, hcs, ((double) 4) / 16);
                addWeighted(scores8, hcs, ((double) 4) / 20);
            } else {
                addWeighted(scores1, hcs, ((double) 1));
                addWeighted(scores2, hcs, ((double) 4) / 5);
                addWeighted(scores3, hcs, ((double) 4) / 6);
                addWeighted(scores4, hcs, ((double) 4) / 7);
                addWeighted(scores5, hcs, ((double) 4) / 8);
                addWeighted(scores6, hcs, ((double) 4) / 12);
                addWeighted(scores7, hcs, ((double) 4) / 16);
                addWeighted(scores8, hcs, ((double) 4) / 20);
                addWeighted(scores9, hcs, ((double) 1));
                addWeighted(scores10, hcs, ((double) 4) / 500);
                addWeighted(scores11, hcs, ((double) 4) / 60);
                addWeighted(scores12, hcs, ((double) 4) / 700);
                addWeighted(scores13, hcs, ((double) 4) / 8);
                addWeighted(scores14, hcs, ((double) 4) / 12);
                addWeighted(scores15, hcs, ((double) 4) / 16);
                addWeighted(scores16, hcs, ((double) 4) / 20);
            }
            // Many impressions still give one queued save per flush window, since the task key is
            // this observer.
            scheduleSave(context, this);
        }
        if (milliseconds >= 2000) {
            AppLogger.config(null, "UserBehaviorObserver: Impression " + milliseconds / 1000 + " secs, hc = " + hcs.toString());
            logCounts();
        }
    }


    public String predictCategory() {
        String result;
        // Whole days since lastDecayTime, truncated: 2.5 days gives 2.
        int days = (int) ((System.currentTimeMillis() - lastDecayTime) / (1000 * 60 * 60 * 24));
        if (days > 0) {
            String message = "UserBehaviorObserver: Decay hierarchy categories " + days + " time(s) since " + new Date(lastDecayTime);
            AppLogger.logger.log(Level.CONFIG, message, (Throwable) null);
            // Each pass multiplies every score by 0.95, so two passes leave 0.9025 of each score.
            for (int i = 0; i < days; i++) {
                decayScores(this.scores1);
                decayScores(this.scores2);
                decayScores(this.scores3);
                decayScores(this.scores4);
                decayScores(this.scores5);
                decayScores(this.scores6);
                decayScores(this.scores7);
                decayScores(this.scores8);
                decayScores(this.scores9);
                decayScores(this.scores10);
                decayScores(this.scores11);
                decayScores(this.scores12);
                decayScores(this.scores13);
                decayScores(this.scores14);
                decayScores(this.scores15);
                decayScores(this.scores16);
            }
            // The period restarts at now, so the leftover fraction of a day, half a day in the
            // example above, is not carried forward.
            lastDecayTime = System.currentTimeMillis();
            scheduleSave(context, this);
            logCounts();
        }

        // Weighted random pick of a category by its score
        HashMap<String, Double> data = scores3;
        List<String> nodes = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        Random random = new Random();
        double wsum = 0;
        for (String n : data.keySet()) {
            Double w = data.get(n);
            nodes.add(n);
            weights.add(w);
            wsum += w;
        }
        // Draws a point in [0, wsum) and subtracts weights in key order until it reaches zero or
        // below, and that key wins, so each key is picked with probability score / wsum. With keys
        // "1": 1.0 then "1.2": 3.0 and a draw of 2.5, 2.5 - 1.0 = 1.5 stays positive and 1.5 - 3.0
        // = -1.5 stops at "1.2".
        double randomWeight = random.nextDouble() * wsum;
        int j = -1;
        while (randomWeight > 0) {
            j++;
            randomWeight -= weights.get(j);
        }
        result = nodes.get(j);
        String message = "UserBehaviorObserver: Predict hc " + result;
        AppLogger.logger.log(Level.CONFIG, message, (Throwable) null);
        return result;
    }

    public static void switchLocale(Context context, Locale locale) {
        synchronized (UserBehaviorObserver.class) {
            // Runs under the class lock so it cannot interleave with getInstance's creation.
            UserBehaviorObserver newObserver = loadFrom(context.getApplicationContext(), locale);
            if (newObserver == null) {
                newObserver = new UserBehaviorObserver(context.getApplicationContext(), locale);
            }
            newObserver.logCounts();
            // Moving the registration keeps exactly one observer receiving code 6 messages.
            EventBus.getDefault().unregister(instance);
            EventBus.getDefault().register(newObserver);
            instance = newObserver;
        }
    }

    /**
     * Logs scores3 from highest to lowest with each value's share of the total: {"1": 3.0, "1.2":
     * 1.0} logs 1=3.000(75%) and 1.2=1.000(25%).
     */
    public final void logCounts() {
        HashMap<String, Double> data = scores3;
        List<Map.Entry<String, Double>> list = new LinkedList<>(data.entrySet());
        Collections.sort(list, descendingByValue);
        Double total = 0.0;
        for (Map.Entry<String, Double> entry : list) {
            total += entry.getValue();
        }
        LinkedHashMap<String, String> counts = new LinkedHashMap<>();
        for (Map.Entry<String, Double> entry : list) {
            // Locale.US keeps the decimal point a dot whatever the default locale.
            counts.put(entry.getKey(),
                    String.format(Locale.US, "%.3f(%.0f%%)", entry.getValue(), (((double) entry.getValue()) / ((double) total)) * 100));
        }
        String message = "UserBehaviorObserver: Impression count:" + counts.toString();
        AppLogger.logger.log(Level.CONFIG, message, (Throwable) null);
    }


    public static void scheduleSave(Context context, UserBehaviorObserver observer) {
        TaskQueue inst = TaskQueue.getInstance();
        SaveObserverTask task = new SaveObserverTask(observer, context, observer);
        inst.pending.add(task);
    }

    /**
     * The first category gets +1 and each later one gets the previous increment times weight.
     * Weight 1 credits all equally, a small weight credits little beyond the first, and absent
     * categories start at 0.
     */
    public static void addWeighted(HashMap<String, Double> map, List<String> list, double weight) {
        double w = 1;
        for (String hc : list) {
            Double score = map.get(hc);
            if (score == null) {
                score = 0.0; // Start from 0
            }
            map.put(hc, score + w);
            w = w * weight;
        }
    }

    /**
     * Seeding gives a fresh scores3 a positive total, so predictCategory has a category to draw
     * and logCounts a nonzero denominator.
     */
    public static HashMap<String, Double> createScoreMap() {
        HashMap<String, Double> map = new HashMap<>();
        // Every score map starts with the root category "1"
        map.put("1", ((double) 1));
        return map;
    }

    /**
     * Only existing keys are updated, so the HashMap's structure does not change while its key set
     * is iterated. The root "1" is left untouched when its decayed value would be exactly 0.0.
     */
    public static void decayScores(HashMap<String, Double> scores) {
        double factor = 0.95;
        for (String category : scores.keySet()) {
            double newScore = scores.get(category) * factor;
            if (category.equals("1") && newScore == 0.0) {
                continue;
            }
            scores.put(category, newScore);
        }
    }

    /**
     * Compares the second value with the first, putting the highest score first.
     */
    public static final Comparator<Map.Entry<String, Double>> descendingByValue = (e1, e2) -> e2.getValue().compareTo(e1.getValue());

    /**
     * Static accessor SaveObserverTask uses to pick the preferences key.
     */
    public static Locale getLocale(UserBehaviorObserver observer) {
        return observer.locale;
    }

}
