/*
 * Concrete widget preview fragment for icon segmented controls; all injection behaviour is
 * inherited.
 */
package app.hilt.widget2;

import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl;

public final class IconSegmentedControlFragment
    extends WidgetHiltFragment<IconSegmentedControl> {
}
