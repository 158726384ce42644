package app.drawer.model

import cc.zenbefen.model.core.Device

/**
 * One-shot navigation events of the shell.
 */
sealed class ShellEvent {

    data object NoEvent : ShellEvent()

    /** The device got its provisioning token; Wi-Fi provisioning starts. */
    data class StartProvisioning(val device: Device) : ShellEvent()

    /** The plan allows no more devices. */
    data object DevicePlanLimit : ShellEvent()

    /** The shown organization is gone; the screen closes. */
    data object CloseScreen : ShellEvent()
}
