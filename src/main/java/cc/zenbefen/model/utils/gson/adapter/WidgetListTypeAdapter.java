/*
 * Converts a WidgetList to a JSON array of widgets and back, with null mapping to null. Each
 * element is parsed and written through a Gson that GsonFactory.createWidgetGson builds around
 * this adapter. Written entries first become trees through GsonFactory.toZenbefenJsonTree and are
 * then streamed with GsonFactory.write.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class WidgetListTypeAdapter extends TypeAdapter<WidgetList> {

    private final Gson gson;

    public WidgetListTypeAdapter() {
        // Each adapter instance gets its own widget Gson, built with a reference to that same
        // instance.
        this.gson = GsonFactory.createWidgetGson(this);
    }

    @Override
    public WidgetList read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        if (peek == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        var widgets = new WidgetList();

        reader.beginArray();
        peek = reader.peek();

        // Every element up to END_ARRAY is parsed as a Widget. A leading token that is neither
        // null nor an array start makes beginArray throw.
        while (peek != JsonToken.END_ARRAY) {
            Widget dashWidget = gson.fromJson(reader, Widget.class);
            widgets.add(dashWidget);
            peek = reader.peek();
        }
        reader.endArray();

        return widgets;
    }

    @Override
    public void write(JsonWriter out, WidgetList value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginArray();
        int size = value.size();
        // Widgets are written by index from 0 to size-1, so the output keeps the list's order.
        for (int i = 0; i < size; i++) {
            GsonFactory.write(out, GsonFactory.toZenbefenJsonTree(gson, value.valueAt(i)));
        }
        out.endArray();
    }


}
