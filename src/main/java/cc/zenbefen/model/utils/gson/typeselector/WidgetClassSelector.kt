/*
 * Chooses the concrete Widget subclass for a WidgetType constant by overriding getClass from
 * AbstractEnumTypeSelector. The base constructor gets the key "type", the full WidgetType array
 * and WidgetType.NOT_SUPPORTED. getClass is a plain lookup with no state of its own. Each
 * supported constant has its own when branch that returns a distinct class. An else branch sends
 * every other constant to NotSupportedWidget, so the result depends only on the enum value passed
 * in and is never null.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.NotSupportedWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.Button
import cc.zenbefen.model.core.widget.controllers.IconButton
import cc.zenbefen.model.core.widget.controllers.ImageButton
import cc.zenbefen.model.core.widget.controllers.LevelSlider
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import cc.zenbefen.model.core.widget.controllers.RGB
import cc.zenbefen.model.core.widget.controllers.RgbLightControl
import cc.zenbefen.model.core.widget.controllers.Slider
import cc.zenbefen.model.core.widget.controllers.SlopeControl
import cc.zenbefen.model.core.widget.controllers.Step
import cc.zenbefen.model.core.widget.controllers.StepSlider
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.model.core.widget.controllers.Switch
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick
import cc.zenbefen.model.core.widget.controllers.VerticalSlider
import cc.zenbefen.model.core.widget.controllers.VerticalStep
import cc.zenbefen.model.core.widget.controllers.VerticalStepSlider
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.core.widget.displays.Gauge
import cc.zenbefen.model.core.widget.displays.Icon
import cc.zenbefen.model.core.widget.displays.ImageAnimation
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.model.core.widget.displays.LabeledValueDisplay
import cc.zenbefen.model.core.widget.displays.Led
import cc.zenbefen.model.core.widget.displays.LevelDisplay
import cc.zenbefen.model.core.widget.displays.LottieAnimation
import cc.zenbefen.model.core.widget.displays.RadialGauge
import cc.zenbefen.model.core.widget.displays.SimpleGraph
import cc.zenbefen.model.core.widget.displays.ValueDisplay
import cc.zenbefen.model.core.widget.displays.VerticalLevelDisplay
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.model.core.widget.displays.cytalin.CytaLin
import cc.zenbefen.model.core.widget.displays.image.Image
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation
import cc.zenbefen.model.core.widget.header.labels.Battery
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.model.core.widget.interfaces.FormattedText
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.model.core.widget.interfaces.NumberInput
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl
import cc.zenbefen.model.core.widget.interfaces.Spacer
import cc.zenbefen.model.core.widget.interfaces.Text
import cc.zenbefen.model.core.widget.interfaces.TextInput
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.model.core.widget.interfaces.map.Map
import cc.zenbefen.model.core.widget.interfaces.table.Table
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.model.core.widget.other.AliasName
import cc.zenbefen.model.core.widget.other.LinkButton
import cc.zenbefen.model.core.widget.other.LinkImageButton
import cc.zenbefen.model.core.widget.other.Player
import cc.zenbefen.model.core.widget.other.webhook.WebHook

/**
 * The key "type", every constant from WidgetType.entries and NOT_SUPPORTED go to the base
 * constructor; NOT_SUPPORTED has no branch of its own below, so it reaches the else arm like any
 * unlisted constant.
 */
