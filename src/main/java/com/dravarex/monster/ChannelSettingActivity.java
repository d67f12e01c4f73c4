/*
 * Shows the channels of one category. start() passes the category's display name and query name
 * through intent extras. onCreate sets up the toolbar, a placeholder with shimmer and error-retry
 * views, and the channel list, then requests channels. The request's listener is a
 * ChannelSettingCallback. handleChannels puts a received list into the adapter or shows the error
 * view. On destroy, if the adapter is marked dirty, a BlackListUpdated event is posted and a
 * blacklist save is scheduled.
 */
package com.dravarex.monster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.a.h.a.Nda;

import app.monster.ui.ChannelSettingCallback;
import app.feed.adapter.ChannelAdapter;
import app.monster.callback.BaseRequest;
import app.monster.callback.ChannelsRequest;
import app.monster.callback.ResponseListener;
import app.monster.net.AppLogger;
import app.monster.net.BlackListUpdated;
import app.monster.net.Channel;
import app.monster.net.ChannelList;
import app.news.PlaceholderManager;
import app.data.settings.BlackListManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ChannelSettingActivity extends AppCompatActivity {
    public RecyclerView recyclerView;

    public ChannelAdapter adapter;
    public ChannelList channelResponse;
    public PlaceholderManager stateView;
    public BlackListManager channelManager;
    /**
     * The process-wide default bus, so any subscriber registered on it receives BlackListUpdated.
     */
    public EventBus eventBus = EventBus.getDefault();

    /**
     * Read here only through getCategoryName.
     */
    public String categoryName;
    public String categoryQueryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_pick);

        Intent intent = getIntent();
        categoryName = intent.getStringExtra("intent_category_name");
        categoryQueryName = intent.getStringExtra("intent_category_query_name");

        Toolbar toolbar = findViewById(R.id.channel_toolbar);

        View v = getLayoutInflater().inflate(R.layout.action_bar_channel_setting, null);
        toolbar.addView(v, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.WRAP_CONTENT));

        // The retry action for the error view repeats the steps of loadChannels: show shimmer,
        // then send a new request with the same listener.
        stateView = new PlaceholderManager((ViewGroup) findViewById(R.id.channel_container), view -> {
            stateView.showShimmer();
            BaseRequest req = new ChannelsRequest(ChannelSettingActivity.this,
                categoryQueryName);
            req.listener = responseCallback;
            Nda.send(req);
        });
        // Both placeholder layouts must be inflated before loadChannels calls showShimmer.
        stateView.inflateShimmer(R.layout.channel_list_loading_view_layout);
        stateView.inflateError(R.layout.error_and_try_again_layout);

        /****
         data process
         ****/
        channelManager = BlackListManager.getInstance(this);
        // The adapter must exist before a response arrives, because handleChannels reads and
        // replaces its channels.
        adapter = new ChannelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.channel_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Called last, once the placeholder, adapter and recycler view are ready.
        loadChannels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (channelResponse != null) {
            // handleChannels gave the adapter this same list, so clearing it also empties the
            // adapter's data.
            channelResponse.channels.clear();
        }

        // Only a dirty adapter triggers the broadcast and the save. The event is posted before the
        // save is scheduled.
        if (adapter.dirty) {
            AppLogger.config(null, "ChannelAdapter is dirty, so EventBus broadcast BlackListUpdated");
            eventBus.post(BlackListUpdated.create());
            channelManager.scheduleSave();
        }
    }

    /***
     * callback action 🎬️
     */
    public void backClick(View v) {
        // Behaves the same as the system back action.
        onBackPressed();
    }

    public final void loadChannels() {
        stateView.showShimmer();
        BaseRequest req = new ChannelsRequest(this, categoryQueryName);
        req.listener = responseCallback;
        Nda.send(req);
    }

    /**
     * A field initializer, so it is already set before onCreate runs loadChannels.
     */
    public ResponseListener<ChannelList> responseCallback = new ChannelSettingCallback(this);

    /**
     * Error is shown only when both the current and the new list are empty. Example: with 5
     * channels shown and an empty response, the adapter gets the empty list and no error appears.
     * channelResponse is replaced in every case.
     */
    public static void handleChannels(ChannelSettingActivity activity, ChannelList response) {
        activity.channelResponse = response;

        List<Channel> channels = activity.channelResponse.channels;
        int channelsSize = (activity.adapter.channels == null) ?
            0 : activity.adapter.channels.size();

        if (channelsSize == 0 && channels.size() == 0) {
            activity.stateView.showError();
            activity.stateView.hideShimmer();
            return;
        }

        // Detaches the error view from its parent rather than hiding it.
        Nda.removeFromParent(activity.stateView.errorView);
        activity.stateView.hideShimmer();

        activity.adapter.channels = channels;
        activity.adapter.notifyDataSetChanged();
    }

    /***
     * utils 🛠️
     */

    public static void start(Activity activity, String name, String queryName) {
        Intent intent = new Intent();
        intent.setClass(activity, ChannelSettingActivity.class);
        // The explicit class already picks the target. The action only carries the class name.
        intent.setAction(ChannelSettingActivity.class.getName());
        intent.putExtra("intent_category_name", name);
        intent.putExtra("intent_category_query_name", queryName);
        activity.startActivity(intent);
    }

    public static String getCategoryName(ChannelSettingActivity activity) {
        return activity.categoryName;
    }

    public static String getCategoryQueryName(ChannelSettingActivity activity) {
        return activity.categoryQueryName;
    }
}
