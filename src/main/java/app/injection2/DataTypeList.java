/*
 * Settings fragment that hands every DataType constant, in declaration order, to
 * OnePinSettingsFragment. Holder builds the entries list once, on first access.
 */
package app.injection2;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsFragment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class DataTypeList extends OnePinSettingsFragment {
    public DataTypeList() {
        super(Holder.entries.toArray(new DataType[0]));
    }

    public abstract static class Holder {
        public static final EnumEntries<DataType> entries = EnumEntriesKt.enumEntries(DataType.values());
    }
}
