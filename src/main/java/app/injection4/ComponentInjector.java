package app.injection4;

/**
 * Injects members into a {@link TileListFragment}.
 */
public interface ComponentInjector {
    /**
     * HiltFragment.injectOnce calls this at most once per fragment instance.
     */
    void injectFragment(TileListFragment fragment);
}
