package app.di2;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Gathers the service injectors and, like the other components, also implements GeneratedComponent.
 */
public abstract class DeviceControlComponent implements cc.zenbefen.devicecontrol.ControlsServiceInjector,
        push.PushComponent, app.service.siren.SirenAlarmServiceInjector, app.zenbefen.injection.ServiceInjector, dagger.hilt.android.components.ServiceComponent, GeneratedComponent {
}
