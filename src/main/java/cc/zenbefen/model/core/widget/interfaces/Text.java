/*
 * Models a text widget whose font size, alignment, string, color, wrap flag and light/dark theme
 * color are read and written through Gson and Android Parcels. init gives a fresh widget its
 * default string, and isChanged compares the current state against those defaults to tell whether
 * it was edited. copy pulls another Text's settings into this instance. After Gson deserialization
 * postProcessGson fills an empty theme from the plain color. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, each after the base class's.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WrapHeightWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.ParcelUtils;

public class Text extends Widget implements ThemeColorWidget, ColorWidget, FontSizeWidget, WrapHeightWidget {

    /**
     * Serves both as the string init writes and as the baseline isChanged compares against, so
     * changing it alters new widgets and what counts as edited.
     */
    private static final String DEFAULT_TEXT = "Zenbefen";

    /**
     * Stored in JSON under the key "textSize", so renaming the Java field leaves saved data
     * readable but changing the annotation does not.
     */
    @SerializedName("textSize")
    private FontSize fontSize = FontSize.AUTO;
    private TextAlignment alignment = TextAlignment.LEFT;
    private String text;
    private Color color = new Color();
    /**
     * Gson output for this flag follows ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean wrapHeight;

    /**
     * setThemeColor accepts any value, including null, so copy, isChanged and postProcessGson each
     * check for null before using it.
     */
    private ThemeColor themeColor = new ThemeColor();

    public Text() {
        super(WidgetType.TEXT);
    }

    /**
     * Returns the widget's own mutable Color, so setting a value through it changes this widget.
     */
    public Color color() {
        return color;
    }

    @Override
    public void copy(Widget w) {
        // Base state is always copied, but the Text fields only when w is a Text. The color value
        // goes into the existing Color object, and the theme becomes a new ThemeColor, so the two
        // widgets never share one.
        super.copy(w);
        if (w instanceof Text) {
            Text that = (Text) w;
            this.fontSize = that.fontSize;
            this.alignment = that.alignment;
            this.text = that.text;
            this.color.set(that.getColor());
            this.wrapHeight = that.wrapHeight;
            this.themeColor = that.themeColor == null
                    ? new ThemeColor()
                    : new ThemeColor(that.themeColor);
        }
    }

    @Override
    public void init() {
        // Without this call the text stays null, and isChanged then reports the widget as changed
        // because null never equals the default string.
        super.init();
        text = DEFAULT_TEXT;
    }

    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.AUTO || alignment != TextAlignment.LEFT || wrapHeight) {
            return true;
        }

        if (!DEFAULT_TEXT.equals(text)) {
            return true;
        }

        // A theme whose light and dark values are equal behaves like a plain color, so it alone
        // does not count as a change.
        if (themeColor != null &&
                !themeColor.isEmpty() &&
                !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }

        return super.isChanged();
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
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
        final Text text1 = (Text) o;
        return fontSize == text1.fontSize &&
                alignment == text1.alignment &&
                Objects.equals(text, text1.text) &&
                Objects.equals(color, text1.color) &&
                wrapHeight == text1.wrapHeight &&
                Objects.equals(themeColor, text1.themeColor);
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual multiply-by-31 step; it covers the same fields equals
        // compares, so equal widgets hash alike.
        int result = super.hashCode();
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        result = 31 * result + (wrapHeight ? 1 : 0);
        return result;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public boolean isWrapHeight() {
        return wrapHeight;
    }

    public void setWrapHeight(boolean wrapHeight) {
        this.wrapHeight = wrapHeight;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Enums travel as ordinals with -1 for null, so reordering FontSize or TextAlignment
        // constants changes what a parceled value turns into.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.alignment == null ? -1 : this.alignment.ordinal());
        dest.writeString(this.text);
        dest.writeParcelable(this.color, flags);
        ParcelUtils.writeBoolean(dest, this.wrapHeight);
        dest.writeParcelable(this.themeColor, flags);
    }

    /**
     * Reads the base state first, then each field in the sequence writeToParcel wrote it.
     */
    protected Text(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpAlignment = in.readInt();
        this.alignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        this.text = in.readString();
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.wrapHeight = ParcelUtils.readBoolean(in);
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild Text objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
}
