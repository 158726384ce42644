/*
 * A tile template for the COLOR_BRIGHTNESS mode, which uses three pins and starts with the BUTTON
 * interaction. It stores a button low/high range, icon, tile and text colors, an icon background
 * shape, an icon name and optional button analytics. The copy constructor and copy write colors
 * into this template's own Color objects and give it a separate analytics instance. The equals
 * method compares every field, but isChanged looks only at the range and the base. The
 * writeToParcel method and the parcel constructor must keep the same field order.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class ColorBrightnessTileTemplate extends TileTemplate implements TileTemplateWithAnalytics {

    /**
     * Pin positions used by this mode: color at 0, button at 1, brightness at 2.
     */
    public static final int COLOR_PIN_INDEX = 0;
    public static final int BUTTON_PIN_INDEX = 1;
    public static final int BRIGHTNESS_PIN_INDEX = 2;

    /**
     * Derived from the last index, so 2 + 1 = 3; every non-copy constructor passes it to the base
     * together with the mode.
     */
    public static final int PINS_COUNT = BRIGHTNESS_PIN_INDEX + 1;

    public static final int BRIGHTNESS_MIN = 0;
    public static final int BRIGHTNESS_MAX = 100;
    public static final int DEFAULT_BRIGHTNESS = 100;

    private float buttonLow = 0f;
    private float buttonHigh = 1f;

    /**
     * Gson reads and writes this field under the JSON key "color", not under the Java field name.
     */
    @SerializedName("color")
    private Color iconColor = new Color();

    private Color tileColor = new Color();
    private Color textColor = new Color();

    private Shape iconBgShape = Shape.CIRCLE;

    private String icon;

    /** The analytics of the tile's button interaction (its settings tab edits them); null until enabled once. */
    private WidgetAnalytics.ButtonOrSwitchAnalytics analytics;

    public ColorBrightnessTileTemplate() {
        // Passes the pin count along with the mode, unlike the other templates shown, which pass
        // only the mode.
        super(TileMode.COLOR_BRIGHTNESS, PINS_COUNT);
        setInteraction(Interaction.BUTTON);
    }

    public ColorBrightnessTileTemplate(long id) {
        super(id, TileMode.COLOR_BRIGHTNESS, PINS_COUNT);
        setInteraction(Interaction.BUTTON);
    }

    public ColorBrightnessTileTemplate(ColorBrightnessTileTemplate tile) {
        super(tile);
        this.buttonHigh = tile.buttonHigh;
        this.buttonLow = tile.buttonLow;
        // The set method writes into this template's existing Color objects instead of taking over
        // the source's references.
        this.tileColor.set(tile.tileColor);
        this.textColor.set(tile.textColor);
        this.iconColor.set(tile.iconColor);
        this.iconBgShape = tile.iconBgShape;
        this.icon = tile.icon;
        this.analytics = copyOf(tile.analytics);
    }

    public float getButtonLow() {
        return buttonLow;
    }

    public void setButtonLow(float buttonLow) {
        this.buttonLow = buttonLow;
    }

    public float getButtonHigh() {
        return buttonHigh;
    }

    public void setButtonHigh(float buttonHigh) {
        this.buttonHigh = buttonHigh;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    /** A copy of the analytics, so two templates never share one instance. */
    private static WidgetAnalytics.ButtonOrSwitchAnalytics copyOf(WidgetAnalytics.ButtonOrSwitchAnalytics a) {
        return a == null ? null : new WidgetAnalytics.ButtonOrSwitchAnalytics(a.getEnabled(), a.getTitle(), a.getTitleOn(), a.getTitleOff());
    }

    @Override
    public void copy(TileTemplate value) {
        super.copy(value);
        // Only a ColorBrightnessTileTemplate source brings these fields; any other kind leaves
        // them as they were after the base copy.
        if (value instanceof ColorBrightnessTileTemplate) {
            ColorBrightnessTileTemplate tile = (ColorBrightnessTileTemplate) value;
            this.buttonHigh = tile.buttonHigh;
            this.buttonLow = tile.buttonLow;
            this.tileColor.set(tile.tileColor);
            this.textColor.set(tile.textColor);
            this.iconColor.set(tile.iconColor);
            this.iconBgShape = tile.iconBgShape;
            this.icon = tile.icon;
            this.analytics = copyOf(tile.analytics);
        }
    }

    @Override
    public boolean isChanged() {
        // Only the button range and the base decide; the colors, icon, shape and analytics never
        // mark the template as changed. For example, a high of 255 returns true, while a new icon
        // with the default range returns whatever the base reports.
        return buttonLow != 0
                || buttonHigh != 1
                || super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ColorBrightnessTileTemplate tile = (ColorBrightnessTileTemplate) o;

        if (Float.compare(tile.buttonLow, buttonLow) != 0) return false;
        if (Float.compare(tile.buttonHigh, buttonHigh) != 0) return false;
        if (!Objects.equals(iconColor, tile.iconColor)) return false;
        if (!Objects.equals(tileColor, tile.tileColor)) return false;
        if (!Objects.equals(textColor, tile.textColor)) return false;
        if (!Objects.equals(icon, tile.icon)) return false;
        // Objects.equals lets two templates that both lack analytics compare equal on this field.
        if (!Objects.equals(analytics, tile.analytics)) return false;
        return iconBgShape == tile.iconBgShape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.buttonLow);
        dest.writeFloat(this.buttonHigh);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
        dest.writeString(this.icon);
        // A null shape is written as -1 and any other shape as its enum ordinal, so reordering
        // Shape's constants changes which shape a stored ordinal means.
        dest.writeInt(this.iconBgShape == null ? -1 : this.iconBgShape.ordinal());
        // Parcel.writeParcelable also accepts null, and readParcelable below then returns null, so
        // an unset analytics survives the round trip.
        dest.writeParcelable(this.analytics, flags);
    }

    protected ColorBrightnessTileTemplate(Parcel in) {
        super(in);
        this.buttonLow = in.readFloat();
        this.buttonHigh = in.readFloat();
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.icon = in.readString();
        int tmpIconBgShape = in.readInt();
        // A value of -1 maps back to null; any other value indexes Shape.values(), so it must be
        // an ordinal the writer produced.
        this.iconBgShape = tmpIconBgShape == -1 ? null : Shape.values()[tmpIconBgShape];
        this.analytics = in.readParcelable(WidgetAnalytics.ButtonOrSwitchAnalytics.class.getClassLoader());
    }

    /**
     * Android calls this creator to rebuild templates from a parcel through the protected
     * constructor above.
     */
    public static final Parcelable.Creator<ColorBrightnessTileTemplate> CREATOR = new Parcelable.Creator<ColorBrightnessTileTemplate>() {
        @Override
        public ColorBrightnessTileTemplate createFromParcel(Parcel source) {
            return new ColorBrightnessTileTemplate(source);
        }

        @Override
        public ColorBrightnessTileTemplate[] newArray(int size) {
            return new ColorBrightnessTileTemplate[size];
        }
    };
}
