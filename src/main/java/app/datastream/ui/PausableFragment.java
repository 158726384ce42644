package app.datastream.ui;

public final class PausableFragment extends DataStreamFragment {

    /**
     * Each onPause pauses the view model after the base class's own onPause has run.
     */
    @Override
    public void onPause() {
        super.onPause();
        getViewModel().pause();
    }
}
