/*
 * Builds app-wide services: billing, geocoding, map hosting, device controls, push, analytics,
 * crash reporting, server connection data and debug hooks. Most methods just create a concrete
 * class behind an interface. The ones with logic are createDeviceControl, which picks an
 * implementation by Android version; provideServerData, which assembles connection settings from
 * the account and resources; and provideCrashReporter, which copes with Crashlytics being
 * unavailable. ServerData feeds provideAppLinks and provideNetworkClient, and the tracker from
 * provideAnalytics feeds provideAnalyticsTracker, so each pair must be resolved in that order.
 */
package app.di2

import com.zenbefen.android.R
import analytics.AnalyticsImpl
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.service.controls.Control
import android.service.controls.actions.ControlAction
import app.analytics.AnalyticsTracker
import billing.BillingService
import app.billing.offer.PlayStoreBillingClient
import app.device.state.BlockingPolicy
import app.device.state.FeatureLimitHelper
import app.device.state.IntentProvider
import app.feature.DebugConfig
import app.feature.FeatureProvider
import app.geocode.PlaceSearch
import app.geocoding.MapBoxGeocodingService
import app.map.MapFragmentHost
import app.navigation2.IntentFactory
import app.permission.PermissionTextProvider
import app.protocol.ResponseDispatcher
import app.protocol.ServerEventListener
import app.push.FirebasePushTokenProvider
import app.remote.ServerApiClient
import dc.AnalyticsWrapper
import dc.CrashlyticsHandler
import app.update.AppUpdateHandler
import app.update2.InAppUpdateManager
import app.viewport.FragmentHost
import cc.zenbefen.devicecontrol.AbstractDeviceControlProvider
import cc.zenbefen.devicecontrol.DeviceControlProvider
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.AccountRepository
import com.zenbefen.android.utils.cache.AppCache
import com.google.firebase.crashlytics.FirebaseCrashlytics
import plan.limits.PlanFeatureLimits

class AppModule {

    fun provideTimeProvider(): BillingService {
        return PlayStoreBillingClient()
    }

    fun provideFormatter(): PlaceSearch {
        return MapBoxGeocodingService()
    }

    fun provideSchedulerHelper(): FragmentHost {
        return MapFragmentHost()
    }

