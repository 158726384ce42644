package app.ethernet

/**
 * Answer of the static IP setup dialog, given to the activity or the parent fragment that showed
 * it: keep the static settings for the network, or not.
 */
interface OnStaticIPSetupDialogListener {
    fun onStaticIpConfirmed()

    fun onStaticIpSkipped()
}
