/*
 * Concrete step-slider fragment; all behavior comes from WidgetFragmentBase.
 */
package app.weltera.slider;

import cc.zenbefen.model.core.widget.controllers.AbstractStepSlider;

public final class StepSliderFragment extends WidgetFragmentBase<AbstractStepSlider> {}
