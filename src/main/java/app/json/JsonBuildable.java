/*
 * Contract for builders that produce a Gson JsonElement, allowing nesting.
 */
package app.json;

import com.google.gson.JsonElement;

public interface JsonBuildable {
    JsonElement build();
}
