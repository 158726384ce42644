package app.di2;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Declares no members of its own. It only gathers the activity and callback injector interfaces
 * plus Hilt's ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
 * FragmentComponentBuilderEntryPoint, ViewComponentBuilderEntryPoint and GeneratedComponent, so a
 * single concrete subclass must implement every one of them. Dropping an interface from this list breaks any code that uses this
 * component as that type. Like the other components here, it also implements GeneratedComponent.
 */
public abstract class AppComponent2 implements
        // start, shell and DI
        shellinjection.MainActivityComponent, shellinjection.ClientActivityComponent,
        shellinjection.DeviceQuickStartActivityComponent, shellinjection.DeviceManualCreateActivityComponent,
        cc.zenbefen.core.activity.PermissionDeniedInjector,
        cc.zenbefen.core.activity.WebViewActivityInjector,
        app.biometric.BiometricEnterInjector,
        // account, profile, organization, settings
        logininjection.SignInComponent,
        logininjection.SignUpComponent,
        logininjection.PasswordResetComponent,
        about.injection.AboutActivityInjector,
        about.injection.PermissionAboutActivityInjector,
        profile.ProfileActivityInjector,
        organization.SwitchOrganizationActivityInjector,
        organization.OrganizationActivityInjector,
        orglocation.CreateLocationActivityInjector,
        orglocation.SelectLocationOnMapActivityInjector,
        // devices, dashboards, widgets, tiles
        app.ui.injector.AliasNameActivityInjector,
        app.ui.injector.RgbLightControlActivityInjector,
        app.ui.injector.SimpleGraphFullscreenActivityInjector,
        app.ui.injector.SuperGraphFullscreenActivityInjector,
        app.ui.injector.TimeInputActivityInjector, app.ui.injector.VideoFullscreenActivityInjector,
        app.ui.injector.WidgetBarcodeScanActivityInjector,
        tileinjection.TileActivityInjector,
        app.device.hilt.DeviceActivityInjector,
        app.callbacks.WelcomeDashboardCallback, app.callbacks.WidgetDashboardCallback,
        // provisioning
        provisioning.DeviceProvisioningActivityInjector, provisioning.DeviceClaimingActivityInjector,
        provisioning.DeviceProfilingActivityInjector,
        // automations, notifications, timeline, push, services
        timelineinjection.DeviceTimelineComponent,
        app.logevents.injection.NotificationsActivityInjector,
        settingsinjection.SettingsActivityInjector,
        // constructor, blueprints, billing
        billing.inject.BillingInjector,
        blueprints.BlueprintInjector, app.gallery.inject.GalleryActivityCallback,
        app.injection.constructor.DataStreamInjector,
        app.injection.constructor.DataStreamCreateInjector,
        app.injection.constructor.DataStreamEditInjector,
        app.injection.constructor.DataStreamSelectInjector,
        app.injection.constructor.GroupTemplateInjector,
        app.injection.constructor.TileTemplateInjector,
        app.injection.constructor.PageCreateInjector,
        app.injection.constructor.PageEditInjector,
        app.injection.constructor.PageSelectInjector,
        app.injection.constructor.ImageEditInjector,
        app.injection.constructor.WidgetListInjector,
        app.injection.constructor.PageListInjector,
        app.injection.constructor.WidgetEditInjector,
        app.injection.constructor.HeaderEditInjector,
        app.injection.constructor.TemplatesInjector,
        app.injection.constructor.ProductCreateInjector,
        overview.callback.OverviewPickerComponent,
        searchinjection.SearchActivityInjector,
        automation.injection.AutomationListActivityComponent,
        automation.injection.CreateAutomationActivityComponent,
        automation.injection.EditAutomationActivityComponent,
        // protocol, model, connection
        // Hilt
        dagger.hilt.android.components.ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
}

/*
 * Listed by the first commit, not joined yet: their screens are still kept out of the build, or no
 * file declares the interface. Where a screen's Hilt base casts to the injector under another
 * name, that name is the one to join.
 * protocolui.ProtocolComponent,
 * screens.ScreenActivityInjector,
 * wizard.WizardActivityInjector,
 * schedule.ScheduleInjector,
 * notifications.ListenerInjector,
 * notifications.ClickInjector, notifications.ChangeInjector,
 * service.ServiceConfigInjector, service.ServiceSettingsInjector,
 * dashboard.DashboardInjector, organizationui.OrganizationInjector,
 * organizationui.OrganizationCallback, organizationui.OrganizationListener,
 * account.AccountInjector, reminder.ReminderInjector,
 * reminder.ReminderCallback, reminder.ReminderListener, reminder.ReminderComponent,
 * contact.ContactInjector
 */

