package app.widget.api;

/**
 * Marker interface of the REST clients.
 */
public interface ApiClient {
}
