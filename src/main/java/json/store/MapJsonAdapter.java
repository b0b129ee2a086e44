/*
 * Deserializes any target typed as Map into the nested plain-value map of
 * JsonHelper.convertObject; a non-object element makes getAsJsonObject throw.
 */
package json.store;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

final class MapJsonAdapter implements JsonDeserializer<Map> {
    @Override
    public Map deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return JsonHelper.convertObject(json.getAsJsonObject());
    }
}
