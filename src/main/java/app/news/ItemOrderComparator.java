package app.news;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be NewsSection.Entry, or the casts throw ClassCastException.
 */
public final class ItemOrderComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		NewsSection.Entry first = (NewsSection.Entry) lhs;
		NewsSection.Entry second = (NewsSection.Entry) rhs;
		// Orders entries by ascending order.
		return first.order - second.order;
	}
}
