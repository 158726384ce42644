/*
 * Contract for widgets with a ColorRamp gradient. It exposes the ramp, a maximum color count, a
 * solid-only flag and a gradient data stream id. The ramp can be set on its own or together with a
 * DataStream.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.widget.displays.ColorRamp;

public interface HasGradient {

    boolean isSolidGradientOnly();

    int getGradientDataStreamId();

    int getMaxGradientColorCount();

    ColorRamp getGradientColorRamp();

    void setGradientColorRamp(ColorRamp validGradient);

    void setGradientColorRamp(ColorRamp gradientColorRamp, DataStream dataStream);

}
