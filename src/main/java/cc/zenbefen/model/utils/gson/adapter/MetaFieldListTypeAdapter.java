/*
 * Converts a MetaFieldList to and from a JSON array with one element per entry, and maps JSON null
 * to a null list in both directions. Reading hands each array element to a separate Gson from
 * GsonFactory.createTypeAdapterGson. Writing turns each entry into a tree with
 * GsonFactory.toZenbefenJsonTree on that same Gson and streams the tree out with
 * GsonFactory.write.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldList;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MetaFieldListTypeAdapter extends TypeAdapter<MetaFieldList> {

    private final Gson gson = GsonFactory.createTypeAdapterGson();

    @Override
    public MetaFieldList read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        var metaFields = new MetaFieldList();

        reader.beginArray();
        peek = reader.peek();

        // The loop runs until END_ARRAY without checking the element kind, so every element,
        // whatever its token, is handed to the inner Gson to parse as a MetaField.
        while (peek != JsonToken.END_ARRAY) {
            MetaField someField = gson.fromJson(reader, MetaField.class);
            metaFields.add(someField);
            peek = reader.peek();
        }
        reader.endArray();

        return metaFields;
    }

    @Override
    public void write(JsonWriter out, MetaFieldList value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = value.size();
        // Entries are fetched by index from 0 to size-1, so the array order follows the list's
        // index order.
        for (int i = 0; i < size; i++) {
            GsonFactory.write(out, GsonFactory.toZenbefenJsonTree(gson, value.valueAt(i)));
        }
        out.endArray();
    }


}
