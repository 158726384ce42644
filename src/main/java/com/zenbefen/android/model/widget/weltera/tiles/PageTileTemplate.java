/*
 * Describes a page tile that shows a named value with a fraction-digit limit, an optional suffix,
 * text and tile colours, a font size and a flag for showing the tile label. New instances set the
 * interaction to PAGE. Copying accepts any TileTemplate but moves page fields only when the source
 * is a PageTileTemplate, and isChanged reports whether the value settings have left their
 * defaults. equals and the Parcel pair follow the superclass step, with the Parcel constructor
 * reading fields back in the order writeToParcel wrote them.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import ee.SerializedName;

import java.util.Objects;

public class PageTileTemplate extends TileTemplate {

    private String valueName;
    /**
     * The default of 2 is also the value isChanged treats as unchanged.
     */
    private int maximumFractionDigits = 2;
    private String valueSuffix;
    /**
     * The annotation names this text colour "color", so its name does not follow the field name.
     */
    @SerializedName("color")
    private Color textColor = new Color();
    private Color tileColor = new Color();
    private FontSize fontSize = FontSize.MEDIUM;
    /**
     * Not part of isChanged: a template that differs only in this flag still leaves the answer to
     * the superclass.
     */
    private boolean showTileLabel = true;

    public PageTileTemplate() {
        super(TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    public PageTileTemplate(int id) {
        super(id, TileMode.PAGE);
        setInteraction(Interaction.PAGE);
    }

    /**
     * Accepts any template type. For a non-page source only the superclass copies state, and every
     * field here keeps its default, such as 2 fraction digits and MEDIUM font.
     */
    public PageTileTemplate(TileTemplate another) {
        super(another);
        if (another instanceof PageTileTemplate) {
            PageTileTemplate pageTileTemplate = (PageTileTemplate) another;
            this.valueName = pageTileTemplate.valueName;
            this.maximumFractionDigits = pageTileTemplate.maximumFractionDigits;
            this.valueSuffix = pageTileTemplate.valueSuffix;
            this.textColor.set(pageTileTemplate.textColor);
            this.tileColor.set(pageTileTemplate.tileColor);
            this.fontSize = pageTileTemplate.fontSize;
            this.showTileLabel = pageTileTemplate.showTileLabel;
        }
    }

    @Override
    public void copy(TileTemplate tileTemplate) {
        super.copy(tileTemplate);
        if (tileTemplate instanceof PageTileTemplate) {
            PageTileTemplate pageTileTemplate = (PageTileTemplate) tileTemplate;
            this.valueName = pageTileTemplate.valueName;
            this.maximumFractionDigits = pageTileTemplate.maximumFractionDigits;
            this.valueSuffix = pageTileTemplate.valueSuffix;
            this.textColor.set(pageTileTemplate.textColor);
            this.tileColor.set(pageTileTemplate.tileColor);
            this.fontSize = pageTileTemplate.fontSize;
            this.showTileLabel = pageTileTemplate.showTileLabel;
        }
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty treats null and "" alike, so a value name of "" with a null suffix,
        // MEDIUM font and 2 digits falls through to super.isChanged(). Setting the digits to 3
        // alone returns true. The colours and showTileLabel are not checked.
        return !TextUtils.isEmpty(getValueName())
                || !TextUtils.isEmpty(getValueSuffix())
                || getFontSize() != FontSize.MEDIUM
                || maximumFractionDigits != 2
                || super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        PageTileTemplate that = (PageTileTemplate) o;
        // Primitive fields are checked before the object fields; Objects.equals lets null names
        // and suffixes match each other.
        if (maximumFractionDigits != that.maximumFractionDigits) return false;
        if (showTileLabel != that.showTileLabel) return false;
        if (!Objects.equals(valueName, that.valueName)) return false;
        if (!Objects.equals(valueSuffix, that.valueSuffix)) return false;
        if (!Objects.equals(textColor, that.textColor)) return false;
        if (!Objects.equals(tileColor, that.tileColor)) return false;
        return fontSize == that.fontSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valueName);
        dest.writeInt(this.maximumFractionDigits);
        dest.writeString(this.valueSuffix);
        dest.writeParcelable(this.textColor, flags);
        dest.writeParcelable(this.tileColor, flags);
        // A null font size is written as -1, and the boolean goes as one byte, 1 for true and 0
        // for false.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeByte(this.showTileLabel ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the same order as writeToParcel: superclass, value name, digits, suffix, text
     * colour, tile colour, font size, then the label flag.
     */
    protected PageTileTemplate(Parcel in) {
        super(in);
        this.valueName = in.readString();
        this.maximumFractionDigits = in.readInt();
        this.valueSuffix = in.readString();
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        // Any non-zero byte restores true.
        this.showTileLabel = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PageTileTemplate> CREATOR = new Parcelable.Creator<PageTileTemplate>() {
        @Override
        public PageTileTemplate createFromParcel(Parcel source) {
            return new PageTileTemplate(source);
        }

        @Override
        public PageTileTemplate[] newArray(int size) {
            return new PageTileTemplate[size];
        }
    };
}
