/*
 * Connects TextToSpeech progress callbacks to a NewsSpeaker. On start it shows the speaking icon;
 * on done it moves to the next item, scrolls the list there and speaks it; on error it shows a
 * toast and stops. The callbacks arrive off the main thread, so UI work is posted through the
 * toggle button.
 */
package app.imageloader;

import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapter.NewsAdapter;
import app.monster.net.AppLogger;

public class SpeechProgressListener extends UtteranceProgressListener {

    public final NewsSpeaker owner;

    public SpeechProgressListener(final NewsSpeaker owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(String utteranceId) {
        if (owner.toggleButton != null) {
            // Nothing is posted when the button is gone, so reading stops there. The check repeats
            // inside the runnable because release() may null the button before it runs.
            owner.toggleButton.post(() -> {
                AppLogger.error(null, "onDone");
                if (owner.toggleButton != null) {
                    owner.toggleButton.setImageResource(owner.muteIconRes);
                }

                int nextIndex = owner.currentIndex + 1;
                // After the last item, the index is left unchanged and reading ends.
                if (owner.newsItems != null && nextIndex >= 0 &&
                    nextIndex < owner.newsItems.size()) {
                    owner.currentIndex = nextIndex;

                    AppLogger.error(null, "speakNextNews: " + nextIndex);

                    if (owner.recyclerView != null) {
                        AppLogger.error(null, "smoothScrollToPosition: " + nextIndex);
                        // The reader's pages hold ads too: it scrolls to the page of that news.
                        RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
                        // Maps a news index to its adapter position when the adapter is a
                        // NewsAdapter; otherwise the index is used directly.
                        owner.recyclerView.smoothScrollToPosition(adapter instanceof NewsAdapter
                                ? ((NewsAdapter) adapter).getNewsPosition(owner.currentIndex) : owner.currentIndex);
                    }
                    owner.speakItem(owner.currentIndex);
                }
            });
        }
    }

    @Override
    public void onStart(String utteranceId) {
        if (owner.toggleButton != null) {
            owner.toggleButton.post(() -> {
                if (owner.toggleButton != null) {
                    owner.toggleButton.setImageResource(owner.speakIconRes);
                }
            });
        }
    }

    @Override
    public void onError(String utteranceId) {
        AppLogger.error(null, "onError: " + utteranceId);
        if (owner.toggleButton != null) {
            owner.toggleButton.post(() -> {
                if (owner.toggleButton != null) {
                    Toast.makeText(owner.toggleButton.getContext(), "Text to speech have some errors.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Called directly rather than posted, so isSpeaking clears at once.
        owner.stopSpeaking();
    }
}
