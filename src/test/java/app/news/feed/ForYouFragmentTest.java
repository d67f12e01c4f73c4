/*
 * Exercises the For You card page through the Home rule and its local server. The tests cover
 * loading once shown, paging by the profile's top category, snapping, dwell logging, the end of
 * the list and reload on reselect. They also cover retries after errors and connectivity changes,
 * reload after a detach and attach, a card tap opening the reader, the hide, more and speech
 * buttons, and save with undo and share. Home records the integer codes the activity receives in
 * home.codes; tests clear it before an action and then compare. Both looper time and wall-clock
 * time matter here.
 */
package app.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import app.data.settings.BlackListManager;
import app.data.settings.ReadRecords;
import app.data.settings.UserBehaviorObserver;
import app.data.settings.UserLogManager;
import app.imageloader.CacheProvider;
import app.monster.net.BlackListUpdated;
import app.monster.net.NewsItem;
import app.monster.net.UserLog;

import com.dravarex.monster.Home;
import com.dravarex.monster.Idle;
import com.dravarex.monster.MainActivity;
import com.dravarex.monster.R;
import com.dravarex.monster.ReadNewsListActivity;
import com.dravarex.monster.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ForYouFragmentTest {
    @Rule
    public final Home home = new Home();

    /**
     * Advances the Robolectric main looper's clock by ms and runs the tasks due by then; unlike
     * Thread.sleep, no wall-clock time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** FEED-1: a page loads once it is both created and shown. */
    @Test
    public void pagesLoadWhenShown() {
        MainActivity activity = home.start();
        // The shown For You page has loaded at start; the collection page is already created but
        // loads only when selected.
        assertTrue(home.cards().loaded);
        CollectionFragment collection = home.page(CollectionFragment.class);
        assertTrue(collection.created);
        assertFalse(collection.loaded);

        home.tap(R.id.navigation_collection);
        assertTrue(collection.loaded);
    }

    /** FEED-2, FEED-21: cards and thumbnails page by the predicted category to the end; a reload starts again. */
    @Test
    public void cardsPageByTheProfileToTheEndAndReload() throws InterruptedException {
        UserBehaviorObserver profile = UserBehaviorObserver.getInstance(home.app);
        // "111" gets a huge score and "1" a tiny one, so the predicted category is 111 and the
        // request carries "hc=111".
        profile.scores3.put("1", 1e-9);
        profile.scores3.put("111", 1e9);
        MainActivity activity = home.start();
        ForYouFragment forYou = home.cards();
        // The test waits until the ad path has been requested before reading the list.
        assertTrue(Idle.until(() -> home.requested("/ad/taboola?")));
        List<NewsItem> items = forYou.getNewsList();
        assertTrue(items.get(0).categories.contains("111"));
        assertTrue(home.requested("hc=111"));
        // The thumbnail strip has one entry for each card.
        assertEquals(items.size(), forYou.thumbnailAdapter.getItemCount());

        // Snap to the next card: the strip follows and its picture zooms.
        forYou.newsRecycler.smoothScrollToPosition(1);
        // Three seconds of looper time let the smooth scroll and snap settle.
        idle(3000);
        assertSame(items.get(1), forYou.selectedNews);
        View thumbnail = forYou.thumbnailLayoutManager.findViewByPosition(1);
        // A running animation on thumbnail 1 shows that its zoom has started.
        assertNotNull(thumbnail.findViewById(R.id.news_thumbnail).getAnimation());

        // A dwell over 2 s (wall clock) on a card is logged when the next one snaps; near the end
        // of the cards the next pages are fetched, and they are empty up to the end.
        Thread.sleep(2100);
        forYou.newsRecycler.smoothScrollToPosition(3);
        idle(1000);
        // Record 0 is the dwell on card 1, logged with the action type "for_you_imp".
        UserLog log = UserLogManager.instance.records.get(0);
        assertEquals("for_you_imp", log.action.type);
        assertEquals(items.get(1).id, log.target.id);
        assertTrue(Idle.until(() -> "No more news".equals(ShadowToast.getTextOfLatestToast())));
        // Six items in total means the further pages added none.
        assertEquals(6, items.size());

        // Reselecting For You (code 2) reloads from the first batch.
        activity.bottomNavigation.findViewById(R.id.navigation_for_you).performClick();
        // The 600 ms let the reselect run; "mg=0&" seen twice means the first batch was requested
        // at start and again on reload.
        idle(600);
        assertTrue(Idle.until(() -> home.count("mg=0&") == 2 && forYou.getNewsList().size() > 0));
        assertTrue(forYou.getNewsList().get(0).categories.contains("111"));
        // The reload clears the end flag so that paging can resume.
        assertFalse(forYou.reachedEnd);
        // the reload is back on the first card: Hide removes that one
        NewsItem shown = forYou.getNewsList().get(0);
        home.view(R.id.hide_btn).performClick();
        assertFalse(forYou.getNewsList().contains(shown));
    }

    /** FEED-2 errors; codes 14 (lost) and 13 (restored) from MainActivity. */
    @Test
    public void failedFirstLoadRetriesWhenTheConnectionReturnsAndOnTap() {
        // Every news request now answers 500.
        home.server.fail("/api.newsreader.example/v1/news", 500);
        home.start();
        assertTrue(Idle.until(() -> home.forYou() != null && home.forYou().loadingView.errorView.getParent() != null));
        ForYouFragment forYou = home.forYou();
        int tried = home.count("/v1/news?");
        // The first load makes 4 attempts before showing the retry view; later counts are checked
        // against this figure.
        assertEquals(4, tried);
        // Cleared so that only the connectivity codes remain.
        home.codes.clear();

        ConnectivityManager cm = home.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        home.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1000);
        assertEquals(Arrays.asList(14), home.codes);
        // A lost connection (code 14) sends no further requests.
        assertEquals(tried, home.count("/v1/news?"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the connection (code 13) runs a second full round of 4 attempts, which also
        // fail, so the error view stays.
        assertTrue(Idle.until(() -> home.count("/v1/news?") == 2 * tried && forYou.loadingView.errorView.getParent() != null));
        assertEquals(Arrays.asList(14, 13), home.codes);

        home.server.reset();
        // The server answers normally again, so tapping the error view retries and its view is
        // detached.
        forYou.loadingView.errorView.performClick();
        home.cards();
        assertNull(forYou.loadingView.errorView.getParent());
    }

    /** FEED-2: an empty first page shows the retry view. */
    @Test
    public void emptyFirstPageShowsTheRetryView() {
        UserBehaviorObserver profile = UserBehaviorObserver.getInstance(home.app);
        // "999" becomes the top category, and the page ends up empty with the retry view showing.
        profile.scores3.put("1", 1e-9);
        profile.scores3.put("999", 1e9);
        home.start();
        assertTrue(Idle.until(() -> home.forYou() != null && home.forYou().loadingView.errorView.getParent() != null));
        assertTrue(home.requested("hc=999"));
        assertTrue(home.forYou().getNewsList().isEmpty());
    }

    /** FEED-2: a reload that fails over shown cards takes its shimmer away from them. */
    @Test
    public void failedReloadGivesTheCardsBack() {
        home.start();
        ForYouFragment forYou = home.cards();
        // The test waits until no fetch or load runs, so the request count below starts from an
        // idle page.
        assertTrue(Idle.ticking(() -> !forYou.fetching && !forYou.loading));
        // the pages kept an hour have expired, and the server fails
        CacheProvider.getInstance(home.app).getCache().clear();
        home.server.fail("/api.newsreader.example/v1/news", 500);
        // The count is taken before the reload, which should make 4 more failing attempts.
        int tried = home.count("/v1/news?");
        home.tap(R.id.navigation_for_you);
        assertTrue(Idle.ticking(() -> home.count("/v1/news?") == tried + 4 && !forYou.loading));
        // After the failure the shimmer placeholder is detached and the earlier cards remain.
        assertNull(forYou.loadingView.placeholderView.getParent());
        assertFalse(forYou.getNewsList().isEmpty());
    }

    /** FEED-2: a view made again on the same page loads its cards again when For You is reselected. */
    @Test
    public void viewMadeAgainLoadsAgain() {
        home.start();
        ForYouFragment forYou = home.cards();
        assertTrue(Idle.until(() -> !forYou.fetching));
        FragmentManager pages = home.activity.getSupportFragmentManager();
        // Detaching and attaching recreates the view, which leaves the list empty.
        pages.beginTransaction().detach(forYou).commitNow();
        pages.beginTransaction().attach(forYou).commitNow();
        assertTrue(forYou.getNewsList().isEmpty());
        // Reselecting For You is what refills the list.
        home.tap(R.id.navigation_for_you);
        assertTrue(Idle.ticking(() -> !forYou.getNewsList().isEmpty()));
    }

    /** FEED-3: a tapped card widens, opens the reader on it, and gets its size back after pause. */
    @Test
    public void cardTapOpensTheArticle() {
        MainActivity activity = home.start();
        ForYouFragment forYou = home.cards();
        View card = forYou.newsRecycler.getChildAt(0);
        // The original width is kept to compare against after the pause.
        int width = card.getLayoutParams().width;

        card.performClick();
        // The widening and the launch are delayed, and 400 ms lets both run.
        idle(400);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadNewsListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("for_you", intent.getStringExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_LIST_TYPE"));
        assertEquals(0, intent.getIntExtra("com.dravarex.monster.BrowseNewsActivity.EXTRA_NEWS_INDEX", -1));
        // The tapped card widens to the full screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, card.getLayoutParams().width);

        home.controller.pause();
        // After 1100 ms from the pause, the card is back at its original width.
        idle(1100);
        assertEquals(width, card.getLayoutParams().width);
    }

    /** FEED-4: hide the card, open settings, read the cards aloud; the button hides without speech. */
    @Test
    public void hideMoreAndSpeechActOnTheCurrentCard() {
        MainActivity activity = home.start();
        ForYouFragment forYou = home.cards();
        NewsItem first = forYou.getNewsList().get(0);
        // Cleared so that only the hide's code 5 is compared.
        home.codes.clear();
        home.view(R.id.hide_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forYou.getNewsList().contains(first));
        assertTrue(BlackListManager.getInstance(activity).isBlocked(first));
        assertEquals(Arrays.asList(5), home.codes);
        // The flag is false again once the code 5 from the page's own hide has been handled.
        assertFalse(forYou.ignoreNextUpdate);
        // A code 5 from elsewhere re-filters the cards.
        NewsItem next = forYou.getNewsList().get(1);
        // The second card is blocked directly and the update event posted, as another screen would
        // do, to show the page filters on it.
        BlackListManager.getInstance(activity).addToBlackList(next);
        EventBus.getDefault().post(BlackListUpdated.create());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(forYou.getNewsList().contains(next));

        home.view(R.id.more_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ImageButton volume = (ImageButton) home.view(R.id.volume_btn);
        TextToSpeech tts = forYou.volumeController.tts;
        // US is registered as available before the init callback runs.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The init callback is invoked by hand with success, after which the button must be
        // visible.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.VISIBLE, volume.getVisibility());
        volume.performClick();
        idle(1000);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        // More than one utterance means reading continues past the current card.
        assertTrue(spoken.size() > 1);
        for (int i = 0; i < 2; i++) {
            NewsItem item = forYou.getNewsList().get(i);
            // Each utterance is the title and the description, each followed by a newline.
            assertEquals(item.title + "\n" + item.description + "\n", spoken.get(i));
        }

        // A later init error hides the button.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(View.GONE, volume.getVisibility());
    }

    /** FEED-5: save toggles the bookmark with an undo; share sends title and link. */
    @Test
    public void saveWithUndoAndShare() {
        MainActivity activity = home.start();
        View card = home.cards().newsRecycler.getChildAt(0);
        NewsItem item = (NewsItem) card.getTag();
        ImageButton save = card.findViewById(R.id.save_btn);
        // Cleared so that only the save's code 0 is compared.
        home.codes.clear();

        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReadRecords.getInstance(activity).isBookmarked(item));
        // The drawable's resource id shows the toggle state.
        assertEquals(R.drawable.bookmark_on, shadowOf(save.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList(0), home.codes);
        List<UserLog> records = UserLogManager.getInstance(activity).records;
        assertEquals("bookmark", records.get(records.size() - 1).action.type);
        // The snackbar's undo action removes the bookmark and restores the plain icon.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertFalse(ReadRecords.getInstance(activity).isBookmarked(item));
        assertEquals(R.drawable.bookmark, shadowOf(save.getDrawable()).getCreatedFromResId());

        card.findViewById(R.id.share_btn).performClick();
        // Share wraps a send intent in a chooser, whose text is the title and link on two lines.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(item.title + "\n" + item.link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
