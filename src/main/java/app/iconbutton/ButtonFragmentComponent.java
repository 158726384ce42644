package app.iconbutton;

/**
 * AbstractButtonFragment casts the object from generatedComponent to this type.
 */
public interface ButtonFragmentComponent {

  /**
   * Injects the dependencies of a {@link IconButtonFragment}.
   */
  void injectButtonFragment(IconButtonFragment IconButtonFragment);
}
