package app.tracking.params;

import android.net.Uri;
import android.text.TextUtils;

import app.tracking.core.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlParameters {

    public static final String TAG = "c";

    // Fields

    public Set<UrlParameter> parameters;

    // Constructor

    /**
     * Helpful class for converting objects into URL parameters.
     */
    public UrlParameters() {
        // Because equality is by key, a later entry with an existing key is dropped and the first
        // value is kept. Iteration order is unspecified.
        parameters = new HashSet<>();
    }

    // Public API

    /**
     * Moves every entry of the map into the parameter set; entries with an empty key are skipped.
     */
    @Deprecated
    public void addParameters(HashMap<String, String> commands) {
        Iterator<Map.Entry<String, String>>iterator = commands.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> command = iterator.next();
            UrlParameter param = new UrlParameter(command.getKey(), command.getValue());

            // Only an empty key is skipped; a null key has already become "null".
            if (!TextUtils.isEmpty(param.key)) {
                parameters.add(param);
            } else {
                Logger2.error(TAG, "UrlParameters | " +
                    "addParameters() | Tried to add invalid parameter.");
            }

            // Every entry is removed, skipped ones too, so the caller's map is always empty
            // afterwards.
            iterator.remove();
        }
    }


    /**
     * Convert this object into a URL query string.
     *
     * @return The converted URL query string.
     */
    @Override
    public String toString() {
        StringBuilder storage = new StringBuilder();
        boolean firstIteration = true;

        for (UrlParameter parameter : parameters) {
            if (firstIteration) {
                firstIteration = false;
            } else {
                storage.append("&");
            }
            // Key q with value "a b" gives "q=a%20b". Pairs are joined with "&".
            storage.append(String.format("%s=%s", Uri.encode(parameter.key),
                Uri.encode(parameter.value)));
        }

        return storage.toString();
    }
}
