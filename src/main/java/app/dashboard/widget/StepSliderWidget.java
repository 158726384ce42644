/*
 * Binds a step slider widget to a view made of a slider, decrement and increment buttons and a
 * value label. A SliderValueHandler takes slider changes and a StepSliderClickHandler takes button
 * clicks. Both receive the same listener, dashboard type, mapper and value view, and the button
 * handler also holds the slider itself. bindContent has to run for a view before bindWidget,
 * because it looks up the child views and wires the handlers. bindWidget then pushes range, step,
 * progress, colors and formatted text, and onRecycle detaches the listeners so the adapter can be
 * reused.
 */
package app.dashboard.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.dashboard.adapters.BaseWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import app.grid.DataStreamMap;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.WidgetStepButton;
import cc.zenbefen.dashboard.views.slider.ZenbefenSliderValueTextView;
import cc.zenbefen.dashboard.views.slider.StepSliderView;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.AbstractStepSlider;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;
import cc.zenbefen.theme.utils.TouchDelegateExpander;

public class StepSliderWidget extends BaseWidgetAdapter {

    /**
     * The slider and the two buttons are set in bindContent and nulled in onRecycle, so they are
     * usable only between those calls.
     */
    private StepSliderView stepSlider;
    private WidgetStepButton decrementButton;
    private WidgetStepButton incrementButton;
    private TouchDelegateExpander decrementExpander;
    private TouchDelegateExpander incrementExpander;
    protected ZenbefenSliderValueTextView valueText;

    private final SliderValueHandler sliderListener = new SliderValueHandler();
    /**
     * Handles clicks from both buttons; bindWidget gives it the widget and the widget's step.
     */
    private final StepSliderClickHandler buttonListener = new StepSliderClickHandler();

    public StepSliderWidget() {
        this(LayoutIds.widgetStepSlider);
    }


    @Override
    public void onBindExtras(View root, DashboardEventListener eventSender) {
        super.onBindExtras(root, eventSender);
        sliderListener.setListener(eventSender);
        buttonListener.setListener(eventSender);
    }

    @Override
    public void setDashBoardType(DashBoardType dashBoardType) {
        super.setDashBoardType(dashBoardType);
        sliderListener.setDashboardType(dashBoardType);
        buttonListener.setDashboardType(dashBoardType);
    }

    @Override
    public void setValueStreamMapper(DataStreamMap helper) {
        super.setValueStreamMapper(helper);
        sliderListener.setHelper(helper);
        buttonListener.setHelper(helper);
    }

    @Override
    public void bindWidget(View view, Widget widget) {
        super.bindWidget(view, widget);

        // Every widget bound here must be an AbstractStepSlider, or this cast throws
        // ClassCastException.
        AbstractStepSlider abstractStepSlider = (AbstractStepSlider) widget;

        // A null stream is handled below: the slider then shows no fraction digits.
        ValueDataStream stream = mapPinStream(abstractStepSlider);
        sliderListener.bindSlider(abstractStepSlider);
        buttonListener.bind(abstractStepSlider, abstractStepSlider.getStep());

        ThemeColor themeColor = abstractStepSlider.getThemeColor();

        stepSlider.setColor(themeColor);
        decrementButton.setDualTextColors(themeColor.getLightColor(), themeColor.getDarkColor());
        incrementButton.setDualTextColors(themeColor.getLightColor(), themeColor.getDarkColor());

        stepSlider.setMax(abstractStepSlider.getProgressMax(stream));
        stepSlider.setStep(abstractStepSlider.getStep());
        if (stream == null) {
            stepSlider.setMaximumFractionDigits(0);
        } else {
            stepSlider.setMaximumFractionDigits(stream.getDecimalsFormat().getDigitsAfterZero());
        }
        stepSlider.setProgress(abstractStepSlider.getProgressValue(stream));

        // The value view's tag caches the last applied alignment, so the layout work in
        // applyValueAlignment runs only when the alignment changes; enum constants are compared by
        // reference. When the value is hidden, visibility is null, the tag becomes null and fails
        // the instanceof test, so the alignment is reapplied on each bind.
        Object tag = valueText.getTag();
        TextAlignment visibility = abstractStepSlider.isShowValueOn() ? abstractStepSlider.getValueAlignment() : null;
        if (!(tag instanceof TextAlignment) || tag != visibility) {
            valueText.setTag(visibility);
            applyValueAlignment(view, visibility);
        }
        valueText.setDataStream(stream, isInteractive());

        // The pin label is part of the formatted value only when the widget is not interactive.
        WidgetDisplayValue value = WidgetDisplayValue.Companion.builder().dataStream(stream)
                .value(abstractStepSlider.getValue())
                .showPinLabel(!isInteractive()).build();

        valueText.setText(value.getFormattedValue());
    }

