/*
 * Concrete StyledButton subclass, the type WidgetFragment.injectOnce casts to.
 */
package app.widget.hilt;

import cc.zenbefen.model.core.widget.controllers.StyledButton;

public final class StyledWidgetFragment extends WidgetFragment<StyledButton> {}
