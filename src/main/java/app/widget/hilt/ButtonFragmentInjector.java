/*
 * ButtonFragment casts its generated component to this type to inject StyledButtonFragment.
 */
package app.widget.hilt;

public interface ButtonFragmentInjector {
  void inject(StyledButtonFragment fragment);
}
