/*
 * Completes device setup by calling the view model's finishDeviceSetUp with true.
 */
package cc.zenbefen.provisioning.viewmodel

internal suspend fun finishRequest(model: DeviceProvisioningViewModel) {
    model.finishDeviceSetUp(true)
}
