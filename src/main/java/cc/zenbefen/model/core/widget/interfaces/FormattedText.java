/*
 * Text widget with a style, two alignments, text, a theme color and a wrap-height flag. isChanged
 * compares fields to the defaults set at declaration and in init. copy and equals cover the same
 * six fields. The parcel stores the three enums as ordinals, with -1 for null, followed by text,
 * theme color and the flag; the parcel constructor reads them back in that same order.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.HorizontalAlignment;
import cc.zenbefen.model.core.enums.TextStyle;
import cc.zenbefen.model.core.enums.VerticalAlignment;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TextStyleWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WrapHeightWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class FormattedText extends OnePinWidget
        implements ColorWidget, ThemeColorWidget, TextStyleWidget, WrapHeightWidget {

    private static final String DEFAULT_TEXT = "Zenbefen";

    /**
     * These declared defaults, plus the text set in init, are the baseline that isChanged compares
     * against.
     */
    private TextStyle textStyle = TextStyle.Body2;

    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;

    private VerticalAlignment verticalAlignment = VerticalAlignment.CENTER;

    /**
     * The no-arg constructor leaves this null; init sets it to DEFAULT_TEXT.
     */
    private String text;

    /**
     * Starts non-null so getColor and setColor can delegate to it right after construction.
     */
    private ThemeColor themeColor = new ThemeColor();

    /**
     * gson-fire passes this field's value to ExcludeFalseBooleanStrategy, which decides whether
     * the field is left out of the JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean wrapHeight;

    public FormattedText() {
        super(WidgetType.FORMATTED_TEXT);
    }

    @Override
    public void init() {
        super.init();
        text = DEFAULT_TEXT;
    }

    @Override
    public boolean isChanged() {
        // Any field off its default means changed. A null text also counts as changed, since
        // DEFAULT_TEXT.equals(null) is false, so a widget whose text was never set by init or
        // setText reports changed. Theme color is not checked here.
        if (horizontalAlignment != HorizontalAlignment.CENTER
                || verticalAlignment != VerticalAlignment.CENTER
                || textStyle != TextStyle.Body2
                || !DEFAULT_TEXT.equals(text)
                || wrapHeight) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof FormattedText) {
            FormattedText that = (FormattedText) widget;
            this.textStyle = that.textStyle;
            this.horizontalAlignment = that.horizontalAlignment;
            this.verticalAlignment = that.verticalAlignment;
            this.text = that.text;
            // A null source color is replaced by a fresh ThemeColor rather than copied, so
            // themeColor stays non-null after copy.
            this.themeColor = that.themeColor == null ? new ThemeColor() : new ThemeColor(that.themeColor);
            this.wrapHeight = that.wrapHeight;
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
        FormattedText that = (FormattedText) o;
        // Primitive and enum identity checks run before the string and ThemeColor comparisons,
        // which call equals.
        if (this.wrapHeight != that.wrapHeight) {
            return false;
        }
        if (this.textStyle != that.textStyle) {
            return false;
        }
        if (this.horizontalAlignment != that.horizontalAlignment) {
            return false;
        }
        if (this.verticalAlignment != that.verticalAlignment) {
            return false;
        }
        if (!Objects.equals(text, that.text)) {
            return false;
        }
        return Objects.equals(this.themeColor, that.themeColor);
    }

    @Override
    public int getColor() {
        // Color lives inside themeColor; getColor and setColor both go through that one object,
        // the same one getThemeColor returns.
        return themeColor.getColor();
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public String getText() {
        return text;
    }

    @Override
    public TextStyle getTextStyle() {
        return textStyle;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal widgets hash equally.
        int result = super.hashCode();
        result = 31 * result + (textStyle != null ? textStyle.hashCode() : 0);
        result = 31 * result + (horizontalAlignment != null ? horizontalAlignment.hashCode() :
                0);
        result = 31 * result + (verticalAlignment != null ? verticalAlignment.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        result = 31 * result + (wrapHeight ? 1 : 0);
        return result;
    }

    @Override
    public boolean isWrapHeight() {
        return wrapHeight;
    }

    @Override
    public void setColor(int color) {
        this.themeColor.setColor(color);
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        // Replaces the object that getColor and setColor delegate to.
        this.themeColor = themeColor;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each enum is written as its ordinal, or -1 for null; the reader indexes values() with
        // that number, so the enum constants must keep the same order on both sides.
        dest.writeInt(this.textStyle == null ? -1 : this.textStyle.ordinal());
        dest.writeInt(this.horizontalAlignment == null ? -1 : this.horizontalAlignment.ordinal());
        dest.writeInt(this.verticalAlignment == null ? -1 : this.verticalAlignment.ordinal());
        dest.writeString(this.text);
        dest.writeParcelable(this.themeColor, flags);
        // The boolean goes through ParcelUtils and is written last, matching the last read in the
        // parcel constructor.
        ParcelUtils.writeBoolean(dest, this.wrapHeight);
    }

    protected FormattedText(Parcel in) {
        super(in);
        int tmpTextStyle = in.readInt();
        // Maps -1 back to null and any other number to the constant at that ordinal.
        this.textStyle = tmpTextStyle == -1 ? null : TextStyle.values()[tmpTextStyle];
        int tmpHorizontalAlignment = in.readInt();
        this.horizontalAlignment = tmpHorizontalAlignment == -1 ? null :
                HorizontalAlignment.values()[tmpHorizontalAlignment];
        int tmpVerticalAlignment = in.readInt();
        this.verticalAlignment = tmpVerticalAlignment == -1 ? null :
                VerticalAlignment.values()[tmpVerticalAlignment];
        this.text = in.readString();
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.wrapHeight = ParcelUtils.readBoolean(in);
    }

    public static final Parcelable.Creator<FormattedText> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public FormattedText createFromParcel(Parcel source) {
                    return new FormattedText(source);
                }

                @Override
                public FormattedText[] newArray(int size) {
                    return new FormattedText[size];
                }
            };
}
