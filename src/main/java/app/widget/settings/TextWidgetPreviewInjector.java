package app.widget.settings;

/**
 * TextWidgetPreviewBase casts the generated component to this type before injecting.
 */
public interface TextWidgetPreviewInjector {
  void inject(TextWidgetPreviewFragment fragment);
}
