/*
 * Holds a page tile that displays a named value: the value name, the maximum fraction digits, a
 * suffix, text and tile colors, a font size, a show-label flag, and an optional theme text color.
 * In Gson, the text color is stored under the key "color" and the theme color under "themeColor".
 * init() turns the tile label on. isChanged() reports whether any value setting differs from its
 * default before deferring to the superclass. Copying, equality and parceling each cover all eight
 * subclass fields, and the parcel read order mirrors the write order.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class PageTileTemplate extends TileTemplate implements HasThemeSettings {

    public static final Parcelable.Creator<PageTileTemplate> CREATOR = new Parcelable.Creator<PageTileTemplate>() {
        public PageTileTemplate createFromParcel(Parcel p) {
            return new PageTileTemplate(p);
        }

        public PageTileTemplate[] newArray(int size) {
            return new PageTileTemplate[size];
        }
    };
    private String valueName;
    /**
     * The default of 2 is also the baseline that isChanged compares against.
     */
    private int maximumFractionDigits = 2;
    private String valueSuffix;
    /**
     * JSON key "color" means the text color, not the tile color; changing this annotation changes
     * the key that stored data is read from.
     */
    @SerializedName("color")
    private Color textColor = new Color();
    private Color tileColor = new Color();
    private FontSize fontSize = FontSize.MEDIUM;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showTileLabel;
    /**
     * Null until getThemeTextColor derives it from the text color, or until it is set or copied.
     */
    @SerializedName("themeColor")
    private ThemeColor themeTextColor;

    public PageTileTemplate() {
        super(TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    public PageTileTemplate(long id) {
        super(id, TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    /**
     * Accepts any TileTemplate. When old is not a PageTileTemplate, only the base state is copied,
     * and the fields keep their defaults: two digits, MEDIUM, empty colors and no label.
     */
    public PageTileTemplate(TileTemplate old) {
        super(old);
        if (old instanceof PageTileTemplate) {
            PageTileTemplate template = (PageTileTemplate) old;
            this.valueName = template.valueName;
            this.maximumFractionDigits = template.maximumFractionDigits;
            this.valueSuffix = template.valueSuffix;
            this.textColor.set(template.textColor);
            this.tileColor.set(template.tileColor);
            this.fontSize = template.fontSize;
            this.showTileLabel = template.showTileLabel;
            this.themeTextColor = ThemeColor.clone(template.themeTextColor);
        }
    }

    protected PageTileTemplate(Parcel p) {
        super(p);
        this.valueName = p.readString();
        this.maximumFractionDigits = p.readInt();
        this.valueSuffix = p.readString();
        this.textColor = p.readParcelable(Color.class.getClassLoader());
        this.tileColor = p.readParcelable(Color.class.getClassLoader());
        // -1 stands for a null font size; any other value is an index into FontSize.values().
        int tmpFontSize = p.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        // The flag is one byte, and any nonzero value reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        this.showTileLabel = p.readByte() != 0;
        this.themeTextColor = p.readParcelable(ThemeColor.class.getClassLoader());
    }

    @Override
    public void copy(TileTemplate source) {
        super.copy(source);
        if (source instanceof PageTileTemplate) {
            PageTileTemplate pageTileTemplate = (PageTileTemplate) source;
            this.valueName = pageTileTemplate.valueName;
            this.maximumFractionDigits = pageTileTemplate.maximumFractionDigits;
            this.valueSuffix = pageTileTemplate.valueSuffix;
            this.textColor.set(pageTileTemplate.textColor);
            this.tileColor.set(pageTileTemplate.tileColor);
            this.fontSize = pageTileTemplate.fontSize;
            this.showTileLabel = pageTileTemplate.showTileLabel;
            this.themeTextColor = ThemeColor.clone(pageTileTemplate.themeTextColor);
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
        PageTileTemplate that = (PageTileTemplate) o;
        // True only when all eight subclass fields match and the superclass state is equal.
        return !(maximumFractionDigits != that.maximumFractionDigits
                || showTileLabel != that.showTileLabel
                || !Objects.equals(valueName, that.valueName)
                || !Objects.equals(valueSuffix, that.valueSuffix)
                || !Objects.equals(textColor, that.textColor)
                || !Objects.equals(tileColor, that.tileColor)
                || fontSize != that.fontSize
                || !Objects.equals(themeTextColor, that.themeTextColor));
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public int getTextColor() {
        return this.textColor.getInt();
    }

    public ThemeColor getThemeTextColor() {
        // Built on first use from the current text color and then kept, so later setTextColor
        // calls do not change the returned theme color while it is non-null.
        if (this.themeTextColor == null) {
            this.themeTextColor = new ThemeColor(this.textColor.getInt());
        }
        return this.themeTextColor;
    }

    @Override
    public int getTileColor() {
        return this.tileColor.getInt();
    }

    public String getValueName() {
        return valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    @Override
    public void init() {
        // super.init() runs first, and then the label is turned on, so an initialized tile shows
        // its label even though the field starts as false.
        super.init();
        this.showTileLabel = true;
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty treats both null and "" as empty. A null font size counts as a change.
        // For example, three fraction digits return true without asking the superclass. Colors,
        // showTileLabel and the theme color are not checked here.
        if (!TextUtils.isEmpty(getValueName())
                || !TextUtils.isEmpty(getValueSuffix())
                || getFontSize() != FontSize.MEDIUM
                || maximumFractionDigits != 2) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setThemeTextColor(ThemeColor color) {
        this.themeTextColor = color;
    }

    @Override
    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Returns the Color object itself, so callers can edit the text color in place.
     */
    public Color textColor() {
        return textColor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is base state, name, digits, suffix, text color, tile color, font
        // ordinal or -1, label byte, theme color. The parcel constructor reads in this same order.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.valueName);
        parcel.writeInt(this.maximumFractionDigits);
        parcel.writeString(this.valueSuffix);
        parcel.writeParcelable(this.textColor, i);
        parcel.writeParcelable(this.tileColor, i);
        parcel.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        parcel.writeByte((byte) (this.showTileLabel ? 1 : 0));
        parcel.writeParcelable(this.themeTextColor, i);
    }

}
