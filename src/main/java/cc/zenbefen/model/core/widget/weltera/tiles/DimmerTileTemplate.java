/*
 * A concrete dimmer tile template for TileMode.DIMMER. It adds a value name and suffix, text, tile
 * and level colors, and a flag for showing the tile label to the step and range of
 * AbstractDimmerTileTemplate. The copy constructor and copy write colors into this template's own
 * Color objects, and equals compares all fields. The isChanged method counts only the name, the
 * suffix and the parent's checks. A parcel holds the parent's fields first and these after; the
 * parcel constructor reads them back in that order and replaces the Color objects made by the
 * initializers.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DimmerTileTemplate extends AbstractDimmerTileTemplate {

    private String valueName;
    private String valueSuffix;

    /**
     * Gson maps this text color to the JSON key "color", the same key ColorBrightnessTileTemplate
     * uses for its icon color.
     */
    @SerializedName("color")
    private Color textColor = new Color();
    private Color tileColor = new Color();
    private Color levelColor = new Color();

    /**
     * The label is shown unless this is turned off; isChanged does not count this flag.
     */
    private boolean showTileLabel = true;

    public DimmerTileTemplate() {
        super(TileMode.DIMMER);
    }

    public DimmerTileTemplate(long id) {
        super(id, TileMode.DIMMER);
    }

    /**
     * Strings are immutable, so copying the reference is enough; colors go through set into this
     * template's own objects.
     */
    public DimmerTileTemplate(DimmerTileTemplate tile) {
        super(tile);
        valueName = tile.valueName;
        valueSuffix = tile.valueSuffix;
        this.textColor.set(tile.textColor);
        this.tileColor.set(tile.tileColor);
        this.levelColor.set(tile.levelColor);
        this.showTileLabel = tile.showTileLabel;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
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

    public int getLevelColor() {
        return levelColor.getInt();
    }

    public void setLevelColor(int levelColor) {
        this.levelColor.set(levelColor);
    }

    public boolean isShowTileLabel() {
        return showTileLabel;
    }

    public void setShowTileLabel(boolean showTileLabel) {
        this.showTileLabel = showTileLabel;
    }

    @Override
    public void copy(TileTemplate value) {
        super.copy(value);
        // Only a DimmerTileTemplate source carries these fields; from any other template only the
        // parent's fields are copied.
        if (value instanceof DimmerTileTemplate) {
            DimmerTileTemplate tile = (DimmerTileTemplate) value;
            this.valueName = tile.valueName;
            this.valueSuffix = tile.valueSuffix;
            this.textColor.set(tile.textColor);
            this.tileColor.set(tile.tileColor);
            this.levelColor.set(tile.levelColor);
            this.showTileLabel = tile.showTileLabel;
        }
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty treats null and "" alike, so both fall through. For example, a suffix
        // of "%" returns true; with neither a name nor a suffix set, the result comes from the
        // parent's checks of step, range and digits, and then from the base.
        if (!TextUtils.isEmpty(getValueName())) {
            return true;
        }
        if (!TextUtils.isEmpty(getValueSuffix())) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DimmerTileTemplate that = (DimmerTileTemplate) o;

        if (showTileLabel != that.showTileLabel) return false;
        // Objects.equals handles null, so two templates with no name or suffix compare equal on
        // those fields.
        if (!Objects.equals(valueName, that.valueName)) return false;
        if (!Objects.equals(valueSuffix, that.valueSuffix)) return false;
        if (!Objects.equals(textColor, that.textColor)) return false;
        if (!Objects.equals(tileColor, that.tileColor)) return false;
        return Objects.equals(levelColor, that.levelColor);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Parcel.writeString accepts null and readString returns it as null, so an unset name or
        // suffix survives the round trip.
        dest.writeString(this.valueName);
        dest.writeString(this.valueSuffix);
        dest.writeParcelable(this.textColor, flags);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.levelColor, flags);
        // The boolean is written as one byte, 1 or 0; the read treats any nonzero byte as true.
        dest.writeByte(this.showTileLabel ? (byte) 1 : (byte) 0);
    }

    protected DimmerTileTemplate(Parcel in) {
        super(in);
        this.valueName = in.readString();
        this.valueSuffix = in.readString();
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.levelColor = in.readParcelable(Color.class.getClassLoader());
        this.showTileLabel = in.readByte() != 0;
    }

    /**
     * Android calls this creator to rebuild dimmer templates from a parcel through the protected
     * constructor above.
     */
    public static final Parcelable.Creator<DimmerTileTemplate> CREATOR = new Parcelable.Creator<DimmerTileTemplate>() {
        @Override
        public DimmerTileTemplate createFromParcel(Parcel source) {
            return new DimmerTileTemplate(source);
        }

        @Override
        public DimmerTileTemplate[] newArray(int size) {
            return new DimmerTileTemplate[size];
        }
    };
}
