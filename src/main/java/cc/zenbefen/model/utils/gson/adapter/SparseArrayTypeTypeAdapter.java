/*
 * Maps an Android SparseArray to a JSON array of one-member objects keyed by the integer key in
 * decimal, e.g. key 5 with value v becomes [{"5":v}]. Values go through the supplied Gson with a
 * java.lang.reflect.Type, so a generic value type keeps its type arguments. Null maps to JSON
 * null, and a leading token other than null or an array start makes read return null.
 */
package cc.zenbefen.model.utils.gson.adapter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

import app.util2.NumberParser;

public class SparseArrayTypeTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Gson gson;
    /**
     * The same Type is used for parsing and for serializing each value. Unlike a Class, it can
     * carry type arguments.
     */
    private final Type type;

    public SparseArrayTypeTypeAdapter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public SparseArray<T> read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        if (peek == JsonToken.BEGIN_ARRAY) {
            SparseArray<T> data = new SparseArray<>();

            reader.beginArray();
            peek = reader.peek();

            // Reading stops at the first element that is not an object, and endArray then requires
            // the array's end at that point.
            while (peek == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                String name = reader.nextName();
                // The value is parsed before the key is checked, so the reader moves past the
                // value even when the entry is skipped.
                T value = this.gson.fromJson(reader, this.type);
                int pin = NumberParser.parseInt(name, -1);
                // -1 is both the fallback for a non-numeric key and the skip marker, so a key of
                // "-1" is dropped as well.
                if (pin != -1) {
                    data.put(pin, value);
                }
                reader.endObject();

                peek = reader.peek();
            }
            reader.endArray();

            return data;
        }

        return null;
    }

    @Override
    public void write(JsonWriter out, SparseArray<T> value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            // Each entry gets its own object, and the value is serialized with the stored Type and
            // then inserted unchanged.
            out.beginObject()
                    .name(String.valueOf(value.keyAt(i)))
                    .jsonValue(gson.toJson(value.valueAt(i), this.type))
                    .endObject();
        }
        out.endArray();
    }
}
