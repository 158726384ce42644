/*
 * Builds and hands out the app's shared objects and fills the injected fields of activities,
 * fragments, views, services and ViewModels. Objects kept for the app's life sit in Provider
 * fields wrapped by singleton(...), and the first get() of one builds its dependencies through
 * their own get() calls, so asking for intentProvider first builds featureLimitHelper. The nested
 * component classes are inner classes, so they read the fields and module instances of the one
 * AppComponent that made them, while private methods such as shellFragmentFactory() call a
 * provider afresh on each injection. ViewModels come from viewModels(handle), a class-keyed map of
 * constructor lambdas read both by viewModelKeys() and by ViewModelC. The Builder must be given
 * the ApplicationContextModule before build(), because context() reads through it.
 */
package app.di2;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.automation.editor.ActionDeviceListViewModelProvider;
import app.automation.list.AutomationListFragment2;
import cc.zenbefen.automation.activity.AutomationActivity;
import cc.zenbefen.automation.activity.AutomationListActivity;
import cc.zenbefen.automation.activity.CreateAutomationActivity;
import cc.zenbefen.automation.activity.EditAutomationActivity;
import app.automation.editor.AutomationListViewModelProvider;
import app.automation.editor.AutomationTemplateDataStreamListViewModelProvider;
import app.automation.editor.AutomationViewModelProvider;
import app.automation.editor.ConditionDataStreamListViewModelProvider;
import app.automation.editor.ConditionDeviceListViewModelProvider;
import app.automation.editor.ForwardActionListViewModelProvider;
import app.automation.editor.RecipientListViewModelProvider;
import app.logevents.viewmodel.AllAlertListViewModelClass;
import app.logevents.viewmodel.UnreadAlertListViewModelClass;
import cc.zenbefen.automation.viewmodel.ActionDeviceListViewModel;
import cc.zenbefen.automation.viewmodel.AutomationListViewModel;
import cc.zenbefen.automation.viewmodel.AutomationTemplateDataStreamListViewModel;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.automation.viewmodel.ConditionDataStreamListViewModel;
import cc.zenbefen.automation.viewmodel.ConditionDeviceListViewModel;
import cc.zenbefen.automation.viewmodel.ForwardActionListViewModel;
import cc.zenbefen.automation.viewmodel.RecipientListViewModel;
import cc.zenbefen.logevents.content.viewmodel.AllContentAlertListViewModel;
import cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel;
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel;
import app.fragment3.DeviceTimelineFragment;
import app.fragment3.ResolveLogEventDialog;
import app.screen.hilt.ContentAlertListFragment;
import app.screen.hilt.ContentAlertListFragment2;
import app.notifications.NotificationsFragment;
import app.notifications.NotificationsFragment3;
import app.notifications.TabOwnerSetterD;
import app.notifications.TabOwnerSetterE;
import app.automation.dialog.SelectAutomationTypeDialogFragment;
import app.automation.editor.DataStreamActionListViewModelProvider;
import app.automation.suntime.CreateSunTimeTriggerFragment;
import app.automation.suntime.SunTimeAppBarFragment;
import app.automation.suntime.SunTimeMapFragment;
import app.automation.ui.AutomationConditionFragment2;
import app.automation.ui.ConditionDeviceListFragment;
import app.automation.ui.CreateDataStreamRuleFragment;
import app.hilt.fragment2.CreateSceneRuleFragment;
import cc.zenbefen.automation.viewmodel.DataStreamActionListViewModel;
import hilt.fragment.LoadDeviceDataStreamsForAutomationFragment;
import hilt.fragment.SelectDeviceFragment;
import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity;
import cc.zenbefen.logevents.notifications.activity.NotificationsActivity;
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel;
import app.remote.ServerApiClient;
import app.provisioning.fragment.FirmwareUpdateFailureBinder;
import app.provisioning.fragment.FirmwareUpdateFailureDialogBinder;
import app.provisioning.fragment.FirmwareUpdateFailureFragment;
import app.provisioning.fragment.FirmwareUpdateFailureSimpleFragment;
import app.provisioning.fragment.HardwareConfigurationBinder;
import app.provisioning.fragment.HardwareConfigurationFragment;
import app.provisioning.fragment.HardwareConnectionBinder;
import app.provisioning.fragment.HardwareConnectionFragment;
import app.provisioning.fragment.HardwareSelectBinder;
import app.provisioning.fragment.HardwareSelectFragment;
import app.provisioning.fragment.ProvisioningStartFragment;
import app.provisioning.fragment.StartProvisioningBinder;
import app.provisioning5.MetaFieldProfilingFragment;
import app.provisioning5.ProfilingWizardFragment;
import cc.zenbefen.provisioning.activity.DeviceClaimingActivity;
import cc.zenbefen.provisioning.activity.DeviceProfilingActivity;
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity;
import cc.zenbefen.provisioning.fragment.provisioning.requirements.RequiredPermissionsListFragment;
import cc.zenbefen.provisioning.viewmodel.DeviceClaimViewModel;
import cc.zenbefen.provisioning.viewmodel.DeviceProvisioningViewModel;
import cc.zenbefen.provisioning.viewmodel.HardwareScanViewModel;
import provisioning.scan.ControlFieldInjector;
import provisioning.scan.HardwareScanFragment2;
import provisioning.scan.SettingsFieldInjector;
import billing.inject.BillingActivityBinder;
import cc.zenbefen.billing.activity.BillingActivity;
import app.datastream.ui.SelectDataStreamFragment;
import cc.zenbefen.constructor.activity.PageCreateActivity;
import cc.zenbefen.constructor.activity.PageEditActivity;
import cc.zenbefen.constructor.activity.PageSelectActivity;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import cc.zenbefen.homescreenwidgets.overview.activity.OverviewOrganizationPickerActivity;
import cc.zenbefen.constructor.activity.DataStreamActivity;
import cc.zenbefen.constructor.activity.DataStreamCreateActivity;
import cc.zenbefen.constructor.activity.DataStreamEditActivity;
import cc.zenbefen.constructor.activity.DataStreamSelectActivity;
import cc.zenbefen.billing.viewmodel.BillingViewModel;
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel;
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel;
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel;
import cc.zenbefen.constructor.viewmodel.PageConstructorViewModel;
import cc.zenbefen.homescreenwidgets.overview.viewmodel.OverviewOrganizationPickerViewModel;
import cc.zenbefen.constructor.viewmodel.PageListConstructorViewModel;
import cc.zenbefen.device.viewmodel.AutomationStatusListViewModel;
import cc.zenbefen.tiles.viewmodel.DeviceStateViewModel;
import cc.zenbefen.device.viewmodel.DeviceInfoViewModel;
import cc.zenbefen.dashboard.DashboardBinder;
import cc.zenbefen.dashboard.WidgetGridLayout;
import cc.zenbefen.homescreenwidgets.overview.viewmodel.OverviewOrganizationPickerViewModel;
import cc.zenbefen.login.viewmodel.EnhancedStartViewModel;
import cc.zenbefen.login.viewmodel.PasswordResetViewModel;
import cc.zenbefen.login.viewmodel.SignInViewModel;
import cc.zenbefen.login.viewmodel.SignUpViewModel;
import cc.zenbefen.pages.viewmodel.PageViewModel;
import cc.zenbefen.profile.viewmodel.ProfileViewModel;
import cc.zenbefen.login.viewmodel.StartViewModel;
import cc.zenbefen.organization.viewmodel.OrganizationHierarchyViewModel;
import cc.zenbefen.organization.viewmodel.OrganizationInfoViewModel;
import cc.zenbefen.organization.activity.SwitchOrganizationActivity;
import cc.zenbefen.search.activity.SearchActivity;
import cc.zenbefen.search.viewmodel.SearchViewModel;
import cc.zenbefen.organization.viewmodel.OrganizationUserListViewModel;
import cc.zenbefen.organization.viewmodel.UserInviteViewModel;
import cc.zenbefen.metafields.device.viewmodel.DeviceNameMetaFieldViewModel;
import cc.zenbefen.metafields.device.viewmodel.DeviceReferenceMetaFieldViewModel;
import app.contactfield.DeviceNameFragment;
import app.contactfield.DeviceReferenceFragment;
import app.contactfield.ServerDataFieldInjector;
import app.contactfield.TableMetaFieldFragment;
import app.contactfield.LocationMetaFieldFragment;
import cc.zenbefen.metafields.device.viewmodel.LocationMetaFieldViewModel;
import app.organization.ui.InjectedFieldSetter;
import app.organization.ui.OrganizationFragment;
import app.organization2.MetaFieldHostFragment;
import app.organization2.OrganizationInfoFragment;
import cc.zenbefen.organization.activity.OrganizationActivity;
import cc.zenbefen.organization.viewmodel.OrganizationViewModel;
import organization.OrganizationActivityInjection;
import app.location.LocationPickerFragment;
import app.location.ReadOnlyLocationFragment;
import app.forms.PhoneFieldFragment;
import cc.zenbefen.orglocation.activity.CreateLocationActivity;
import cc.zenbefen.orglocation.activity.SelectLocationOnMapActivity;
import cc.zenbefen.provisioning.viewmodel.DeviceProfilingViewModel;
import app.dialogs.AddressSearchDialogFragment;
import cc.zenbefen.theme.input.ZenbefenPhoneNumberInputLayout;
import cc.zenbefen.settings.activity.SettingsActivity;
import cc.zenbefen.settings.viewmodel.SettingsViewModel;
import app.analytics.AnalyticsTracker;
import app.notification.PushNotifier;
import app.service.siren.SirenAlarmServiceBinder;
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;
import cc.zenbefen.notifications.sirene.SirenAlarmService;
import app.biometric.BiometricEnterModule;
import app.device.state.BiometricHandler;
import app.device.state.BlockingPolicy;
import app.device.state.FeatureLimitHelper;
import cc.zenbefen.core.dashboard.viewmodel.ActiveDashboardViewModel;
import cc.zenbefen.dashboard.views.weltera.DeviceTileFieldInjector;
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout;
import app.ui.injector.SuperGraphFullscreenActivityFieldInjector;
import app.ui.injector.VideoFullscreenActivityFieldInjector;
import app.ui.injector.WidgetBarcodeScanActivityFieldInjector;
import cc.zenbefen.ui.widgets.activity.AliasNameActivity;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SimpleGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;
import app.device.state.IntentProvider;
import app.widget2.OverviewWidgetMembersInjector;
import cc.zenbefen.homescreenwidgets.overview.OverviewWidgetProvider;
import app.drawer.DrawerItemsProvider;
import app.permission2.FragmentCallbacks;
import app.pages.DashboardFragmentBase;
import app.tiles.list.DeviceTileListFragment;
import app.dashboard.WidgetSetterRegistry;
import cc.zenbefen.pages.activity.WelcomePageDashboardActivity;
import app.drawer.LimitResolver;
import app.drawer.ShellFragmentFactory;
import app.feature.FeatureProvider;
import app.permission.PermissionTextProvider;
import app.navigation.FragmentInjectionModule;
import app.navigation.PermissionRationaleDialog;
import app.di.fragment.FragmentInjectionHelper;
import app.filter.AppSettingsBinder;
import app.hilt.fragment.FragmentDispatcherInjector;
import app.hilt.fragment.SignUpPartnerFragment;
import app.hilt.fragment.ViewDispatcherInjector;
import app.inappupdate.InAppUpdateFragment;
import app.login.passwordreset.NewPasswordFragment;
import cc.zenbefen.login.activity.PasswordResetActivity;
import cc.zenbefen.login.activity.SignInActivity;
import cc.zenbefen.login.activity.SignUpActivity;
import signup.ServerDataBinder;
import signup.ModelBinder;
import signup.AccountBinder;
import signup.SignUpFragment4;
import signup.ServerDataBinder;
import app.hilt.fragment.FragmentDispatcherInjector;
import app.hilt.fragment.ViewDispatcherInjector;
import app.protocol.ServerEventListener;
import app.shell.viewmodel.DeviceManualCreateViewModelClass;
import app.shell.viewmodel.LastSeenViewModelClass;
import app.shell.viewmodel.NavigationMenuViewModelClass;
import app.shell.viewmodel.QuickStartViewModelClass;
import app.shell.viewmodel.ShellViewModelClass;
import app.zenbefen.injection.ZenbefenServiceFieldSetters;
import cc.zenbefen.core.activity.PermissionDeniedActivity;
import cc.zenbefen.tiles.activity.TileActivity;
import ui.navigation.NavigationFragment;
import cc.zenbefen.core.activity.WebViewActivity;
import cc.zenbefen.core.activity.ZenbefenActivity;
import cc.zenbefen.core.biometric.BiometricEnterActivity;
import cc.zenbefen.core.viewmodel.InAppCampaignViewModel;
import cc.zenbefen.shell.activity.BaseShellActivity;
import cc.zenbefen.shell.activity.ClientActivity;
import cc.zenbefen.shell.activity.MainActivity;
import cc.zenbefen.shell.activity.DeviceManualCreateActivity;
import cc.zenbefen.shell.activity.DeviceQuickStartActivity;
import cc.zenbefen.core.activity.BiometricPushActivity;
import cc.zenbefen.core.viewmodel.KeepScreenOnViewModel;
import cc.zenbefen.tiles.viewmodel.TileListMenuViewModel;
import cc.zenbefen.dashboard.views.weltera.tile.ButtonTileLayout;
import cc.zenbefen.dashboard.views.weltera.tile.DimmerTileLayout;
import cc.zenbefen.dashboard.views.weltera.tile.IconButtonTileLayout;
import cc.zenbefen.dashboard.views.weltera.tile.IconDimmerTileLayout;
import cc.zenbefen.dashboard.views.weltera.tile.ImageLabelsTileLayout;
import cc.zenbefen.dashboard.views.weltera.tile.TileView;
import cc.zenbefen.tiles.viewmodel.TileListViewModel;
import app.firsttime2.InjectorHelper;
import app.firsttime2.TileListFragment;
import cc.zenbefen.devicecontrol.ZenbefenControlsProviderService;
import cc.zenbefen.model.additional.DeveloperMode;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.additional.TileListSettings;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.AutomationRepository;
import cc.zenbefen.model.repository.BusinessRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.repository.DeviceRepository;
import cc.zenbefen.model.repository.ProductRepository;
import cc.zenbefen.model.repository.TrackingRepository;
import cc.zenbefen.devicecontrol.ControlsServiceMembersInjector;
import cc.zenbefen.devicecontrol.DeviceControlProvider;
import cc.zenbefen.service.ZenbefenService;
import cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel;
import cc.zenbefen.shell.viewmodel.LastSeenViewModel;
import cc.zenbefen.shell.viewmodel.NavigationMenuViewModel;
import cc.zenbefen.shell.viewmodel.QuickStartViewModel;
import cc.zenbefen.shell.viewmodel.ShellViewModel;
import cloud.zenbefen.App;
import about.injection.AboutActivityInjectorHelper;
import about.injection.PermissionAboutActivityInjectorHelper;
import cc.zenbefen.about.activity.AboutActivity;
import cc.zenbefen.about.activity.PermissionAboutActivity;
import cc.zenbefen.profile.activity.ProfileActivity;
import app.fte.FirstTimeExperienceDialog;
import app.hilt.fragmentroot.MetaFieldFragment;
import app.hilt.fragmentroot.RootDispatcherInjector;
import app.settings.fragment.ChartFragmentMembersInjector;
import app.settings.fragment.UserInviteFragment;
import cc.zenbefen.model.additional.AppLinksData;
import signup.SignUpFragment3;
import signup.SignUpStepsFragment;
import com.zenbefen.android.utils.cache.AppCache;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dc.AnalyticsWrapper;
import dc.CrashlyticsHandler;
import onboarding.CachedModelFactory;

