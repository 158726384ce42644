package app.ui.colorpicker;

/**
 * WidgetBaseFragment casts its generated component to this type and injects the player's editor
 * preview through it, once per instance.
 */
public interface PlayerWidgetFragmentInjector {
    void inject(PlayerWidgetFragment fragment);
}
