package app.injection.constructor;

import app.widget.settings.WidgetEditorFragment;

/**
 * Entry point that injects the widget settings hosts (their Hilt base, app.widget.settings.BaseFragment):
 * the widget editor and the tabs of the widget constructor.
 */
public interface WidgetEditorInjector {
  void injectWidgetEditor(WidgetEditorFragment fragment);
}
