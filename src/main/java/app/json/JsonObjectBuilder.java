/*
 * Fluent builder that fills one Gson JsonObject by key; every add returns the builder, and build
 * hands out a deep copy so further adds leave earlier results untouched.
 */
package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonObjectBuilder implements JsonBuildable {
    private final JsonObject properties = new JsonObject();

    @Override
    public JsonObject build() {
        return this.properties.deepCopy();
    }

    public JsonObjectBuilder addElement(String key, JsonElement element) {
        // Gson's add replaces a member with the same key, so the last value for a key wins.
        this.properties.add(key, element);
        return this;
    }

    public JsonObjectBuilder addBoolean(String key, Boolean value) {
        this.properties.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addNumber(String key, Number value) {
        this.properties.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addString(String key, String value) {
        this.properties.addProperty(key, value);
        return this;
    }

    public JsonObjectBuilder addBuilder(String key, JsonBuildable value) {
        // The nested builder is built at this point, so its later changes are not reflected here.
        this.properties.add(key, value.build());
        return this;
    }
}
