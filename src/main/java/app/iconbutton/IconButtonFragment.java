/*
 * Concrete button fragment for IconButton; it inherits all of its behaviour from
 * AbstractButtonFragment.
 */
package app.iconbutton;

import cc.zenbefen.model.core.widget.controllers.IconButton;

public final class IconButtonFragment extends AbstractButtonFragment<IconButton> {
}
