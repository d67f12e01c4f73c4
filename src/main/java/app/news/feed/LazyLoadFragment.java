package app.news.feed;

import android.os.Bundle;

import b.m.a.h_2;

/**
 * Data loads at most once unless forced, and only after both b and i(true) have run; they may come
 * in either order, so each one calls tryLoadData.
 */
public abstract class LazyLoadFragment extends h_2 {
    public boolean created;
    public boolean loaded;
    public boolean visible;

    public abstract void loadData();

    @Override
    public void b(Bundle state) {
        F_2 = true;
        created = true;
        tryLoadData();
    }

    @Override
    public void c(Bundle state) {
        super.c(state);
    }

    @Override
    public void i(boolean visible) {
        // Update the base fragment's visibility state.
        if (!K && visible && b_4 < 3 && s != null
                && K() && Q) {
            s.j(this);
        }
        K = visible;
        J = b_4 < 3 && !visible;
        if (c_4 != null) {
            e = visible;
        }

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
