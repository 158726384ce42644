/*
 * Indexes data streams in a SparseArray so that a stream or a one-pin widget can be matched to its
 * stored copy. load or loadWidgets sets the grid mode and rebuilds the map, wrapping each input in
 * a new WidgetDataStream. find and findForWidget then compute the same kind of key and look it up.
 * The mode stored at load time picks the key scheme for both storing and lookup, so lookups always
 * use the scheme of the latest load.
 */
package app.grid;

import android.util.SparseArray;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.widget.OnePinWidget;

public class DataStreamMap {
    private final SparseArray streams = new SparseArray();
    private int gridMode = 0;

    // In mode 1 streams are keyed by pin type and pin index instead of by id.
    private int streamKey(ValueDataStream stream) {
        if (this.gridMode == 1) {
            if (stream.getPinType() == null) {
                return stream.getId();
            } else {
                // Example: pin type ordinal 2 and pin index 7 give key 20007. Keys stay distinct
                // between pin types only while pin indexes are below 10000.
                return stream.getPinType().ordinal() * 10000 + stream.getPinIndex();
            }
        } else {
            return stream.getId();
        }
    }

    /**
     * Uses the same key scheme as streamKey, read from the widget's pin type, pin index and data
     * stream id, so a widget lands on the stream stored for its pin.
     */
    private int widgetKey(OnePinWidget widget) {
        if (this.gridMode == 1) {
            if (widget.getPinType() == null) {
                return widget.getDataStreamId();
            } else {
                return widget.getPinType().ordinal() * 10000 + widget.getPinIndex();
            }
        } else {
            return widget.getDataStreamId();
        }
    }

    public void clear() {
        this.streams.clear();
    }

    public void load(DataStream[] dataStreams, int mode) {
        this.gridMode = mode;
        // Clearing first means no stream from an earlier load survives. Within one load, a later
        // stream with a duplicate key replaces the earlier one.
        this.streams.clear();
        int i = 0;

        for(int length = dataStreams.length; i < length; ++i) {
            DataStream stream = dataStreams[i];
            this.streams.put(this.streamKey(stream), new WidgetDataStream(stream));
        }

    }

    public void loadWidgets(WidgetDataStream[] dataStreams, int mode) {
        this.gridMode = mode;
        this.streams.clear();
        int i = 0;

        for(int length = dataStreams.length; i < length; ++i) {
            WidgetDataStream stream = dataStreams[i];
            this.streams.put(this.streamKey(stream), new WidgetDataStream(stream));
        }

    }

    public ValueDataStream find(DataStream stream) {
        // Streams with no pin type or a negative pin index skip the lookup and come back
        // unchanged. A miss also returns the argument itself, so the result is never null for a
        // non-null argument.
        if (stream.getPinType() != null && stream.getPinIndex() > -1) {
            WidgetDataStream found = (WidgetDataStream)this.streams.get(this.streamKey(stream));
            if (found == null) {
                return stream;
            }

            return found;
        } else {
            return stream;
        }
    }

    public ValueDataStream findForWidget(OnePinWidget widget) {
        // Returns null when no stored stream has the widget's key.
        return (ValueDataStream)this.streams.get(this.widgetKey(widget));
    }
}
