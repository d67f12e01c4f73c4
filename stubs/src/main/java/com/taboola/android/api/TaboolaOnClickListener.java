// Stand-in for com.taboola.android.api.TaboolaOnClickListener, the publisher's item-click listener.
package com.taboola.android.api;

public interface TaboolaOnClickListener {
    /**
     * Returns true to let the default click action go on.
     */
    boolean onItemClick(String placementName, String itemId, String clickUrl, boolean organic);
}
