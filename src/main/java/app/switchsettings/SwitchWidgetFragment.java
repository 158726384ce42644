/*
 * Final, empty subclass that fixes the widget type to Switch; all of its behavior comes from
 * BaseWidgetFragment.
 */
package app.switchsettings;

import cc.zenbefen.model.core.widget.controllers.Switch;

public final class SwitchWidgetFragment extends BaseWidgetFragment<Switch> {

}
