package app.data.settings;

import app.monster.net.AppLogger;
import app.monster.net.Result;

import app.tracking.core.f_2;

import java.util.logging.Level;

public class AdIdCallback implements f_2.c_2 {
    public final AdManager owner;

    public AdIdCallback(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        // Both outcomes post the same Result(10). Listeners learn that the lookup finished, not
        // whether an id exists.
        AdManager.setAdvertisingId(owner, "");
        AppLogger.logger.log(Level.SEVERE, "onIdUnavailable", (Throwable) null);
        AdManager.bus.c(new Result(10));
    }

    @Override
    public void a(String id) {
        AdManager.setAdvertisingId(owner, id);
        AppLogger.config("onIdRetrieved: %s", AdManager.getAdvertisingId(owner));
        // broadcast event
        AdManager.bus.c(new Result(10));
    }

}
