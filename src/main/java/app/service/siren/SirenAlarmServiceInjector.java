package app.service.siren;

import cc.zenbefen.notifications.sirene.SirenAlarmService;

/**
 * Declares a single method that takes a SirenAlarmService for member injection.
 */
public interface SirenAlarmServiceInjector {
    void inject(SirenAlarmService service);
}