/**
 * The application's component tree, written by hand in the shape Hilt generates (no annotation
 * processor): this class is the singleton component, its nested classes the activity-retained,
 * activity, fragment, view, view-with-fragment, service and view-model components. Each builds its
 * objects through the modules and their provider classes of this package. AppComponentBase builds
 * it; Hilt's runtime managers (ActivityComponentManager, FragmentComponentManager, ...) reach the
 * nested components through the entry points the aggregators list.
 *
 * How a screen joins, part by part:
 * 1. Its Hilt base (XBase) casts generatedComponent() to an injector interface, such as
 *    MainActivityComponent.injectMainActivity(MainActivity). Put that interface into the
 *    aggregator of its level, in the section of your part: AppComponent2 for activities,
 *    FeatureComponent for fragments, DashboardComponentBase for views, DeviceControlComponent for
 *    services, ScreenComponent for the application.
 * 2. Implement the method in the matching nested class here (ActivityC, FragmentC, ViewC,
 *    ServiceC), in your part's section: set each injected field, through the screen's
 *    MembersInjector class where the tree has one (BiometricEnterModule.injectLock, ...), with the
 *    bindings below. Activities first call injectZenbefenActivity (the router every screen uses).
 * 3. A binding that is missing: add a method that builds it through its module's provider class
 *    (AppCacheProvider.getAppCache(appModule), ...). Objects the whole app shares are held once
 *    (singleton(...)); anything bound to one screen is made anew for each injection.
 * 4. A ViewModel with constructor arguments: add it to viewModels() under its class; it then gets
 *    them here. ViewModels not listed are made by the default factory.
 * 5. A module (AccountModule, TileModule, ProvisioningModule, ...) comes in with the part that owns
 *    it, in the same commit as its kept-out lines: move its field and the bindings made through it
 *    out of the "Waiting for <Module>" comments here (fields, view models, injector lines), and
 *    restore each line that names it. Until then a screen whose other fields are in injects those
 *    and lists the waiting lines in the comment above its injector.
 * Everything named here must be in the build: an injector whose screen is still kept out stays in
 * its aggregator's comment list (and out of this class) until the screen comes in.
 */
public final class AppComponent extends ScreenComponent {
    /**
     * The only input from outside; every binding that needs the application context gets it
     * through context(), which reads this module.
     */
    private final ApplicationContextModule applicationContextModule;
    /**
     * Module objects made once per component; the provider methods take them as their first
     * argument, both in the singleton lambdas and in the bindings made anew for each injection, so
     * those calls share the module object but not what it builds.
     */
    private final AppModule appModule = new AppModule();
    private final BiometricModule biometricModule = new BiometricModule();
    private final ThemeFactory themeFactory = new ThemeFactory();
    private final RepositoryFactory repositoryFactory = new RepositoryFactory();

    /**
     * Each repository is built on its first get() from the one repositoryFactory and then kept;
     * building the component itself builds none of them.
     */
    private final Provider<AccountRepository> accountRepository = singleton(() ->
            AccountRepositoryProviders.provideAccountRepository(this.repositoryFactory));
    private final Provider<DashboardRepository> dashboardRepository = singleton(() ->
            DashboardRepositoryProviders.provideDashboardRepository(this.repositoryFactory));
    private final Provider<DeviceRepository> deviceRepository = singleton(() ->
            DeviceRepositoryProviders.provideDeviceRepository(this.repositoryFactory));
    private final Provider<ProductRepository> productRepository = singleton(() ->
            ProductRepositoryProviders.provideProductRepository(this.repositoryFactory));
    private final Provider<AutomationRepository> automationRepository = singleton(() ->
            AutomationRepositoryProviders.provideAutomationRepository(this.repositoryFactory));
    private final Provider<BusinessRepository> businessRepository = singleton(() ->
            BusinessRepositoryProviders.provideBusinessRepository(this.repositoryFactory));
    private final Provider<TrackingRepository> trackingRepository = singleton(() ->
            TrackingRepositoryProvider.getTrackingRepository(this.repositoryFactory));
    private final Provider<AppCache> appCache = singleton(() -> AppCacheProvider.getAppCache(this.appModule));
    /**
     * Needs the application context, so it can be built only after the ApplicationContextModule is
     * set, which build() makes sure of.
     */
    private final Provider<AnalyticsTracker> analyticsTracker = singleton(() ->
            NetworkProvider.getNetwork(this.appModule, context()));
    /**
     * Built from the tracker singleton, so the first analyticsWrapper.get() also builds
     * analyticsTracker if nothing has yet.
     */
    private final Provider<AnalyticsWrapper> analyticsWrapper = singleton(() ->
            ProfileProvider.getProfile(this.appModule, this.analyticsTracker.get()));
    private final Provider<CrashlyticsHandler> crashlyticsHandler = singleton(() -> MetricsProvider.getMetrics(this.appModule));
    private final Provider<FeatureProvider> featureProvider = singleton(() -> BillingProvider.getBilling(this.appModule));
    private final Provider<ServerEventListener> serverEventListener = singleton(() -> ScreenProvider.getScreen(this.appModule));
    /**
     * Chained singletons: the first serverData.get() builds accountRepository first, and the first
     * serverApiClient.get() below builds both of them before itself.
     */
    private final Provider<ServerData> serverData = singleton(() ->
            ServerDataProvider.getServerData(this.appModule, context(), this.accountRepository.get()));
    private final Provider<ServerApiClient> serverApiClient = singleton(() ->
            ProvisioningProvider.getProvisioning(this.appModule, context(), this.serverData.get()));
    /**
     * Head of a chain: intentProvider is built from this helper and deviceControlProvider from
     * intentProvider, so the first get() of any of the three builds the ones before it once.
     */
    private final Provider<FeatureLimitHelper> featureLimitHelper = singleton(() ->
            UserContextProviders.provideUserContext(this.appModule));
    private final Provider<IntentProvider> intentProvider = singleton(() ->
            DeviceProvider.getDevice(this.appModule, this.featureLimitHelper.get()));
    private final Provider<DeviceControlProvider> deviceControlProvider = singleton(() ->
            DeviceControlProviders.provideDeviceControl(this.appModule, this.intentProvider.get()));
    /**
     * The single handler the biometric prompt screen and every screen routed through
     * injectBiometricPushActivity receive, made from biometricModule and the application context.
     */
    private final Provider<BiometricHandler> biometricHandler = singleton(() ->
            StorageProviders.provideStorage(this.biometricModule, context()));
    /**
     * One instance goes both to MainActivity as its deviceIdProvider and to ZenbefenService as its
     * notification sink, so the two work with the same object.
     */
    private final Provider<BlockingPolicy> blockingPolicy = singleton(() -> ConfigProviders.provideConfig(this.appModule));
    private final Provider<DeveloperMode> developerMode = singleton(() -> DeveloperModeProvider.getDeveloperMode(this.appModule));
    private final NotificationModule notificationModule = new NotificationModule();
    private final Provider<PushNotifier> pushNotifier = singleton(() ->
            MessageRouteProviders.provideMessageRoute(this.notificationModule));
    private final FactoryModule factoryModule = new FactoryModule();
    /**
     * Built on first use from factoryModule and one result of ThreadProviders.provideThreadPool;
     * FirstTimeExperienceDialog gets its value from a separate provideThreadPool call, not from
     * this singleton.
     */
    private final Provider<CachedModelFactory> cachedModelFactory = singleton(() ->
            SchedulerProviders.provideScheduler(this.factoryModule, ThreadProviders.provideThreadPool(this.factoryModule)));
    private final TileModule tileModule = new TileModule();
    /**
     * Made from tileModule and the application context; shared by TileListViewModel,
     * ShellViewModel, NavigationMenuViewModel and the shell's device list tab.
     */
    private final Provider<TileListSettings> tileListSettings = singleton(() ->
            TileProviders.provideTileListSettings(this.tileModule, context()));
    /**
     * Modules read only by the per-injection bindings and ViewModel lambdas below; as field
     * initializers they are all set before the constructor body runs, so any later call finds
     * them.
     */
    private final ContractorModule contractorModule = new ContractorModule();
    private final IntervalModule intervalModule = new IntervalModule();
    private final ProvisioningModule provisioningModule = new ProvisioningModule();
    private final BillingModule billingModule = new BillingModule();
    private final AccountModule accountModule = new AccountModule();
    private final FeatureLimitModule featureLimitModule = new FeatureLimitModule();
    private final NavigationFactory navigationFactory = new NavigationFactory();

    /**
     * Private: the only way in is Builder.build(), which checks the context module first.
     */
    private AppComponent(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder appContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = applicationContextModule;
            return this;
        }

