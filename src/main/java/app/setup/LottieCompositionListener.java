package app.setup;

import com.airbnb.lottie.i_2;

public interface LottieCompositionListener {
    /**
     * Called with the Lottie composition once it has loaded.
     */
    void onCompositionLoaded(i_2 composition);
}
