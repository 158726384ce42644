package app.di2;

/**
 * Gathers the service injectors and, like the other components, also implements df.a_2.
 */
public abstract class DeviceControlComponent implements cc.zenbefen.devicecontrol.ControlsServiceInjector,
        push.PushComponent, app.service.siren.SirenAlarmServiceInjector, app.zenbefen.injection.ServiceInjector, We.d_2, df.a_2 {
}
