/*
 * Final preview fragment for Player widgets; injection and context handling come from
 * WidgetBaseFragment.
 */
package app.ui.colorpicker;

import cc.zenbefen.model.core.widget.other.Player;

public final class PlayerWidgetFragment extends WidgetBaseFragment<Player> {
}
