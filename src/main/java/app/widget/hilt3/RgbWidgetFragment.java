/*
 * Final HiltWidgetBaseFragment for RGB widgets, adding no members.
 */
package app.widget.hilt3;

import cc.zenbefen.model.core.widget.controllers.RGB;

public final class RgbWidgetFragment extends HiltWidgetBaseFragment<RGB> {
}
