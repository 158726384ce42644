package cc.zenbefen.theme.header

/**
 * Equality and hashCode include enabled and visible, so the setters change both.
 */
data class ActionHolder(
    private val action: HeaderStyle,
    private var enabled: Boolean = true,
    private var visible: Boolean = true
) {

    fun getAction() = action

    fun getVisible() = visible

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }
}
