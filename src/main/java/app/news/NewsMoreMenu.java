/*
 * Bottom-sheet menu of actions for one news item, opened from a row's more button. The owning
 * holder sets newsItem on every bind. showListener inflates the menu view once, refreshes the
 * bookmark entry and opens a new dialog. menuClickListener carries out bookmark, share, hide item,
 * hide source or close, reports the clicked view id to the listener and dismisses the dialog. The
 * activity is held weakly, and bookmark and blacklist state go through manager singletons, which
 * schedule a save after most changes.
 */
package app.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.settings.BlackListManager;
import app.data.settings.LocaleManager;
import app.data.settings.ReadRecords;
import app.data.settings.UserLogManager;
import app.monster.net.AppLogger;
import app.monster.net.BlackChannel;
import app.monster.net.NewsItem;

import c.d.b.a.h.a.Nda;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.material.snackbar.Snackbar;
import com.dravarex.monster.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.logging.Level;

public class NewsMoreMenu {
    /**
     * Weak so that the menu, which a view holder keeps, does not keep the activity alive; actions
     * read it at the moment of the click.
     */
    public WeakReference<Activity> activityRef;
    public OnMoreActionListener listener;
    public NewsItem newsItem;
    public ReadRecords bookmarkManager;
    public BlackListManager hideManager;
    public View menuView;
    public BottomSheetDialog dialog;

    /**
     * Called at the end of every menu click, including close, with the clicked view's id as the
     * action and the item bound at that moment.
     */
    public interface OnMoreActionListener {
        void onMoreAction(NewsMoreMenu sender, int action, NewsItem data);
    }

    public NewsMoreMenu(Activity activity, View moreButton, NewsMoreMenu.OnMoreActionListener listener) {
        super();
        activityRef = new WeakReference<>(activity);

        moreButton.setOnClickListener(showListener);
        this.listener = listener;
        LocaleManager.getInstance(activity);
        bookmarkManager = app.data.settings.ReadRecords.getInstance(activity);
        hideManager = BlackListManager.getInstance(activity);
    }

    public View.OnClickListener menuClickListener = view -> {
        if(newsItem != null){
            String msg = "more bottom dialog click: "+newsItem.title;
            AppLogger.logger.log(Level.CONFIG, msg, (Throwable) null);
        }
        switch (view.getId()) {
            case R.id.bookmark: {
                AppLogger.logger.log(Level.SEVERE, "bookmark", (Throwable) null);
                Snackbar snackbar;
                View.OnClickListener clickListener;
                // Toggles the bookmark. The snackbar's cancel action undoes whichever change was
                // made, on the item toggled.
                if (bookmarkManager.isBookmarked(newsItem)) {
                    bookmarkManager.removeBookmark(newsItem);
                    snackbar = Snackbar.make(activityRef.get().getWindow().getDecorView(),
                            R.string.snack_bar_remove_favorite_success, Snackbar.LENGTH_SHORT);
                    clickListener = new NewsMoreMenu.AddFavoriteClickListener(this);
                } else {
                    bookmarkManager.addBookmark(newsItem);
                    snackbar = Snackbar.make(activityRef.get().getWindow().getDecorView(),
                            R.string.snack_bar_add_favorite_success, Snackbar.LENGTH_SHORT);
                    clickListener = new NewsMoreMenu.RemoveFavoriteClickListener(this);
                }
                snackbar.setAction(R.string.snack_cancel,clickListener);
                snackbar.show();
                // A save is requested only while the activity reference is still set.
                if (activityRef.get() != null) {
                    bookmarkManager.scheduleSave();
                }
            }
            break;

            case R.id.share: {
                AppLogger.logger.log(Level.SEVERE, "share", (Throwable) null);
                Nda.share(view.getContext(), newsItem);
            }
            break;

            case R.id.hide_this_news: {
                // Hiding a single item blacklists it and schedules a save, but only while the
                // activity is alive. Either way the click still reaches the listener and closes
                // the dialog.
                if (activityRef.get() != null) {
                    hideManager.addToBlackList(newsItem);
                    hideManager.scheduleSave();
                }
            }
            break;

            case R.id.hide_this_source: {
                if (activityRef.get() != null) {
                    // The blacklist set may still be null here, so it is created before the first
                    // channel is added.
                    if (hideManager.blackList == null) {
                        hideManager.blackList = new HashSet<>();
                    }
                    // Items without a channel id only trigger a save
                    if (!TextUtils.isEmpty(newsItem.channelId)) {
                        hideManager.blackList.add(new BlackChannel(newsItem.channelId));
                        // Besides the channel being blacklisted, its id is recorded as a dislike
                        // in the user log.
                        UserLogManager.getInstance(hideManager.context).addDislike(newsItem.channelId);
                    }
                    hideManager.scheduleSave();
                }
            }
            break;

            case R.id.close:{
                AppLogger.logger.log(Level.SEVERE, "close", (Throwable) null);
            }
        }
        // Every click, including ids the switch does not handle, reaches the listener and then
        // closes the dialog. Clearing the field means the next opening builds a fresh dialog.
        listener.onMoreAction(this, view.getId(),newsItem);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    };

