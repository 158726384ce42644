package app.provisioning3

/**
 * What the profiling screen is opened with: the device, and whether it opens on the review of its
 * fields instead of the wizard.
 */
data class DeviceProfilingInput(val setupReview: Boolean, val deviceId: Int)
