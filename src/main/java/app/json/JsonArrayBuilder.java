/*
 * Fluent builder that gathers Gson elements, numbers and strings into one JsonArray in insertion
 * order; each add returns the builder for chaining.
 */
package app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public final class JsonArrayBuilder implements JsonBuildable {
    private final JsonArray elements = new JsonArray();

    public JsonArrayBuilder addElement(JsonElement element) {
        this.elements.add(element);
        return this;
    }

    public JsonArrayBuilder addNumber(Number value) {
        this.elements.add(value);
        return this;
    }

    public JsonArrayBuilder addString(String value) {
        this.elements.add(value);
        return this;
    }

    @Override
    public JsonArray build() {
        // A deep copy, so later adds leave arrays already built unchanged and each call yields an
        // independent array.
        return this.elements.deepCopy();
    }
}
