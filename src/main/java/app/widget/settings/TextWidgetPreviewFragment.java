package app.widget.settings;

import cc.zenbefen.model.core.widget.interfaces.Text;

/**
 * The text widget's preview in its settings (the factory's TEXT editor), on its Hilt base.
 */
public final class TextWidgetPreviewFragment extends TextWidgetPreviewBase<Text> {
}
