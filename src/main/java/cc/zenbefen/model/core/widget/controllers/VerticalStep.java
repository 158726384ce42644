/*
 * A vertical step control adds no fields. It passes VERTICAL_STEP to AbstractStep and leaves
 * Parcel reading to the parent constructor.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class VerticalStep extends AbstractStep {

    protected VerticalStep(Parcel in) {
        super(in);
    }

    public VerticalStep() {
        super(WidgetType.VERTICAL_STEP);
    }

    /**
     * Android looks up this field by name when unparceling; newArray only allocates the array.
     */
    public static final Parcelable.Creator<VerticalStep> CREATOR = new Parcelable.Creator<VerticalStep>() {
        @Override
        public VerticalStep createFromParcel(Parcel source) {
            return new VerticalStep(source);
        }

        @Override
        public VerticalStep[] newArray(int size) {
            return new VerticalStep[size];
        }
    };
}
