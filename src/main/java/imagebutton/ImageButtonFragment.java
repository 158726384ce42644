package imagebutton;

import cc.zenbefen.model.core.widget.controllers.ImageButton;

/**
 * The image button's data stream, type, page and analytics settings (the button settings on
 * ButtonWidgetConstructor), injected through its Hilt base.
 */
public final class ImageButtonFragment extends ImageButtonFragmentBase<ImageButton> {
}
