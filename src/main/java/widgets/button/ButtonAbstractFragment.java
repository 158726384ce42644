/*
 * Final fragment that fixes the Hilt abstract-widget base to Button; it adds no members.
 */
package widgets.button;

import cc.zenbefen.model.core.widget.controllers.Button;

public final class ButtonAbstractFragment extends HiltAbstractWidgetFragment<Button> {
}
