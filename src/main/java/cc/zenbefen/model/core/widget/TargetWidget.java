/*
 * Gives widgets a target id, serialized as "deviceId" and -1 when unset, and declares the matching
 * and value-setting methods that subclasses implement. The id is copied from other target widgets
 * and parcelled right after the base fields.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;

import com.google.gson.annotations.SerializedName;

public abstract class TargetWidget extends Widget implements TargetIDWidget {

    @SerializedName("deviceId")
    private int targetId = -1;

    public TargetWidget(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget oldWidget) {
        super.copy(oldWidget);
        if (oldWidget instanceof TargetWidget) {
            var old = (TargetWidget) oldWidget;
            this.targetId = old.targetId;
        }
    }

    @Override
    public int getTargetId() {
        return targetId;
    }

    /**
     * A widget is ready as soon as any target id other than -1 is set.
     */
    public boolean isReadyForHardwareAction() {
        return isTargetNotEmpty();
    }

    public boolean isTargetNotEmpty() {
        return targetId != -1;
    }

    public abstract boolean isSame(int targetId, PinType pinType, int pinIndex);

    public abstract boolean isSame(int targetId, int dataStreamId);

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * The isOnPlay flag is ignored, and the call is passed to the four-argument setValue.
     */
    public void setValue(int targetId, PinType pinType, int pinIndex, String value, boolean isOnPlay) {
        this.setValue(targetId, pinType, pinIndex, value);
    }

    public abstract void setValue(int targetId, int dataStreamId, String value);

    public abstract void setValue(int targetId, PinType pinType, int pinIndex, String value);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.targetId);
    }

    protected TargetWidget(Parcel in) {
        super(in);
        this.targetId = in.readInt();
    }
}
