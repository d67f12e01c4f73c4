/*
 * Callback for a request's results: cached data, fresh network data, or a failure.
 */
package app.monster.callback;

public interface ResponseListener<T> {
    void onLoaded(T cached);
    void onNewData(T data);
    void onFailure(Throwable throwable);
}
