/*
 * Receives the ad-network response that CountryCodeFetcher requests, passes any non-null
 * AdNetworkStatus to AdManager.initAds, and then asks the fetcher's activity to build its view
 * pager. The cached result, the fresh result and a failure all end in setupViewPager, so the pager
 * is built whether or not ad settings arrive.
 */
package app.monster.ui;

import app.data.settings.AdManager;
import app.monster.callback.ResponseListener;
import app.monster.net.AdNetworkStatus;
import app.monster.net.AppLogger;

import com.dravarex.monster.MainActivity;

public class AdNetworkCallback implements ResponseListener {
    public final CountryCodeFetcher fetcher;
    public final AdManager adNetworkData;

    public AdNetworkCallback(CountryCodeFetcher fetcher, AdManager adNetworkData) {
        this.fetcher = fetcher;
        this.adNetworkData = adNetworkData;
    }

    @Override
    public void onLoaded(Object object) {
        // A result of any other type throws ClassCastException here, before the pager is set up.
        final AdNetworkStatus status = (AdNetworkStatus) object;
        AppLogger.config(null, "onCacheFetch in AdNetworkData.init");
        if (status != null) {
            status.dump();
            adNetworkData.initAds(status);
        }
        // This runs even when the status is null, so the pager never waits on ad data.
        fetcher.activity.setupViewPager();
    }

    @Override
    public void onNewData(Object object) {
        final AdNetworkStatus status = (AdNetworkStatus) object;
        AppLogger.config(null, "onRequestFetch in AdNetworkData.init");
        if (status != null) {
            status.dump();
            adNetworkData.initAds(status);
        }
        fetcher.activity.setupViewPager();
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppLogger.error(null,
            "onRequestFailed in AdNetworkData.init: " + throwable.toString());
        fetcher.activity.setupViewPager();
    }
}
