/*
 * Stores the advertising ID on the owning AdManager once AdIdProvider reports back, using an empty
 * string when no ID is available. Both outcomes then post a sticky Result(10), so subscribers that
 * register later still receive it.
 */
package app.data.settings;

import app.monster.net.AppLogger;
import app.monster.net.Result;

import app.widget.util.AdIdProvider;

import java.util.logging.Level;

public class AdIdCallback implements AdIdProvider.Callback {
    public final AdManager owner;

    public AdIdCallback(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void fetchWithoutAdId() {
        AdManager.setAdvertisingId(owner, "");
        AppLogger.logger.log(Level.SEVERE, "onIdUnavailable", (Throwable) null);
        AdManager.bus.postSticky(new Result(10));
    }

    @Override
    public void onAdIdFetched(String id) {
        AdManager.setAdvertisingId(owner, id);
        AppLogger.config("onIdRetrieved: %s", AdManager.getAdvertisingId(owner));
        // broadcast event
        AdManager.bus.postSticky(new Result(10));
    }

}
