/*
 * List that starts with exactly one entry, the Android INTERNET permission string.
 */
package app.widget.api;

import android.Manifest;

import com.taboola.android.api.TaboolaApi;

import java.util.ArrayList;

public class InternetPermissionList extends ArrayList<String> {
    public InternetPermissionList(TaboolaApi api) {
        add(Manifest.permission.INTERNET);
    }
}
