/*
 * Connects a slider model to a slider view and a value text, and uses the base class's slider
 * controller to handle changes. bindWidget sets color, maximum and progress from the mapped data
 * stream, turns on snapping only for integer streams, and lays out the value text again when its
 * alignment changes. The applied alignment is kept in the value text's tag, so an unchanged LEFT
 * or RIGHT alignment does not rebuild the constraints. onRecycle detaches the slider listener
 * after the base class's cleanup.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.slider.BaseSliderView;
import cc.zenbefen.dashboard.views.slider.ZenbefenSliderValueTextView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.AbstractSlider;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

public class SliderWidget extends BaseSliderWidget {

  protected ZenbefenSliderValueTextView valueText;
  private BaseSliderView sliderView;

  public SliderWidget() {
    this(LayoutIds.SLIDER);
  }

  /**
   * Lets subclasses in this package supply another layout while reusing this binding logic.
   */
  SliderWidget(int layoutRes) {
    super(layoutRes);
  }

  @Override
  public void applyInteractive(View rootView, Widget widget, boolean isInteractive) {
    super.applyInteractive(rootView, widget, isInteractive);
    sliderView.setEnabled(isInteractive);
  }

  @Override
  public void bindWidget(View rootView, Widget widget) {
    super.bindWidget(rootView, widget);
    AbstractSlider slider = (AbstractSlider) widget;
    // Null when the pin has no mapped stream; the maximum, progress and value text then receive
    // null, and snapping stays off.
    ValueDataStream valueDataStream = mapPinStream(slider);

    sliderView.setColor(slider.getThemeColor());
    sliderView.setMax(slider.getProgressMax(valueDataStream));
    sliderView.setProgress(slider.getProgressValue(valueDataStream));
    // Snapping to the nearest step is turned on only when the stream's value type is integer.
    sliderView.setMoveToNearest(valueDataStream != null && valueDataStream.getValueType() instanceof IntValueType);

    Object currentValueTextTag = valueText.getTag();
    TextAlignment textAlignment = null;
    // A hidden value is represented by a null alignment, which applyValueAlignment handles by
    // hiding the text.
    if (slider.isShowValueOn()) {
      textAlignment = slider.getValueAlignment();
    }
    // Lays out again when the cached tag is missing or differs. A null alignment never passes the
    // instanceof test, so hiding is repeated on every bind.
    if (!(currentValueTextTag instanceof TextAlignment) || currentValueTextTag != textAlignment) {
      valueText.setTag(textAlignment);
      applyValueAlignment(rootView, textAlignment);
    }

    // In non-interactive mode the displayed value also includes the pin label.
    valueText.setDataStream(valueDataStream, isInteractive());
    valueText.setText(
        WidgetDisplayValue.Companion.builder()
            .dataStream(valueDataStream)
            .value(slider.getValue())
            .showPinLabel(!isInteractive())
            .build().getFormattedValue());
  }

  /**
   * LEFT and RIGHT clone the matching constraint layout onto the root, when the root is a
   * ConstraintLayout, then align and show the text; any other alignment, including null, hides it.
   * The label's visibility is read first and restored last because applying a ConstraintSet also
   * applies the visibility it holds.
   */
  protected void applyValueAlignment(View rootView, TextAlignment alignment) {
    View widgetNameTextView = getLabelView();
    final int widgetNameVisibility = widgetNameTextView == null ? View.GONE : widgetNameTextView.getVisibility();
    if (alignment == TextAlignment.LEFT) {
      if (rootView instanceof ConstraintLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView.getContext(), LayoutIds.SLIDER_LEFT);
        constraintSet.applyTo((ConstraintLayout) rootView);
      }
      valueText.setGravity(Gravity.START);
      if (valueText.getVisibility() != View.VISIBLE) {
        valueText.setVisibility(View.VISIBLE);
      }
    } else if (alignment == TextAlignment.RIGHT) {
      if (rootView instanceof ConstraintLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootView.getContext(), LayoutIds.SLIDER_RIGHT);
        constraintSet.applyTo((ConstraintLayout) rootView);
      }
      valueText.setGravity(Gravity.END);
      if (valueText.getVisibility() != View.VISIBLE) {
        valueText.setVisibility(View.VISIBLE);
      }
    } else {
      if (valueText.getVisibility() != View.GONE) {
        valueText.setVisibility(View.GONE);
      }
    }
    if (widgetNameTextView != null) {
      widgetNameTextView.setVisibility(widgetNameVisibility);
    }
  }

  @Override
  public boolean isContainer() {
    return true;
  }

  @Override
  protected void bindContent(Context context, View contentView, Widget widget) {
    super.bindContent(context, contentView, widget);

    sliderView = contentView.findViewById(ViewIds.SLIDER);
    // The base class's controller handles slider changes and is given the value text so it can
    // update that text.
    sliderView.setOnSliderChangedListener(getSliderController());

    valueText = contentView.findViewById(ViewIds.VALUE_TEXT);
    valueText.setFontSize(FontSize.MEDIUM);

    getSliderController().setValueView(valueText);
  }

  @Override
  protected void onRecycle(View contentView) {
    super.onRecycle(contentView);

    // The base class runs its own cleanup first; only the slider listener and view reference are
    // dropped here.
    sliderView.setOnSliderChangedListener(null);
    sliderView = null;
  }

}
