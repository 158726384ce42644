package app.automation.ui;

public interface ListenerFragmentInjector {
    /**
     * Called from HiltFragmentWithListener.inject(), at most once per fragment instance.
     */
    void injectListener(DataStreamSelectFragment fragment);
}
