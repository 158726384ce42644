/*
 * Concrete fragment for AbstractStep widgets that inherits all of its behaviour from
 * WidgetHiltBase.
 */
package app.ui.steps;

import cc.zenbefen.model.core.widget.controllers.AbstractStep;

public final class StepWidgetFragment extends WidgetHiltBase<AbstractStep> {
}
