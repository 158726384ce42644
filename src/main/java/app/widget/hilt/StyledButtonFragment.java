/*
 * Concrete StyledButton subclass, the type ButtonFragment.injectOnce casts to.
 */
package app.widget.hilt;

import cc.zenbefen.model.core.widget.controllers.StyledButton;

public final class StyledButtonFragment extends ButtonFragment<StyledButton> {}
