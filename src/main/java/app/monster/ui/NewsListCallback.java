/*
 * Handles a news query for ReadNewsListActivity. Only fresh data is bound to the activity through
 * bindNewsSource. Cached data is cast and logged but not bound, and a failure is only logged.
 */
package app.monster.ui;

import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.ImagePreloader;

import com.dravarex.monster.ReadNewsListActivity;

public class NewsListCallback implements ResponseListener {
    public final ReadNewsListActivity activity;

    public NewsListCallback(ReadNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Object object) {
        final ImagePreloader list = (ImagePreloader) object;
        AppLogger.info(
            null,
            "News list activity cache query news successfully.");
    }

    @Override
    public void onNewData(Object object) {
        final ImagePreloader list = (ImagePreloader) object;
        // The log reads list.items, so a fresh result must have a non-null items list.
        AppLogger.info(null,
            "News list activity query news successfully.: " + list.items.size());
        // Binding happens only on this path, so news shows up only after a network response.
        ReadNewsListActivity.bindNewsSource(activity, list);
    }

    @Override
    public void onFailure(Throwable throwable) {
        AppLogger.error(
            "News list activity fail to query news. (%s)",
            throwable.toString());
    }
}