class WidgetClassSelector : AbstractEnumTypeSelector<WidgetType, Widget>(
    "type", WidgetType.entries.toTypedArray(), WidgetType.NOT_SUPPORTED
) {
    /**
     * The suppression covers the detekt complexity rule that this long when trips; every branch
     * counts as a path, though the method does nothing beyond a table lookup.
     */
    @Suppress("CyclomaticComplexMethod")
    override fun getClass(type: WidgetType): Class<out Widget> {
        // When adding a WidgetType constant, add a branch here too: the else arm lets the code
        // compile without it and quietly maps the new type to NotSupportedWidget. No two listed
        // constants share a class, so a new type needs its own class or a deliberate reuse.
        return when (type) {
            WidgetType.BUTTON -> Button::class.java
            WidgetType.STYLED_BUTTON -> StyledButton::class.java
            WidgetType.RGB -> RGB::class.java
            // DIGIT4_DISPLAY is served by ValueDisplay; the constant and class names differ, so
            // trace this type by its constant rather than by the class name.
            WidgetType.DIGIT4_DISPLAY -> ValueDisplay::class.java
            WidgetType.LED -> Led::class.java
            WidgetType.SLIDER -> Slider::class.java
            WidgetType.VERTICAL_SLIDER -> VerticalSlider::class.java
            WidgetType.STEP_SLIDER -> StepSlider::class.java
            WidgetType.VERTICAL_STEP_SLIDER -> VerticalStepSlider::class.java
            WidgetType.TERMINAL -> Terminal::class.java
            WidgetType.GAUGE -> Gauge::class.java
            WidgetType.TWO_AXIS_JOYSTICK -> TwoAxisJoystick::class.java
            WidgetType.LCD -> LCD::class.java
            WidgetType.LABELED_VALUE_DISPLAY -> LabeledValueDisplay::class.java
            WidgetType.MENU -> Menu::class.java
            WidgetType.TABS -> Tabs::class.java
            WidgetType.VIDEO -> Video::class.java
            WidgetType.TABLE -> Table::class.java
            WidgetType.PLAYER -> Player::class.java
            WidgetType.TIME_INPUT -> TimeInput::class.java
            WidgetType.IMAGE -> Image::class.java
            // Map here is the imported widget class from interfaces.map, not
            // kotlin.collections.Map; the explicit import takes precedence over the default one
            // throughout this file.
            WidgetType.MAP -> Map::class.java
            WidgetType.LEVEL_DISPLAY -> LevelDisplay::class.java
            WidgetType.VERTICAL_LEVEL_DISPLAY -> VerticalLevelDisplay::class.java
            WidgetType.STEP -> Step::class.java
            WidgetType.VERTICAL_STEP -> VerticalStep::class.java
            WidgetType.TEXT_INPUT -> TextInput::class.java
            WidgetType.NUMBER_INPUT -> NumberInput::class.java
            // ENHANCED_GRAPH maps to SuperGraph; the names do not match, which matters when
            // searching for where this type is handled.
            WidgetType.ENHANCED_GRAPH -> SuperGraph::class.java
            // DEVICE_TILES maps to WelteRa, whose class lives in its own weltera package rather
            // than under controllers or displays.
            WidgetType.DEVICE_TILES -> WelteRa::class.java
            WidgetType.SEGMENTED_CONTROL -> SegmentedControl::class.java
            WidgetType.LINK_BUTTON -> LinkButton::class.java
            WidgetType.RADIAL_GAUGE -> RadialGauge::class.java
            // GRADIENT_RAMP maps to CytaLin from displays.cytalin; again the class name does not
            // follow the constant.
            WidgetType.GRADIENT_RAMP -> CytaLin::class.java
            WidgetType.SLOPE -> SlopeControl::class.java
            WidgetType.SWITCH -> Switch::class.java
            WidgetType.TEXT -> Text::class.java
            WidgetType.ICON_BUTTON -> IconButton::class.java
            WidgetType.LEVEL_SLIDER -> LevelSlider::class.java
            // RGB_LIGHT_CONTROL gets RgbLightControl, a class separate from the RGB branch's RGB
            // class, so changes to one do not carry over to the other.
            WidgetType.RGB_LIGHT_CONTROL -> RgbLightControl::class.java
            WidgetType.ICON -> Icon::class.java
            WidgetType.ALIAS_NAME -> AliasName::class.java
            WidgetType.IMAGE_BUTTON -> ImageButton::class.java
            WidgetType.LEVEL_SLIDER_WITH_SWITCH -> LevelSliderWithSwitch::class.java
            WidgetType.LINK_IMAGE_BUTTON -> LinkImageButton::class.java
            WidgetType.ICON_SEGMENTED_CONTROL -> IconSegmentedControl::class.java
            WidgetType.ENHANCED_GAUGE -> EnhancedGauge::class.java
            WidgetType.WEBHOOK -> WebHook::class.java
            // SIMPLE_AGGREGATION_GRAPH maps to SimpleGraph, separate from the SuperGraph used for
            // ENHANCED_GRAPH.
            WidgetType.SIMPLE_AGGREGATION_GRAPH -> SimpleGraph::class.java
            WidgetType.SPACER -> Spacer::class.java
            WidgetType.IMAGE_ANIMATION -> ImageAnimation::class.java
            WidgetType.LOTTIE_ANIMATION -> LottieAnimation::class.java
            WidgetType.FORMATTED_TEXT -> FormattedText::class.java
            // From here to the last branch, every class comes from the widget.header packages
            // (labels, box and other).
            WidgetType.DEVICE_STATUS -> DeviceStatusWidget::class.java
            WidgetType.DEVICE_LAST_REPORTED -> DeviceLastReported::class.java
            WidgetType.BATTERY -> Battery::class.java
            WidgetType.DATA_STREAM_VALUE -> DataStreamValueWidget::class.java
            // HEADER_IMAGE uses header.box.HeaderImage, separate from the displays Image class
            // returned for IMAGE.
            WidgetType.HEADER_IMAGE -> HeaderImage::class.java
            WidgetType.DEVICE_TAGS -> DeviceTags::class.java
            WidgetType.HEADER_BUTTON -> HeaderButton::class.java
            WidgetType.HEADER_IMAGE_ANIMATION -> HeaderImageAnimation::class.java
            WidgetType.HEADER_LOTTIE_ANIMATION -> HeaderLottieAnimation::class.java
            else -> NotSupportedWidget::class.java
        }
    }

}
