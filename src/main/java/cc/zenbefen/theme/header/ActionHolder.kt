package cc.zenbefen.theme.header

/**
 * Equality and hashCode include enabled and visible, so setting them changes both.
 */
data class ActionHolder(
    val action: HeaderStyle,
    var enabled: Boolean = true,
    var visible: Boolean = true
)
