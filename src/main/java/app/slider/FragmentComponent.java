/*
 * Declares the injector that fills a SliderFragment's dependencies.
 */
package app.slider;

public interface FragmentComponent {
    void inject(SliderFragment sliderFragment);
}
