package app.news;

import android.os.Parcel;

import b.i.e.b_2;

/**
 * Builds SavedState from a Parcel with the given class loader, and arrays of it.
 */
public final class ParcelCreator implements b_2<NewsSection.SavedState> {
	public NewsSection.SavedState a(Parcel in, ClassLoader loader) {
		return new NewsSection.SavedState(in, loader);
	}

	public NewsSection.SavedState[] a(int size) {
		return new NewsSection.SavedState[size];
	}
}
