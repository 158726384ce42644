package cc.zenbefen.dashboard.views.slider;

/**
 * Told by a slider view of the value under the user's finger while it moves, and of the value
 * where the finger let go.
 */
public interface SliderChangeListener {

    void onSliderValueChanged(BaseSliderView slider, double value);

    void onSliderReleased(BaseSliderView slider, double value);
}
