/*
 * Tile template for the UNKNOWN tile mode that keeps its tile color in its own Color field. The
 * no-argument and view-id constructors also set the interaction to PAGE.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public class UnknownTileTemplate extends TileTemplate {

    /**
     * Backs getTileColor and setTileColor, which read and write only this holder.
     */
    private Color color = new Color();

    public UnknownTileTemplate() {
        super(TileMode.UNKNOWN);
        this.setInteraction(Interaction.PAGE);
    }

    public UnknownTileTemplate(long viewId) {
        super(viewId, TileMode.UNKNOWN);
        this.setInteraction(Interaction.PAGE);
    }

    /**
     * Takes the color through the source's getTileColor, so a color that comes from an override is
     * carried over; this constructor does not set the interaction to PAGE.
     */
    public UnknownTileTemplate(TileTemplate tileTemplate) {
        super(tileTemplate);
        this.color.set(tileTemplate.getTileColor());
    }

    private UnknownTileTemplate(Parcel in) {
        super(in);
    }

    @Override
    public int getTileColor() {
        return color.getInt();
    }

    @Override
    public void setTileColor(int tileColor) {
        this.color.set(tileColor);
    }

    public static final Parcelable.Creator<UnknownTileTemplate> CREATOR = new Parcelable.Creator<UnknownTileTemplate>() {
        @Override
        public UnknownTileTemplate createFromParcel(Parcel source) {
            return new UnknownTileTemplate(source);
        }

        @Override
        public UnknownTileTemplate[] newArray(int size) {
            return new UnknownTileTemplate[size];
        }
    };

}
