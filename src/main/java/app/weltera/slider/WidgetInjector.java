package app.weltera.slider;

/**
 * The type that generatedComponent() is cast to in WidgetFragmentBase.injectIfNeeded.
 */
public interface WidgetInjector {
    /**
     * Injects fields for {@link StepSliderFragment}.
     */
    void inject(StepSliderFragment stepSliderFragment);
}
