/*
 * Converts a SparseArray of LinkedLists to a JSON object keyed by the decimal integer keys, each
 * key holding an array of elements, e.g. {"2":[{...},{...}]}. On reading, elements are parsed one
 * by one with a private default Gson and the class given at construction. On writing, each whole
 * list is handed to that Gson. JSON null maps to a null table in both directions.
 */
package cc.zenbefen.model.utils.gson.adapter;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

import app.util2.NumberParser;

public class SparseArrayListTypeAdapter<T> extends TypeAdapter<SparseArray<LinkedList<T>>> {

    private final Class<T> classOfT;
    /**
     * A fresh default Gson, so no adapters registered on other Gson instances take part in parsing
     * or writing the elements.
     */
    private final Gson gson = new Gson();

    public SparseArrayListTypeAdapter(Class<T> classOfT) {
        this.classOfT = classOfT;
    }

    @Override
    public SparseArray<LinkedList<T>> read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        SparseArray<LinkedList<T>> table = new SparseArray<>();

        reader.beginObject();
        peek = reader.peek();
        while (peek == JsonToken.NAME) {
            String pinStr = reader.nextName();
            int pin = NumberParser.parseInt(pinStr, -1);
            // The list is stored before its elements are read. If the same key appears twice, put
            // replaces the earlier list with the later one.
            if (pin != -1) {
                LinkedList<T> list = new LinkedList<>();
                table.put(pin, list);

                reader.beginArray();
                peek = reader.peek();

                // Only object elements are collected. A non-object element ends the loop, and
                // endArray then requires the array to end there.
                while (peek == JsonToken.BEGIN_OBJECT) {
                    T someValue = gson.fromJson(reader, classOfT);
                    list.add(someValue);
                    peek = reader.peek();
                }
                reader.endArray();
            } else {
                // key is not a number: skip its value
                reader.skipValue();
            }
            // Peeks again after either branch, so the loop sees either the next name or the end of
            // the object.
            peek = reader.peek();
        }
        reader.endObject();

        return table;
    }

    @Override
    public void write(JsonWriter out, SparseArray<LinkedList<T>> value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();
        int size = value.size();
        for (int i = 0; i < size; i++) {
            // No type is passed to toJson, so Gson serializes from the list's runtime class rather
            // than from classOfT.
            out.name(String.valueOf(value.keyAt(i)))
                    .jsonValue(gson.toJson(value.valueAt(i)));
        }
        out.endObject();
    }

}
