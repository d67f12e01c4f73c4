/*
 * Gson adapter that keeps an object's concrete class across a round trip. serialize wraps the
 * value as CLASSNAME, the runtime class name, plus DATA, the value's normal serialization.
 * deserialize loads the named class and decodes DATA as that class. A name that is not a subtype
 * of the declared target type is rejected with JsonParseException.
 */
package app.imageloader;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PolymorphicSerializer implements JsonSerializer, JsonDeserializer {
    @Override
    public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty("CLASSNAME", obj.getClass().getName());
        result.add("DATA", context.serialize(obj));
        return result;
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        String className = jsonObject.get("CLASSNAME").getAsString();
        Class  clazz = null;
        try {
            // Passing false loads the class without initializing it, so its static initializer
            // does not run before the subtype check.
            clazz = Class.forName(className, false, PolymorphicSerializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e.getMessage());
        }
        Class<?> declared = rawClass(type);
        if (declared != null && !declared.isAssignableFrom(clazz)) {
            throw new JsonParseException(className + " is not a subtype of " + declared.getName());
        }
        JsonElement element = jsonObject.get("DATA");
        return context.deserialize(element, clazz);
    }

    /**
     * Gives the Class behind a declared type, e.g. List<String> gives List. Wildcards and type
     * variables give null, and the subtype check is then skipped.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type raw = ((ParameterizedType) type).getRawType();
            if (raw instanceof Class) {
                return (Class<?>) raw;
            }
        }
        return null;
    }
}
