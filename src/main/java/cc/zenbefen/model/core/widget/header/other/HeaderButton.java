/*
 * Header button that carries an icon, a target page and a formatted header value. copy brings over
 * the icon and a PageInfo copy. equals and hashCode both use icon and pageInfo on top of the
 * superclass result, and the parcel writes icon then pageInfo after the superclass state. When a
 * data stream is set, the inherited setDataStream calls updateHeaderValue, which formats the
 * current value against that stream.
 */
package cc.zenbefen.model.core.widget.header.other;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.PageInfoWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.PageInfo;
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

import java.util.Objects;

public class HeaderButton extends HeaderOnePinWidget
        implements PageInfoWidget {

    private String icon;

    private PageInfo pageInfo;

    public HeaderButton() {
        super(WidgetType.HEADER_BUTTON);
    }

    /**
     * A button always counts as having a value, whatever its pin or stream holds.
     */
    @Override
    public boolean isNoValue() {
        return false;
    }

    @Override
    public void copy(Widget widget) {
        // copy, unlike copyValue, also carries the icon and page settings; pageInfo goes through
        // the copy constructor so the two buttons don't share one PageInfo instance.
        super.copy(widget);
        if (widget instanceof HeaderButton) {
            HeaderButton that = (HeaderButton) widget;
            this.icon = that.icon;
            this.pageInfo = that.pageInfo == null ? null : new PageInfo(that.pageInfo);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HeaderButton that = (HeaderButton) o;
        if (!Objects.equals(icon, that.icon)) {
            return false;
        }
        return Objects.equals(pageInfo, that.pageInfo);
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, so equal buttons hash equally.
        int result = super.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (pageInfo != null ? pageInfo.hashCode() : 0);
        return result;
    }

    /**
     * A page id of 0 or more counts as valid; e.g. an id of -1, or a null pageInfo, makes this
     * false.
     */
    public boolean isPageInfoValid() {
        return pageInfo != null && pageInfo.getPageId() >= 0;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public void updateHeaderValue(ValueDataStream dataStream) {
        // Runs inside setDataStream after the superclass has stored the stream; getValue() is the
        // widget's current value, and the formatted result becomes the header value.
        CharSequence headerValue = new WidgetDisplayValue.Builder()
                .dataStream(dataStream)
                .value(getValue())
                .build()
                .getFormattedValue();
        setHeaderValue(headerValue);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeParcelable(this.pageInfo, flags);
    }

    /**
     * Reads must follow writeToParcel's order: superclass state, then icon, then pageInfo.
     */
    protected HeaderButton(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<HeaderButton> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public HeaderButton createFromParcel(Parcel source) {
                    return new HeaderButton(source);
                }

                @Override
                public HeaderButton[] newArray(int size) {
                    return new HeaderButton[size];
                }
            };
}
