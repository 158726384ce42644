/*
 * Defines a level-display widget whose public constructor sets its type to VERTICAL_LEVEL_DISPLAY
 * and which otherwise inherits all behavior from AbstractLevelDisplay. CREATOR rebuilds it from a
 * Parcel through the protected constructor.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class VerticalLevelDisplay extends AbstractLevelDisplay {

    public static final Parcelable.Creator<VerticalLevelDisplay> CREATOR =
            new Parcelable.Creator<VerticalLevelDisplay>() {
                @Override
                public VerticalLevelDisplay createFromParcel(Parcel in) {
                    return new VerticalLevelDisplay(in);
                }

                @Override
                public VerticalLevelDisplay[] newArray(int size) {
                    return new VerticalLevelDisplay[size];
                }
    };

    public VerticalLevelDisplay() {
        super(WidgetType.VERTICAL_LEVEL_DISPLAY);
    }

    /**
     * Reads nothing itself; all parcel reading is left to AbstractLevelDisplay.
     */
    protected VerticalLevelDisplay(Parcel in) {
        super(in);
    }
}
