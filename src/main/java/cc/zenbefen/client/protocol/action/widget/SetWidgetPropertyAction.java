/*
 * Wraps a request to set one property of one widget to a string value, with every field final once
 * built. The constructor stores the target, widget, property and value, and encodes the body with
 * HardwareMessage.create. Instances are not pooled. They are written to and read from a Parcel in
 * a fixed field order.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetProperty;

public class SetWidgetPropertyAction extends ServerAction {

    private final int targetId;
    private final int widgetId;

    private final WidgetProperty property;
    private final String value;

    public WidgetProperty getProperty() {
        return property;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * The body is built from the constant 1, the widget id, property.toString() and value.
     * targetId is stored but not passed to HardwareMessage.create. property must be non-null,
     * because toString() is called on it here and ordinal() is called on it when parceling.
     */
    public SetWidgetPropertyAction(int targetId, int widgetId, WidgetProperty property, String value){
        super(Action.SET_WIDGET_PROPERTY);
        this.targetId = targetId;
        this.widgetId = widgetId;
        this.property = property;
        this.value = value;
        this.setBody(HardwareMessage.create(Integer.valueOf(1), Integer.valueOf(widgetId), property.toString(), value));
    }

    /**
     * property is written last as its ordinal, so the WidgetProperty constant order must match on
     * the reading side. value may be null, and writeString and readString carry null through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(targetId);
        dest.writeInt(widgetId);
        dest.writeString(value);
        dest.writeInt(property.ordinal());
    }

    /**
     * Reads in the same order as writeToParcel. An out-of-range ordinal makes
     * WidgetProperty.values() throw ArrayIndexOutOfBoundsException.
     */
    private SetWidgetPropertyAction(Parcel in) {
        super(in);
        this.targetId = in.readInt();
        this.widgetId = in.readInt();
        this.value = in.readString();
        this.property = WidgetProperty.values()[in.readInt()];
    }

    public static final Parcelable.Creator<SetWidgetPropertyAction> CREATOR = new Parcelable.Creator<SetWidgetPropertyAction>() {
        @Override
        public SetWidgetPropertyAction createFromParcel(Parcel source) {
            return new SetWidgetPropertyAction(source);
        }

        @Override
        public SetWidgetPropertyAction[] newArray(int size) {
            return new SetWidgetPropertyAction[size];
        }
    };
}
