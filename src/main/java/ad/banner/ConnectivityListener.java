/*
 * Resumes the given ad manager each time a connectivity event reports a connection; disconnect
 * events are ignored.
 */
package ad.banner;

public final class ConnectivityListener implements BusEventListener {

    public ConnectivityListener(AdManager adManager)
    {
        listener = adManager;
    }

    @Override
    public final void onEvent(BusEvent eventObject)
    {
        // Assumes every event delivered here is a ConnectivityEvent.
        if (((ConnectivityEvent)eventObject).connected)
            AdManager.resume(listener);
    }

    public final AdManager listener;
}
