package app.widget.image;

/**
 * ImageWidgetBehavior.inject() casts the generated component to this type.
 */
public interface ImageWidgetInjector {
    void inject(ImageClickBehavior fragment);
}
