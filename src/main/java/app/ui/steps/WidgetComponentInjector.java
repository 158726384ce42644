/*
 * Injection target that WidgetHiltBase casts its generated component to for step widgets.
 */
package app.ui.steps;

public interface WidgetComponentInjector {
    void inject(StepWidgetFragment stepWidgetFragment);
}
