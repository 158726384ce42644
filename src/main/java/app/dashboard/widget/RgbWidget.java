/*
 * Connects an RGB controller model to a color-picker view and three text fields that show the red,
 * green and blue components, and turns picker changes into value writes. bindContent looks up the
 * views and attaches one shared RgbChangeListener. bindWidget works out the starting color from
 * the model's stored values and hands the model and the text fields to that listener. onRecycle
 * detaches the listener. The listener shares the model with the adapter: it stores each picked
 * color back into it, then, depending on the send-on-release setting, writes either three
 * component values or one combined value to the mapped data streams.
 */
package app.dashboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.rgb.RGBView;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.RGB;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;
import app.util2.NumberParser;

import java.text.DecimalFormat;

public class RgbWidget extends BaseWidgetAdapter {

  /**
   * Shared by every instance; formats color components as whole numbers, both for the text fields
   * and for the values written out.
   */
  private static final DecimalFormat noFractionFormat = DecimalsFormat.NO_FRACTION.getDecimalFormat();
  /**
   * Created once per adapter and kept across bindings: bindWidget rebinds it to the current model
   * and onRecycle clears it.
   */
  private final RgbChangeListener rgbListener = new RgbChangeListener();
  private RGBView rgbView;
  private TextView redText;
  private TextView greenText;
  private TextView blueText;

  public RgbWidget() {
    super(LayoutIds.RGB);
  }

  static DecimalFormat getNoFractionFormat() {
    return noFractionFormat;
  }

  /**
   * Package-level entry point so the static nested listener can refresh the text fields with the
   * same formatting as bindWidget.
   */
  static void updateRgbTexts(int color, TextView redText, TextView greenText, TextView blueText) {
    setRgbTexts(color, redText, greenText, blueText);
  }

  /**
   * Extracts each 0–255 channel from the packed color and prints it without fraction digits, e.g.
   * red 16, green 32 and blue 48 show as "16", "32" and "48".
   */
  private static void setRgbTexts(int color, TextView redText, TextView greenText, TextView blueText) {
    final float redValue = Color.red(color);
    final float greenValue = Color.green(color);
    final float blueValue = Color.blue(color);
    redText.setText(getNoFractionFormat().format(redValue));
    greenText.setText(getNoFractionFormat().format(greenValue));
    blueText.setText(getNoFractionFormat().format(blueValue));
  }

  @Override
  public void onBindExtras(View view, DashboardEventListener actionSink) {
    super.onBindExtras(view, actionSink);

    // The sink reaches the listener only through the picker, so if bindContent has not attached
    // the view yet, the sink is not stored here.
    if (rgbView != null &&
        rgbView.getOnColorChangedListener() instanceof RgbChangeListener) {
      ((RgbChangeListener) rgbView.getOnColorChangedListener()).setActionListener(actionSink);
    }
  }

  @Override
  public void applyInteractive(View view, Widget widget, boolean isInteractive) {
    super.applyInteractive(view, widget, isInteractive);
    // Requires bindContent to have run, because rgbView is dereferenced without a null check;
    // enabled and clickable both follow the interactive flag.
    rgbView.setEnabled(isInteractive);
    rgbView.setClickable(isInteractive);
  }

  @Override
  public void setValueStreamMapper(DataStreamMap streamMapper) {
    super.setValueStreamMapper(streamMapper);
    // Keeps the listener's stream lookup current when the mapper changes after bindContent, which
    // only copied the mapper present at that time.
    rgbListener.setStreamProvider(streamMapper);
  }

