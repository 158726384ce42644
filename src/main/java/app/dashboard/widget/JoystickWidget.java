/*
 * Binds a two-axis joystick view to a widget's two data streams and sends joystick moves back as
 * write actions. bindContent must run first, because it creates the view reference, the shared
 * RangeMapper and the JoystickListener that onBindExtras and bindWidget use. bindWidget reads each
 * stream's min and max to size the handle's movement range, configures the mapper and places the
 * handle from the stored value. On each move, the listener scales the pixel offsets through the
 * mapper, stores the result in the widget's streams and passes WriteValueActions to the callback.
 * onRecycle detaches the listener and drops the view and mapper.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.View;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.joystick.OnJoystickMovedListener;
import app.util2.DeviceOrientationListener.ScreenOrientation;
import app.util2.DeviceUtils;
import app.util2.FormatUtils;
import app.util2.NumberParser;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.joystick.JoystickView;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick;
import cc.zenbefen.model.utils.widget.Size;
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider;

public class JoystickWidget extends BaseWidgetAdapter {

    /**
     * Turns handle offsets into stream values; the listener holds the same instance.
     */
    private RangeMapper rangeMapper;

    private JoystickView joystickView;

    /**
     * Holds the bound widget, its streams and the event callback between binds.
     */
    private JoystickListener listener;

    public JoystickWidget() {
        super(LayoutIds.JOYSTICK_WIDGET);
    }


    @Override
    public void onBindExtras(View contentView, DashboardEventListener eventListener) {
        super.onBindExtras(contentView, eventListener);
        // The listener must already exist here, so bindContent has to run before this.
        listener.setCallback(eventListener);
    }

    @Override
    public void bindWidget(View contentView, Widget widget) {
        super.bindWidget(contentView, widget);
        setLabelText(widget.getLabel());
        TwoAxisJoystick twoAxisJoystick = (TwoAxisJoystick) widget;

        // Index 0 feeds the x axis and index 1 the y axis; either result may be null, which the
        // code below handles.
        ValueDataStream pinXDataStream = mapDataStream(twoAxisJoystick.getDataStream(0)); //x
        ValueDataStream pinYDataStream = mapDataStream(twoAxisJoystick.getDataStream(1)); //y

        Size defaultSize = WidgetSizeFactoryProvider.INSTANCE.get(getGridMode2()).getWidgetSize(WidgetType.TWO_AXIS_JOYSTICK).getDefaultSize();
        // Uses the larger padding when the widget is no taller than the default joystick size for
        // the current grid mode.
        joystickView.setLargePadding(defaultSize.getHeight() >= widget.getHeight());

        listener.bind(twoAxisJoystick, pinXDataStream, pinYDataStream);

        // A range of 0..255 is kept for any axis whose stream is null or whose value type is
        // neither int nor double.
        float xStart = 0;
        float xEnd = 255;
        float yStart = 0;
        float yEnd = 255;

        if (pinXDataStream != null) {
            BaseValueType baseValueType = pinXDataStream.getValueType();
            if (baseValueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) baseValueType;
                xStart = intValueType.getMin();
                xEnd = intValueType.getMax();
            } else if (baseValueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) baseValueType;
                xStart = (float) doubleValueType.getMin();
                xEnd = (float) doubleValueType.getMax();
            }
        }
        if (pinYDataStream != null) {
            BaseValueType baseValueType = pinYDataStream.getValueType();
            if (baseValueType instanceof IntValueType) {
                IntValueType intValueType = (IntValueType) baseValueType;
                yStart = intValueType.getMin();
                yEnd = intValueType.getMax();
            } else if (baseValueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) baseValueType;
                yStart = (float) doubleValueType.getMin();
                yEnd = (float) doubleValueType.getMax();
            }
        }

        // Each bind resets the orientation to portrait and clears axis inversion, so nothing
        // carries over from a recycled view.
        joystickView.setScreenOrientation(ScreenOrientation.PORTRAIT);
        joystickView.setXAxisInverted(false);
        joystickView.setYAxisInverted(false);

        // If the view has not been measured yet, its size is 0 and computeRange returns only the
        // half-span with no margin.
        joystickView.setMovementRangeX(computeRange(xStart, xEnd, joystickView.getMeasuredWidth()));
        joystickView.setMovementRangeY(computeRange(yStart, yEnd, joystickView.getMeasuredHeight()));

        // The mapper's input range becomes plus or minus these movement ranges, truncated to int.
        rangeMapper.setRanges(pinXDataStream, pinYDataStream, (int) joystickView.getMovementRangeX(), (int) joystickView.getMovementRangeY());

        joystickView.setAutoReturnToCenter(twoAxisJoystick.isAutoReturnOn());

        // Midpoints round half up, so a 0..255 range gives round(127.5) = 128.
        int xMid = Math.round((xStart + xEnd) / 2);
        int yMid = Math.round((yStart + yEnd) / 2);

        String xValue;
        String yValue;

        // In split mode each stream holds its own value; otherwise stream 0 holds both coordinates
        // packed together, and any split result other than two parts centers the handle.
        if (twoAxisJoystick.isSplit()) {
            xValue = twoAxisJoystick.getValue(0);
            yValue = twoAxisJoystick.getValue(1);
        } else {
            String[] values = HardwareMessage.split(twoAxisJoystick.getValue(0));
            if (values.length != 2) {
                xValue = null;
                yValue = null;
            } else {
                xValue = values[0];
                yValue = values[1];
            }
        }

        if (xValue == null || yValue == null) {
            joystickView.moveToCenter();
        } else {
            // An unparsable value falls back to the midpoint, which leads to the centering branch.
            int x = NumberParser.parseInt(xValue, xMid);
            int y = NumberParser.parseInt(yValue, yMid);
            if (x == xMid && y == yMid) {
                joystickView.moveToCenter();
            } else {
                // For a reversed range the offset is negated, mirroring the converter's mid - x;
                // for example, start 100, end 0, mid 50 and x 80 give offset -30, and the
                // converter maps that back to 50 + 30 = 80.
                int offsetX = xStart > xEnd ? (xMid - x) : (x - xMid);
                int offsetY = yStart > yEnd ? (yMid - y) : (y - yMid);
                joystickView.moveTo(offsetX, offsetY);
            }
        }

        // The handle is recolored only when its color differs from the widget's colour, and the
        // theme's dark or light variant is chosen by night mode.
        if (joystickView.getHandleColor() != twoAxisJoystick.getColor()) {
            if (DeviceUtils.isNightMode(joystickView.getResources().getConfiguration())) {
                joystickView.setHandleColor(twoAxisJoystick.getThemeColor().getDarkColor());
            } else {
                joystickView.setHandleColor(twoAxisJoystick.getThemeColor().getLightColor());
            }
        }
    }

    @Override
    protected void bindContent(Context appContext, View contentView, Widget widget) {
        // A new mapper and listener are created for each content view, so the instances are never
        // shared between views.
        joystickView = contentView.findViewById(ViewIds.JOYSTICK);
        rangeMapper = new RangeMapper();
        listener = new JoystickListener(rangeMapper);
        joystickView.setScreenOrientation(ScreenOrientation.PORTRAIT);
        joystickView.setMoveResolution(0.5f);
        joystickView.setOnJostickMovedListener(listener);
    }

    @Override
    protected void onRecycle(View contentView) {
        // Clearing the listener's joystick makes onMoved return early; the callback is kept.
        listener.reset();
        joystickView = null;
        rangeMapper = null;
    }

    /**
     * Returns half the value span plus a margin: 10% of it, or 1 when the half-span is 10 or less.
     * With s = 0, e = 255: center = round(127.5) = 128; a size of 300 gives 128 + 13 = 141, a size
     * of 200 gives 134, and a span of 10 with a size of at least 10 gives 6.
     */
    private static int computeRange(float s, float e, int size) {
        float d = Math.abs(e - s);
        int center = Math.round(d / 2);
        // A zero span or an unmeasured view gets no margin.
        if (Float.compare(d, 0) == 0 || size == 0) {
            return center;
        }
        if (size < d) {
            //if size < range we return some small fraction - 5% of general distance
            return center + Math.round(center * 0.05f);
        }
        return center + (center <= 10 ? 1 : Math.round(center * 0.1f));
    }

    private static class JoystickListener implements OnJoystickMovedListener {

        private TwoAxisJoystick joystick;

        private RangeMapper mapper;

        private ValueDataStream xStream;
        private ValueDataStream yStream;

        /**
         * Starting at Integer.MIN_VALUE lets the first move through; repeated coordinates are
         * dropped after that.
         */
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;

        private DashboardEventListener callback;

        JoystickListener(RangeMapper mapper) {
            this.mapper = mapper;
        }

        /**
         * Swaps the axes only when the widget is not locked to portrait and the view reports
         * either landscape orientation.
         */
        private boolean isLandscapeSwapped(JoystickView joystickView, TwoAxisJoystick joystick) {
            ScreenOrientation orientation = joystickView.getScreenOrientation();
            return !joystick.isPortraitLocked()
                    && (orientation == ScreenOrientation.LANDSCAPE || orientation == ScreenOrientation.REVERSED_LANDSCAPE);
        }

        @Override
        public void onMoved(JoystickView joystickView, int x, int y) {
            if (joystick == null) {
                return;
            }

            if (x == lastX && y == lastY) {
                return;
            }

            // These are recorded before the mapper check, so a repeat of a dropped move stays
            // ignored.
            lastX = x;
            lastY = y;

            if (mapper == null) {
                return;
            }

            float newXAxis;
            float newYAxis;

            // When swapped, the x stream receives the scaled y offset and the y stream the scaled
            // x offset.
            if (isLandscapeSwapped(joystickView, joystick)) {
                newXAxis = mapper.scaleY(y);
                newYAxis = mapper.scaleX(x);
            } else {
                newXAxis = mapper.scaleX(x);
                newYAxis = mapper.scaleY(y);
            }

            // A fractional value is sent as a decimal only to a virtual pin; otherwise it is
            // truncated, so 12.5 becomes 12. The y axis checks pin 1 only in split mode, because
            // non-split mode uses the single pin 0.
            String newXAxisStr = joystick.getPinType(0) == PinType.VIRTUAL && !FormatUtils.isWholeNumber(newXAxis) ? String.valueOf(newXAxis) : String.valueOf((int) newXAxis);
            String newYAxisStr = joystick.getPinType(joystick.isSplit() ? 1 : 0) == PinType.VIRTUAL && !FormatUtils.isWholeNumber(newYAxis) ? String.valueOf(newYAxis) : String.valueOf((int) newYAxis);

            // In split mode, both streams are updated and each non-empty stream gets its own write
            // at frequency 30.
            if (joystick.isSplit()) {
                joystick.getDataStream(0).setValue(newXAxisStr);
                joystick.getDataStream(1).setValue(newYAxisStr);
                if (joystick.isReadyForHardwareAction() && callback != null) {
                    if (xStream != null && !BaseDataStream.isEmpty(xStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, xStream, newXAxisStr);
                        action.setFrequency(30);
                        callback.onServerAction(action);
                    }
                    if (yStream != null && !BaseDataStream.isEmpty(yStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, yStream, newYAxisStr);
                        action.setFrequency(30);
                        callback.onServerAction(action);
                    }
                }
            } else {
                // In non-split mode, both streams store the same combined message and only the x
                // stream is written, since that one message carries both coordinates.
                String body = HardwareMessage.create(newXAxisStr, newYAxisStr);
                joystick.getDataStream(0).setValue(body);
                joystick.getDataStream(1).setValue(body);
                if (joystick.isReadyForHardwareAction() && callback != null) {
                    if (xStream != null && !BaseDataStream.isEmpty(xStream)) {
                        WriteValueAction action = WriteValueAction.obtain(joystick.getTargetId(), joystick, xStream, body);
                        action.setFrequency(30);
                        callback.onServerAction(action);
                    }
                }
            }
        }

        @Override
        public void onReleased(JoystickView joystickView) {

        }

        @Override
        public void onPressed(JoystickView joystickView) {

        }

        /**
         * Leaves the callback and the last coordinates in place.
         */
        void reset() {
            joystick = null;
            mapper = null;
            xStream = null;
            yStream = null;
        }

        void setCallback(DashboardEventListener callback) {
            this.callback = callback;
        }

        void bind(TwoAxisJoystick twoAxisJoystick, ValueDataStream xStream, ValueDataStream yStream) {
            this.joystick = twoAxisJoystick;
            this.xStream = xStream;
            this.yStream = yStream;
        }

    }

    /**
     * Maps two channels, x at index 0 and y at index 1, from signed handle offsets to values
     * inside each stream's range.
     */
    private static class RangeMapper extends ValueMapper {

        RangeMapper() {
            super(2);
            // Adds the offset to the range midpoint and clamps the result to the range; for a
            // reversed range it subtracts instead. For example, with start 0 and end 100 the
            // midpoint is 50, so an offset of 30 gives 80 and an offset of 70 is clamped to 100.
            Converter converter = (Converter) (x, start, end) -> {

                int mid = Math.round((start + end) / 2);
                float value;
                if (start < end) {
                    value = mid + x;
                    if (value < start) {
                        return start;
                    } else if (value > end) {
                        return end;
                    }
                } else {
                    value = mid - x;
                    if (value > start) {
                        return start;
                    } else if (value < end) {
                        return end;
                    }
                }

                return value;
            };

            // Both axes share the same stateless converter.
            setConverter(0, converter);
            setConverter(1, converter);
        }

        float scaleX(int xValue) {
            return getValue(0, xValue);
        }

        float scaleY(int yValue) {
            return getValue(1, yValue);
        }

        public void setRanges(ValueDataStream pinXDataStream, ValueDataStream pinYDataStream, int width, int height) {
            // Taking absolute values keeps each input range symmetric, from -n to n, even if a
            // negative movement range is passed in.
            int newWidth = Math.abs(width);
            int newHeight = Math.abs(height);
            super.setRange(0, pinXDataStream, -newWidth, newWidth);
            super.setRange(1, pinYDataStream, -newHeight, newHeight);
        }
    }
}
