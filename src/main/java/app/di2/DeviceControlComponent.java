package app.di2;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Gathers the service injectors and, like the other components, also implements GeneratedComponent.
 */
public abstract class DeviceControlComponent implements
        // start, shell and DI
        app.zenbefen.injection.ServiceInjector,
        // account, profile, organization, settings
        // devices, dashboards, widgets, tiles
        cc.zenbefen.devicecontrol.ControlsServiceInjector,
        // provisioning
        // automations, notifications, timeline, push, services
        push.PushServiceInjector, app.service.siren.SirenAlarmServiceInjector,
        // constructor, blueprints, billing
        // protocol, model, connection
        // Hilt
        dagger.hilt.android.components.ServiceComponent, GeneratedComponent {
}

/*
 * Listed by the first commit under another name: push.PushComponent, joined as
 * push.PushServiceInjector, the name the push service's base casts to.
 */

