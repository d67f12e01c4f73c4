package app.data.settings;

import android.os.Bundle;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Writes a Bundle as one flat JSON object of its entries and reads it back (numbers as ints, the
 * rest as strings), so Gson never reflects into the Bundle's own fields.
 */
public final class BundleSerializer implements JsonSerializer<Bundle>, JsonDeserializer<Bundle> {
    @Override
    public JsonElement serialize(Bundle bundle, Type type, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        for (String key : bundle.keySet()) {
            result.add(key, context.serialize(bundle.get(key)));
        }
        return result;
    }

    @Override
    public Bundle deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            if (value.isNumber()) {
                bundle.putInt(entry.getKey(), value.getAsInt());
            } else {
                bundle.putString(entry.getKey(), value.getAsString());
            }
        }
        return bundle;
    }
}
