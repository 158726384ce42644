/*
 * Stores the tile and text colors, icon background shape and optional button analytics of an icon
 * button tile on top of the shared button tile state. copy() and the copy constructor duplicate
 * each of these fields, rebuilding analytics instead of sharing them. writeToParcel and the
 * protected Parcel constructor must handle the same fields in the same order after the base
 * class's data. isChanged reports a change as soon as the shape leaves its CIRCLE default.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics.ButtonOrSwitchAnalytics;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import java.util.Objects;

public class IconButtonTileTemplate extends AbstractButtonTileTemplate
        implements TileTemplateWithAnalytics, HasThemeSettings {

    /**
     * The colors are created up front so that the copy paths can overwrite them in place with
     * set().
     */
    private Color tileColor = new Color();
    private Color textColor = new Color();
    private Shape iconBgShape = Shape.CIRCLE;
    private ButtonOrSwitchAnalytics analytics;

    @Override
    public void copy(TileTemplate template) {
        // Base fields are copied first, and the icon button fields are copied only when the source
        // is the same kind.
        super.copy(template);
        if (template instanceof IconButtonTileTemplate) {
            IconButtonTileTemplate that = (IconButtonTileTemplate) template;

            this.tileColor.set(that.tileColor);
            this.textColor.set(that.textColor);
            this.iconBgShape = that.iconBgShape;

            // Analytics are rebuilt from their four getters so the two templates never share one
            // analytics object; a null source clears ours.
            if (that.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new ButtonOrSwitchAnalytics(that.analytics.getEnabled(),
                        that.analytics.getTitle(), that.analytics.getTitleOn(),
                        that.analytics.getTitleOff());
            }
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

        IconButtonTileTemplate that = (IconButtonTileTemplate) o;

        if (!Objects.equals(tileColor, that.tileColor)) {
            return false;
        }
        if (!Objects.equals(textColor, that.textColor)) {
            return false;
        }
        if (!Objects.equals(analytics, that.analytics)) {
            return false;
        }
        return iconBgShape == that.iconBgShape;

    }

    @Override
    public ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public boolean isChanged() {
        // Any shape other than the CIRCLE default counts as a change without consulting the base
        // class; only a circle falls back to super.isChanged().
        if (iconBgShape != Shape.CIRCLE) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void setAnalytics(ButtonOrSwitchAnalytics analytics) {
        // Keeps the given object itself, unlike the copy paths, which rebuild it.
        this.analytics = analytics;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public void setTextColor(int color) {
        this.textColor.set(color);
    }

    @Override
    public void setTileColor(int color) {
        this.tileColor.set(color);
    }

    public IconButtonTileTemplate() {
        super(TileMode.ICON_BUTTON);
    }

    public IconButtonTileTemplate(long id) {
        super(id, TileMode.ICON_BUTTON);
    }

    public IconButtonTileTemplate(IconButtonTileTemplate origin) {
        // Same duplication as copy(), without the type check; a new field has to be added to both.
        super(origin);
        this.tileColor.set(origin.tileColor);
        this.textColor.set(origin.textColor);
        this.iconBgShape = origin.iconBgShape;

        if (origin.analytics == null) {
            this.analytics = null;
        } else {
            this.analytics = new ButtonOrSwitchAnalytics(origin.analytics.getEnabled(),
                    origin.analytics.getTitle(), origin.analytics.getTitleOn(),
                    origin.analytics.getTitleOff());
        }
    }

    /**
     * Protected so that subclasses can chain it; it reads in writeToParcel's order, with -1
     * standing for a null shape and any other int used as a Shape ordinal.
     */
    protected IconButtonTileTemplate(Parcel in) {
        super(in);
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        int tmpIconBgShape = in.readInt();
        this.iconBgShape = tmpIconBgShape == -1 ? null : Shape.values()[tmpIconBgShape];
        this.analytics = in.readParcelable(ButtonOrSwitchAnalytics.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
        // The shape is written as an ordinal, so reordering Shape constants changes how existing
        // parcels are read back.
        dest.writeInt(this.iconBgShape == null ? -1 : this.iconBgShape.ordinal());
        dest.writeParcelable(this.analytics, flags);
    }

    /**
     * Android's unmarshalling entry point, which routes to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<IconButtonTileTemplate> CREATOR =
            new Parcelable.Creator<IconButtonTileTemplate>() {
                @Override
                public IconButtonTileTemplate createFromParcel(Parcel source) {
                    return new IconButtonTileTemplate(source);
                }

                @Override
                public IconButtonTileTemplate[] newArray(int size) {
                    return new IconButtonTileTemplate[size];
                }
            };
}