  @Override
  public void bindWidget(View rootView, Widget widget) {
    super.bindWidget(rootView, widget);
    setLabelText(widget.getLabel());
    // The model passed in must be an RGB controller, or this cast throws.
    RGB rgb = (RGB) widget;
    // Binding resets the listener's last color to the same constant tested below, so later picker
    // events are compared against that value rather than a color left over from an earlier
    // binding.
    rgbListener.bind(rgb, redText, greenText, blueText);

    int rgbColor = rgb.getColor();

    String redVal;
    String greenVal;
    String blueVal;
    // In split mode each channel has its own value slot, 0, 1 and 2. Otherwise slot 0 holds one
    // combined message that must split into exactly three parts; with any other count the stored
    // color is kept.
    if (rgb.isSplit()) {
      redVal = rgb.getValue(0);
      greenVal = rgb.getValue(1);
      blueVal = rgb.getValue(2);
    } else {
      String[] rgbValues = HardwareMessage.split(rgb.getValue(0));
      if (rgbValues.length != 3) {
        redVal = greenVal = blueVal = null;
      } else {
        redVal = rgbValues[0];
        greenVal = rgbValues[1];
        blueVal = rgbValues[2];
      }
    }
    // Unparseable components use the fallback argument 0. The parsed color replaces the stored one
    // only when the stored color differs from this constant, e.g. split values "255", "0", "128"
    // give Color.rgb(255, 0, 128).
    if (redVal != null && greenVal != null && blueVal != null) {
      int red = NumberParser.parseInt(redVal, 0);
      int green = NumberParser.parseInt(greenVal, 0);
      int blue = NumberParser.parseInt(blueVal, 0);
      if (rgbColor != -14367602) {
        rgbColor = Color.rgb(red, green, blue);
      }
    }

    // Writing the color back keeps the model, the picker and the texts in agreement.
    rgb.setColor(rgbColor);

    rgbView.setColor(rgbColor);
    setRgbTexts(rgbColor, redText, greenText, blueText);
  }

  @Override
  protected void bindContent(Context context, View contentView, Widget widget) {
    rgbView = contentView.findViewById(ViewIds.RGB_VIEW);
    rgbView.setOnColorChangedListener(rgbListener);
    redText = contentView.findViewById(ViewIds.RED_TEXT);
    greenText = contentView.findViewById(ViewIds.GREEN_TEXT);
    blueText = contentView.findViewById(ViewIds.BLUE_TEXT);
    rgbListener.setStreamProvider(getValueStreamMapper());
  }

  @Override
  protected void onRecycle(View contentView) {
    // Clearing the listener's references and unhooking it means a recycled view no longer changes
    // the model that was bound to it.
    rgbListener.reset();
    rgbView.setOnColorChangedListener(null);
    rgbView = null;
  }

  /**
   * Receives picker events and remembers the last color it handled, so repeated non-sending events
   * with the same color only store it in the model.
   */
  private static class RgbChangeListener implements RGBView.OnColorChangedListener {
    private int lastColor;
    private cc.zenbefen.model.core.widget.controllers.RGB rgb;
    private TextView redText;
    private TextView greenText;
    private TextView blueText;
    private DashboardEventListener actionSink;
    private DataStreamMap streamProvider;

    @Override
    public void onColorChanged(RGBView view, int color) {
      if (rgb == null) {
        return;
      }
      // While the picker moves, values are sent only when send-on-release is off, and they are not
      // marked immediate.
      applyColor(color, !rgb.isSendOnReleaseOn(), false);
    }

    @Override
    public void onColorSelected(RGBView view, int color) {
      if (rgb == null) {
        return;
      }
      // On selection, values are sent only when send-on-release is on, and they are marked
      // immediate.
      applyColor(color, rgb.isSendOnReleaseOn(), true);
    }

