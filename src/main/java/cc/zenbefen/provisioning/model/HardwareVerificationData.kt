/*
 * Carries an optional company name, which defaults to null.
 */
package cc.zenbefen.provisioning.model

data class HardwareVerificationData(
    val companyName: String? = null
)
