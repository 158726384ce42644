package battery

import app.res3.DrawableIds
import cc.zenbefen.model.core.widget.header.labels.Battery

/**
 * The battery label's icon for a level band (Battery.BatteryLevel). This build has one icon set,
 * drawn in the label's colour, for both themes and both header colours.
 */
object BatteryIcons {

    fun forLevel(nightTheme: Boolean, color: Int, level: Int): Int = when {
        level <= Battery.BatteryLevel.LEVEL_1 -> DrawableIds.headerBattery1
        level <= Battery.BatteryLevel.LEVEL_2 -> DrawableIds.headerBattery2
        level <= Battery.BatteryLevel.LEVEL_3 -> DrawableIds.headerBattery3
        level <= Battery.BatteryLevel.LEVEL_4 -> DrawableIds.headerBattery4
        else -> DrawableIds.headerBattery5
    }
}
