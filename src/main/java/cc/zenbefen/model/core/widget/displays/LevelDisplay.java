/*
 * Ties the level display widget type to the shared model in AbstractLevelDisplay and supplies the
 * Parcelable creator that rebuilds it.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;

import cc.zenbefen.model.core.enums.WidgetType;

public class LevelDisplay extends AbstractLevelDisplay {

    /*************************************
     ******** Parcelable methods *********
     *************************************/

    public static final Creator<LevelDisplay> CREATOR = new Creator<LevelDisplay>() {
        @Override
        public LevelDisplay createFromParcel(Parcel source) {
            return new LevelDisplay(source);
        }

        @Override
        public LevelDisplay[] newArray(int size) {
            return new LevelDisplay[size];
        }
    };

    public LevelDisplay() {
        super(WidgetType.LEVEL_DISPLAY);
    }

    /**
     * Reads nothing of its own; the whole parcel layout belongs to the superclass.
     */
    protected LevelDisplay(Parcel source) {
        super(source);
    }
}
