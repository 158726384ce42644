/*
 * Sealed set of claiming steps: check camera permission, start device setup with profiling and
 * review flags, finish for a device, or nothing.
 */
package cc.zenbefen.provisioning.model

sealed class ClaimingAction {
  object CheckCameraPermission : ClaimingAction()
  data class StartDeviceSetUp(val deviceId: Int,
                              val profilingMetaFields: Boolean = true,
                              val review: Boolean = false) : ClaimingAction()
  data class Finish(val deviceId: Int) : ClaimingAction()
  object None : ClaimingAction()
}
