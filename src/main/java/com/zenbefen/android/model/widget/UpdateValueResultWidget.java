/*
 * Lets a widget accept a pin value and return a boolean result.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.PinType;

public interface UpdateValueResultWidget {
    boolean updateValue(int deviceId, PinType type, int pin, String value);
}
