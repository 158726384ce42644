/*
 * One provisioning screen with an animation and an optional title and text resource.
 */
package cc.zenbefen.provisioning.model

import com.zenbefen.android.R

data class HardwareSelectProvisioningScreen(
    val animationId: Int = R.raw.ble_start,
    val titleResId: Int? = null,
    val textResId: Int? = null
) : ProvisioningScreen()
