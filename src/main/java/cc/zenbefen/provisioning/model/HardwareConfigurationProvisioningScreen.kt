/*
 * Screen model for hardware configuration, with a default for every value: an animation id, an
 * animation helper and three step text resource ids.
 */
package cc.zenbefen.provisioning.model

import app.provisioning.TextResources
import app.devices2.LottieThemeConfigurator
import app.setup.LottieCompositionListener
import app.resources5.ResourceIds

/**
 * The default helper is a new LottieThemeConfigurator for each instance built without one. It is
 * nullable, so callers can pass null.
 */
data class HardwareConfigurationProvisioningScreen(val animationId: Int = TextResources.textIdOne,
                                                   val animationHelper: LottieCompositionListener? = LottieThemeConfigurator(),
                                                   val step1TextResId: Int = ResourceIds.hardwareConfigurationStep1,
                                                   val step2TextResId: Int = ResourceIds.hardwareConfigurationStep2,
                                                   val step3TextResId: Int = ResourceIds.hardwareConfigurationStep3) : ProvisioningScreen()
