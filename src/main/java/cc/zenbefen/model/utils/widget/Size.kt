package cc.zenbefen.model.utils.widget

/**
 * A widget size in dashboard grid cells.
 */
data class Size(val width: Int, val height: Int)
