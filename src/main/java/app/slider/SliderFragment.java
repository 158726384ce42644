/*
 * Binds the injected settings fragment to slider widgets.
 */
package app.slider;

import cc.zenbefen.model.core.widget.controllers.AbstractSlider;

public final class SliderFragment extends InjectedFragment<AbstractSlider> {
}
