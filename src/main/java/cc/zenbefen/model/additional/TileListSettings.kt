/*
 * Holds three tile list display flags, each with a default when omitted.
 */
package cc.zenbefen.model.additional

data class TileListSettings(
    val forcedOneTileUiOn: Boolean = false,
    val deviceSearch: Boolean = true,
    val noLogoInSingleDeviceMode: Boolean = true
)
