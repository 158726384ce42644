/*
 * Concrete widget fragment for IconButton; it inherits all of its behaviour from WidgetFragment.
 */
package app.iconbutton;

import cc.zenbefen.model.core.widget.controllers.IconButton;

public final class IconWidgetFragment extends WidgetFragment<IconButton> {
}
