package ad.banner;

import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;

import sdk.base.util.AdUtil;

/**
 * This class is supposed to be used for displaying banner ads.
 */
public class BannerAd extends BaseAdUnit implements BannerUpdateListener {

    public static final String TAG = "c";

    /**
     * Weak reference to the banner's root layout
     */
    public WeakReference<RelativeLayout> bannerLayout;
    /**
     * This field is used for maintaining current rotation interval
     */
    public long rotationInterval;
    /**
     * Runnable responsible for applying new banner after last interval expired
     */
    public Runnable rotationRunnable;
    /**
     * field to hold the current state of the BannerAd.
     */
    public BannerState state;

    /**
     * Different states of the Banner ad like INIT,READY,DISPLAY and NEXT.
     */
    enum BannerState {INIT, READY, DISPLAY, NEXT}

    @Override
    public final void update(long rotationIntervalMS, boolean force) {

        // With no banner shown, meaning no layout or a layout without children, a cached ad is
        // loaded and the interval is ignored.
        if (getBannerLayout() == null ||
                getBannerLayout().getChildCount() <= 0) {
            // getCachedAd is called twice and both calls must return the same entry, or the ad and
            // its metadata will not match.
            adLoader.load(this,
                    AppContext.getInstance().getAdCacheManager().getCachedAd(adSpace, ReportDataBuilder.getOrientation(), adType).ad,
                    AppContext.getInstance().getAdCacheManager().getCachedAd(adSpace, ReportDataBuilder.getOrientation(), adType).metadata);
        } else {
            SdkLog.log(3, TAG, "Scheduled banner rotation for adSpace: " + adSpace + ", rotationIntervalMS: " + rotationIntervalMS);
            rotationInterval = rotationIntervalMS;
            // A zero or negative interval schedules nothing here and leaves an already posted
            // rotation in place.
            if (rotationInterval > 0) {
                this.startRotation();
            }
        }
    }

    /**
     * Pauses the tracker and stops the banner rotation.
     */
    @Override
    public final void stop() {
        SdkLog.log(3, BaseAdUnit.TAG, "Pause tracker");
        //if there is no loading request pending then only pause the tracker.
        if (!AdTracker.getInstance().hasPendingRequests()) {
            AdTracker.getInstance().pause();
        }
        stopRotation();
    }

    /**
     * Reports a pending ad closed event, resumes the tracker and restarts the banner rotation.
     */
    @Override
    public final void pause() {

        // The closed event fires at most once per click, since it is cleared right after
        // reporting.
        if (adClicked && adState.isEventPending(AdEventType.EV_AD_CLOSED.eventName)) {
            AdUtil.reportEvent(AdEventType.EV_AD_CLOSED,
                    Collections.<String, String>emptyMap(),
                    this.getHostContext(),
                    this,
                    adState,
                    0);

            //Firing of event reportAdEvent complete
            //so resetting event clicked for next loop
            adState.clearEvent(AdEventType.EV_AD_CLOSED.eventName);
        }

        SdkLog.log(3, BaseAdUnit.TAG, "Resume tracker");
        //If any requests are pending pending,then resume the tracker.
        if (AdTracker.getInstance().hasPendingRequests()) {
            AdTracker.getInstance().resume();
        }

        if (rotationInterval > 0) {
            this.startRotation();
        }
    }

    public final void startRotation() {
        if (rotationInterval <= 0) {
            return;
        }
        // Removing the pending runnable first keeps at most one rotation scheduled.
        this.stopRotation();
        SdkLog.log(3, TAG, "Update ad after " + rotationInterval + " ms");
        AppContext.getInstance().postOnBackgroundHandlerDelayed(rotationRunnable, rotationInterval);
    }

    public final void stopRotation() {
        SdkLog.log(3, TAG, "Stop updating ads");
        AppContext.getInstance().removeFromBackgroundHandler(rotationRunnable);
    }

    @Override
    public final void start() {
        // Clearing is posted to the main thread, so it may run after super.start has returned.
        AppContext.getInstance().postOnMainHandler(new BannerClearTask(this));
        this.stopRotation();
        super.start();
    }

    @Override
    public final boolean isVisible() {
        boolean isVisible = false;
        // A banner in INIT state is never visible; the renderer is not consulted.
        if (BannerState.INIT.equals(state)) {
            return isVisible;
        }

        isVisible = adState.renderer.isVisible();

        return isVisible;
    }

    @Override
    public final AdData getAd() {
        return AppContext.getInstance().getAdCacheManager().getCachedAd(adSpace, ReportDataBuilder.getOrientation(), adType).ad;
    }

    @Override
    public final AdMetadata getAdMetadata() {
        return AppContext.getInstance().getAdCacheManager().getCachedAd(adSpace, ReportDataBuilder.getOrientation(), adType).metadata;
    }

    /**
     * Returns banner's root view
     */
    public final RelativeLayout getBannerLayout() {
        // Null once the layout is garbage collected or BannerClearTask has cleared the reference.
        return this.bannerLayout.get();
    }
}
