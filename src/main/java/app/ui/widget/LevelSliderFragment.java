/*
 * Final fragment for LevelSlider widgets; its behavior is all inherited.
 */
package app.ui.widget;

import cc.zenbefen.model.core.widget.controllers.LevelSlider;

public final class LevelSliderFragment extends HiltWidgetFragment<LevelSlider> {
}
