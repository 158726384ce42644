/*
 * Maps each WidgetType to the default, largest and smallest footprint a widget may take on a grid
 * 24 columns wide. getWidgetSize is the single entry point: a when expression picks a branch by
 * type and returns an anonymous WidgetSize whose getters build Size values from literals and from
 * WIDTH_MAX and HEIGHT_MAX in the companion object. No state is kept between calls, so calls may
 * come in any order. Branches that leave out getMinSize or getMaxSize fall back to bodies that
 * WidgetSize itself must supply, since an anonymous object has to implement every abstract member.
 */
package cc.zenbefen.model.utils.widget

import cc.zenbefen.model.core.enums.WidgetType

/**
 * The WidgetSizeFactory implementation for 24 horizontal columns grid.
 *
 */
class Columns24GridWidgetSizeFactory : WidgetSizeFactory {

    /**
     * Each evaluation of an object expression below creates a new WidgetSize instance, so two
     * calls for the same type return objects with equal numbers but different identities; compare
     * the Size values, not the WidgetSize references. A branch that lists two types separated by a
     * comma gives both the same sizes, so editing it changes both. In every branch, the sizes that
     * are overridden keep min no larger than default and default no larger than max in each
     * dimension, and every default width fits within the 24 columns; keep that ordering when
     * adjusting numbers.
     */
    override fun getWidgetSize(widgetType: WidgetType): WidgetSize {
        // The else branch at the bottom makes this when exhaustive without naming every
        // WidgetType, so a constant added to the enum compiles unchanged and silently gets the 6
        // by 6 fallback instead of failing.
        return when (widgetType) {
            // An LCD starts as a full-width strip 8 high and may grow to the whole 24 by 50 area;
            // with no getMinSize override its minimum is whatever WidgetSize returns by default.
            WidgetType.LCD -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 8
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
            }

            // A switch may stretch to full width but never above 12 high; its 4 by 2 minimum is
            // half the height of its 4 by 4 default, so it can be flattened but not narrowed below
            // its starting width.
            WidgetType.SWITCH -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 4,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 12
                )

