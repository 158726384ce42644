/*
 * Gives each widget type its default, maximum and, for some types, minimum size on a grid eight
 * cells wide and ten cells high. getWidgetSize matches the type in a single when expression and
 * returns a new anonymous WidgetSize object, so calls share no state. Size takes width then
 * height, and WIDTH_MAX and HEIGHT_MAX give the grid limits. Branches that leave out getMaxSize or
 * getMinSize use whatever WidgetSize itself supplies for them. Any type not listed falls through
 * to a 2x2 default.
 */
package cc.zenbefen.model.utils.widget

import cc.zenbefen.model.core.enums.WidgetType

class Columns8GridWidgetSizeFactory : WidgetSizeFactory {

    /**
     * Several types share one branch, so all of them get identical sizes; moving a type to its own
     * branch is the way to change just that type.
     */
    override fun getWidgetSize(widgetType: WidgetType): WidgetSize = when (widgetType) {
        WidgetType.BUTTON -> object : WidgetSize {
            override fun getDefaultSize() =
                Size(1, 1)
            // Width can grow up to the full row, but height stays at one cell.
            override fun getMaxSize() =
                Size(WIDTH_MAX, 1)
        }

        WidgetType.SPACER -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, 5)
        }

        WidgetType.LED -> object : WidgetSize {
            override fun getDefaultSize() = Size(1, 1)
            override fun getMaxSize() = Size(4, 4)
        }

        // Both slider variants share one minimum of 4x2, so they can be shrunk only to half the
        // grid width.
        WidgetType.LEVEL_SLIDER,
        WidgetType.LEVEL_SLIDER_WITH_SWITCH -> object : WidgetSize {
            override fun getDefaultSize() = Size(4, 4)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(4, 2)
        }

        WidgetType.LEVEL_DISPLAY -> object : WidgetSize {
            override fun getDefaultSize() = Size(3, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        WidgetType.VERTICAL_LEVEL_DISPLAY -> object : WidgetSize {
            override fun getDefaultSize() = Size(1, 3)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(1, 2)
        }

        WidgetType.TERMINAL,
        WidgetType.GRADIENT_RAMP,
        WidgetType.ENHANCED_GRAPH -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 3)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        // Only the default is given here, so the maximum and minimum for these three types come
        // from WidgetSize.
        WidgetType.TABS,
        WidgetType.SEGMENTED_CONTROL,
        WidgetType.ICON_SEGMENTED_CONTROL -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 1)
        }

        WidgetType.LCD,
        WidgetType.PLAYER -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 2)
            override fun getMaxSize() = Size(WIDTH_MAX, 4)
        }

        WidgetType.MAP,
        WidgetType.TABLE -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 5)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(3, 3)
        }

        WidgetType.GAUGE,
        WidgetType.RGB -> object : WidgetSize {
            override fun getDefaultSize() = Size(4, 3)
            // The literals 8 and 10 equal WIDTH_MAX and HEIGHT_MAX today, but they will not change
            // if those constants change.
            override fun getMaxSize() = Size(8, 10)
        }

        WidgetType.VERTICAL_SLIDER -> object : WidgetSize {
            override fun getDefaultSize() = Size(1, 3)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        WidgetType.SLOPE -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 4)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        WidgetType.VERTICAL_STEP_SLIDER -> object : WidgetSize {
            override fun getDefaultSize() = Size(1, 6)
            override fun getMaxSize() = Size(2, HEIGHT_MAX)
        }

        WidgetType.RADIAL_GAUGE -> object : WidgetSize {
            override fun getDefaultSize() = Size(3, 2)
            override fun getMaxSize() = Size(WIDTH_MAX, 10)
        }

        WidgetType.LABELED_VALUE_DISPLAY,
        WidgetType.ALIAS_NAME,
        WidgetType.TEXT_INPUT,
        WidgetType.NUMBER_INPUT,
        WidgetType.TIME_INPUT,
        WidgetType.MENU,
        WidgetType.LINK_BUTTON,
        WidgetType.STYLED_BUTTON,
        WidgetType.LINK_IMAGE_BUTTON -> object : WidgetSize {
            override fun getDefaultSize() = Size(4, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, 3)
            override fun getMinSize() = Size(2, 1)
        }

        WidgetType.SWITCH -> object : WidgetSize {
            override fun getDefaultSize() = Size(3, 2)
            override fun getMaxSize() = Size(WIDTH_MAX, 4)
            override fun getMinSize() = Size(2, 1)
        }

        WidgetType.TEXT,
        WidgetType.FORMATTED_TEXT -> object : WidgetSize {
            override fun getDefaultSize() = Size(4, 2)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(2, 1)
        }

        WidgetType.STEP,
        WidgetType.SLIDER -> object : WidgetSize {
            override fun getDefaultSize() = Size(4, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, 1)
        }

        WidgetType.STEP_SLIDER -> object : WidgetSize {
            override fun getDefaultSize() = Size(6, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, 1)
            // defaultSize reads this object's getDefaultSize, so the minimum is 6x1. The maximum
            // height is also 1, so only the width can vary, from 6 to 8.
            override fun getMinSize() = defaultSize
        }

        WidgetType.SIMPLE_AGGREGATION_GRAPH -> object : WidgetSize {
            override fun getDefaultSize() = Size(WIDTH_MAX, 4)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        WidgetType.VIDEO -> object : WidgetSize {
            // Integer arithmetic multiplies before dividing: 8 * 3 = 24, and 24 / 4 gives a width
            // of 6. The minimum width 8 / 2 gives 4.
            override fun getDefaultSize() = Size(WIDTH_MAX * 3 / 4, 3)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(WIDTH_MAX / 2, 3)
        }

        WidgetType.IMAGE,
        WidgetType.IMAGE_ANIMATION,
        WidgetType.LOTTIE_ANIMATION -> object : WidgetSize {
            // A default width of 8 / 2 = 4 fills half a row.
            override fun getDefaultSize() = Size(WIDTH_MAX / 2, 4)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(2, 1)
        }

        WidgetType.RGB_LIGHT_CONTROL,
        WidgetType.ENHANCED_GAUGE,
        WidgetType.TWO_AXIS_JOYSTICK -> object : WidgetSize {
            // 8 * 5 = 40, and 40 / 8 gives a default width of 5. This sits between the minimum
            // width of 4 and the full-row maximum of 8.
            override fun getDefaultSize() = Size(WIDTH_MAX * 5 / 8, 3)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
            override fun getMinSize() = Size(4, 3)
        }

        WidgetType.DEVICE_TILES -> object : WidgetSize {
            // The default takes the whole grid, 8x10.
            override fun getDefaultSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        WidgetType.DIGIT4_DISPLAY,
        WidgetType.ICON_BUTTON,
        WidgetType.WEBHOOK -> object : WidgetSize {
            override fun getDefaultSize() = Size(2, 1)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }

        else -> object : WidgetSize {
            override fun getDefaultSize() = Size(2, 2)
            override fun getMaxSize() = Size(WIDTH_MAX, HEIGHT_MAX)
        }
    }

    /**
     * These limits bound every maximum size above. Some defaults and minimums are also derived
     * from WIDTH_MAX, so changing it rescales those sizes and truncates any fractions, for example
     * 10 * 3 / 4 = 7.
     */
    companion object {
        /**
         * Width of the grid, in columns.
         */
        const val WIDTH_MAX = 8
        /**
         * Height limit, in rows.
         */
        const val HEIGHT_MAX = 10
    }
}
