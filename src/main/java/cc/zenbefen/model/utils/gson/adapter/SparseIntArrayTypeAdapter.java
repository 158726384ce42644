/*
 * Converts an Android SparseIntArray to a JSON array of one-member objects, with the key as a
 * decimal string and the value as a JSON number, e.g. 4→10 and 9→0 become [{"4":10},{"9":0}].
 * Reading walks the same shape directly with the JsonReader and no Gson. Null maps to null both
 * ways, and any other leading token besides an array start yields null.
 */
package cc.zenbefen.model.utils.gson.adapter;

import android.util.SparseIntArray;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import app.util2.NumberParser;

public class SparseIntArrayTypeAdapter extends TypeAdapter<SparseIntArray> {

    @Override
    public SparseIntArray read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        if (peek == JsonToken.BEGIN_ARRAY) {
            SparseIntArray data = new SparseIntArray();

            reader.beginArray();
            peek = reader.peek();

            while (peek == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
                String name = reader.nextName();
                // nextInt accepts a number or a numeric string that fits in an int. Fractional or
                // out-of-range values throw NumberFormatException.
                int value = reader.nextInt();
                // The value has already been read, so an entry whose key is dropped (non-numeric
                // or -1) still has its value consumed.
                int pin = NumberParser.parseInt(name, -1);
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
    public void write(JsonWriter out, SparseIntArray value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            // Entries are written in index order, which for a SparseIntArray is ascending key
            // order, e.g. [{"4":10},{"9":0}].
            out.beginObject()
                    .name(String.valueOf(value.keyAt(i)))
                    .value(value.valueAt(i))
                    .endObject();
        }
        out.endArray();
    }
}
