package app.service.siren;

import cc.zenbefen.notifications.sirene.SirenAlarmService;

import Te.a_2;

import app.notification.PushNotifier;

public abstract class SirenAlarmServiceBinder implements a_2 {
    /**
     * Assigns the notifier directly to the service's pushNotifier field.
     */
    public static void bindAlarmNotifier(SirenAlarmService service, PushNotifier alarmNotifier) {
        service.pushNotifier = alarmNotifier;
    }
}
