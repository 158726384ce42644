/*
 * Concrete bottom-sheet fragment for RgbLightControl widgets; its injection and context wiring
 * come from HiltWidgetBottomSheetFragment.
 */
package app.ui.widgets;

import cc.zenbefen.model.core.widget.controllers.RgbLightControl;

public final class RgbLightControlFragment extends HiltWidgetBottomSheetFragment<RgbLightControl> {
}
