/*
 * Shared base for one-pin gauge widgets that adds a font size (default MEDIUM) and a deprecated
 * value-formatting string to the color-ranged widget state. Every override first delegates to the
 * superclass and then handles these two fields, so copy, equals and the Parcel round trip stay in
 * step with the parent's data.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.ValueFormattingWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

@SuppressWarnings("deprecation")
public abstract class AbstractGauge extends ColorRangedOnePinWidget implements ValueFormattingWidget, FontSizeWidget {

    @Deprecated
    private String valueFormatting;

    private FontSize fontSize = FontSize.MEDIUM;

    protected AbstractGauge(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // Only another gauge supplies these fields; any other widget type copies just the base
        // state.
        if (widget instanceof AbstractGauge) {
            AbstractGauge otherWidget = (AbstractGauge) widget;
            this.valueFormatting = otherWidget.valueFormatting;
            this.fontSize = otherWidget.fontSize;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps a gauge from equalling a different subclass that has
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AbstractGauge that = (AbstractGauge) o;
        return Objects.equals(valueFormatting, that.valueFormatting) &&
                fontSize == that.fontSize;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public boolean isChanged() {
        // Only the font size is checked here, and a null font size also differs from MEDIUM, so it
        // counts as changed.
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    //---------------------// Parcelable stuff //----------------------//

    protected AbstractGauge(Parcel in) {
        super(in);

        // Reads must follow the exact order writeToParcel uses, after the superclass block.
        this.valueFormatting = in.readString();

        int tmpFontSize = in.readInt();
        // -1 encodes a null font size; any other value indexes FontSize.values(), so the decoded
        // constant depends on the enum's declaration order.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valueFormatting);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

}
