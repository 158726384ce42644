/*
 * Passes an array of INT and DOUBLE as the data type list to OnePinSettingsBase's constructor.
 */
package app.widget.fragment;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

public final class NumericDataTypes extends OnePinSettingsBase {
  public NumericDataTypes() {
    super(new DataType[]{DataType.INT, DataType.DOUBLE});
  }
}
