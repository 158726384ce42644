/*
 * Adds no fields or behavior; it is a separate type carrying exactly the AbstractSliderStyle
 * settings.
 */
package cc.zenbefen.themes.styles.widgets;

public class StepSliderStyle extends AbstractSliderStyle {

    public StepSliderStyle() {
        super();
    }

}
