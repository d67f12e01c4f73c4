/*
 * Sends the result of a channel query for one category back into ChannelSettingActivity. Each list
 * that arrives, from cache or from the network, is logged with the category's name and query name
 * and passed to handleChannels. Because the two paths do the same thing, a cache hit that is
 * followed by a fresh response hands the activity two lists in turn. A failure is logged and
 * switches the state view from its shimmer to the error view.
 */
package app.monster.ui;

import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.ChannelList;

import com.dravarex.monster.ChannelSettingActivity;

public class ChannelSettingCallback implements ResponseListener {

    public final ChannelSettingActivity activity;

    public ChannelSettingCallback(ChannelSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Object object) {
        // A null object gets through the cast and is passed to handleChannels as null.
        final ChannelList list = (ChannelList) object;
        AppLogger.info("%s(%s) cache query channels successfully.",
            ChannelSettingActivity.getCategoryName(activity),
            ChannelSettingActivity.getCategoryQueryName(activity));
        ChannelSettingActivity.handleChannels(activity, list);
    }

    @Override
    public void onNewData(Object object) {
        final ChannelList list = (ChannelList) object;
        AppLogger.info("%s(%s) query channels successfully.",
            ChannelSettingActivity.getCategoryName(activity),
            ChannelSettingActivity.getCategoryQueryName(activity));
        ChannelSettingActivity.handleChannels(activity, list);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Failure shows the error view, whose click retries; handleChannels is not called.
        AppLogger.error("%s(%s) fail to query channels. (%s)",
            ChannelSettingActivity.getCategoryName(activity),
            ChannelSettingActivity.getCategoryQueryName(activity),
            throwable.toString());
        // The shimmer is hidden before the error is shown, so only the error state stays visible.
        activity.stateView.hideShimmer();
        activity.stateView.showError();
    }
}
