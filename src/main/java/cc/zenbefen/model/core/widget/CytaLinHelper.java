/*
 * A static helper that passes a color ramp to a gradient-capable widget by calling its
 * setGradientColorRamp setter.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

public abstract class CytaLinHelper {

    public static void applyGradientColorRamp(HasGradient widget,
                                              ColorRamp colorRam,
                                              DataStream dataStream) {
        widget.setGradientColorRamp(colorRam);
    }

}
