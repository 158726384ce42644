/*
 * Converts Color values to and from JSON numbers. The int passes through Color.serializeColor on
 * write and Color.deserializeColor on read.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.additional.Color;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ColorAdapter implements JsonSerializer<Color>, JsonDeserializer<Color> {

  @Override
  public Color deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)  {
    // Only numeric primitives are read. Strings, booleans, objects and arrays all yield a Color
    // from the no-argument constructor instead of raising an error.
    if (json.isJsonPrimitive()) {
      JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
      if (jsonPrimitive.isNumber()) {
        int color = jsonPrimitive.getAsInt();
        int deserializedColor = Color.deserializeColor(color);
        return new Color(deserializedColor);
      }
    }

    return new Color();
  }

  @Override
  public JsonElement serialize(Color src, Type typeOfSrc, JsonSerializationContext context) {
    int color = src.getInt();
    color = Color.serializeColor(color);
    return new JsonPrimitive(color);
  }

}
