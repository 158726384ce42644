/*
 * Updates a widget's value for a device pin, returning a boolean.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.enums.PinType;

public interface UpdateValueResultWidget {
    boolean updateValue(int deviceId, PinType pinType, int pinIndex, String value);
}
