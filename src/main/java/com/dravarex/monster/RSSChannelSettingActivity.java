/*
 * Provides a screen for adding, editing or deleting one RSS feed in the channels list held by
 * AppSetting. startEditor passes the feed to edit as a serializable extra, or null to create one.
 * onCreate fills the fields, shows the delete button only when editing, and installs rounded
 * shared-element transitions. handleOk and handleDelete change the list in place and report
 * through ResultCallback to onSaveResult. On success, onSaveResult schedules a save, posts Result
 * code 12 with a position and a count, and closes the screen; on failure it shows the error in a
 * toast.
 */
package com.dravarex.monster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.imageloader.RoundRectTransition;
import app.monster.net.Result;
import app.monster.net.RssFeed;
import app.data.settings.AppSetting;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.UUID;

public class RSSChannelSettingActivity extends AppCompatActivity{

    public EventBus eventBus = EventBus.getDefault();
    /**
     * Source of the channels list that handleOk and handleDelete change in place; onSaveResult
     * then asks it to schedule a save.
     */
    public AppSetting channelManager;
    public Button deleteButton;
    /**
     * Feed being edited, or null when a new one is being created.
     */
    public RssFeed category;
    public EditText nameText;
    public EditText urlText;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        channelManager = AppSetting.getInstance(this);
        setContentView(R.layout.activity_rss_category_add);
        category = (RssFeed) getIntent().getSerializableExtra("RSS_CATEGORY");
        nameText = findViewById(R.id.name_text);
        urlText = findViewById(R.id.url_text);
        if(category != null) {
            nameText.setText(category.name);
            urlText.setText(category.getUrl().toString());
        }
        Toolbar toolbar = findViewById(R.id.channel_toolbar);
        View actionView = getLayoutInflater().inflate(R.layout.action_bar_channel_setting, null);
        toolbar.addView(actionView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setVisibility((category == null) ? View.GONE : View.VISIBLE);


        // A minimum of 50 degrees on both axes makes the shared element travel along a curved arc
        // rather than a straight line.
        ArcMotion arcMotion = new ArcMotion();
        arcMotion.setMinimumHorizontalAngle(50f);
        arcMotion.setMinimumVerticalAngle(50f);

        Interpolator interpolator = AnimationUtils.loadInterpolator(this,
                android.R.interpolator.fast_out_slow_in);

        // The enter transition goes from the theme color to white. The return transition below
        // passes the same arguments with the colors and the two size values swapped and the flag
        // inverted, so it plays as the mirror of this one.
        ChangeBounds enterTransition = new RoundRectTransition(ContextCompat.getColor(this,R.color.theme_color_first ),
                ContextCompat.getColor(this,R.color.white),
                100,
                getResources().getDimensionPixelSize(R.dimen.add_rss_transition_corners),
                true,
                getResources().getInteger(android.R.integer.config_longAnimTime));
        enterTransition.setPathMotion(arcMotion);
        enterTransition.setInterpolator(interpolator);


        ChangeBounds returnTransition = new RoundRectTransition(ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.theme_color_first),
                getResources().getDimensionPixelSize(R.dimen.add_rss_transition_corners),
                100,
                false,
                getResources().getInteger(android.R.integer.config_longAnimTime));
        returnTransition.setPathMotion(arcMotion);
        returnTransition.setInterpolator(interpolator);

        container = findViewById(R.id.container);

// Apply transitions
        if(container != null) {
            enterTransition.addTarget(container);
            returnTransition.addTarget(container);
        }

        getWindow().setSharedElementEnterTransition(enterTransition);
        getWindow().setSharedElementReturnTransition(returnTransition);

    }
    public ViewGroup container;


    /**
     * transitionCoords is passed as the startActivity options bundle; a null category opens the
     * empty create form.
     */
    public static void startEditor(Activity invoker, Bundle transitionCoords, RssFeed category) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(invoker, RSSChannelSettingActivity.class);
        intent.setAction( RSSChannelSettingActivity.class.getName());
        intent.putExtra("RSS_CATEGORY",  category);

        invoker.startActivity(intent, transitionCoords);

    }

    public void backClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Removes the first feed whose id matches. The count reported is the size before removal: with
     * 5 feeds, deleting index 2 leaves 4 and reports (2, 5).
     */
    public void handleDelete(View view) {
        if(this.category == null)
            throw new IllegalStateException("Perform deletion only when editing RSSCategory");
        final String categoryId = this.category.id;
        final ResultCallback deletionResult = this::onSaveResult;
        List<RssFeed> channels = this.channelManager.channels;
        for (int i = 0; i < channels.size(); i++) {
            RssFeed ch = channels.get(i);
            if(ch.id.equals(categoryId)) {
                channels.remove(i);
                deletionResult.onResult(null, i , channels.size() + 1);
                return;
            }
        }
        // When no id matches, the list is left unchanged and the error is shown as a toast.
        deletionResult.onResult(new IllegalArgumentException("Cannot find and update RSS category with id '" + categoryId + "'") , -1, -1);
    }

    /**
     * On failure the screen stays open with the entered text, so the user can correct it and try
     * again.
     */
    public final void onSaveResult(Exception error,int channelPos,  int count) {
        if(error == null) {
            this.channelManager.scheduleSave();
            final int positionAndCount[] = new int[]{ channelPos, count };
            this.eventBus.post(new Result(12, positionAndCount));
            finish();
        } else
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public void handleOk(View view) {
        final String uiName = nameText.getText().toString();
        final String stringUrl = urlText.getText().toString();

        if(this.category == null) {
            final ResultCallback creationResultCallback = this::onSaveResult;
            RssFeed newRssCategory;
            try {
                // A random UUID gives an id that no other feed has.
                String random = UUID.randomUUID().toString();
                newRssCategory = new RssFeed(String.valueOf(random), uiName, stringUrl, true);
            } catch (Exception exc) { creationResultCallback.onResult(exc, -1, -1); return; }

            List<RssFeed> channels = this.channelManager.channels;
            channels.add(newRssCategory);
            // The new feed goes last: with 4 feeds it lands at index 4 and reports (4, 5).
            creationResultCallback.onResult(null, channels.size() - 1, channels.size());
        } else {
            final ResultCallback updateResultCallback = this::onSaveResult;
            RssFeed channelToUpdate;
            // The replacement keeps the original id so that the search below finds the stored
            // entry.
            try { channelToUpdate = new RssFeed(this.category.id, uiName, stringUrl, true); }
            catch (Exception exc) { updateResultCallback.onResult(exc, -1, -1); return; }

            final List<RssFeed> channels = this.channelManager.channels;

            for (int i = 0; i < channels.size(); i++) {
                RssFeed ch = channels.get(i);
                if(ch.id.equals(channelToUpdate.id)) {
                    channels.set(i, channelToUpdate);
                    // Reports the index and the index plus one; for example, updating index 3
                    // posts (3, 4).
                    updateResultCallback.onResult(null, i , i + 1);
                    return;
                }
            }

            final Exception deletionResultError = new IllegalArgumentException("Cannot find and update RSS category with id '" + channelToUpdate.id + "'");
            updateResultCallback.onResult(deletionResultError , -1, -1);
        }
    }

    /**
     * Lets creation, update and deletion share onSaveResult through method references.
     */
    private interface ResultCallback {
        public void onResult(Exception error, int posFirstChannelToUpdate, int count);

    }
}
