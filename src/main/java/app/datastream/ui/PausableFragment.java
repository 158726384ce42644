package app.datastream.ui;

public final class PausableFragment extends DataStreamFragment {

    /**
     * Each onPause sends the edited stream (when it differs from the opened one) after the base
     * class's own onPause has run.
     */
    @Override
    public void onPause() {
        super.onPause();
        getViewModel().sendEdit();
    }
}
