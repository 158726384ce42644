/*
 * Settings fragment that hands every DataType constant, in declaration order, to the
 * OnePinSettingsFragment constructor.
 */
package app.widgets;

import cc.zenbefen.model.core.datastream.DataType;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import app.widget.settings.OnePinSettingsFragment;

public final class DataTypeList extends OnePinSettingsFragment {

    public abstract static class DataTypeHolder {
        /**
         * Built once when the holder class is initialized and shared by all instances.
         */
        public static final EnumEntries<DataType> dataTypes = EnumEntriesKt.enumEntries(DataType.values());
    }

    public DataTypeList() {
        super(DataTypeHolder.dataTypes.toArray(new DataType[0]));
    }

}
