package app.widget.feature;

import android.util.SparseArray;

import com.taboola.android.monitor.TBMobileLoaderChange;
import com.taboola.android.monitor.TBUrlParamsChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feature the monitor turns on, by id: 1 swaps the mobile loader, 3 adds parameters to trc requests.
 */
public class SdkFeature {

    /**
     * Parses a JSON array such as [{"id":1,"url":"..."},{"id":3,"params":"a=b"}] into features keyed
     * by id; unknown ids are skipped.
     */
    public static SparseArray<SdkFeature> parseSdkFeatures(String list) throws JSONException {
        SparseArray<SdkFeature> features = new SparseArray<>();
        JSONArray array = new JSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            JSONObject feature = array.getJSONObject(i);
            int id = feature.getInt("id");
            if (id == 1) {
                features.put(id, new TBMobileLoaderChange(feature.optString("url")));
            } else if (id == 3) {
                features.put(id, new TBUrlParamsChange(feature.optString("params")));
            }
        }
        return features;
    }
}
