/*
 * Declares the call HiltFragment uses to inject an ImagePreviewFragment.
 */
package image;

public interface FragmentInjector {

    void injectFragment(ImagePreviewFragment imagePreviewFragment);
}