    /**
     * On API 30 (Android 11) and up, the abstract provider is used and only intent creation is
     * customised, delegating to the injected IntentProvider. Below that, the
     * android.service.controls types used in these signatures are not present on the device, so a
     * plain implementation is returned instead.
     */
    fun createDeviceControl(intentProvider: IntentProvider): DeviceControlProvider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        object : AbstractDeviceControlProvider() {
            override fun createAuthenticatedIntent(context: Context): Intent {
                return intentProvider.createAuthenticatedIntent(context)
            }

            override fun createDeviceDashboardIntent(context: Context, templateId: Int, deviceId: Int): Intent {
                return intentProvider.createDeviceDashboardIntent(context, templateId, deviceId)
            }
        }
    } else {
        // Every override here only forwards to DeviceControlProvider's default implementation, so
        // on older devices this object behaves exactly like the interface defaults.
        object : DeviceControlProvider {

            override fun createAuthenticatedIntent(context: Context): Intent? =
                super.createAuthenticatedIntent(context)

            override fun getButtonDataStream(tile: Tile, template: TileTemplate): DataStream? =
                super.getButtonDataStream(tile, template)

            override fun getRangeDataStream(tile: Tile, template: TileTemplate): DataStream? =
                super.getRangeDataStream(tile, template)

            override fun statefullControl(
                context: Context,
                requestCode: Int,
                tile: Tile,
                template: TileTemplate,
                organization: Organization,
                intent: PendingIntent,
                controlAction: ControlAction?
            ): Control? = super.statefullControl(
                context,
                requestCode,
                tile,
                template,
                organization,
                intent,
                controlAction
            )

            override fun statelessControl(
                context: Context,
                requestCode: Int,
                tile: Tile,
                template: TileTemplate,
                organization: Organization,
                intent: PendingIntent
            ): Control? = super.statelessControl(
                context,
                requestCode,
                tile,
                template,
                organization,
                intent,
            )

            override fun createDeviceDashboardIntent(context: Context, templateId: Int, deviceId: Int): Intent? =
                super.createDeviceDashboardIntent(context, templateId, deviceId)
        }
    }

    fun provideBlockingPolicy(): BlockingPolicy {
        return FirebasePushTokenProvider()
    }

    fun provideFeatureLimitHelper(): FeatureLimitHelper {
        return PlanFeatureLimits()
    }

    fun provideRuleEngine(): AppUpdateHandler {
        return InAppUpdateManager()
    }

    /**
     * The IntentFactory receives the caller's FeatureLimitHelper, and createDeviceControl
     * delegates intent creation to the IntentProvider returned here on API 30 and up.
     */
    fun provideIntentProvider(featureLimitHelper: FeatureLimitHelper): IntentProvider {
        return IntentFactory(featureLimitHelper)
    }

    fun provideRetryPolicy(): PermissionTextProvider {
        // The name is fully qualified because the returned class has the same simple name as the
        // imported app.permission.PermissionTextProvider interface.
        return permission.text.PermissionTextProvider()
    }

    fun provideServerData(context: Context, accountRepository: AccountRepository): ServerData {
        // A region stored on the account takes priority, and the default region resource is used
        // only when it is null. The value is read once, so a later region change in the account
        // needs a new ServerData before it takes effect.
        val region = accountRepository.region ?: context.getString(R.string.def_region)
        val host = context.getString(R.string.def_region)
        val port = context.resources.getInteger(R.integer.server_port)
        val serverName = context.getString(R.string.server_label)
        // The optional label is set only when the boolean resource is true; otherwise ServerData
        // gets null for it.
        val serverLabel = if (context.resources.getBoolean(R.bool.is_optional_label_enabled)) {
            context.getString(R.string.optional_label)
        } else {
            null
        }
        return ServerData(region, host, port, serverName, serverLabel)
    }

    fun provideAnalytics(context: Context): AnalyticsTracker {
        // The tracker is built with the full event list and initialised with the context before it
        // is returned, so callers never receive an uninitialised instance.
        val tracker = AnalyticsImpl(AnalyticsImpl.getAllEvents())
        tracker.initialize(context)
        return tracker
    }

    fun provideAnalyticsTracker(analytics: AnalyticsTracker): AnalyticsWrapper = AnalyticsWrapper(
        analytics = analytics
    )

    fun provideAppCache(): AppCache {
        return AppCache(false)
    }

    fun provideAppLinks(accountRepository: AccountRepository, serverData: ServerData): AppLinksData {
        return AppLinksData(accountRepository, serverData)
    }

    fun provideSessionStore(): ServerEventListener {
        return ResponseDispatcher()
    }

    fun provideNetworkClient(context: Context, serverData: ServerData): ServerApiClient {
        return ServerApiClient(serverData, context)
    }

    fun provideCrashReporter(): CrashlyticsHandler {
        return object : CrashlyticsHandler() {

            /**
             * FirebaseCrashlytics.getInstance throws if Firebase has not been initialised.
             * runCatching turns that into null, so building this reporter never fails.
             */
            private val crashlytics: FirebaseCrashlytics? = runCatching {
                FirebaseCrashlytics.getInstance()
            }.getOrNull()

            override fun onEnabledChanged(enabled: Boolean) {
                // With a null instance, both overrides do nothing. Collection toggles and user ids
                // are then dropped, not stored for later.
                crashlytics?.setCrashlyticsCollectionEnabled(enabled)
            }

            override fun setUserIdentifier(userId: String) {
                crashlytics?.setUserId(userId)
            }

        }
    }

    fun provideDeveloperMode(): DeveloperMode {
        // Always reports developer mode; no build or runtime check is made.
        return DeveloperMode.DEVELOPER
    }

    fun provideDebugHandler(): FeatureProvider {
        return object : FeatureProvider {
            override fun create(context: Context): DebugConfig? {
                // The default create still runs, but its result is discarded and null is always
                // returned, so this provider never yields a DebugConfig.
                super.create(context)
                return null
            }
        }
    }
}