                override fun getMinSize(): Size = Size(
                    width = 4,
                    height = 2
                )
            }

            // The gauge stays square at both lower bounds: 8 by 8 minimum and 12 by 12 default,
            // the latter being half the grid width.
            WidgetType.GAUGE -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 8,
                    height = 8
                )
            }

            // Radial gauges are allowed to be smaller than GAUGE at every lower bound: 3 by 3
            // minimum and 8 by 8 default, against 8 and 12.
            WidgetType.RADIAL_GAUGE -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 8,
                    height = 8
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 3
                )
            }

            // The 2 by 2 minimum lets an LED shrink to half of its 4 by 4 default in both
            // directions.
            WidgetType.LED -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 4,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 2,
                    height = 2
                )
            }

            // Both level slider types share one tall, narrow default of 6 by 16, a quarter of the
            // grid width; height may reach 36, which stays below HEIGHT_MAX.
            WidgetType.LEVEL_SLIDER,
            WidgetType.LEVEL_SLIDER_WITH_SWITCH -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 16
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 36
                )
            }

            // The joystick starts at 12 by 12; with the 24-high cap, a full-width joystick can
            // still be square at 24 by 24.
            WidgetType.TWO_AXIS_JOYSTICK -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 24
                )
            }

            WidgetType.ICON -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 6
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 3
                )
            }

            // Only the default is overridden, so the tab bar starts as a 4-high strip across all
            // 24 columns and takes both its maximum and its minimum from the WidgetSize defaults.
            WidgetType.TABS -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 4
                )
            }

            // The 12 by 12 minimum means a table can never be made narrower than half the grid,
            // while its default already spans the full width at 15 high.
            WidgetType.TABLE -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 15
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 12,
                    height = 12
                )
            }

            // A 1 by 1 minimum is the smallest size any branch allows, so an image can be shrunk
            // to a single cell.
            WidgetType.IMAGE ->
                object : WidgetSize {

                    override fun getDefaultSize(): Size = Size(
                        width = 12,
                        height = 12
                    )

                    override fun getMaxSize(): Size = Size(
                        width = WIDTH_MAX,
                        height = HEIGHT_MAX
                    )

                    override fun getMinSize(): Size = Size(
                        width = 1,
                        height = 1
                    )
                }

            // Both image button types share one set of numbers: 12 by 4 by default, shrinkable to
            // 3 by 3.
            WidgetType.IMAGE_BUTTON,
            WidgetType.LINK_IMAGE_BUTTON -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 3
                )

            }

            // These buttons share the image buttons' default and maximum, but their minimum is one
            // column wider, 4 by 3 instead of 3 by 3.
            WidgetType.STYLED_BUTTON,
            WidgetType.LINK_BUTTON -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 4,
                    height = 3
                )

            }

            // Both segmented controls are kept between 2 and 6 high and between 8 and 24 wide,
            // starting at 12 by 4.
            WidgetType.SEGMENTED_CONTROL,
            WidgetType.ICON_SEGMENTED_CONTROL -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 6
                )

                override fun getMinSize(): Size = Size(
                    width = 8,
                    height = 2
                )

            }

            // Default and maximum height are both 4, so a horizontal slider cannot grow taller
            // than it starts; only its width can grow beyond the 12-column default.
            WidgetType.SLIDER -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 4
                )
            }

            // The vertical slider is the horizontal slider turned on its side: 3 wide and 12 tall
            // by default, width capped at 6, height free up to HEIGHT_MAX.
            WidgetType.VERTICAL_SLIDER -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 3,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = 6,
                    height = HEIGHT_MAX
                )
            }

            // The step slider starts three quarters of the grid wide, 18 columns, and shares
            // SLIDER's fixed 4-high cap.
            WidgetType.STEP_SLIDER -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 18,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 4
                )
            }

            // Like VERTICAL_SLIDER but 3 rows taller by default, 15 instead of 12, with the same
            // 6-column width cap.
            WidgetType.VERTICAL_STEP_SLIDER -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 3,
                    height = 15
                )

                override fun getMaxSize(): Size = Size(
                    width = 6,
                    height = HEIGHT_MAX
                )
            }

            // All three widths are WIDTH_MAX, so a spacer always spans a whole row; only its
            // height varies, from 1 up to the limit below.
            WidgetType.SPACER ->
                object : WidgetSize {

                    override fun getDefaultSize(): Size = Size(
                        width = WIDTH_MAX,
                        height = 2
                    )

                    // This height limit is written as WIDTH_MAX, so it resolves to 24 rather than
                    // HEIGHT_MAX's 50 and would follow the column count if WIDTH_MAX changed.
                    override fun getMaxSize(): Size = Size(
                        width = WIDTH_MAX,
                        height = WIDTH_MAX
                    )

                    override fun getMinSize(): Size = Size(
                        width = WIDTH_MAX,
                        height = 1
                    )
                }

            // Same default and maximum as GAUGE, but without GAUGE's 8 by 8 minimum; the lower
            // bound comes from the WidgetSize default.
            WidgetType.ENHANCED_GAUGE -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
            }

            // Both animation types use exactly IMAGE's numbers, including the 1 by 1 minimum.
            WidgetType.IMAGE_ANIMATION,
            WidgetType.LOTTIE_ANIMATION -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 1,
                    height = 1
                )
            }

            // Number input height is held between 4 and 8, starting at 6, and width cannot go
            // below 8 columns.
            WidgetType.NUMBER_INPUT -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 6
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 8
                )

                override fun getMinSize(): Size = Size(
                    width = 8,
                    height = 4
                )
            }

            // Text input and menu share NUMBER_INPUT's bounds except that the default height of 4
            // equals the minimum, so they start at their shortest.
            WidgetType.TEXT_INPUT,
            WidgetType.MENU -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 8
                )

                override fun getMinSize(): Size = Size(
                    width = 8,
                    height = 4
                )
            }

            // Both value displays start at 6 by 4, may shrink to 3 by 2 and may grow to full width
            // but only 12 high.
            WidgetType.LABELED_VALUE_DISPLAY,
            WidgetType.DIGIT4_DISPLAY -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 12
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 2
                )
            }

            // The player starts full width and 8 high and may only grow in height, up to 20.
            WidgetType.PLAYER -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 8
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 20
                )
            }

            WidgetType.FORMATTED_TEXT -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 4
                )

                // At 100 this maximum height is twice HEIGHT_MAX, so HEIGHT_MAX is not a ceiling
                // shared by every type; code that assumes heights never exceed 50 will not hold
                // for formatted text.
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 100
                )

                override fun getMinSize(): Size = Size(
                    width = 4,
                    height = 2
                )
            }

            // Every width here is the literal 24, equal to WIDTH_MAX but not tied to it, so the
            // slope always fills a row at the current grid; only height varies, from 16 up to 50.
            WidgetType.SLOPE -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = 24,
                    height = 24
                )

                override fun getMaxSize(): Size = Size(
                    width = 24,
                    height = 50
                )

                override fun getMinSize(): Size = Size(
                    width = 24,
                    height = 16
                )
            }

            // Text uses the same 6 by 4 default and 3 by 2 minimum as the value displays, but may
            // grow to the full 24 by 50.
            WidgetType.TEXT -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 2
                )
            }

            // Step controls start at 6 by 4 and may reach 12 high; the minimum is left to the
            // WidgetSize default.
            WidgetType.STEP -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 12
                )
            }

            // Unlike the vertical sliders, whose width is capped at 6, the vertical step may widen
            // to the full 24 columns, with height up to 16.
            WidgetType.VERTICAL_STEP -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 3,
                    height = 8
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 16
                )
            }

            // The RGB widget starts at a 12 by 12 square and may grow to full width but only 18
            // high.
            WidgetType.RGB -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 18
                )
            }

            // The light control starts slightly larger than RGB, 15 by 15, and may take the whole
            // 24 by 50 area.
            WidgetType.RGB_LIGHT_CONTROL -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 15,
                    height = 15
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
            }

            // The terminal's minimum height equals its default of 14, so it cannot be made shorter
            // than it starts, and it can lose at most 4 columns of width, down to 20.
            WidgetType.TERMINAL -> object : WidgetSize {

                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 14
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 20,
                    height = 14
                )
            }

            // Alias name starts at 6 by 4 and may shrink only to 5 by 3, one step in each
            // direction; height is capped at 12.
            WidgetType.ALIAS_NAME -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 12
                )

                override fun getMinSize(): Size = Size(
                    width = 5,
                    height = 3
                )
            }

            // Time input shares the 6 by 4 default of the display types but caps height at 13 and
            // stops shrinking at 4 by 3.
            WidgetType.TIME_INPUT -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 13
                )

                override fun getMinSize(): Size = Size(
                    width = 4,
                    height = 3
                )
            }

            // Buttons start at a 6 by 6 square, the same default as the fallback branch, and may
            // shrink to 3 by 3.
            WidgetType.BUTTON -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 6
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 3
                )
            }

            // Icon buttons share BUTTON's bounds except for a smaller 4 by 4 default.
            WidgetType.ICON_BUTTON -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 4,
                    height = 4
                )

                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )

                override fun getMinSize(): Size = Size(
                    width = 3,
                    height = 3
                )
            }

            // The level display may be squeezed to a single row, 4 by 1, from its 8 by 4 default.
            WidgetType.LEVEL_DISPLAY -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 8,
                    height = 4
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
                override fun getMinSize(): Size = Size(
                    width = 4,
                    height = 1
                )
            }

            // The vertical level display is the horizontal one transposed at its lower bounds: 1
            // by 4 minimum and 3 by 8 default.
            WidgetType.VERTICAL_LEVEL_DISPLAY -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 3,
                    height = 8
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
                override fun getMinSize(): Size = Size(
                    width = 1,
                    height = 4
                )
            }

            // Both graph types use TERMINAL's numbers exactly: full width and 14 high by default,
            // never below 20 by 14.
            WidgetType.ENHANCED_GRAPH,
            WidgetType.SIMPLE_AGGREGATION_GRAPH -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 14
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
                override fun getMinSize(): Size = Size(
                    width = 20,
                    height = 14
                )
            }

            // The gradient ramp starts as a full-width strip 6 high and must keep at least half
            // the grid width, 12 columns, and 4 rows.
            WidgetType.GRADIENT_RAMP -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 6
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
                override fun getMinSize(): Size = Size(
                    width = 12,
                    height = 4
                )
            }

            // Video starts at a 12 by 12 square and may fill the whole area; its minimum is the
            // WidgetSize default.
            WidgetType.VIDEO -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = 12,
                    height = 12
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
            }

            // The map starts full width and 20 high and cannot drop below a 12 by 12 square.
            WidgetType.MAP -> object : WidgetSize {
                override fun getDefaultSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = 20
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
                override fun getMinSize(): Size = Size(
                    width = 12,
                    height = 12
                )
            }

            else -> object : WidgetSize {
                // Fallback for every type not named above: a 6 by 6 square that may grow to the
                // whole 24 by 50 area, with the minimum left to the WidgetSize default.
                override fun getDefaultSize(): Size = Size(
                    width = 6,
                    height = 6
                )
                override fun getMaxSize(): Size = Size(
                    width = WIDTH_MAX,
                    height = HEIGHT_MAX
                )
            }
        }
    }

    /**
     * Bounds shared by the branches above; as const vals they are compile-time constants inlined
     * wherever they are read.
     */
    companion object {
        /**
         * Number of grid columns, so a width of 24 fills a row, 12 is half and 6 a quarter; no
         * default width in this class exceeds it.
         */
        const val WIDTH_MAX = 24
        /**
         * The common height ceiling most branches use for their maximum, though FORMATTED_TEXT
         * goes beyond it and many types cap height with smaller literals.
         */
        const val HEIGHT_MAX = 50
    }

}
