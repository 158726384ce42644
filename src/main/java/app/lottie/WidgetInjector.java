/*
 * Hook through which WidgetHiltFragment injects itself once, as a LottieAnimationBinder.
 */
package app.lottie;

public interface WidgetInjector {
   void injectWidget(LottieAnimationBinder fragment);
}
