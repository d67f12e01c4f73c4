/*
 * Reads news items aloud with Android's TextToSpeech and keeps a toggle button's visibility and
 * icon in step. The engine initializes asynchronously; on success it sets pitch, rate and the app
 * locale, and that language check decides whether the button is shown. speakItem speaks one entry.
 * SpeechProgressListener, attached in the constructor, advances currentIndex and calls speakItem
 * again when an utterance finishes. release must be called to shut the engine down and drop the
 * view references.
 */
package app.imageloader;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.a.Nda;

import app.ads.AdMobNativeAd;
import app.ads.NativeAdItem;
import app.data.settings.LocaleManager;
import app.monster.net.AppLogger;
import app.monster.net.NewsItem;

import com.dravarex.monster.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

public class NewsSpeaker {

    public TextToSpeech tts;
    public List<NewsItem> newsItems;

    /**
     * Held weakly, so the init callback does nothing once the context is gone or release() has
     * cleared the reference.
     */
    public WeakReference<Context> contextRef;
    public RecyclerView recyclerView;
    public ImageButton toggleButton;

    /**
     * Index of the entry last passed to speakItem; the progress listener reads it to pick the next
     * entry.
     */
    public int currentIndex;

    public int muteIconRes = R.drawable.volume_mute;
    public int speakIconRes = R.drawable.volume_up;

    /**
     * Which parts of a news item are spoken. With all three false, speakItem does nothing.
     */
    public boolean includeTitle = true;
    public boolean includeDescription = true;
    public boolean includeBody = false;

    /**
     * Set when an utterance is queued, and cleared by stopSpeaking and release.
     */
    public boolean isSpeaking = false;

    public NewsSpeaker(final Context ctx,
                       List<NewsItem> newsItems,
                       final RecyclerView rv,
                       final ImageButton btn) {
        this.contextRef = new WeakReference<>(ctx);
        this.newsItems = newsItems;
        this.recyclerView = rv;
        this.toggleButton = btn;
        this.currentIndex = 0;
        // The engine gets the application context so it does not hold the caller's context. The
        // callback may run after the constructor returns.
        tts = new TextToSpeech(ctx.getApplicationContext(), status -> {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (status == TextToSpeech.SUCCESS) {
                tts.setPitch(1.0F);
                tts.setSpeechRate(1.0F);
                applyLanguage(LocaleManager.getInstance(context).locale);
            } else if (status == TextToSpeech.ERROR) {
                // Initialization error
                AppLogger.error(null, "Initialize error.");
                if (toggleButton != null) {
                    toggleButton.setVisibility(View.GONE);
                }
            }
        });

        tts.setOnUtteranceProgressListener(new SpeechProgressListener(this));
    }

    public void release() {
        isSpeaking = false;
        contextRef.clear();
        recyclerView = null;
        toggleButton = null;
        newsItems = null;
        if (tts != null) {
            // The listener is removed before stop() so no progress callbacks reach this object
            // after its fields are nulled.
            tts.setOnUtteranceProgressListener(null);
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    public boolean isPlaying() {
        // The engine and the flag must both report speaking, so after stopSpeaking this reads as
        // not playing right away.
        return tts.isSpeaking() && isSpeaking;
    }

    public void speakItem(int index) {
        if (newsItems == null || index < 0 || index >= newsItems.size())
            return;

        if (!includeTitle && !includeDescription && !includeBody)
            return;

        currentIndex = index;

        final Object o = newsItems.get(currentIndex);
        if (o instanceof NewsItem) {
            final NewsItem item = (NewsItem) o;
            final StringBuilder sb = new StringBuilder();
            if (includeTitle) {
                sb.append(item.title).append("\n");
            }
            if (includeDescription) {
                sb.append(item.description).append("\n");
            }
            if (includeBody) {
                try {
                    // If the body's conversion throws, the raw content is spoken instead.
                    sb.append(Nda.speakableText(item.content));
                } catch (UnsupportedEncodingException e) {
                    AppLogger.logger.log(Level.SEVERE, "UnsupportedEncodingException speak: " + e.toString(), (Throwable) null);
                    sb.append(item.content);
                }
                sb.append("\n");
            }

            AppLogger.logger.log(Level.SEVERE, "speak news: " + sb.toString(), (Throwable) null);
            // QUEUE_FLUSH drops whatever is being spoken, and every utterance uses the same id.
            tts.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, null, "NewsReaderTTS");
        } else if (o instanceof NativeAdItem) {
            final AdMobNativeAd nativeAd = (AdMobNativeAd) o;
            final String sb = nativeAd.ad.getHeadline() + "\n" + nativeAd.ad.getBody() + "\n";

            AppLogger.logger.log(Level.SEVERE, "speak ad: " + sb, (Throwable) null);
            tts.speak(sb, TextToSpeech.QUEUE_FLUSH, null, "NewsReaderTTS");
        } else {
            // Any other entry type speaks nothing and leaves isSpeaking unchanged.
            return;
        }
        isSpeaking = true;
    }

    public void stopSpeaking() {
        isSpeaking = false;
        tts.stop();
        if (toggleButton != null) {
            toggleButton.setImageResource(muteIconRes);
        }
    }

    public void applyLanguage(final Locale locale) {
        final int result = tts.setLanguage(locale);
        AppLogger.config("TTS setLanguage to %s and its result code is %d", locale, result);
        // LANG_MISSING_DATA falls through to the unsupported case, so both hide the button and
        // stop speech. The three available results show the button, and any other code changes
        // nothing.
        switch (result) {
            case TextToSpeech.LANG_MISSING_DATA:
                // Language data is missing.
            case TextToSpeech.LANG_NOT_SUPPORTED:
                // This language is not supported.
                AppLogger.error(null, "This Language is not supported");

                if (toggleButton != null) {
                    toggleButton.setVisibility(View.GONE);
                }
                tts.stop();
                break;
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                if (toggleButton != null) {
                    toggleButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
