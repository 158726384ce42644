/*
 * Returns a new widget size factory chosen by the grid mode.
 */
package cc.zenbefen.model.utils.widget

import cc.zenbefen.model.additional.GridMode

object WidgetSizeFactoryProvider {

    fun get(gridMode: GridMode): WidgetSizeFactory {
        // Because this when is an exhaustive expression, adding a GridMode value stops compilation
        // until a branch is added for it.
        return when (gridMode) {
            GridMode.COLUMNS_8 -> Columns8GridWidgetSizeFactory()
            GridMode.COLUMNS_24 -> Columns24GridWidgetSizeFactory()
        }
    }
}
