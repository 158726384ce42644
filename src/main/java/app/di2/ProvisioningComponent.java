package app.di2;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Has no members; it shares only GeneratedComponent with the other components.
 */
public abstract class ProvisioningComponent implements
        // start, shell and DI
        // account, profile, organization, settings
        // devices, dashboards, widgets, tiles
        // provisioning
        // automations, notifications, timeline, push, services
        // constructor, blueprints, billing
        // protocol, model, connection
        // Hilt
        dagger.hilt.android.components.ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
}

