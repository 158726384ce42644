package imagebutton;

/**
 * ImageButtonFragmentBase casts the object from generatedComponent to this type.
 */
public interface ImageButtonFragmentInjector {
  void injectImageButtonFragment(ImageButtonFragment fragment);
}
