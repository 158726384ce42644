package app.setup;

import com.airbnb.lottie.LottieAnimationView;

public interface LottieCompositionListener {
    /**
     * Called with the animation view once its Lottie composition has loaded, to theme it.
     */
    void onCompositionLoaded(LottieAnimationView animationView);
}
