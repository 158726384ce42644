/*
 * Holds the settings of a dimmer tile that shows an icon, on top of the dimmer state kept by
 * AbstractDimmerTileTemplate. The settings are colors for the level bar's foreground and
 * background, the icon, the tile and the text, plus the icon name, the icon's background shape,
 * analytics titles and theme colors. Values move between instances through copy(), the copy
 * constructor, or a Parcel round trip, and each path calls the superclass first. Plain colors live
 * in mutable Color objects that are updated in place, while theme colors are built lazily from
 * those plain colors the first time they are read.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IconDimmerTileTemplate extends AbstractDimmerTileTemplate
        implements TileTemplateWithAnalytics, HasThemeSettings {

    /**
     * Every Color field starts as a live object so that set() in copy(), the copy constructor and
     * the int setters never meets null; the Parcel constructor replaces these instances with the
     * ones it reads instead of setting them.
     */
    private Color levelFgColor = new Color();
    private Color levelBgColor = new Color();
    /**
     * In JSON the icon color is stored under the key "color", not under the field's own name.
     */
    @SerializedName("color")
    private Color iconColor = new Color();
    private Color tileColor = new Color();
    private Color textColor = new Color();
    private String icon;
    private WidgetAnalytics.ButtonOrSwitchAnalytics analytics;
    /**
     * Defaults to CIRCLE; it becomes null only through setIconBgShape(null) or a parcel carrying
     * -1.
     */
    private Shape iconBgShape = Shape.CIRCLE;
    /**
     * In JSON the icon theme color is stored under "themeColor".
     */
    @SerializedName("themeColor")
    private ThemeColor themeIconColor;
    private ThemeColor themeLevelFgColor;
    private ThemeColor themeLevelBgColor;

    /**
     * Fields of this class are copied only when t is an IconDimmerTileTemplate or a subclass; for
     * any other template only the superclass part is taken. Colors are copied by value into this
     * object's own Color instances, so references handed out by iconColor(), tileColor() and
     * textColor() stay attached to this template. Analytics are rebuilt from their four getters,
     * so the two templates do not share one analytics object.
     */
    @Override
    public void copy(TileTemplate t) {
        super.copy(t);
        if (t instanceof IconDimmerTileTemplate) {
            IconDimmerTileTemplate it = (IconDimmerTileTemplate) t;
            this.levelBgColor.set(it.levelBgColor);
            this.levelFgColor.set(it.levelFgColor);
            this.tileColor.set(it.tileColor);
            this.textColor.set(it.textColor);
            this.iconColor.set(it.iconColor);
            this.iconBgShape = it.iconBgShape;
            this.icon = it.icon;

            if (it.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(it.analytics.getEnabled(),
                        it.analytics.getTitle(), it.analytics.getTitleOn(),
                        it.analytics.getTitleOff());
            }
            this.themeIconColor = ThemeColor.clone(it.themeIconColor);
            this.themeLevelFgColor = ThemeColor.clone(it.themeLevelFgColor);
            this.themeLevelBgColor = ThemeColor.clone(it.themeLevelBgColor);
        }
    }

    /**
     * Uses getClass() rather than instanceof, so an instance of a subclass never equals an
     * instance of this class, and the superclass fields must match before this class's own fields
     * are compared.
     */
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
        IconDimmerTileTemplate that = (IconDimmerTileTemplate) o;
        return Objects.equals(levelFgColor, that.levelFgColor)
                && Objects.equals(levelBgColor, that.levelBgColor)
                && Objects.equals(iconColor, that.iconColor)
                && Objects.equals(tileColor, that.tileColor)
                && Objects.equals(textColor, that.textColor)
                && Objects.equals(icon, that.icon)
                && iconBgShape == that.iconBgShape
                && Objects.equals(analytics, that.analytics)
                && Objects.equals(themeIconColor, that.themeIconColor)
                && Objects.equals(themeLevelFgColor, that.themeLevelFgColor)
                && Objects.equals(themeLevelBgColor, that.themeLevelBgColor);
    }

    @Override
    public WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    /**
     * Returns the packed int form of the icon color; the setter below writes into the same Color
     * instance rather than replacing it.
     */
    public int getIconColor() {
        return iconColor.getInt();
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public int getLevelFgColor() {
        return levelFgColor.getInt();
    }

    public void setLevelFgColor(int levelFgColor) {
        this.levelFgColor.set(levelFgColor);
    }

    public int getLevelBgColor() {
        return levelBgColor.getInt();
    }

    public void setLevelBgColor(int levelBgColor) {
        this.levelBgColor.set(levelBgColor);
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


    /**
     * Returns the live Color object, so changing it changes this template directly.
     */
    public Color iconColor() {
        return iconColor;
    }

    public Color tileColor() {
        return tileColor;
    }

    public Color textColor() {
        return textColor;
    }

    /**
     * Built from the icon color at the moment of the first call and then cached, so a later
     * setIconColor does not change the ThemeColor that is returned.
     */
    public ThemeColor getThemeIconColor() {
        if (themeIconColor == null) {
            themeIconColor = new ThemeColor(getIconColor());
        }
        return themeIconColor;
    }

    public void setThemeIconColor(ThemeColor color) {
        themeIconColor = color;
    }

    /**
     * Cached on first use just like getThemeIconColor, seeded from the level foreground color at
     * that moment.
     */
    public ThemeColor getThemeLevelFgColor() {
        if (themeLevelFgColor == null) {
            themeLevelFgColor = new ThemeColor(getLevelFgColor());
        }
        return themeLevelFgColor;
    }

    public void setThemeLevelFgColor(ThemeColor color) {
        themeLevelFgColor = color;
    }

    /**
     * Cached on first use, seeded from the level background color at that moment.
     */
    public ThemeColor getThemeLevelBgColor() {
        if (themeLevelBgColor == null) {
            themeLevelBgColor = new ThemeColor(getLevelBgColor());
        }
        return themeLevelBgColor;
    }

    public void setThemeLevelBgColor(ThemeColor color) {
        themeLevelBgColor = color;
    }

    /**
     * The write order must match the Parcel constructor exactly, field for field. The shape is
     * stored as its enum ordinal, or -1 for null, so reordering the Shape constants would change
     * how parcels that were already written decode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(levelFgColor, flags);
        dest.writeParcelable(levelBgColor, flags);
        dest.writeParcelable(iconColor, flags);
        dest.writeParcelable(tileColor, flags);
        dest.writeParcelable(textColor, flags);
        dest.writeString(icon);
        dest.writeInt(iconBgShape == null ? -1 : iconBgShape.ordinal());
        dest.writeParcelable(analytics, flags);
        dest.writeParcelable(themeIconColor, flags);
        dest.writeParcelable(themeLevelFgColor, flags);
        dest.writeParcelable(themeLevelBgColor, flags);
    }

    public static final Parcelable.Creator<IconDimmerTileTemplate> CREATOR
            = new Parcelable.Creator<IconDimmerTileTemplate>() {
        @Override
        public IconDimmerTileTemplate createFromParcel(Parcel in) {
            return new IconDimmerTileTemplate(in);
        }

        @Override
        public IconDimmerTileTemplate[] newArray(int size) {
            return new IconDimmerTileTemplate[size];
        }
    };

    /**
     * Does the same work as copy(), but is built from a template of this exact type, so there is
     * no type check.
     */
    public IconDimmerTileTemplate(IconDimmerTileTemplate iconDimmerTileTemplate) {
        super(iconDimmerTileTemplate);
        this.levelBgColor.set(iconDimmerTileTemplate.levelBgColor);
        this.levelFgColor.set(iconDimmerTileTemplate.levelFgColor);
        this.tileColor.set(iconDimmerTileTemplate.tileColor);
        this.textColor.set(iconDimmerTileTemplate.textColor);
        this.iconColor.set(iconDimmerTileTemplate.iconColor);
        this.iconBgShape = iconDimmerTileTemplate.iconBgShape;
        this.icon = iconDimmerTileTemplate.icon;
        if (iconDimmerTileTemplate.analytics == null) {
            this.analytics = null;
        } else {
            this.analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(iconDimmerTileTemplate.analytics.getEnabled(),
                    iconDimmerTileTemplate.analytics.getTitle(), iconDimmerTileTemplate.analytics.getTitleOn(),
                    iconDimmerTileTemplate.analytics.getTitleOff());
        }
        themeIconColor = ThemeColor.clone(iconDimmerTileTemplate.themeIconColor);
        themeLevelFgColor = ThemeColor.clone(iconDimmerTileTemplate.themeLevelFgColor);
        themeLevelBgColor = ThemeColor.clone(iconDimmerTileTemplate.themeLevelBgColor);
    }

    /**
     * The tile mode is fixed to ICON_DIMMER, and every other field keeps its declared default.
     */
    public IconDimmerTileTemplate() {
        super(TileMode.ICON_DIMMER);
    }

    public IconDimmerTileTemplate(long id) {
        super(id, TileMode.ICON_DIMMER);
    }

    /**
     * The superclass consumes its part of the parcel first, then this class reads its fields in
     * writeToParcel order; a shape value of -1 becomes null, and any other value is used as an
     * index into Shape.values().
     */
    private IconDimmerTileTemplate(Parcel in) {
        super(in);
        this.levelFgColor = in.readParcelable(Color.class.getClassLoader());
        this.levelBgColor = in.readParcelable(Color.class.getClassLoader());
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.icon = in.readString();
        int tmpIconBgShape = in.readInt();
        this.iconBgShape = tmpIconBgShape == -1 ? null : Shape.values()[tmpIconBgShape];
        this.analytics = in.readParcelable(WidgetAnalytics.ButtonOrSwitchAnalytics.class.getClassLoader());
        this.themeIconColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeLevelFgColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeLevelBgColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }
}
