package app.news.feed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Data loads at most once unless forced, and only after both onActivityCreated and setUserVisibleHint(true) have run; they may come
 * in either order, so each one calls tryLoadData.
 */
public abstract class LazyLoadFragment extends Fragment {
    public boolean created;
    public boolean loaded;
    public boolean visible;

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        created = true;
        tryLoadData();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Update the base fragment's visibility state.
        super.setUserVisibleHint(visible);

        //Mark for tryLoad
        this.visible = visible;

        //Load data for this fragment.
        tryLoadData();
    }

    public boolean tryLoadData() {
        return tryLoad(false);
    }

    public boolean tryLoad(boolean force) {
        if (visible && created && (!loaded || force)) {
            loadData();// -> to subclass
            // Set only after loadData returns, so a throwing loadData leaves loaded false and a
            // later call retries.
            loaded = true;
            return true;
        }
        return false;
    }
}
