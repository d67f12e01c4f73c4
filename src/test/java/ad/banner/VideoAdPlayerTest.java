/*
 * Drives VideoAdPlayer through Robolectric's video view shadow: play and pause via the control
 * listeners, progress reports sampled on the tick timer, seeking, stopping and release, plus the
 * controller chosen for each player mode. The last test checks which browser navigation event
 * codes are forwarded.
 */
package ad.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AD-6 video playback, AD-13 custom-tab navigation events. */
public class VideoAdPlayerTest extends AdTestBase {

    @Test
    public void ad6_playPauseSwapAndProgress() {
        VideoAdPlayer player = new VideoAdPlayer(app);
        assertSame(player.videoView, player.container.getChildAt(0));
        player.videoView.videoUri = Uri.parse("http://127.0.0.1/ad.mp4");
        List<Float> reported = new ArrayList<>();
        VideoPlayerController progress = new VideoPlayerController();
        // Records duration then position for each progress report.
        progress.progressListener = (uri, duration, position) -> reported.addAll(Arrays.asList(duration, position));
        player.videoView.player = progress;
        player.startVideo();
        assertTrue(player.isPlaying());
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        PlayerController controls = new PlayerController();
        controls.player = player;
        // The reset listener pauses and swaps the buttons so play shows; the play listener
        // restarts and swaps them back.
        new ResetClickListener(controls).onClick(null);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, player.mediaController.pauseButton.getVisibility());
        assertEquals(View.VISIBLE, player.mediaController.playButton.getVisibility());
        new PlayClickListener(controls).onClick(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, player.mediaController.playButton.getVisibility());
        assertEquals(View.VISIBLE, player.mediaController.pauseButton.getVisibility());

        // started playback is tracked on TickTimer
        video.setDuration(10000);
        // Only the first sample is reported, 10000 and 1500; the move to 1600 is not, and the
        // stored position stays 1500.
        player.videoView.seekTo(1500);
        idleBackground(100);
        player.videoView.seekTo(1600);
        idleBackground(100);
        idleMain();
        assertEquals(Arrays.asList(10000f, 1500f), reported);
        assertEquals(1500f, progress.position, 0f);

        // After the main looper runs both posted seeks the position is 4000 and the controller
        // marks the video started.
        player.postSeek(4000);
        player.postSeekAndPlay(4000, 10000);
        idleMain();
        assertEquals(4000, player.getCurrentPosition());
        assertTrue(player.mediaController.videoStarted);
        player.stopVideo();
        assertFalse(player.isPlaying());
        assertEquals(0, EventManager.getInstance().getListenerCount("com.flurry.android.sdk.TickEvent"));
        player.releaseVideoView();
        assertFalse(player.isPlaying());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void ad6_playerModesPickTheirController() {
        // Instream and fullscreen modes each get their own media controller; a null context yields
        // no container and volume 0.
        VideoAdPlayer instream = new VideoAdPlayer(app, VideoAdConfig.PlayerMode.INSTREAM, new ArrayList<>(), 0, false);
        VideoAdPlayer fullscreen = new VideoAdPlayer(app, VideoAdConfig.PlayerMode.FULLSCREEN, new ArrayList<>(), 0, true);
        assertTrue(instream.mediaController instanceof InstreamMediaController);
        assertTrue(fullscreen.mediaController instanceof FullscreenMediaController);
        VideoAdPlayer none = new VideoAdPlayer(null);
        assertNull(none.container);
        assertEquals(0, none.getVolume());
    }

    @Test
    public void ad13_navigationEventsForwarded() {
        List<Integer> events = new ArrayList<>();
        BrowserController browser = new BrowserController();
        NavigationEventCallback callback = new NavigationEventCallback(browser);
        // An event sent before a listener is set is dropped; afterwards only codes 2, 5 and 6 out
        // of 1 to 6 are forwarded.
        callback.onNavigationEvent(2, null);
        browser.listener = events::add;
        for (int event = 1; event <= 6; event++) {
            callback.onNavigationEvent(event, null);
        }
        assertEquals(Arrays.asList(2, 5, 6), events);
    }
}
