/*
 * Writes a GraphPeriod as its tag string and reads it back by matching that tag against every
 * constant.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.enums.GraphPeriod;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GraphPeriodAdapter implements JsonSerializer<GraphPeriod>, JsonDeserializer<GraphPeriod> {

  @Override
  public GraphPeriod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    if (json.isJsonPrimitive()) {
      String name = json.getAsString();
      for (GraphPeriod graphPeriod : GraphPeriod.values()) {
        // The match is on tag, not on the constant name, and is case-sensitive. An unknown tag or
        // a non-primitive element yields DAY instead of failing.
        if (name.equals(graphPeriod.tag)) {
          return graphPeriod;
        }
      }
    }

    return GraphPeriod.DAY;
  }

  @Override
  public JsonElement serialize(GraphPeriod src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.tag);
  }

}
