/*
 * Holds the shared settings of dimmer-like tile templates on top of TileTemplate: a step of 1, a
 * deprecated range of 0 to 100 and a deprecated fraction-digit count of 2. The copy, equals,
 * isChanged and writeToParcel methods each call the parent first and then deal with these four
 * fields. The parcel constructor reads the fields back in the order writeToParcel wrote them. Like
 * the button templates, a dimmer template starts with the BUTTON interaction.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;

import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractDimmerTileTemplate extends TileTemplate {

    private float step = 1;

    @Deprecated
    private float dimmerMin = 0;
    @Deprecated
    private float dimmerMax = 100;

    @Deprecated
    private int maximumFractionDigits = 2;

    AbstractDimmerTileTemplate(TileMode mode) {
        super(mode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(long id, TileMode mode) {
        super(id, mode);
        setInteraction(Interaction.BUTTON);
    }

    AbstractDimmerTileTemplate(AbstractDimmerTileTemplate tile) {
        super(tile);
        this.maximumFractionDigits = tile.maximumFractionDigits;
        this.step = tile.step;
        this.dimmerMin = tile.dimmerMin;
        this.dimmerMax = tile.dimmerMax;
    }

    public float getDimmerMax() {
        return dimmerMax;
    }

    public void setDimmerMax(float dimmerMax) {
        this.dimmerMax = dimmerMax;
    }

    public float getDimmerMin() {
        return dimmerMin;
    }

    public void setDimmerMin(float dimmerMin) {
        this.dimmerMin = dimmerMin;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    @Override
    public void copy(TileTemplate value) {
        super.copy(value);
        // Fields are copied only when the source is also a dimmer template; otherwise only the
        // base fields change.
        if (value instanceof AbstractDimmerTileTemplate) {
            AbstractDimmerTileTemplate tile = (AbstractDimmerTileTemplate) value;
            this.maximumFractionDigits = tile.maximumFractionDigits;
            this.step = tile.step;
            this.dimmerMax = tile.dimmerMax;
            this.dimmerMin = tile.dimmerMin;
        }
    }

    @Override
    public boolean isChanged() {
        // Each check compares against the field initializer's default, so a change to a default
        // there needs the same change here. For example, a step of 0.5 returns true at once, while
        // all four values at their defaults fall through to the base. Float.compare counts -0f as
        // different from 0f, so a dimmerMin of -0f reports a change.
        if (maximumFractionDigits != 2) {
            return true;
        }
        if (Float.compare(step, 1f) != 0) {
            return true;
        }
        if (Float.compare(dimmerMin, 0f) != 0) {
            return true;
        }
        if (Float.compare(dimmerMax, 100f) != 0) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AbstractDimmerTileTemplate that = (AbstractDimmerTileTemplate) o;

        if (Float.compare(that.step, step) != 0) return false;
        if (Float.compare(that.dimmerMin, dimmerMin) != 0) return false;
        if (Float.compare(that.dimmerMax, dimmerMax) != 0) return false;
        return maximumFractionDigits == that.maximumFractionDigits;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The four values follow the base fields in exactly this order, and subclasses append
        // theirs after them; the parcel constructor below must read them in the same order.
        dest.writeFloat(this.step);
        dest.writeFloat(this.dimmerMin);
        dest.writeFloat(this.dimmerMax);
        dest.writeInt(this.maximumFractionDigits);
    }

    protected AbstractDimmerTileTemplate(Parcel in) {
        super(in);
        this.step = in.readFloat();
        this.dimmerMin = in.readFloat();
        this.dimmerMax = in.readFloat();
        this.maximumFractionDigits = in.readInt();
    }
}
