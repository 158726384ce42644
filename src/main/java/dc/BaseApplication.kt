/*
 * Base application that holds the shared repositories, cache and analytics and crash handlers. At
 * start it registers a process lifecycle observer that restores the cache on foreground and saves
 * it on background. It then, on an IO coroutine, waits for awaitInit and copies the login,
 * analytics and crash flags from UserPreferences into the handlers and AppPreferences. It also
 * starts the security provider install and sets dashboard limits. logout and onLowMemory clear
 * repositories and the cache, and newImageLoader builds the Coil loader with per-API decoder
 * settings.
 */
package dc

import app.transport.ActionHandlerRegistry
import android.app.ActivityManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.feature.FeatureProvider
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.EntityInfoSettings
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.additional.UTMData
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.AutomationRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository
import cc.zenbefen.model.repository.ProductRepository
import cc.zenbefen.model.repository.TrackingRepository
import com.zenbefen.android.utils.cache.AppCache
import com.google.android.gms.security.ProviderInstaller
import androidx.multidex.MultiDexApplication
import cc.zenbefen.model.core.widget.controllers.DefaultColors
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseApplication : MultiDexApplication(), ImageLoaderFactory {

	/**
	 * Reading any lateinit field before it is assigned throws; onCreate reads dashboardRepository
	 * synchronously, and reads the two handlers only after awaitInit returns.
	 */
	lateinit var appCache: AppCache
	lateinit var analyticsHandler: AnalyticsWrapper
	lateinit var crashlyticsHandler: CrashlyticsHandler
	lateinit var accountRepository: AccountRepository
	lateinit var dashboardRepository: DashboardRepository
	lateinit var deviceRepository: DeviceRepository
	lateinit var productRepository: ProductRepository
	lateinit var automationRepository: AutomationRepository
	lateinit var trackingRepository: TrackingRepository
	lateinit var credentialsStore: FeatureProvider

	var ready: Boolean = false

	abstract fun isFeatureSupported(feature: AppFeature): Boolean

	abstract fun initializeSdk(sdkStrategy: ActionHandlerRegistry)

	/**
	 * By default every push mode is allowed except GENERAL and RULE_ENGINE; subclasses may
	 * override this.
	 */
	open fun isPushModeAllowed(pushMode: PushMode): Boolean {
		return pushMode != PushMode.GENERAL && pushMode != PushMode.RULE_ENGINE
	}

	open val fallbackLogger: DefaultColors?
		get() = null

	open val utmData: UTMData?
		get() = null

	open val entityInfoSettings: EntityInfoSettings
		get() = EntityInfoSettings()

	override fun onCreate() {
		super.onCreate()

		val appLifecycle = ProcessLifecycleOwner.get()
		appLifecycle.lifecycle.addObserver(AppLifecycleObserver(appLifecycle, this))

		// awaitInit suspends first, so the preferences and handlers below are touched only after
		// it returns; the base version returns at once.
		appLifecycle.lifecycleScope.launch(Dispatchers.IO) {
			awaitInit()

			val userPreferences = UserPreferences.getInstance()
			val logged = userPreferences.isLogged
			// UserPreferences is the source here: AppPreferences is written only when its stored
			// login flag differs from it.
			if (AppPreferences.getUserLogged() != logged) {
				AppPreferences.setUserLogged(logged)
			}

			// shouldTrackAnalytics is passed to the preference lookup, and the resolved value
			// turns both the wrapper flag and the tracker on or off.
			val enableAnalytics = userPreferences.isAnalyticsEnabled(shouldTrackAnalytics())
			analyticsHandler.setEnabled3(enableAnalytics)

			val enableCrash = userPreferences.isCrashlyticsEnabled(shouldReportCrashes())
			crashlyticsHandler.setEnabled(enableCrash)

			// The stored copy is rewritten only when it differs from the resolved value, for
			// example a stored true against a resolved false writes false.
			if (AppPreferences.getAnalyticsEnabled(shouldTrackAnalytics()) != enableAnalytics) {
				AppPreferences.setAnalyticsEnabled(enableAnalytics)
			}
			if (AppPreferences.getCrashlyticsEnabled(shouldReportCrashes()) != enableCrash) {
				AppPreferences.setCrashlyticsEnabled(enableCrash)
			}
		}

		installSecurityProvider()

		// A missing ActivityManager is handled like a low-RAM device, so refreshLimits receives
		// true in either case.
		val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
		dashboardRepository.refreshLimits(am == null || am.isLowRamDevice)
	}

	/**
	 * Under memory pressure only dashboards, products, devices and the cache are dropped; account
	 * and automation data stay.
	 */
	override fun onLowMemory() {
		super.onLowMemory()
		dashboardRepository.clearDashboards()
		productRepository.clear()
		deviceRepository.clear()
		appCache.clear()
	}

	protected open suspend fun awaitInit() {
	}

	open fun shouldTrackAnalytics(): Boolean = true

	open fun shouldReportCrashes(): Boolean = true

	/** Whether the phone has a network that reaches the internet (the cloud). */
	fun isNetworkAvailable(): Boolean {
		val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
		// No active network, or no capabilities reported for it, yields false; the internet
		// capability means the network claims internet access, not that access was verified.
		val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
		return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
	}

	open val isPushAllowed: Boolean
		get() = true

	/**
	 * Login flags are reset and both user identifiers blanked before the repositories clear;
	 * credentialsStore.create runs only when the provider is enabled, and the cache and
	 * AppPreferences are wiped last.
	 */
	open fun logout() {
		AppPreferences.setUserLogged(false)
		UserPreferences.getInstance().logout()
		analyticsHandler.setUserId2("")
		crashlyticsHandler.setUserIdentifier("")

		clearRepositories()

		if (credentialsStore.isEnabled()) {
			credentialsStore.create(this)
		}

		appCache.clear()
		AppPreferences.clearPreferences()
	}

	private fun clearRepositories() {
		accountRepository.clear()
		dashboardRepository.clear()
		deviceRepository.clear()
		productRepository.clear()
		automationRepository.clear()
	}

	private fun installSecurityProvider() {
		ProviderInstaller.installIfNeededAsync(this, SecurityProviderListener())
	}

	// Restores the cache when the app comes to the foreground and saves it when it goes to the background
	private class AppLifecycleObserver(
		private val lifecycleOwner: LifecycleOwner,
		private val app: BaseApplication
	) : DefaultLifecycleObserver {
		/**
		 * Cache restore and save run on IO coroutines so the lifecycle callbacks on the main
		 * thread return without waiting for them.
		 */
		override fun onStart(owner: LifecycleOwner) {
			lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
				app.appCache.restore()
			}
		}

		override fun onStop(owner: LifecycleOwner) {
			lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
				app.appCache.save()
			}
		}
	}

	/**
	 * Both callbacks are empty, so success or failure of the provider install changes nothing in
	 * the app.
	 */
	class SecurityProviderListener : ProviderInstaller.ProviderInstallListener {
		override fun onProviderInstalled() {
		}

		override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
		}
	}

	/**
	 * Coil calls this to obtain the app-wide loader; memory and disk caching are both enabled for
	 * every request.
	 */
	override fun newImageLoader(): ImageLoader {

		val imageLoader = ImageLoader.Builder(this)
			.memoryCachePolicy(CachePolicy.ENABLED)
			.diskCachePolicy(CachePolicy.ENABLED)

		// The extra component is added only on API 28 and above; API 26 and 27 also turn hardware
		// bitmaps off before build().
		val components = ComponentRegistry.Builder()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			components.add(ImageDecoderDecoder.Factory())
		}
		val configured = imageLoader.components(components.build())
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
			configured.allowHardware(false)
		}

		return configured.build()
	}

	companion object
}
