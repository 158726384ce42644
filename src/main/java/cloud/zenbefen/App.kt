/*
 * Application class that adds app-specific behavior to AppComponentBase and the providers it
 * implements. initializeSdk hooks into the transport layer: one interceptor copies login account
 * details into analytics user properties, and more handlers are registered, the device-controls
 * one only on API 30 and above. The boolean resource headerLayout hides the alarm page and limits
 * device push mode. onCreate, logout and awaitInit each call the base implementation and add their
 * own steps around it.
 */
package cloud.zenbefen

import android.os.Build
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import app.di2.AppComponentBase
import app.di2.LayoutIds
import app.dashboard2.HandlerFactoryProvider
import app.dashboard2.WidgetHandlerFactory
import app.video.player.ExoPlayerPool
import app.video.player.VideoWidgetFactory
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import app.navigation2.QuickStartHandler
import app.invite.DeviceTileShortcuts
import logging.LogUtils
import cc.zenbefen.theme.utils.ThemeIcons
import cc.zenbefen.devicecontrol.DeviceControlsCache
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.service.ZenbefenService
import app.transport.ActionHandlerRegistry
import app.transport.TransportInterceptor
import alerts.FeatureFlags
import sounds.SoundConfig
import sounds.SoundItem
import images.ImageDownloader

class App : AppComponentBase(), CameraXConfig.Provider, HandlerFactoryProvider, FeatureFlags {

    override fun initializeSdk(handlerFactory: ActionHandlerRegistry) {

        // Registered under the short key 2. The interceptor returns every response unchanged, so
        // it only observes traffic and never alters it.
        handlerFactory.register(2.toShort(), object : TransportInterceptor {

            override fun onTransportResponse(
                response: ServerResponse,
                communicationService: ZenbefenService,
            ): ServerResponse {
                if (response is LoginResponse) {
                    val account = response.loginDTO
                    if (account != null) {
                        // A null at any step of the organization, plan or type chain yields
                        // "UNKNOWN", so the plan property is always set once a login DTO is
                        // present.
                        val plan = account.organization?.plan?.type?.toString() ?: "UNKNOWN"
                        analyticsHandler.setUserProperty2("plan", plan)
                        val isDev = account.account?.isDeveloper ?: false
                        analyticsHandler.setUserProperty2("isDev", isDev.toString())
                    }
                }
                return response
            }
        })

        QuickStartHandler().register(handlerFactory)

        // Device controls are only used from API 30 (R); logout clears the cache under the same
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DeviceControlsCache.listen(handlerFactory)
        }
    }

    /**
     * This is a getter, so a new SoundConfig is built on every read. The alarm page shows only
     * when headerLayout is false, and each SoundItem pairs a display name with an asset path used
     * exactly as written.
     */
    override val soundConfig: SoundConfig
        get() = SoundConfig(
            true,
            isNotificationApiSupported = true,
            isAlarmPageShown = !resources.getBoolean(LayoutIds.headerLayout),
            isVibrationCheckboxShown = true,
            sounds = arrayOf(
                SoundItem(
                    "Alarm clock 1",
                    "file:///android_asset/sounds/Alarm clock 1.mp3"
                ),
                SoundItem(
                    "Alarm clock 2",
                    "file:///android_asset/sounds/Alarm clock 2.mp3"
                ),
                SoundItem(
                    "Alarm clock 3",
                    "file:///android_asset/sounds/Alarm clock 3.mp3"
                ),
                SoundItem(
                    "Car alarm",
                    "file:///android_asset/sounds/Car alarm.mp3"
                ),
                SoundItem(
                    "Emergency",
                    "file:///android_asset/sounds/Emergency.mp3"
                ),
                SoundItem(
                    "Intergalactic",
                    "file:///android_asset/sounds/Intergalactic.mp3"
                ),
                SoundItem(
                    "Machine error",
                    "file:///android_asset/sounds/Maschine error.mp3"
                ),
                SoundItem(
                    "Off hook",
                    "file:///android_asset/sounds/Off hook.mp3"
                ),
                SoundItem(
                    "Seatbelt",
                    "file:///android_asset/sounds/Seatbelt.mp3"
                ),
                SoundItem(
                    "700Hz",
                    "file:///android_asset/sounds/700hz.mp3"
                )
            )
        )

    /**
     * Returns a new VideoWidgetFactory on each call.
     */
    override fun getHandlerFactory(): WidgetHandlerFactory {
        return VideoWidgetFactory()
    }

    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun onCreate() {
        // Set before super.onCreate(), so the default icon is already in place while the base
        // class initializes.
        ThemeIcons.setDefaultIcon(ThemeIcons.IconSpec.parse(resources.getString(ResourceIds.defaultIconSpec)))
        super.onCreate()

        val downloader = ImageDownloader.getInstance()

        // Runs for i = 1 to 18. Images 1, 2 and 13 to 16 map to .png and the rest to .webp, and
        // only 1 to 3 get a leading zero: i = 3 gives 03.webp and i = 13 gives 13.png. The remote
        // name always ends in .png.
        for (i in 1 until 19) {
            val ext = if (i == 1 || i == 2 || i in 13..16) "png" else "webp"
            val numberStr = if (i < 4) "0$i" else "$i"
            downloader.download(
                "https://static-image.nyc3.cdn.digitaloceanspaces.com/general/automations/$i.png",
                "file:///android_asset/automations/$numberStr.$ext"
            )
        }

        ExoPlayerPool.getInstance().registerLifecycle()
    }

    /**
     * Every feature is reported as supported.
     */
    override fun isFeatureSupported(feature: AppFeature): Boolean {
        return true
    }

    override fun isPushModeAllowed(mode: PushMode): Boolean {
        if (mode == PushMode.DEVICES) {
            // Allowed when headerLayout is false or the dashboard has more than one tile. A null
            // welteRa or tiles list counts as 0, so with headerLayout true that case returns
            // false.
            return !resources.getBoolean(LayoutIds.headerLayout) || ((dashboardRepository.welteRa?.tiles?.size ?: 0) > 1)
        }
        return super.isPushModeAllowed(mode)
    }

    override fun logout() {
        // Base logout runs first; then the device-controls cache is cleared on API 30 and above,
        // and the tile shortcuts are updated.
        super.logout()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DeviceControlsCache.clear()
        }

        DeviceTileShortcuts.updateShortcuts(this)
    }

    override suspend fun awaitInit() {
        super.awaitInit()

        // Runs only after base initialization finishes; the user is loaded before logging is set
        // up.
        UserPreferences.getInstance().loadUser()
        LogUtils.initLogging(baseContext)
    }
}