        public AppComponent build() {
            // Building without appContextModule(...) fails here with IllegalStateException,
            // instead of later at the first context() call.
            if (applicationContextModule == null) {
                throw new IllegalStateException("ApplicationContextModule must be set");
            }
            return new AppComponent(applicationContextModule);
        }
    }

    /** Made on first use, then the same instance for the life of the app. */
    private static <T> Provider<T> singleton(Provider<T> create) {
        // Dagger's DoubleCheck runs create at most once, under a lock checked twice, so two
        // threads asking for a binding at the same time still share one instance. When called from
        // a nested component's field, the instance lives as long as that component, not the app.
        return DoubleCheck.provider(create);
    }

    private Context context() {
        // Hands back the context the ApplicationContextModule was built with.
        return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    // ---- singleton component ----

    @Override
    public void initialize(App app) {
        // Each get() builds its singleton if it is not built yet, so this call creates the cache,
        // analytics wrapper (and with it the tracker), crash handler, the repositories listed and
        // featureProvider; businessRepository and the others stay unbuilt until something asks.
        app.appCache = appCache.get();
        app.analyticsHandler = analyticsWrapper.get();
        app.crashlyticsHandler = crashlyticsHandler.get();
        app.accountRepository = accountRepository.get();
        app.dashboardRepository = dashboardRepository.get();
        app.deviceRepository = deviceRepository.get();
        app.productRepository = productRepository.get();
        app.automationRepository = automationRepository.get();
        app.trackingRepository = trackingRepository.get();
        // The field named credentialsStore receives the featureProvider singleton, the same one
        // the view models with featureProvider arguments get.
        app.credentialsStore = featureProvider.get();
    }

    // constructor, blueprints, billing

    /** The home-screen overview widget (a broadcast receiver; it injects through this component). */
    @Override
    public void inject(OverviewWidgetProvider provider) {
        // The home-screen widget shares the intentProvider and serverData singletons that the
        // activities and fragments use.
        OverviewWidgetMembersInjector.setWidgetConfig(provider, intentProvider.get());
        OverviewWidgetMembersInjector.setServerData(provider, serverData.get());
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set leaves Hilt on its default behaviour for this option.
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each build() gives a new retained component; the holder passed in is not kept, and
        // Hilt's manager holds on to the built component for as long as the activity's retained
        // scope lasts.
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new ActivityRetainedC();
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // Each build() makes a new ServiceC; its injections read the singletons of this
        // AppComponent plus bindings made per call, such as the message sender.
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = service;
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceC();
            }
        };
    }

    /**
     * The ViewModels that get constructor arguments from this component, by class.
     */
    private Map<Class<?>, Provider<ViewModel>> viewModels(SavedStateHandle handle) {
        // A new map on each call; each entry is a lambda that builds a new ViewModel with this
        // handle only when invoked. For SignInViewModel, Hilt's lookup finds SignInViewModel.class
        // and the lambda calls new SignInViewModel(handle, serverEventListener.get()).
        Map<Class<?>, Provider<ViewModel>> map = new HashMap<>();
        // start, shell and DI
        map.put(viewModelClass(LastSeenViewModelClass.getClassName()), () ->
                new LastSeenViewModel(accountRepository.get(), serverEventListener.get()));
        map.put(viewModelClass(QuickStartViewModelClass.getClassName()), () -> new QuickStartViewModel(handle));
        map.put(viewModelClass(DeviceManualCreateViewModelClass.getClassName()), () -> new DeviceManualCreateViewModel(
                handle, accountRepository.get(), dashboardRepository.get(), serverEventListener.get()));
        map.put(KeepScreenOnViewModel.class, () ->
                new KeepScreenOnViewModel(accountRepository.get(), serverEventListener.get()));
        map.put(InAppCampaignViewModel.class, () -> new InAppCampaignViewModel(serverEventListener.get(), appCache.get()));
        // The tile list's ViewModel gets the handle of its own request plus five singletons, among
        // them tileListSettings and developerMode.
        map.put(TileListViewModel.class, () -> new TileListViewModel(handle, dashboardRepository.get(),
                accountRepository.get(), tileListSettings.get(), developerMode.get(), serverEventListener.get()));
        // account, profile, organization, settings
        map.put(StartViewModel.class, () -> new StartViewModel(handle, accountRepository.get(), serverApiClient.get()));
        map.put(EnhancedStartViewModel.class, () ->
                new EnhancedStartViewModel(handle, accountRepository.get(), serverApiClient.get(), featureProvider.get()));
        map.put(PasswordResetViewModel.class, () -> new PasswordResetViewModel(handle, serverEventListener.get()));
        map.put(SignInViewModel.class, () -> new SignInViewModel(handle, serverEventListener.get()));
        // Each SignUpViewModel gets an organization store from a new OrganizationFactory, so two
        // sign-up flows do not share one.
        map.put(SignUpViewModel.class, () -> new SignUpViewModel(handle, accountRepository.get(), serverData.get(),
                serverEventListener.get(), serverApiClient.get(),
                OrganizationProviders.provideOrganizationStore(new OrganizationFactory())));
        // The filter factory comes from a new FilterProvider on each creation.
        map.put(ProfileViewModel.class, () -> new ProfileViewModel(handle, accountRepository.get(), developerMode.get(),
                serverEventListener.get(), FilterFactoryProvider.getFilterFactory(new FilterProvider())));
        map.put(SettingsViewModel.class, () -> new SettingsViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(LocationMetaFieldViewModel.class, () -> new LocationMetaFieldViewModel(accountRepository.get(), serverEventListener.get()));
        // The secure store is built per ViewModel from the shared contractorModule;
        // OrganizationInfoViewModel below takes its cache store from the same module.
        map.put(OrganizationViewModel.class, () -> new OrganizationViewModel(handle, accountRepository.get(),
                SecureStoreProviders.provideSecureStore(contractorModule), serverEventListener.get()));
        map.put(OrganizationInfoViewModel.class, () -> new OrganizationInfoViewModel(handle, accountRepository.get(),
                serverEventListener.get(), CacheStoreProviders.provideCacheStore(contractorModule)));
        map.put(DeviceNameMetaFieldViewModel.class, () ->
                new DeviceNameMetaFieldViewModel(dashboardRepository.get(), deviceRepository.get(), serverEventListener.get()));
        map.put(DeviceReferenceMetaFieldViewModel.class, () ->
                new DeviceReferenceMetaFieldViewModel(accountRepository.get(), serverEventListener.get()));
        map.put(OrganizationHierarchyViewModel.class, () ->
                new OrganizationHierarchyViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(OrganizationUserListViewModel.class, () ->
                new OrganizationUserListViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(UserInviteViewModel.class, () -> new UserInviteViewModel(handle, accountRepository.get(), serverEventListener.get()));
        // devices, dashboards, widgets, tiles
        map.put(TileListMenuViewModel.class, () -> new TileListMenuViewModel(accountRepository.get(),
                dashboardRepository.get(), serverEventListener.get(), appCache.get()));
        map.put(AutomationStatusListViewModel.class, () ->
                new AutomationStatusListViewModel(handle, accountRepository.get(), serverEventListener.get()));
        // The list model here and the navigator and list model of DeviceInfoViewModel below come
        // from the one navigationFactory object, each from its own provider call.
        map.put(DeviceStateViewModel.class, () -> new DeviceStateViewModel(handle,
                ListProviders.provideListModel(navigationFactory), dashboardRepository.get(), accountRepository.get(),
                serverEventListener.get()));
        // The ViewModel behind the device screen's tab host; DeviceInfoFragment reads the instance
        // scoped to its activity, so one of these is built per device activity, not per fragment.
        map.put(DeviceInfoViewModel.class, () -> new DeviceInfoViewModel(handle, accountRepository.get(),
                TagIndexProviders.provideTagIndex(new TagFactory()), NavigatorProviders.provideNavigator(navigationFactory),
                featureLimitHelper.get(), ListProviders.provideListModel(navigationFactory), serverData.get(),
                deviceRepository.get(), dashboardRepository.get(), developerMode.get(), serverEventListener.get()));
        map.put(PageViewModel.class, () -> new PageViewModel(handle, dashboardRepository.get(), serverEventListener.get()));
        // The scope state is built per ViewModel from billingModule, the featureLimitHelper
        // singleton and the account repository; the widget list, GaltaVex and the full-screen
        // graph screen call the same provider with the same inputs.
        map.put(ActiveDashboardViewModel.class, () -> new ActiveDashboardViewModel(handle, accountRepository.get(),
                dashboardRepository.get(), deviceRepository.get(), developerMode.get(), serverEventListener.get(),
                ScopeProviders.provideScopeState(billingModule, featureLimitHelper.get(), accountRepository.get())));
        map.put(OverviewOrganizationPickerViewModel.class, () ->
                new OverviewOrganizationPickerViewModel(handle, accountRepository.get(), serverEventListener.get()));
        // provisioning
        map.put(DeviceProvisioningViewModel.class, () -> new DeviceProvisioningViewModel(handle,
                dashboardRepository.get(), deviceRepository.get(), serverEventListener.get(), analyticsTracker.get(),
                serverData.get(), HardwareScanProvider.getHardwareScan(provisioningModule, context()),
                HardwareVerificationProvider.getHardwareVerification(provisioningModule, context()),
                NotificationProvider.getNotifications(provisioningModule, context()), DataProvider.getData(provisioningModule),
                ResourceProvider.getResources(provisioningModule, context()), PreferenceProvider.getPreferences(provisioningModule)));
        // The claim ViewModel's storage comes from provisioningModule, made afresh per ViewModel.
        map.put(DeviceClaimViewModel.class, () -> new DeviceClaimViewModel(handle,
                StorageProvider.getStorage(provisioningModule), serverData.get(), serverEventListener.get()));
        map.put(DeviceProfilingViewModel.class, () -> new DeviceProfilingViewModel(handle, accountRepository.get(),
                TagIndexProviders.provideTagIndex(new TagFactory()), serverData.get(), deviceRepository.get(),
                serverEventListener.get()));
        // The hardware scan object here is made by its own call, apart from the one
        // DeviceProvisioningViewModel gets.
        map.put(HardwareScanViewModel.class, () -> new HardwareScanViewModel(handle, dashboardRepository.get(),
                HardwareScanProvider.getHardwareScan(provisioningModule, context())));
        // automations, notifications, timeline, push, services
        map.put(viewModelClass(AutomationListViewModelProvider.className()), () -> new AutomationListViewModel(handle,
                accountRepository.get(), automationRepository.get(), serverEventListener.get()));
        map.put(viewModelClass(ActionDeviceListViewModelProvider.className()), () ->
                new ActionDeviceListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(AutomationTemplateDataStreamListViewModelProvider.className()), () ->
                new AutomationTemplateDataStreamListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(ConditionDataStreamListViewModelProvider.className()), () ->
                new ConditionDataStreamListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(ConditionDeviceListViewModelProvider.className()), () ->
                new ConditionDeviceListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(ForwardActionListViewModelProvider.className()), () ->
                new ForwardActionListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(RecipientListViewModelProvider.className()), () ->
                new RecipientListViewModel(handle, accountRepository.get(), serverEventListener.get()));
        // The content alert lists are keyed by name through their ...ViewModelClass holders, like
        // the shell ViewModels.
        map.put(viewModelClass(AllAlertListViewModelClass.getViewModelName()), () ->
                new AllContentAlertListViewModel(handle, serverEventListener.get()));
        map.put(viewModelClass(UnreadAlertListViewModelClass.getViewModelName()), () ->
                new UnreadContentAlertListViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(NotificationsViewModel.class, () ->
                new NotificationsViewModel(handle, dashboardRepository.get(), serverEventListener.get()));
        map.put(DeviceTimelineViewModel.class, () -> new DeviceTimelineViewModel(handle, serverEventListener.get()));
        // The logger comes from intervalModule with the application context, built anew for each
        // AutomationViewModel.
        map.put(viewModelClass(AutomationViewModelProvider.className()), () -> new AutomationViewModel(handle,
                accountRepository.get(), automationRepository.get(),
                LoggerProviders2.provideLogger(intervalModule, context()), serverEventListener.get()));
        map.put(viewModelClass(DataStreamActionListViewModelProvider.className()), () ->
                new DataStreamActionListViewModel(handle, serverEventListener.get()));
        // constructor, blueprints, billing
        map.put(SearchViewModel.class, () -> new SearchViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(PageConstructorViewModel.class, () -> new PageConstructorViewModel(handle, serverEventListener.get()));
        map.put(OverviewOrganizationPickerViewModel.class, () ->
                new OverviewOrganizationPickerViewModel(handle, accountRepository.get(), serverEventListener.get()));
        map.put(PageListConstructorViewModel.class, () -> new PageListConstructorViewModel(handle, accountRepository.get(),
                dashboardRepository.get(), serverEventListener.get()));
        map.put(DataStreamConstructorViewModel.class, () ->
                new DataStreamConstructorViewModel(handle, productRepository.get(), serverEventListener.get()));
        map.put(DataStreamListConstructorViewModel.class, () -> new DataStreamListConstructorViewModel(handle,
                accountRepository.get(), dashboardRepository.get(), featureLimitHelper.get(), productRepository.get(),
                serverEventListener.get()));
        map.put(BlueprintListViewModel.class, () ->
                new BlueprintListViewModel(handle, dashboardRepository.get(), serverData.get(), serverEventListener.get()));
        // The only ViewModel here that also takes the application context directly, ahead of its
        // handle.
        map.put(BillingViewModel.class, () ->
                new BillingViewModel(context(), handle, accountRepository.get(), serverEventListener.get(), serverData.get()));
        // protocol, model, connection

        map.put(viewModelClass(ShellViewModelClass.getClassName()), () -> new ShellViewModel(handle,
                accountRepository.get(), dashboardRepository.get(), shellFragmentFactory(), featureLimitHelper.get(),
                developerMode.get(), tileListSettings.get(), limitResolver(), serverEventListener.get()));
        // drawerItemsProvider() builds from accountModule and the application context each time a
        // NavigationMenuViewModel is made.
        map.put(viewModelClass(NavigationMenuViewModelClass.getClassName()), () -> new NavigationMenuViewModel(
                developerMode.get(), tileListSettings.get(), drawerItemsProvider(), featureLimitHelper.get(),
                accountRepository.get(), serverEventListener.get()));
        // The constructor ViewModels are named in full here; their limit and settings objects come
        // from featureLimitModule, one provider call per ViewModel.
        map.put(cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel.class, () -> new cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel(handle,
                accountRepository.get(), ConsentProviders.provideConsent(featureLimitModule),
                ScopeProviders.provideScopeState(billingModule, featureLimitHelper.get(), accountRepository.get()),
                dashboardRepository.get(), appCache.get(), serverEventListener.get()));
        // The page support limit is built from featureLimitModule, the account repository and the
        // featureLimitHelper singleton; PageListConstructorFragment gets its own object from the
        // same call.
        map.put(cc.zenbefen.constructor.viewmodel.WidgetPageListConstructorViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.WidgetPageListConstructorViewModel(handle, accountRepository.get(),
                PageLimitProviders.providePageSupportLimit(featureLimitModule, accountRepository.get(), featureLimitHelper.get()),
                dashboardRepository.get(), serverEventListener.get()));
        map.put(cc.zenbefen.constructor.viewmodel.CreateProductViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.CreateProductViewModel(handle, accountRepository.get(),
                serverEventListener.get(), AnalyticsProviders.provideAnalytics(featureLimitModule), featureLimitHelper.get()));
        map.put(cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel(handle,
                CurrencyProviders.provideCurrency(featureLimitModule), dashboardRepository.get(),
                productRepository.get(), serverEventListener.get()));
        map.put(cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel(handle,
                CurrencyProviders.provideCurrency(featureLimitModule),
                SubscriptionProviders.provideSubscription(featureLimitModule), serverEventListener.get()));
        map.put(cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel(handle, accountRepository.get(),
                AnalyticsProviders.provideAnalytics(featureLimitModule), CurrencyProviders.provideCurrency(featureLimitModule),
                dashboardRepository.get(), developerMode.get(), serverEventListener.get()));
        map.put(cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel(handle,
                BillingProviders.provideBilling(featureLimitModule), serverEventListener.get()));
        map.put(cc.zenbefen.constructor.viewmodel.GaltaVexViewModel.class, () ->
                new cc.zenbefen.constructor.viewmodel.GaltaVexViewModel(handle,
                CurrencyProviders.provideCurrency(featureLimitModule),
                ScopeProviders.provideScopeState(billingModule, featureLimitHelper.get(), accountRepository.get()),
                dashboardRepository.get(), productRepository.get(), serverEventListener.get()));
        // Holds one provider per key; put for a key already there replaces its earlier lambda.
        return map;
    }

    private static Class<?> viewModelClass(String name) {
        try {
            // Loads the class by name and runs its static initializer.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A name no class answers to ends here as IllegalStateException, and because
            // viewModels builds the whole map at once, that stops every ViewModel lookup through
            // it, not just the one for this class.
            throw new IllegalStateException(e);
        }
    }

    /** Which ViewModel classes the view-model component makes; the others go to the default factory. */
    private Map<Class<?>, Boolean> viewModelKeys() {
        Map<Class<?>, Boolean> keys = new HashMap<>();
        // Only the key set is read, so none of the lambdas run and no ViewModel is built; the
        // fresh handle only fills the parameter.
        for (Class<?> key : viewModels(new SavedStateHandle()).keySet()) {
            keys.put(key, Boolean.TRUE);
        }
        return keys;
    }

    private DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory() {
        // Hilt's default factories use the key map to choose the Hilt factory for these classes
        // and the default factory for the rest, and build a ViewModelC through a new
        // ViewModelCBuilder for each Hilt ViewModel they make. Each call rebuilds the key map.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys(), new ViewModelCBuilder());
    }

    // ---- bindings made anew for each injection ----

    private ShellFragmentFactory shellFragmentFactory() {
        // Made anew on each call, so the four shell fragments, BaseShellActivity and each
        // ShellViewModel each get their own object from accountModule.
        return AppStateProviders.provideAppState(accountModule);
    }

    private LimitResolver limitResolver() {
        return PreferenceProviders.providePreferences(accountModule);
    }

    private DrawerItemsProvider drawerItemsProvider() {
        return ClockProviders.provideClock(accountModule, context());
    }

    private FragmentCallbacks screenHandler() {
        // Given to the device list fragments, the dashboards' DeviceTileListFragment, the
        // notification tab hosts and the first-time tile list; each receives its own object.
        return SyncProviders.provideSyncClient(accountModule);
    }

    private PermissionTextProvider permissionTextProvider() {
        // Read by the permission-denied screen, the permissions about screen, the rationale dialog
        // and the required-permissions list, each through a separate call.
        return SettingsProvider.getSettings(appModule);
    }

    private AppSettingsBinder appSettingsBinder() {
        // Builds a new OrganizationFactory on each call, so the sign-up fragments never share an
        // organization filter object.
        return OrganizationFilterProviders.provideOrganizationFilter(new OrganizationFactory());
    }

    private AppLinksData appLinksData() {
        // Combines two singletons, but the resulting object is made anew for each injection.
        return AppLinksProvider.getAppLinks(appModule, accountRepository.get(), serverData.get());
    }

    // ---- activity-retained component ----

    private final class ActivityRetainedC extends ProvisioningComponent {
        /**
         * singleton() here keeps one lifecycle per ActivityRetainedC, not one for the app, since
         * each retained component has its own field.
         */
        private final Provider<ActivityRetainedLifecycle> lifecycle = singleton(
                ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory::provideActivityRetainedLifecycle);

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // Each activity gets its own ActivityC, holding the activity it was built for.
                    return new ActivityC(activity);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle.get();
        }
    }

    // ---- activity component ----

    private final class ActivityC extends AppComponent2 {
        private final Activity activity;

        ActivityC(Activity activity) {
            this.activity = activity;
        }

        /** The router every screen of the app uses. */
        private void injectZenbefenActivity(ZenbefenActivity instance) {
            // The first step of every activity injection chain below that goes through it; the
            // router is the app-wide intentProvider singleton.
            instance.intentProvider = intentProvider.get();
        }

        // start, shell and DI

        /** The screens that lock behind the biometric prompt. */
        private void injectBiometricPushActivity(BiometricPushActivity instance) {
            // Chain: router first, then the biometric handler singleton; the shell screens build
            // on this step.
            injectZenbefenActivity(instance);
            instance.biometricHandler = biometricHandler.get();
        }

        /** The shell screens' common fields. */
        private void injectBaseShellActivity(BaseShellActivity instance) {
            // Chain: router, biometric handler, then the shell fields. The action handler and
            // device list interceptor are built per screen from accountModule with the
            // featureLimitHelper singleton; the interceptor also takes the account repository.
            injectBiometricPushActivity(instance);
            instance.actionHandler = NetworkProviders.provideNetwork(accountModule, featureLimitHelper.get());
            instance.deviceListInterceptor = AccountStateProviders.provideAccountState(
                    accountModule, accountRepository.get(), featureLimitHelper.get());
            instance.shellFragmentFactory = shellFragmentFactory();
            instance.developerMode = developerMode.get();
            // Both result launchers come from provisioningModule, made anew for each shell screen;
            // DeviceActivity gets its own UpdateProvider result further down.
            instance.provisioningResultLauncher = UpdateProvider.getUpdate(provisioningModule);
            instance.claimResultLauncher = ConnectionProvider.getConnection(provisioningModule);
        }

        @Override
        public void injectMainActivity(MainActivity instance) {
            // Chain: router, biometric handler, shell fields, then MainActivity's own three.
            injectBaseShellActivity(instance);
            instance.switchOrganizationResultLauncher = SessionProviders.provideSession(contractorModule);
            // The push token and installation id provider is the blockingPolicy singleton, the
            // same one ZenbefenService gets.
            instance.deviceIdProvider = blockingPolicy.get();
            // The first-time hints are the cachedModelFactory singleton, shared with the widget
            // canvas, the page list, the widget list screen and the first-time tile list.
            instance.firstTimeExperienceHost = cachedModelFactory.get();
        }

        @Override
        public void injectDeviceQuickStartActivity(DeviceQuickStartActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void injectDeviceManualCreateActivity(DeviceManualCreateActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void injectClientActivity(ClientActivity instance) {
            injectBaseShellActivity(instance);
        }

        @Override
        public void injectPermissionDeniedActivity(PermissionDeniedActivity instance) {
            // This screen gets only its permission text provider, from appModule; no router is set
            // here.
            instance.dataProvider = permissionTextProvider();
        }

        @Override
        public void injectWebViewActivity(WebViewActivity instance) {
            instance.serverData = serverData.get();
        }

        @Override
        public void inject(BiometricEnterActivity instance) {
            // Sets the prompt screen's lock through BiometricEnterModule with the same handler
            // singleton the locked screens get, so prompt and screens work with one object.
            BiometricEnterModule.injectLock(instance, biometricHandler.get());
        }

        // account, profile, organization, settings

        @Override
        public void injectSignInActivity(SignInActivity instance) {
            // The sign-in, sign-up and password-reset screens get only the router.
            injectZenbefenActivity(instance);
        }

        @Override
        public void injectSignUpActivity(SignUpActivity instance) {
            injectZenbefenActivity(instance);
        }

        @Override
        public void injectPasswordResetActivity(PasswordResetActivity instance) {
            injectZenbefenActivity(instance);
        }

        @Override
        public void inject(AboutActivity instance) {
            // Router and biometric handler are set here directly rather than through
            // injectBiometricPushActivity, which sets the same two fields.
            injectZenbefenActivity(instance);
            instance.biometricHandler = biometricHandler.get();
            // A new in-app update handler from appModule; InAppUpdateFragment gets its own from
            // the same provider.
            AboutActivityInjectorHelper.setInAppUpdate(instance, AppUpdateHandlerProvider.getAppUpdateHandler(appModule));
            AboutActivityInjectorHelper.setAppLinksData(instance, appLinksData());
        }

        @Override
        public void inject(ProfileActivity instance) {
            injectZenbefenActivity(instance);
            instance.biometricHandler = biometricHandler.get();
        }

        @Override
        public void inject(PermissionAboutActivity instance) {
            PermissionAboutActivityInjectorHelper.setPermissionStore(instance, permissionTextProvider());
        }

        @Override
        public void inject(SwitchOrganizationActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(OrganizationActivity instance) {
            injectBiometricPushActivity(instance);
            // The presenter's preference store comes from contractorModule; OrganizationFragment
            // calls the same provider for its own object.
            OrganizationActivityInjection.injectActivityPresenter(instance,
                    PreferenceStoreProviders.providePreferenceStore(contractorModule));
        }

        @Override
        public void inject(CreateLocationActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(SelectLocationOnMapActivity instance) {
            injectBiometricPushActivity(instance);
        }

        // devices, dashboards, widgets, tiles

        // The widgets' own screens (WidgetIntentFactory opens them from a dashboard).

        @Override
        public void inject(AliasNameActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(RgbLightControlActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(SimpleGraphFullscreenActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(TimeInputActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(WidgetBarcodeScanActivity instance) {
            injectBiometricPushActivity(instance);
            // The only binding built from themeFactory: the barcode fragment factory.
            WidgetBarcodeScanActivityFieldInjector.injectBarcodeFragmentFactory(instance,
                    ThemeProviders.provideTheme(themeFactory));
        }

        @Override
        public void inject(SuperGraphFullscreenActivity instance) {
            injectBiometricPushActivity(instance);
            // The widget limit is a scope state from billingModule, featureLimitHelper and the
            // account repository, built per screen.
            SuperGraphFullscreenActivityFieldInjector.injectWidgetLimit(instance,
                    ScopeProviders.provideScopeState(billingModule, featureLimitHelper.get(), accountRepository.get()));
        }

        @Override
        public void inject(VideoFullscreenActivity instance) {
            injectBiometricPushActivity(instance);
            VideoFullscreenActivityFieldInjector.injectAppAdapterProvider(instance,
                    ReportProviders.provideReportService(billingModule));
        }

        /** A device's tab navigation (TileActivity, the device dashboard screen). */
        @Override
        public void inject(TileActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The device screen: its provisioner re-provisions the device from a token. */
        @Override
        public void injectActivity(cc.zenbefen.device.activity.DeviceActivity instance) {
            injectBiometricPushActivity(instance);
            // The device screen gets a fresh UpdateProvider object through DeviceActivityHelper.
            app.device.hilt.DeviceActivityHelper.bindDependency(instance, UpdateProvider.getUpdate(provisioningModule));
        }

        // The page dashboards have no injected fields of their own.
        @Override
        public void onWelcomeDashboard(WelcomePageDashboardActivity activity) {
            injectBiometricPushActivity(activity);
        }

        @Override
        public void onWidgetDashboard(cc.zenbefen.pages.activity.WidgetPageDashboardActivity activity) {
            injectBiometricPushActivity(activity);
        }

        // provisioning

        @Override
        public void inject(DeviceProvisioningActivity instance) {
            injectBiometricPushActivity(instance);
            // The connector manager is made with the application context; the hardware scanner
            // comes from SyncProvider, the provider HardwareScanFragment2 and WifiScanFragment
            // call for their own objects.
            instance.connectorManager = ContextServiceProvider.getContextService(provisioningModule, context());
            instance.hardwareScanner = SyncProvider.getSync(provisioningModule);
        }

        @Override
        public void inject(DeviceClaimingActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(DeviceProfilingActivity instance) {
            injectBiometricPushActivity(instance);
        }

        // automations, notifications, timeline, push, services

        @Override
        public void injectDeviceTimelineActivity(DeviceTimelineActivity instance) {
            // Router plus biometric handler set directly, the same fields
            // injectBiometricPushActivity would set.
            injectZenbefenActivity(instance);
            instance.biometricHandler = biometricHandler.get();
        }

        @Override
        public void injectNotificationsActivity(NotificationsActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void injectSettingsActivity(SettingsActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void injectActivity(AutomationListActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The editor's action limit is the plan's automation-action limit. */
        private void injectAutomationActivity(AutomationActivity instance) {
            injectBiometricPushActivity(instance);
            // Shared by the create and edit screens; the interceptor comes from intervalModule and
            // the featureLimitHelper singleton, one per screen.
            instance.interceptor = WidgetProviders.provideWidgetStore(intervalModule, featureLimitHelper.get());
        }

        @Override
        public void injectActivity(CreateAutomationActivity instance) {
            injectAutomationActivity(instance);
        }

        @Override
        public void injectActivity(EditAutomationActivity instance) {
            injectAutomationActivity(instance);
        }

        // constructor, blueprints, billing

        @Override
        public void inject(BillingActivity instance) {
            injectBiometricPushActivity(instance);
            // The billing client comes from appModule, made anew for each billing screen.
            BillingActivityBinder.setBillingClient(instance, ConnectionProviders.provideConnection(appModule));
        }

        // The data stream screens: view, create and edit have no fields of their own.
        @Override
        public void inject(DataStreamActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(DataStreamCreateActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(DataStreamEditActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The data-stream limit guard. */
        @Override
        public void inject(DataStreamSelectActivity instance) {
            injectBiometricPushActivity(instance);
            // The data-stream select screen and the tile template editor each get their own chart
            // state from featureLimitModule and featureLimitHelper.
            app.injection.constructor.DataStreamSelectBindings.injectInterceptor(instance,
                    ChartProviders.provideChartState(featureLimitModule, featureLimitHelper.get()));
        }

        // The group template editor has no fields of its own.
        @Override
        public void inject(cc.zenbefen.constructor.activity.GroupTemplateActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The tile template editor: its data stream limit. */
        @Override
        public void inject(cc.zenbefen.constructor.activity.TileTemplateActivity instance) {
            injectBiometricPushActivity(instance);
            app.injection.constructor.TileTemplateBindings.injectInterceptor(instance,
                    ChartProviders.provideChartState(featureLimitModule, featureLimitHelper.get()));
        }

        /** The widget editor: the settings screens' factory. */
        @Override
        public void inject(cc.zenbefen.constructor.activity.WidgetEditActivity instance) {
            injectBiometricPushActivity(instance);
            // The widget editor, header editor, widget list screen, widget editor fragment and
            // header design screen all get their factories from EventProviders.provideEvents, one
            // call each.
            app.injection.constructor.WidgetEditBindings.injectWidgetEditorFactory(instance, EventProviders.provideEvents(featureLimitModule));
        }

        /** The header editor: the header widgets' factory. */
        @Override
        public void inject(cc.zenbefen.constructor.activity.HeaderEditActivity instance) {
            injectBiometricPushActivity(instance);
            app.injection.constructor.HeaderEditBindings.injectPresenter(instance, EventProviders.provideEvents(featureLimitModule));
        }

        /** The template list: the plan's template limit and the group template factory. */
        @Override
        public void inject(cc.zenbefen.constructor.activity.TemplatesActivity instance) {
            injectBiometricPushActivity(instance);
            // Two bindings for the template list: a project state from featureLimitModule and
            // featureLimitHelper, and a group template factory from BillingProviders.
            app.injection.constructor.TemplatesBindings.injectInterceptor(instance,
                    ProjectProviders.provideProjectState(featureLimitModule, featureLimitHelper.get()));
            app.injection.constructor.TemplatesBindings.injectGroupTemplateFactory(instance, BillingProviders.provideBilling(featureLimitModule));
        }

        // The page create and edit screens have no fields of their own.
        @Override
        public void inject(PageCreateActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(PageEditActivity instance) {
            injectBiometricPushActivity(instance);
        }

        @Override
        public void inject(PageSelectActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The widget canvas: the widget editors' factory, the plan's widget limits, the first-run hints. */
        @Override
        public void inject(cc.zenbefen.constructor.activity.WidgetListActivity instance) {
            injectBiometricPushActivity(instance);
            app.injection.constructor.WidgetListBindings.injectCachedModelFactory(instance, cachedModelFactory.get());
            app.injection.constructor.WidgetListBindings.injectWidgetFragmentFactory(instance, EventProviders.provideEvents(featureLimitModule));
            // The add-widget callbacks take both repositories and featureLimitHelper; the canvas
            // fragment and the header design screen receive their own from the same provider.
            app.injection.constructor.WidgetListBindings.injectWidgetAddCallbacks(instance, DeviceListProviders.provideDeviceList(featureLimitModule, featureLimitHelper.get(), accountRepository.get(), dashboardRepository.get()));
        }

        @Override
        public void inject(cc.zenbefen.constructor.activity.PageListActivity instance) {
            injectBiometricPushActivity(instance);
            app.injection.constructor.PageListBindings.injectFirstTimeExperienceHost(instance, cachedModelFactory.get());
        }

        @Override
        public void inject(cc.zenbefen.constructor.activity.ImageEditActivity instance) {
            injectBiometricPushActivity(instance);
        }

        /** The blueprint catalog and a blueprint's detail (no fields of its own). */
        @Override
        public void inject(cc.zenbefen.blueprints.activity.BlueprintActivity activity) {
            injectBiometricPushActivity(activity);
        }

        /** A blueprint's screenshots, full screen. */
        @Override
        public void onGalleryReady(cc.zenbefen.gallery.activity.GalleryActivity activity) {
            injectBiometricPushActivity(activity);
            // The gallery screen needs serverData on top of the biometric chain, set through
            // GalleryDataInjector.
            app.gallery.inject.GalleryDataInjector.setServerData(activity, serverData.get());
        }

        // The product create screen has no fields of its own; its form is ProductCreateFragment.
        @Override
        public void inject(ProductCreateActivity instance) {
            injectBiometricPushActivity(instance);
        }

        // The home-screen overview widget's organization picker.
        @Override
        public void inject(OverviewOrganizationPickerActivity activity) {
            injectBiometricPushActivity(activity);
        }

        @Override
        public void injectSearchActivity(SearchActivity instance) {
            injectBiometricPushActivity(instance);
        }

        // protocol, model, connection

        // Hilt

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // A new factory, and so a freshly built key map, on each call.
            return internalFactoryFactory();
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    // Each fragment gets its own FragmentC, tied to the ActivityC of its activity.
                    return new FragmentC(ActivityC.this, fragment);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewComponentBuilder() {
                @Override
                public ViewComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewComponent build() {
                    // The view is not kept; a ViewC reaches only this ActivityC and the outer
                    // component's bindings.
                    return new ViewC(ActivityC.this);
                }
            };
        }
    }

    // ---- fragment component ----

    private final class FragmentC extends FeatureComponent {
        private final ActivityC activityC;
        private final Fragment fragment;

        FragmentC(ActivityC activityC, Fragment fragment) {
            this.activityC = activityC;
            this.fragment = fragment;
        }

        // start, shell and DI

        @Override
        public void inject(PermissionRationaleDialog dialog) {
            // The rationale dialog's text comes from a fresh permissionTextProvider().
            FragmentInjectionModule.injectDependency(dialog, permissionTextProvider());
        }

        // The shell's home screens: the tab host (two layouts), the host of the side panel and the
        // drawer menu, all building their tabs through the shell's tab factory.
        @Override
        public void injectFragment(app.content.fragment.ShellFragment fragment) {
            // Each of the four shell fragments receives its own shellFragmentFactory() result,
            // each through its own members injector class.
            app.content.fragment.WidgetMembersInjector.injectShellFragmentFactory(fragment, shellFragmentFactory());
        }

        @Override
        public void injectFragment(app.content.fragment.ShellFragment2 fragment) {
            app.content.fragment.TileMembersInjector.injectShellFragmentFactory(fragment, shellFragmentFactory());
        }

        @Override
        public void injectFragment(app.content.fragment.ShellHostFragment fragment) {
            app.content.fragment.ContentMembersInjector.injectFragmentFactory(fragment, shellFragmentFactory());
        }

        @Override
        public void injectFragment(app.content.fragment.ShellMenuFragment fragment) {
            app.content.fragment.AlertMembersInjector.injectShellFragmentFactory(fragment, shellFragmentFactory());
        }

        /** The device list's tab inside the shell. */
        @Override
        public void injectFragment(app.injection4.TileListFragment fragment) {
            // The shell's device list tab gets the tileListSettings singleton and a fresh
            // appLinksData().
            app.injection4.FragmentFieldInjector.injectTileListSettings(fragment, tileListSettings.get());
            app.injection4.FragmentFieldInjector.injectAppLinks(fragment, appLinksData());
        }

        @Override
        public void injectFragment(InAppUpdateFragment fragment) {
            FragmentInjectionHelper.setFragmentInjector(fragment, AppUpdateHandlerProvider.getAppUpdateHandler(appModule));
        }

        // The widget canvas and its widget menus (side panel, select sheet, header's sheet).
        @Override
        public void injectCanvas(app.constructor.fragment.WidgetListConstructorFragment fragment) {
            // The canvas gets four fields: widget adapters and the overlay helper from
            // billingModule, the widget menu interceptor from featureLimitModule, and the
            // cachedModelFactory singleton.
            fragment.adapterProvider = ReportProviders.provideReportService(billingModule);
            fragment.widgetViewOverlayHelper =
                    DeviceStateProviders.provideDeviceState(billingModule, featureLimitHelper.get(), accountRepository.get());
            fragment.widgetMenuInterceptor = DeviceListProviders.provideDeviceList(featureLimitModule, featureLimitHelper.get(), accountRepository.get(), dashboardRepository.get());
            fragment.firstTimeExperienceHost = cachedModelFactory.get();
        }

        @Override
        public void injectMenu(app.constructor.fragment.WidgetListFragment fragment) {
            // The same two fields, made the same way, go to the widget list menu, the select sheet
            // and the header widgets.
            fragment.widgetMenuItemStateViewHelper = DeviceGroupProviders.provideDeviceGroup(featureLimitModule, featureLimitHelper.get(), accountRepository.get());
            fragment.constructorSettings = CurrencyProviders.provideCurrency(featureLimitModule);
        }

        @Override
        public void injectSelectSheet(app.constructor.fragment.WidgetListConstructorFragment2 fragment) {
            fragment.widgetMenuItemStateViewHelper = DeviceGroupProviders.provideDeviceGroup(featureLimitModule, featureLimitHelper.get(), accountRepository.get());
            fragment.constructorSettings = CurrencyProviders.provideCurrency(featureLimitModule);
        }

        @Override
        public void injectHeaderWidgets(app.header.WidgetListFragment fragment) {
            fragment.widgetMenuItemStateViewHelper = DeviceGroupProviders.provideDeviceGroup(featureLimitModule, featureLimitHelper.get(), accountRepository.get());
            fragment.constructorSettings = CurrencyProviders.provideCurrency(featureLimitModule);
        }

        @Override
        public void inject(TileListFragment instance) {
            // The first-time tile list gets the cachedModelFactory singleton and a fresh
            // screenHandler().
            InjectorHelper.injectFirstTimeExperienceHost(instance, cachedModelFactory.get());
            InjectorHelper.injectScreenHandler(instance, screenHandler());
        }

        // account, profile, organization, settings

        @Override
        public void injectContent(DeviceNameFragment fragment) {
        }

        @Override
        public void injectList(DeviceReferenceFragment fragment) {
        }

        @Override
        public void injectServerData(TableMetaFieldFragment fragment) {
            ServerDataFieldInjector.assignServerData(fragment, serverData.get());
        }

        @Override
        public void injectAddressSearch(AddressSearchDialogFragment fragment) {
            // The geocoder is built from appModule; the location picker and the sun-time screens
            // receive their own from the same call.
            fragment.geocoder = LoggerProviders.provideLogger(appModule);
        }

        @Override
        public void inject(OrganizationFragment fragment) {
            InjectedFieldSetter.injectFirstDependency(fragment, PreferenceStoreProviders.providePreferenceStore(contractorModule));
            // The device session is built from contractorModule, the account repository and
            // featureLimitHelper; UserInviteFragment receives its own from the same provider.
            InjectedFieldSetter.injectSecondDependency(fragment,
                    DeviceSessionProviders.provideDeviceSession(contractorModule, accountRepository.get(), featureLimitHelper.get()));
        }

        @Override
        public void injectOrganizationInfo(OrganizationInfoFragment fragment) {
            fragment.serverData = serverData.get();
        }

        @Override
        public void injectMetaFieldHost(MetaFieldHostFragment fragment) {
            // Built from a new TagFactory on each call; the meta-field root fragment and the
            // sign-up steps get theirs the same way.
            fragment.metaFieldFragmentFactory = TagProviders.provideTagStore(new TagFactory());
        }

        @Override
        public void injectDetail(LocationMetaFieldFragment fragment) {
        }

        @Override
        public void injectLocationPicker(LocationPickerFragment fragment) {
            // The map fragment provider comes from appModule; the read-only location view and the
            // sun-time map get theirs from the same provider.
            fragment.mapFragmentProvider = NotificationProviders.provideNotifier(appModule);
            fragment.geocoder = LoggerProviders.provideLogger(appModule);
        }

        @Override
        public void injectReadOnlyLocation(ReadOnlyLocationFragment fragment) {
            fragment.mapFragmentProvider = NotificationProviders.provideNotifier(appModule);
        }

        @Override
        public void injectPhoneField(PhoneFieldFragment fragment) {
            fragment.linksData = appLinksData();
        }

        @Override
        public void injectFragment(UserInviteFragment fragment) {
            ChartFragmentMembersInjector.injectFeatureLimit(fragment, featureLimitHelper.get());
            ChartFragmentMembersInjector.injectUserListInterceptor(fragment,
                    DeviceSessionProviders.provideDeviceSession(contractorModule, accountRepository.get(), featureLimitHelper.get()));
        }

        @Override
        public void injectFirstTimeExperienceDialog(FirstTimeExperienceDialog dialog) {
            // The data factory is a fresh thread pool from factoryModule, made apart from the one
            // inside the cachedModelFactory singleton.
            dialog.setDataFactory(ThreadProviders.provideThreadPool(factoryModule));
        }

        @Override
        public void injectFragment(MetaFieldFragment fragment) {
            RootDispatcherInjector.injectDispatcher(fragment, TagProviders.provideTagStore(new TagFactory()));
        }

        @Override
        public void inject(SignUpStepsFragment instance) {
            AccountBinder.bindAccount(instance, TagProviders.provideTagStore(new TagFactory()));
        }

        @Override
        public void inject(SignUpFragment3 instance) {
            // The three sign-up fragments given appSettingsBinder() each receive a binder built
            // from a new OrganizationFactory.
            ModelBinder.bindModel(instance, appSettingsBinder());
        }

        @Override
        public void inject(SignUpFragment4 instance) {
            ServerDataBinder.bindServerData(instance, serverData.get());
        }

        @Override
        public void inject(signup.SignUpFragment instance) {
        }

        @Override
        public void injectFragment(SignUpPartnerFragment instance) {
            FragmentDispatcherInjector.injectDispatcher(instance, appSettingsBinder());
        }

        @Override
        public void injectView(app.hilt.fragment.SignUpFragment instance) {
            ViewDispatcherInjector.injectDispatcher(instance, appSettingsBinder());
        }

        @Override
        public void inject(NewPasswordFragment instance) {
        }

        // devices, dashboards, widgets, tiles

        /** The device screen's editor of one meta field (its side panel). */
        @Override
        public void inject(app.deviceinfo.DeviceMetaFieldHostFragment fragment) {
            // The meta-field side panel's tracker is a tag index from a new TagFactory.
            app.deviceinfo.ServiceInjection.injectTracker(fragment, TagIndexProviders.provideTagIndex(new TagFactory()));
        }

        /** The device screen's tab host: its tabs' screens and the router. */
        @Override
        public void inject(app.deviceinfo.DeviceInfoFragment fragment) {
            // The tab host's two fields go in through InjectionFields: a fragment factory from
            // navigationFactory and the intentProvider singleton.
            app.deviceinfo.InjectionFields.injectNavigator(fragment, FragmentProviders.provideFragmentFactory(navigationFactory));
            app.deviceinfo.InjectionFields.injectDispatcher(fragment, intentProvider.get());
        }

        /** The image editor's preview of an image URL; no fields of its own. */
        @Override
        public void injectFragment(image.ImagePreviewFragment fragment) {
        }

        @Override
        public void injectProjectFragment(app.dashboard.DashBoardTypeFragment instance) {
            // Both dashboard type fragments receive the developerMode singleton, each through its
            // own setter class.
            app.dashboard.DeveloperModeSetter.setDeveloperMode(instance, developerMode.get());
        }

        @Override
        public void injectWidgetFragment(app.dashboard.MessageFragment instance) {
            app.dashboard.WidgetDeveloperModeSetter.setDeveloperMode(instance, developerMode.get());
        }

        /** The RGB widget's label settings: nothing injected. */
        @Override
        public void injectFragment(app.widget.hilt3.RgbHiltFragment instance) {
        }

        /** The link button's data stream and link settings: nothing injected. */
        @Override
        public void injectDataStream(app.widget.linkbutton.LinkButtonSettings instance) {
        }

        /** The device screen's tabs: the tile tab and the role-gated tour and order tabs. */
        @Override
        public void injectNavigationFragment(NavigationFragment instance) {
            // The tab factory and screen factory both come from tileModule, one call each.
            instance.screenTabsFactory = ReportExportProviders.provideReportExporter(tileModule);
            instance.screenFragmentFactory = ExportProviders.provideExporter(tileModule);
        }

        /*
         * The widget editors' live previews: the widget adapters, and the text scale where the
         * preview sizes its text (AutoTextSizeFragment: LED, value display, labeled value, link
         * button, step, alias, link image button, menu).
         */
        private void injectWidgetPreview(app.widget.settings.BaseWidgetPreviewFragment<?> instance) {
            // Every widget preview gets the adapters; only those that are AutoTextSizeFragment get
            // the text scale too, so any other preview keeps factorHelperFactory unset.
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
            if (instance instanceof app.widget.settings.AutoTextSizeFragment) {
                ((app.widget.settings.AutoTextSizeFragment<?>) instance).factorHelperFactory =
                        SettingsProviders.provideSettings(billingModule);
            }
        }

        @Override
        public void inject(app.widget.fragment.LedFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.display.ValueDisplayFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.datastream.DataStreamValueSettings instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.settings.labeledvalue.LabeledValueDisplayFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectFragment(app.widget.linkbutton.LinkButtonViewFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.hilt2.TimeWidgetValueUpdater instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectWidgetFragment(app.widget.hilt3.RgbWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.ui.steps.StepWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.ui.widget.LevelSliderFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectNumberInput(app.widget.numeric.NumberInputFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectTextInputFragment(app.ui.hilt.TextInputFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.levelslider.LevelSliderWithSwitchFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.alias.AliasWidgetPreparer instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.ui.widget2.LinkButtonWidgetView instance) {
            injectWidgetPreview(instance);
        }

        /** The link image button's data stream and link settings: nothing injected. */
        @Override
        public void inject(app.ui.widget2.LinkButtonSettings instance) {
        }

        /** The number input's data stream and step settings: nothing injected. */
        @Override
        public void injectDataStream(app.widget.numeric.NumberInputBehaviorSettings instance) {
        }

        @Override
        public void inject(app.widget.image.ImageClickBehavior instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectWidget(app.map2.MapLocationWidget instance) {
            injectWidgetPreview(instance);
        }

        // The menu widget's preview also gets the menu's item picker.
        @Override
        public void injectFragment(app.hilt.inject.MenuWidget instance) {
            injectWidgetPreview(instance);
            // The menu widget gets the preview fields plus an action handler from billingModule.
            instance.menuWidgetActionHandler = UserProviders.provideUser(billingModule);
        }

        // The gauge tile's preview in the tile template editor has no injected fields.
        @Override
        public void inject(dashboard.gauge.GaugeTilePresenter tile) {
        }

        // The device list's empty screen.
        @Override
        public void inject(app.tiles.list.TileListFragment3 instance) {
            // Each device list fragment receives a new screenHandler().
            instance.screenHandler = screenHandler();
        }

        @Override
        public void inject(app.tiles.list.TileListFragment instance) {
            instance.screenHandler = screenHandler();
        }

        @Override
        public void inject(app.tiles.list.TileListFragment2 instance) {
            instance.screenHandler = screenHandler();
        }

        @Override
        public void injectFragment(app.devices.DeviceListFragment instance) {
            // The device list gets a status object from tileModule and the intentProvider
            // singleton as its config.
            app.devices.BaseFragmentMembersInjector.setStatus(instance, ImportProviders.provideImporter(tileModule));
            app.devices.BaseFragmentMembersInjector.setConfig(instance, intentProvider.get());
        }

        /*
         * The device, group and page dashboards (DeviceTileFragment, DeviceTileListFragment,
         * WelcomePageFragment, WidgetPageFragment) on their Hilt base app.pages.DashboardFragmentBase:
         * BillingModule's widget adapters, page launcher, grayed-out modes, empty-dashboard
         * fragments, menu handler, full-screen intents and widget locks.
         */
        @Override
        public void injectDashboardFragment(DashboardFragmentBase instance) {
            // Eight fields for every dashboard, built from billingModule per fragment; the layout
            // and events fields also take featureLimitHelper, the events field the account
            // repository too, and the host field is the intentProvider singleton.
            WidgetSetterRegistry.setWidgetGlobal(instance, ReportProviders.provideReportService(billingModule));
            WidgetSetterRegistry.setWidgetLayout(instance, FilterProviders.provideFilter(billingModule, featureLimitHelper.get()));
            WidgetSetterRegistry.setWidgetNavigation(instance, CacheProviders.provideCache(billingModule));
            WidgetSetterRegistry.setWidgetSettings(instance, StatsProviders.provideStats(billingModule));
            WidgetSetterRegistry.setWidgetHost(instance, intentProvider.get());
            WidgetSetterRegistry.setWidgetState(instance, UserProviders.provideUser(billingModule));
            WidgetSetterRegistry.setWidgetDisplay(instance, ProfileProviders.provideProfile(billingModule));
            WidgetSetterRegistry.setWidgetEvents(instance,
                    DeviceStateProviders.provideDeviceState(billingModule, featureLimitHelper.get(), accountRepository.get()));
            // Only a DeviceTileListFragment also gets a screen handler; the other dashboards skip
            // this step.
            if (instance instanceof DeviceTileListFragment) {
                ((DeviceTileListFragment) instance).screenHandler = screenHandler();
            }
        }
        // widget settings: the editors' Hilt bases call in here.

        /** The slope control's editor preview: the widget adapters. */
        @Override
        public void inject(app.cynono.StandardWidget instance) {
            // The editor previews in this group set their fields directly rather than through
            // injectWidgetPreview; the adapters come from billingModule, and where a text scale is
            // set it comes from the same provider injectWidgetPreview uses.
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /** The icon button's editor preview: the widget adapters and the text scale. */
        @Override
        public void injectWidgetFragment(app.iconbutton.IconWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
            instance.factorHelperFactory = SettingsProviders.provideSettings(billingModule);
        }

        /** The CytaLin widget's editor preview: the widget adapters and the text scale. */
        @Override
        public void inject(app.cytalin.CytaLinWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
            instance.factorHelperFactory = SettingsProviders.provideSettings(billingModule);
        }

        /** The step slider's editor preview: the widget adapters and the text scale. */
        @Override
        public void inject(app.weltera.slider.StepSliderFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
            instance.factorHelperFactory = SettingsProviders.provideSettings(billingModule);
        }

        /** The slider's editor preview: the widget adapters and the text scale. */
        @Override
        public void inject(app.slider.SliderFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
            instance.factorHelperFactory = SettingsProviders.provideSettings(billingModule);
        }

        /** The joystick's editor preview: the widget adapters. */
        @Override
        public void injectFragment(app.joystick.TwoAxisJoystickFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /** The terminal's editor preview: the widget adapters. */
        @Override
        public void inject(app.terminal.TerminalPreviewWidget instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /** The RGB light's data stream and behaviour settings: nothing injected. */
        @Override
        public void inject(app.ui.widgets.RgbLightSettingsFragment instance) {
        }

        /** The RGB light's icon settings: nothing injected. */
        @Override
        public void inject(app.ui.widgets.RgbLightIconSettingsFragment instance) {
        }

        /** The RGB light's editor preview: the widget adapters. */
        @Override
        public void inject(app.ui.widgets.RgbLightControlFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /** The switch's data stream and range settings: nothing injected. */
        @Override
        public void injectFragment(app.switchsettings.SwitchSettingsFragment instance) {
        }

        /** The switch's editor preview: the widget adapters. */
        @Override
        public void injectFragment(app.switchsettings.SwitchWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /** The Lottie widget's editor preview: the widget adapters. */
        @Override
        public void injectWidget(app.lottie.LottieAnimationBinder instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }
        // provisioning

        @Override
        public void inject(ProvisioningStartFragment fragment) {
            // Each provisioning screen gets its screen object from its own provisioningModule
            // provider through its own binder class.
            StartProvisioningBinder.bindScreen(fragment, StartProvisioningScreenProvider.getStartProvisioningScreen(provisioningModule));
        }

        @Override
        public void inject(HardwareSelectFragment fragment) {
            HardwareSelectBinder.bindScreen(fragment, HardwareSelectScreenProvider.getHardwareSelectScreen(provisioningModule));
        }

        @Override
        public void inject(HardwareConnectionFragment fragment) {
            HardwareConnectionBinder.bindScreen(fragment, HardwareConnectionScreenProvider.getHardwareConnectionScreen(provisioningModule));
        }

        @Override
        public void inject(HardwareConfigurationFragment fragment) {
            HardwareConfigurationBinder.bindScreen(fragment, HardwareConfigScreenProvider.getHardwareConfigScreen(provisioningModule));
        }

        @Override
        public void inject(FirmwareUpdateFailureFragment fragment) {
            FirmwareUpdateFailureBinder.bindScreen(fragment, FirmwareFailureScreenProvider.getFirmwareFailureScreen(provisioningModule));
        }

        @Override
        public void inject(FirmwareUpdateFailureSimpleFragment fragment) {
            // The simple failure screen uses the same provider as the full failure screen, but
            // gets its own object through its dialog binder.
            FirmwareUpdateFailureDialogBinder.bindScreen(fragment, FirmwareFailureScreenProvider.getFirmwareFailureScreen(provisioningModule));
        }

        @Override
        public void inject(HardwareScanFragment2 fragment) {
            // Both scan screens get a fresh sync object from provisioningModule as their callback.
            ControlFieldInjector.setCallback(fragment, SyncProvider.getSync(provisioningModule));
        }

        @Override
        public void inject(provisioning.scan.WifiScanFragment fragment) {
            SettingsFieldInjector.setCallback(fragment, SyncProvider.getSync(provisioningModule));
        }

        @Override
        public void injectFragment(RequiredPermissionsListFragment fragment) {
            fragment.aboutDataProvider = permissionTextProvider();
        }

        @Override
        public void inject(ProfilingWizardFragment fragment) {
            // The profiling wizard and its meta-field step each get a tag index from a new
            // TagFactory.
            fragment.metaFieldFragmentFactory = TagIndexProviders.provideTagIndex(new TagFactory());
        }

        @Override
        public void inject(MetaFieldProfilingFragment fragment) {
            fragment.metaFieldFragmentFactory = TagIndexProviders.provideTagIndex(new TagFactory());
        }

        // automations, notifications, timeline, push, services

        // The device timeline, its resolve dialog and the content alert list have no injected
        // fields; their Hilt bases only call in.

        @Override
        public void inject(DeviceTimelineFragment instance) {
        }

        @Override
        public void inject(ResolveLogEventDialog instance) {
        }

        @Override
        public void inject(ContentAlertListFragment instance) {
        }

        @Override
        public void onTabsBound(NotificationsFragment3 instance) {
            // Both notification tab hosts get the intentProvider singleton and a fresh
            // screenHandler(), through their own setter classes.
            TabOwnerSetterE.setBaseContext(instance, intentProvider.get());
            TabOwnerSetterE.setContextHelper(instance, screenHandler());
        }

        @Override
        public void onTabsBound(NotificationsFragment instance) {
            TabOwnerSetterD.setBaseContext(instance, intentProvider.get());
            TabOwnerSetterD.setContextHelper(instance, screenHandler());
        }

        // The unread content alerts have no injected fields; their Hilt base only calls in.
        @Override
        public void inject(ContentAlertListFragment2 instance) {
        }

        // The automation list and the new-automation sheet load server images.

        @Override
        public void injectAutomationListFragment2(AutomationListFragment2 instance) {
            // The automation list and the automation type sheet both get the serverData singleton.
            instance.serverData = serverData.get();
        }

        @Override
        public void inject(SelectAutomationTypeDialogFragment instance) {
            instance.serverData = serverData.get();
        }

        // The sun-time screens: the map is the app's map fragment, the place search its geocoder.

        @Override
        public void injectSunTimeMap(SunTimeMapFragment instance) {
            instance.mapFragmentProvider = NotificationProviders.provideNotifier(appModule);
        }

        @Override
        public void injectCreateSunTimeTrigger(CreateSunTimeTriggerFragment instance) {
            instance.geocoder = LoggerProviders.provideLogger(appModule);
        }

        @Override
        public void injectSunTimeAppBar(SunTimeAppBarFragment instance) {
            instance.geocoder = LoggerProviders.provideLogger(appModule);
        }

        // The editor's steps below have no injected fields; their Hilt bases only call in.

        @Override
        public void inject(AutomationConditionFragment2 instance) {
        }

        @Override
        public void injectCallback(ConditionDeviceListFragment instance) {
        }

        @Override
        public void injectListener(app.automation.ui.DataStreamSelectFragment instance) {
        }

        @Override
        public void injectPreference(CreateDataStreamRuleFragment instance) {
        }

        @Override
        public void inject(LoadDeviceDataStreamsForAutomationFragment instance) {
        }

        @Override
        public void injectFragment(SelectDeviceFragment instance) {
        }

        @Override
        public void inject(CreateSceneRuleFragment instance) {
        }

        // constructor, blueprints, billing

        /** The product-create form (ProductCreateActivity, TemplatesActivity). */
        @Override
        public void inject(app.product.ProductCreateFragment fragment) {
            // The product-create form gets the serverData and intentProvider singletons through
            // its setters.
            fragment.setServerData(serverData.get());
            fragment.setIntentProvider(intentProvider.get());
        }

        @Override
        public void injectExtendedFragment(app.hilt.fragment3.EditGroupTemplateFragment2 fragment) {
        }

        /** The tile template editor's settings and design tabs: the tile editors' factory. */
        @Override
        public void injectEditorFragment(app.template.tile.TileTemplateEditorFragment fragment) {
            // The tile editors' factory is made from featureLimitModule per fragment.
            fragment.templateEditorFactory = UpdateProviders.provideUpdates(featureLimitModule);
        }

        // labels: the labels tile's data stream tab has no injected fields; its Hilt base only calls in.
        @Override
        public void injectFragment(app.weltera.labels.LabelsTileSettingsFragment2 fragment) {
        }

        // tiles: the icon dimmer's and icon button's data stream tabs have no injected fields; their Hilt bases only call in.
        @Override
        public void inject(app.weltera.icondimmer.IconDimmerTile fragment) {
        }

        @Override
        public void inject(app.dashboard.tiles2.IconButtonTileFeature fragment) {
        }

        // The group template editor's settings and design tab hosts: the group editors' factory.
        @Override
        public void injectFragment(app.hilt.fragment3.EditGroupTemplateFragment fragment) {
            // The group template editor's value comes from featureLimitModule, made per fragment.
            app.hilt.fragment3.FragmentFieldInjector.setInjectedValue(fragment,
                    RemoteConfigProviders.provideRemoteConfig(featureLimitModule));
        }

        @Override
        public void injectBaseFragment(app.hilt.fragment3.GroupTemplateDesignFragment fragment) {
            // Java picks the injectFragment overload from this parameter's static type when
            // compiling, so the fragment gets whatever that overload sets.
            injectFragment(fragment);
        }

        @Override
        public void injectSettingsFragment(app.hilt.fragment3.GroupTemplateSettingsFragment fragment) {
            injectFragment(fragment);
        }

        // The data stream picker has no injected fields; its Hilt base only calls in.
        @Override
        public void inject(SelectDataStreamFragment instance) {
        }

        /** The page editor's fragments: the constructor settings of the create and edit forms. */
        @Override
        public void injectPageFragment(app.constructor.ui.BaseFragment fragment) {
            // The two checks are separate: a fragment that is both types gets both fields, one
            // that is neither gets nothing.
            if (fragment instanceof app.constructor.ui.AbstractPageConstructorFragment) {
                ((app.constructor.ui.AbstractPageConstructorFragment) fragment).constructorSettings =
                        CurrencyProviders.provideCurrency(featureLimitModule);
            }
            // The page list's sections follow the plan's page limits.
            if (fragment instanceof app.constructor.ui.PageListConstructorFragment) {
                ((app.constructor.ui.PageListConstructorFragment) fragment).pageSupportLimit = PageLimitProviders.providePageSupportLimit(featureLimitModule, accountRepository.get(), featureLimitHelper.get());
            }
        }

        // The home-screen widget picker's error screen has no injected fields.
        @Override
        public void injectInto(app.hilt3.EmptyStateFragment empty) {
        }

        // Widget settings screens that WidgetFragmentFactory creates. The editor previews get the
        // widget adapters; the webhook's settings list has no injected fields.
        @Override
        public void inject(widgets.GaugeWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void injectWebHookAbstract(widgets.webhook.WebHookAbstractFragment instance) {
            // The webhook's abstract fragment sets only the adapters directly; it is not routed
            // through injectWidgetPreview.
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void injectWebHookWidget(widgets.webhook.WebHookFragment instance) {
        }

        @Override
        public void inject(app.injection3.SegmentedControlFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void injectInto(app.hilt.widget2.IconSegmentedControlFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(app.hilt2.LcdDemoValueSetter instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        /* The menu's labels settings have no injected fields. */
        @Override
        public void inject(app.hilt.inject.MenuSettingsFragment2 instance) {
        }

        /* The segmented control's labels settings have no injected fields. */
        @Override
        public void inject(app.injection3.SegmentedControlSettingsFragment instance) {
        }

        /* The level slider with switch's data stream settings have no injected fields. */
        @Override
        public void inject(app.widget.levelslider.LevelSliderWithSwitchSettings instance) {
        }

        /* The last-reported header label's preview has no injected fields. */
        @Override
        public void inject(app.injection.LastReportedWidgetUpdater instance) {
        }

        @Override
        public void inject(app.hilt.ImageAnimationViewBinder instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(app.ui.colorpicker.PlayerWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(radialgauge.RadialGaugeFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(leveldisplay.LevelDisplayFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(formattedtext.FormattedTextWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        // preview: the icon's and the enhanced gauge's editor previews
        @Override
        public void injectFragment(app.fragment.IconWidgetView instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(gauge.GaugeWidgetSettings instance) {
            injectWidgetPreview(instance);
        }

        /** The tabs' settings and preview (preview): the plan's tab limit. */
        @Override
        public void inject(app.tabs2.TabsEditorFragment instance) {
            // The tab limit is built from featureLimitModule, the account repository and
            // featureLimitHelper; the tabs view and the enhanced graph's settings list get theirs
            // from the same provider.
            instance.widgetItemCountLimit = CountLimitProviders.provideWidgetCountLimit(
                    featureLimitModule, accountRepository.get(), featureLimitHelper.get());
        }

        /** The template list (TemplatesActivity): the server data its previews load from. */
        @Override
        public void inject(app.constructor.fragment.TemplatesFragment instance) {
            instance.serverData = serverData.get();
        }

        @Override
        public void inject(app.tabs2.TabsViewFragment instance) {
            instance.widgetItemCountLimit = CountLimitProviders.provideWidgetCountLimit(
                    featureLimitModule, accountRepository.get(), featureLimitHelper.get());
        }

        @Override
        public void inject(table.TableWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(imagebutton.ImageButtonWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void inject(video.VideoWidgetFragment instance) {
            instance.adapterProvider = ReportProviders.provideReportService(billingModule);
        }

        @Override
        public void injectButtonWidget(widgets.button.ButtonWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.hilt.StyledWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        @Override
        public void inject(app.widget.settings.TextWidgetPreviewFragment instance) {
            injectWidgetPreview(instance);
        }

        /* The header Lottie animation's preview has no injected fields. */
        @Override
        public void inject(app.hilt.widget.HeaderLottieAnimationBinder instance) {
        }

        /* The device tags header widget's preview has no injected fields. */
        @Override
        public void inject(app.injection2.DeviceTagsWidgetFragment instance) {
        }

        @Override
        public void inject(app.fragment.injection.GraphWidgetFragment instance) {
            injectWidgetPreview(instance);
        }

        // graph: the enhanced graph's editor previews (the widget and each stream's)
        @Override
        public void inject(app.graph.WidgetViewFragment<?> instance) {
            injectWidgetPreview(instance);
        }

        /** The enhanced graph's settings list (SuperGraphSettingsFragment2): the plan's stream limit. */
        @Override
        public void inject(app.graph.GraphListFragment<?> instance) {
            // Only a SuperGraphSettingsFragment2 gets a limit; any other graph list fragment gets
            // nothing here.
            if (instance instanceof app.graph.SuperGraphSettingsFragment2) {
                ((app.graph.SuperGraphSettingsFragment2) instance).widgetItemCountLimit =
                        CountLimitProviders.provideWidgetCountLimit(featureLimitModule, accountRepository.get(),
                        featureLimitHelper.get());
            }
        }

        /** The simple aggregation graph's settings list: nothing injected. */
        @Override
        public void inject(app.fragment.injection.GraphWidgetSettings instance) {
        }
        // end graph


        // The button settings (ButtonWidgetConstructor) and the widget settings hosts.
        @Override
        public void injectAbstractButtonFragment(widgets.button.ButtonAbstractFragment instance) {
            injectButtonSettings(instance);
        }

        @Override
        public void inject(app.widget.hilt.StyledButtonFragment instance) {
            injectButtonSettings(instance);
        }

        @Override
        public void injectButtonFragment(app.iconbutton.IconButtonFragment instance) {
            injectButtonSettings(instance);
        }

        @Override
        public void injectImageButtonFragment(imagebutton.ImageButtonFragment instance) {
            injectButtonSettings(instance);
        }

        /**
         * Shared by the four button settings screens: the constructor settings from
         * featureLimitModule and a button limit from the account repository and
         * featureLimitHelper.
         */
        private void injectButtonSettings(app.widget.settings.ButtonWidgetConstructor instance) {
            instance.constructorSettings = CurrencyProviders.provideCurrency(featureLimitModule);
            instance.buttonWidgetFeatureLimit = FeatureLimitProviders.provideButtonWidgetLimit(
                    featureLimitModule, accountRepository.get(), featureLimitHelper.get());
        }

        @Override
        public void injectWidgetEditor(app.widget.settings.WidgetEditorFragment instance) {
            instance.widgetEditorFactory = EventProviders.provideEvents(featureLimitModule);
        }

        /** The header editor's design screen: the header widgets' factory and the plan's widget limits. */
        @Override
        public void injectHeader(app.header.EnhancedGaugeTheme instance) {
            // Only a HeaderFragment gets the two fields; any other EnhancedGaugeTheme passes
            // through unchanged.
            if (instance instanceof app.header.HeaderFragment) {
                ((app.header.HeaderFragment) instance).themeProvider = EventProviders.provideEvents(featureLimitModule);
                ((app.header.HeaderFragment) instance).widgetMenuInterceptor = DeviceListProviders.provideDeviceList(
                        featureLimitModule, featureLimitHelper.get(), accountRepository.get(), dashboardRepository.get());
            }
        }

        // protocol, model, connection

        // Hilt

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // As in ActivityC, each call makes a new factory and rebuilds the key map.
            return internalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentComponentBuilder() {
                @Override
                public ViewWithFragmentComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewWithFragmentComponent build() {
                    // Each build makes a new view-with-fragment component; it has no members of
                    // its own.
                    return new ViewWithFragmentC();
                }
            };
        }
    }

    // ---- view components ----

    private final class ViewC extends DashboardComponentBase implements ViewComponent {
        private final ActivityC activityC;

        ViewC(ActivityC activityC) {
            this.activityC = activityC;
        }

        // start, shell and DI
        // account, profile, organization, settings

        @Override
        public void injectZenbefenPhoneNumberInputLayout(ZenbefenPhoneNumberInputLayout view) {
            // Each phone input view gets a phone utility from a new PhoneNumberModule and the
            // application context.
            view.phoneNumberUtil = PhoneProviders.providePhoneUtil(new PhoneNumberModule(), context());
        }

        // devices, dashboards, widgets, tiles

        /** Every tile view: the text scale of its grid (BillingModule's font-scale factory). */
        private void injectDeviceTileLayout(DeviceTileLayout instance) {
            // The text-scale factory from billingModule, made per tile view.
            DeviceTileFieldInjector.injectField(instance, SettingsProviders.provideSettings(billingModule));
        }

        /** Every widget grid of a dashboard: the text scale of its widgets (BillingModule's font-scale factory). */
        @Override
        public void onContentChanged(WidgetGridLayout content) {
            // Each widget grid gets its own text-scale factory from the same provider the tile
            // views use.
            DashboardBinder.bindContent(content, SettingsProviders.provideSettings(billingModule));
        }

        @Override
        public void injectButtonTile(ButtonTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectTileContent(TileView instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectDimmerTile(DimmerTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectIconButtonTile(IconButtonTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectIconDimmerTile(IconDimmerTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectPageTile(cc.zenbefen.dashboard.views.weltera.tile.PageTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectColorBrightnessTile(cc.zenbefen.dashboard.views.weltera.tile.ColorBrightnessTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectGaugeTile(cc.zenbefen.dashboard.views.weltera.tile.GaugeTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectImageLabelsTile(ImageLabelsTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectLabelsTile(cc.zenbefen.dashboard.views.weltera.tile.LabelsTileLayout instance) {
            injectDeviceTileLayout(instance);
        }

        // The group tiles (the group template editor's previews and mode picker).
        @Override
        public void injectBrilaTia(cc.zenbefen.dashboard.views.weltera.group.BrilaTiaLayout instance) {
            injectDeviceTileLayout(instance);
        }

        @Override
        public void injectSwitchGroup(cc.zenbefen.dashboard.views.weltera.group.SwitchGroupLayout instance) {
            injectDeviceTileLayout(instance);
        }

        // The image tiles and the tile end image load server images, so they also get the server data.

        @Override
        public void injectImageTile(cc.zenbefen.dashboard.views.weltera.tile.ImageTileLayout instance) {
            injectDeviceTileLayout(instance);
            // Image tiles get both the text scale and the serverData singleton.
            cc.zenbefen.dashboard.views.weltera.tile.ImageTileFieldInjector.injectServerData(instance, serverData.get());
        }

        @Override
        public void injectTileBody(cc.zenbefen.dashboard.views.weltera.tile.SimpleImageTileLayout instance) {
            injectDeviceTileLayout(instance);
            cc.zenbefen.dashboard.views.weltera.tile.TileBodyFieldInjector.injectServerData(instance, serverData.get());
        }

        @Override
        public void injectCenterEndImage(cc.zenbefen.dashboard.views.weltera.tile.CenterEndImageView instance) {
            // The end image view gets only serverData, not the text scale.
            cc.zenbefen.dashboard.views.weltera.tile.CenterEndImageFieldInjector.injectServerData(instance, serverData.get());
        }

        // UI kit: the list rows that load server images get the server data.

        @Override
        public void injectBlockImageListItem(cc.zenbefen.theme.list.widget.ZenbefenListItemBlockImageLayout instance) {
            // All three image list rows get the serverData singleton through a setter.
            instance.setServerData(serverData.get());
        }

        @Override
        public void injectImageUrlListItem(cc.zenbefen.theme.list.widget.ZenbefenListItemImageUrlLayout instance) {
            instance.setServerData(serverData.get());
        }

        @Override
        public void injectIndexedImageUrlListItem(cc.zenbefen.theme.list.widget.ZenbefenListItemIndexedImageUrlLayout instance) {
            instance.setServerData(serverData.get());
        }

        // provisioning
        // automations, notifications, timeline, push, services
        // constructor, blueprints, billing
        // protocol, model, connection
    }

    private final class ViewWithFragmentC extends ViewComponentBase implements ViewWithFragmentComponent {
    }

    // ---- service component ----

    private final class ServiceC extends DeviceControlComponent {

        // start, shell and DI

        @Override
        public void injectService(ZenbefenService instance) {
            // The service gets nine singletons and the blockingPolicy singleton, the last also
            // given to MainActivity; businessRepository is otherwise only built on request.
            ZenbefenServiceFieldSetters.setAccountRepository(instance, accountRepository.get());
            ZenbefenServiceFieldSetters.setAutomationRepository(instance, automationRepository.get());
            ZenbefenServiceFieldSetters.setBusinessRepository(instance, businessRepository.get());
            ZenbefenServiceFieldSetters.setSettings(instance, serverEventListener.get());
            ZenbefenServiceFieldSetters.setDashboardRepository(instance, dashboardRepository.get());
            ZenbefenServiceFieldSetters.setNotificationSink(instance, blockingPolicy.get());
            ZenbefenServiceFieldSetters.setDeviceRepository(instance, deviceRepository.get());
            ZenbefenServiceFieldSetters.setProductRepository(instance, productRepository.get());
            ZenbefenServiceFieldSetters.setServerData(instance, serverData.get());
            ZenbefenServiceFieldSetters.setTrackingRepository(instance, trackingRepository.get());
        }

        // account, profile, organization, settings
        // devices, dashboards, widgets, tiles

        @Override
        public void injectZenbefenControlsProviderService(ZenbefenControlsProviderService instance) {
            ControlsServiceMembersInjector.injectServerData(instance, serverData.get());
            // The first deviceControlProvider.get() builds featureLimitHelper and intentProvider
            // first if nothing has yet.
            ControlsServiceMembersInjector.injectControlsProvider(instance, deviceControlProvider.get());
        }

        // provisioning
        // automations, notifications, timeline, push, services

        @Override
        public void inject(ZenbefenFirebaseMessagingService instance) {
            // The message sender is built per service from notificationModule and the pushNotifier
            // singleton, which SirenAlarmService also receives.
            instance.helper = MessageProviders.provideMessageSender(notificationModule, pushNotifier.get());
            instance.serverData = serverData.get();
        }

        @Override
        public void inject(SirenAlarmService instance) {
            SirenAlarmServiceBinder.bindAlarmNotifier(instance, pushNotifier.get());
        }
        // constructor, blueprints, billing
        // protocol, model, connection
    }

    // ---- view-model component ----

    private final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // The handle is passed on to the ViewModelC built next, so each ViewModel's lambda
            // captures the handle of its own request.
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            // The lifecycle is not kept; nothing in ViewModelC reads it.
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new ViewModelC(savedStateHandle);
        }
    }

    private final class ViewModelC extends ScreenComponentBase
            implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        private final SavedStateHandle savedStateHandle;

        ViewModelC(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // Builds the whole map again with this component's handle; Hilt then invokes only the
            // entry for the requested class.
            return viewModels(savedStateHandle);
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // No ViewModel here takes assisted arguments.
            return Collections.emptyMap();
        }
    }
}
