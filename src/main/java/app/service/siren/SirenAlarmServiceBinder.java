package app.service.siren;

import cc.zenbefen.notifications.sirene.SirenAlarmService;

import app.notification.PushNotifier;
import dagger.MembersInjector;

public abstract class SirenAlarmServiceBinder implements MembersInjector {
    /**
     * Assigns the notifier directly to the service's notificationSender field.
     */
    public static void bindAlarmNotifier(SirenAlarmService service, PushNotifier alarmNotifier) {
        service.notificationSender = alarmNotifier;
    }
}
