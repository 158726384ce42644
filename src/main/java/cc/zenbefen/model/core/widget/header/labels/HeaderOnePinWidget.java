/*
 * Base for one-pin header widgets that keep a display string derived from their data stream.
 * Setting a non-null stream first lets the superclass store it, then calls the updateHeaderValue
 * hook. That hook does nothing here; subclasses override it to compute the string and store it
 * through setHeaderValue.
 */
package cc.zenbefen.model.core.widget.header.labels;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HeaderWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

public abstract class HeaderOnePinWidget extends OnePinWidget implements HeaderWidget {

    /**
     * Transient, and the parcel constructor does not restore it, so after unparceling it stays
     * null until a data stream is set or copyValue runs.
     */
    private transient CharSequence headerValue;

    public HeaderOnePinWidget(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public boolean isNoValue() {
        // A null or zero-length pin value both count as no value.
        return getValue() == null || getValue().length() == 0;
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof HeaderOnePinWidget) {
            HeaderOnePinWidget that = (HeaderOnePinWidget) widget;
            this.setHeaderValue(that.headerValue);
        }
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        super.setDataStream(dataStream);
        // A null stream is still passed to the superclass, but it skips the header update and
        // leaves the old header value in place.
        if (dataStream != null) {
            updateHeaderValue(dataStream);
        }
    }

    public void updateHeaderValue(ValueDataStream dataStream) {
        /*do nothing*/
    }

    protected void setHeaderValue(CharSequence headerValue) {
        this.headerValue = headerValue;
    }

    public CharSequence getHeaderValue() {
        return headerValue;
    }

    protected HeaderOnePinWidget(Parcel in) {
        super(in);
    }

}