    /**
     * LEFT and RIGHT each load their matching constraint layout into the root when the root is a
     * ConstraintLayout, and set the text gravity to START or END. Any other alignment, including
     * MIDDLE and null, hides the value text.
     */
    protected void applyValueAlignment(View root, TextAlignment visibility) {
        View label = getLabelView();
        // Applying a ConstraintSet also applies the visibility stored for each view, so the
        // label's current visibility is saved here and put back at the end. Without a label, GONE
        // is stored but never used.
        int oldLabelVisibility = label == null ? View.GONE : label.getVisibility();
        if (visibility == TextAlignment.LEFT) {
            if (root instanceof ConstraintLayout) {
                ConstraintSet set = new ConstraintSet();
                set.clone(root.getContext(), LayoutIds.widgetStepSliderValueLeft);
                set.applyTo((ConstraintLayout) root);
            }
            valueText.setGravity(Gravity.START);
            if (valueText.getVisibility() != View.VISIBLE) {
                valueText.setVisibility(View.VISIBLE);
            }
        } else if (visibility == TextAlignment.RIGHT) {
            if (root instanceof ConstraintLayout) {
                ConstraintSet set = new ConstraintSet();
                set.clone(root.getContext(), LayoutIds.widgetStepSliderValueRight);
                set.applyTo((ConstraintLayout) root);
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
        if (label != null) {
            label.setVisibility(oldLabelVisibility);
        }
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    protected void bindContent(Context context, View v, Widget widget) {
        stepSlider = v.findViewById(ViewIds.stepSlider);
        decrementButton = v.findViewById(ViewIds.decrementButton);
        incrementButton = v.findViewById(ViewIds.incrementButton);
        valueText = v.findViewById(ViewIds.valueText);
        // Default font size; the small-value subclass overrides it to SMALL after calling this.
        valueText.setFontSize(FontSize.MEDIUM);

        stepSlider.setOnSliderChangedListener(sliderListener);

        decrementButton.setOnClickListener(buttonListener);
        // Each expander is built from a button and the root view and registered as that button's
        // layout change listener. The field keeps it so onRecycle can unregister the same
        // instance.
        decrementExpander = new TouchDelegateExpander(decrementButton, v);
        decrementButton.addOnLayoutChangeListener(decrementExpander);
        incrementButton.setOnClickListener(buttonListener);
        incrementExpander = new TouchDelegateExpander(incrementButton, v);
        incrementButton.addOnLayoutChangeListener(incrementExpander);

        // Both handlers get the same mapper and value view, and the button handler also holds the
        // slider, so drags and clicks update the same views.
        buttonListener.setSlider(stepSlider);
        DataStreamMap helper = getValueStreamMapper();
        buttonListener.setHelper(helper);
        sliderListener.setHelper(helper);
        sliderListener.setValueView(valueText);
        buttonListener.setValueView(valueText);
    }

    @Override
    protected void onRecycle(View v) {
        // Handlers are cleared and the button handler drops its slider reference before the views
        // are released.
        sliderListener.clear();

        buttonListener.setSlider(null);
        buttonListener.clear();

        stepSlider.setOnSliderChangedListener(null);

        decrementButton.setOnClickListener(null);
        // Removal needs the exact expander instances added in bindContent, so they are removed
        // before those fields are nulled.
        decrementButton.removeOnLayoutChangeListener(decrementExpander);
        incrementButton.setOnClickListener(null);
        incrementButton.removeOnLayoutChangeListener(incrementExpander);
        decrementExpander = null;
        incrementExpander = null;

        stepSlider = null;
        decrementButton = null;
        incrementButton = null;
    }

    /**
     * Package-private: the no-arg constructor and subclasses in this package use it to pick
     * another layout.
     */
    StepSliderWidget(int layoutId) {
        super(layoutId);
    }

}
