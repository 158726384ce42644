/*
 * Base widget holding one target id that starts at -1 and is kept out of Gson output but written
 * to the Parcel. Subclasses must supply the matching logic and value routing, either by pin id or
 * by (type, pin). fullCopy takes the id only from a SuperGraph source.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;

public abstract class MultiTargetWidget extends Widget
        implements TargetIDWidget {

    /**
     * transient, so it is not serialized by Gson; -1 is its value until setTargetId runs or a
     * parcel restore supplies one.
     */
    private transient int targetId = -1;

    public MultiTargetWidget(WidgetType widgetType) {
        super(widgetType);
    }

    @Override
    public void fullCopy(Widget newWidget) {
        super.fullCopy(newWidget);
        // Only a SuperGraph source supplies a target id; any other widget leaves this id
        // unchanged.
        if (newWidget instanceof SuperGraph) {
            targetId = ((SuperGraph) newWidget).getTargetId();
        }
    }

    @Override
    public int getTargetId() {
        return this.targetId;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data; the parcel constructor reads it back at the same
        // point.
        dest.writeInt(this.targetId);
    }

    protected MultiTargetWidget(Parcel in) {
        super(in);
        this.targetId = in.readInt();
    }

    /**
     * Implementations decide whether an incoming (target, pin id) pair refers to this widget.
     */
    public abstract boolean isSame(int targetId, int pin);

    public abstract boolean isSame(int targetId, PinType type, int pin);

    /**
     * Implementations route an incoming value by target and pin id.
     */
    public abstract void setValue(int targetId, int pin, String value);

    public abstract void setValue(int targetId, PinType type, int pin, String value);
}
