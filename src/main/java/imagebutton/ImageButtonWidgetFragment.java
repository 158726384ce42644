package imagebutton;

import cc.zenbefen.model.core.widget.controllers.ImageButton;

/**
 * Editor preview of the image button: the button drawn by its dashboard adapter from the widget being edited.
 */
public final class ImageButtonWidgetFragment extends ImageButtonWidgetFragmentBase<ImageButton> {
}