    private void applyColor(int color, boolean send, boolean immediate) {
      if (rgb == null) {
        return;
      }

      // Once a model is bound, it takes the new color even when the steps below are skipped.
      rgb.setColor(color);

      // An unchanged color with nothing to send skips the text update; otherwise lastColor is
      // updated at the end whether or not anything was sent.
      if (lastColor == color && !send) {
        return;
      }

      if (redText != null && greenText != null && blueText != null) {
        RgbWidget.updateRgbTexts(color, redText, greenText, blueText);
      }

      if (send) {
        int redColor = Color.red(color);
        String redValue = RgbWidget.getNoFractionFormat().format(redColor);
        int greenColor = Color.green(color);
        String greenValue = RgbWidget.getNoFractionFormat().format(greenColor);
        int blueColor = Color.blue(color);
        String blueValue = RgbWidget.getNoFractionFormat().format(blueColor);

        // Split mode writes each channel to its own data stream. A channel whose pin is empty or
        // has no mapped stream is skipped, and the other channels still go out.
        if (rgb.isSplit()) {
          rgb.setValue(0, redValue);
          rgb.setValue(1, greenValue);
          rgb.setValue(2, blueValue);

          // Writes happen only when the model reports it is ready and both the sink and the stream
          // map are set; otherwise the values stay in the model.
          if (rgb.isReadyForHardwareAction() && actionSink != null && streamProvider != null) {

            if (BaseDataStream.isNotEmptyPin(rgb.getDataStream(0))) {
              ValueDataStream valueDataStream = streamProvider.find(rgb.getDataStream(0));
              if (valueDataStream != null) {
                WriteValueAction writeValueAction = WriteValueAction.obtain(rgb.getTargetId(), rgb, valueDataStream, redValue);
                writeValueAction.setImmediate(immediate);
                writeValueAction.setFrequency(30);
                actionSink.onServerAction(writeValueAction);
              }
            }

            if (BaseDataStream.isNotEmptyPin(rgb.getDataStream(1))) {
              ValueDataStream valueDataStream = streamProvider.find(rgb.getDataStream(1));
              if (valueDataStream != null) {
                WriteValueAction writeValueAction = WriteValueAction.obtain(rgb.getTargetId(), rgb, valueDataStream, greenValue);
                writeValueAction.setImmediate(immediate);
                writeValueAction.setFrequency(30);
                actionSink.onServerAction(writeValueAction);
              }
            }

            if (BaseDataStream.isNotEmptyPin(rgb.getDataStream(2))) {
              ValueDataStream valueDataStream = streamProvider.find(rgb.getDataStream(2));
              if (valueDataStream != null) {
                WriteValueAction writeValueAction = WriteValueAction.obtain(rgb.getTargetId(), rgb, valueDataStream, blueValue);
                writeValueAction.setImmediate(immediate);
                writeValueAction.setFrequency(30);
                actionSink.onServerAction(writeValueAction);
              }
            }

          }
        } else {
          // Combined mode builds one message from the three formatted channels, stores the same
          // message in all three slots and writes it once, to stream 0.
          String value = HardwareMessage.create(redValue, greenValue, blueValue);
          rgb.setValue(0, value);
          rgb.setValue(1, value);
          rgb.setValue(2, value);

          if (rgb.isReadyForHardwareAction() && BaseDataStream.isNotEmptyPin(rgb.getDataStream(0)) && actionSink != null && streamProvider != null) {
            ValueDataStream valueDataStream = streamProvider.find(rgb.getDataStream(0));
            if (valueDataStream != null) {
              WriteValueAction writeValueAction = WriteValueAction.obtain(rgb.getTargetId(), rgb, valueDataStream, value);
              writeValueAction.setImmediate(immediate);
              writeValueAction.setFrequency(30);
              actionSink.onServerAction(writeValueAction);
            }
          }
        }
      }

      this.lastColor = color;
    }

    void reset() {
      rgb = null;
      redText = null;
      greenText = null;
      blueText = null;
      streamProvider = null;
    }

    public void setActionListener(DashboardEventListener actionSink) {
      this.actionSink = actionSink;
    }

    public void setStreamProvider(DataStreamMap streamProvider) {
      this.streamProvider = streamProvider;
    }

    /**
     * Starts each binding with lastColor set to the constant that bindWidget checks. Null text
     * fields are allowed; applyColor then skips the text update.
     */
    void bind(cc.zenbefen.model.core.widget.controllers.RGB rgb, TextView redText, TextView greenText, TextView blueText) {
      this.lastColor = -14367602;
      this.rgb = rgb;
      this.redText = redText;
      this.greenText = greenText;
      this.blueText = blueText;
    }
  }

}
