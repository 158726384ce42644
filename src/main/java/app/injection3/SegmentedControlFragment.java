/*
 * Concrete injected preview fragment for SegmentedControl widgets, with no members of its own.
 */
package app.injection3;

import cc.zenbefen.model.core.widget.interfaces.SegmentedControl;

public final class SegmentedControlFragment extends WidgetFragment<SegmentedControl> {

}
