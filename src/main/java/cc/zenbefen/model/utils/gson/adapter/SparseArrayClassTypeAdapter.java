/*
 * Maps an Android SparseArray to a JSON array of one-member objects, each keyed by the integer key
 * as a decimal string, e.g. keys 3 and 7 become [{"3":a},{"7":b}]. Values are parsed and written
 * by the held Gson using the class given at construction. Null maps to JSON null both ways. Any
 * other leading token besides null or an array start makes read return null and leaves that token
 * in the reader.
 */
package cc.zenbefen.model.utils.gson.adapter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.util2.NumberParser;

public class SparseArrayClassTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {

    private final Gson gson;
    private final Class<T> classOfT;

    public SparseArrayClassTypeAdapter(Class<T> classOfT) {
        // The one-argument form uses a default Gson, so adapters registered on other Gson
        // instances are not applied to the values.
        this(new Gson(), classOfT);
    }

    public SparseArrayClassTypeAdapter(Gson gson, Class<T> classOfT) {
        this.gson = gson;
        this.classOfT = classOfT;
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

            // Only object elements are read. The loop stops at the first token that is not an
            // object, and endArray then requires the array to end there.
            while (peek == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                // Each object must hold exactly one member, because endObject is called right
                // after its single value.
                String name = reader.nextName();
                // The value is parsed before the key is checked, so the reader moves past it even
                // when the entry is dropped.
                T value = gson.fromJson(reader, classOfT);
                // entries whose key is not a number are dropped
                int pin = NumberParser.parseInt(name, -1);
                // -1 is the parse fallback and also the skip marker, so an entry keyed "-1" is
                // dropped along with non-numeric keys.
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
            // The value is serialized to a JSON string with classOfT as its declared type and
            // spliced in unchanged with jsonValue.
            out.beginObject()
                    .name(String.valueOf(value.keyAt(i)))
                    .jsonValue(gson.toJson(value.valueAt(i), classOfT))
                    .endObject();
        }
        out.endArray();
    }
}
