package app.di2;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Also implements AppInitializer, so a concrete subclass must supply initialize(App).
 */
public abstract class ScreenComponent implements
        // start, shell and DI
        AppInitializer,
        // account, profile, organization, settings
        // devices, dashboards, widgets, tiles
        // provisioning
        // automations, notifications, timeline, push, services
        // constructor, blueprints, billing
        app.widget2.OverviewWidgetInjector,
        // protocol, model, connection
        // Hilt
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
}


