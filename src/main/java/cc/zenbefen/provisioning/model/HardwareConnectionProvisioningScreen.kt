/*
 * Hardware connection screen model that uses the same animation defaults as the configuration
 * screen, plus an optional start text resource that defaults to null.
 */
package cc.zenbefen.provisioning.model

import androidx.annotation.StringRes
import app.provisioning.TextResources
import app.devices2.LottieThemeConfigurator
import app.setup.LottieCompositionListener

data class HardwareConnectionProvisioningScreen(val animationId: Int = TextResources.textIdOne,
                                                val animationHelper: LottieCompositionListener? = LottieThemeConfigurator(),
                                                @StringRes val textStartResId: Int? = null) : ProvisioningScreen()