    public View.OnClickListener showListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any dialog still open is closed first. menuView is detached from its old parent
            // because a view can have only one parent and is placed again in the new dialog.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Nda.removeFromParent(menuView);

            Activity activity = activityRef.get();
            if(activity == null) return;

            // The layout is inflated once per menu and reused on later openings. All five entries
            // share menuClickListener, which tells them apart by view id.
            if (menuView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                menuView = inflater.inflate(R.layout.news_more_bottom_dialog, null);

                View entry;
                entry = menuView.findViewById(R.id.bookmark);
                entry.setOnClickListener(menuClickListener);

                entry = menuView.findViewById(R.id.share);
                entry.setOnClickListener(menuClickListener);

                entry = menuView.findViewById(R.id.hide_this_source);
                entry.setOnClickListener(menuClickListener);

                entry = menuView.findViewById(R.id.hide_this_news);
                entry.setOnClickListener(menuClickListener);

                entry = menuView.findViewById(R.id.close);
                entry.setOnClickListener(menuClickListener);

                // Each entry is tagged with the item bound when the view is first inflated; the
                // click handler itself uses the newsItem field.
                menuView.findViewById(R.id.bookmark).setTag(newsItem);
                menuView.findViewById(R.id.share).setTag(newsItem);
                menuView.findViewById(R.id.hide_this_source).setTag(newsItem);
                menuView.findViewById(R.id.hide_this_news).setTag(newsItem);
                menuView.findViewById(R.id.close).setTag(newsItem);
            }

            // The bookmark entry is refreshed on every opening, since the item or its bookmark
            // state may have changed since inflation. Bookmarked items show the filled icon and
            // the remove label.
            if (bookmarkManager != null && bookmarkManager.isBookmarked(newsItem)) {
                ((ImageView) menuView.findViewById(R.id.bookmark_iv)).setImageResource(R.drawable.bookmark_on);
                ((TextView) menuView.findViewById(R.id.bookmark_tv)).setText(R.string.bottom_dialog_remove_bookmark);
            } else {
                ((ImageView) menuView.findViewById(R.id.bookmark_iv)).setImageResource(R.drawable.bookmark);
                ((TextView) menuView.findViewById(R.id.bookmark_tv)).setText(R.string.bottom_dialog_add_bookmark);
            }
            // A new dialog is built around the reused menu view on each opening.
            dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
            dialog.setContentView(menuView);
            dialog.show();
        }
    };

    /**
     * Cancel action for a removal. The menu is held weakly, and once it is gone the click does
     * nothing. The item is the one toggled, kept even if the row is rebound before the click.
     */
    private static class AddFavoriteClickListener implements View.OnClickListener {
        private WeakReference<NewsMoreMenu> holder;
        private NewsItem newsItem;

        public AddFavoriteClickListener(NewsMoreMenu holder) {
            this.holder = new WeakReference<>(holder);
            this.newsItem = holder.newsItem;
        }

        @Override
        public void onClick(View view) {
            NewsMoreMenu menu = this.holder.get();
            if (menu == null) {
                return;
            }
            menu.bookmarkManager.addBookmark(newsItem);
        }
    }

    /**
     * Cancel action for an added bookmark, built like the add action: the menu is held weakly and
     * the item is captured at creation. On click it removes that item's bookmark, unless the menu
     * is already gone.
     */
    private static class RemoveFavoriteClickListener implements View.OnClickListener {
        private WeakReference<NewsMoreMenu> holder;
        private NewsItem newsItem;

        public RemoveFavoriteClickListener(NewsMoreMenu holder) {
            this.holder = new WeakReference<>(holder);
            this.newsItem = holder.newsItem;
        }

        @Override
        public void onClick(View view) {
            NewsMoreMenu menu = this.holder.get();
            if (menu == null) {
                return;
            }
            menu.bookmarkManager.removeBookmark(newsItem);
        }
    }
}
