package app.iconbutton;

/**
 * WidgetFragment casts the object from generatedComponent to this type.
 */
public interface WidgetFragmentComponent {

  /**
   * Injects the dependencies of a {@link IconWidgetFragment}.
   */
  void injectWidgetFragment(IconWidgetFragment IconWidgetFragment);
}
