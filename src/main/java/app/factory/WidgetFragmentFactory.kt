/*
 * Maps each WidgetType to the fragments and the launch intent used for editing a widget, through
 * default methods of an interface that holds no state. Three `when` lookups return a display, an
 * editor or a settings fragment for a type. Each builds a new instance on every call and returns
 * null for any type it does not list. createWidgetIntent opens WidgetEditActivity only for the
 * same set of types that the editor lookup covers. createPlaceholderFragment picks one of three
 * fallback fragments by the enum's ordinal. Implementers inherit every mapping and may override
 * any one method, but the methods never call each other, so their type lists are kept in step only
 * by hand.
 */
package app.factory

import app.fragment.injection.GraphSettingsFragment
import app.fragment.injection.GraphWidgetFragment
import app.fragment.injection.GraphWidgetSettings
import app.widget.alias.AliasSettingsFragment
import app.widget.alias.AliasWidgetPreparer
import app.widget.alias.AliasWidgetSettings
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.battery.BatteryWidgetAdapter
import battery.BatteryWidgetFragment
import widgets.button.ButtonAbstractFragment
import widgets.button.ButtonSettingsFragment
import widgets.button.ButtonWidgetFragment
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.enums.WidgetType.*
import cc.zenbefen.model.core.widget.Widget
import app.widget.datastream.DataStreamValueSettings2
import app.widgets.DataTypeList
import app.widgets.DeviceStatusWidgetProvider
import gauge.GaugeSettings
import gauge.GaugeSettings2
import gauge.GaugeWidgetSettings
import widget.text.FormattedTextFragment
import formattedtext.FormattedTextWidgetFragment
import widget.text.TextWidgetSettings
import widgets.GaugeSettingsFragment
import widgets.GaugeWidgetFragment
import widgets.NumericDataSelector
import app.cytalin.CytaLinRangeSettings
import app.cytalin.CytaLinSettings
import app.cytalin.CytaLinWidgetFragment
import app.graph.SuperGraphFragment
import app.graph.SuperGraphSettings
import app.graph.SuperGraphSettingsFragment2
import headerimage.HeaderImageSettingsFragment
import app.widget.imageanimation.HeaderImageAnimationSettings
import app.fragment.IconListFragment
import app.fragment.IconSettingsFragment
import app.fragment.IconWidgetView
import app.iconbutton.IconButtonFragment
import app.iconbutton.IconButtonSettings
import app.iconbutton.IconWidgetFragment
import app.hilt.widget2.IconColorSettings
import app.hilt.widget2.IconListSettings
import app.widget.image.ImageSettings
import app.widget.image.ImageUrlsSettings
import app.hilt.ImageAnimationSettingsFragment
import imagebutton.ImageButtonFragment
import app.widget.image2.ImageButtonSettingsFragment
import app.joystick.JoystickAppearanceFragment
import app.joystick.JoystickConstructorFragment
import app.joystick.TwoAxisJoystickFragment
import app.settings.labeledvalue.LabeledValueDisplaySettings
import app.injection.LastReportedWidgetSettings
import app.hilt2.LcdColorFragment
import app.hilt2.LcdDataStreamFragment
import app.hilt2.LcdDemoValueSetter
import app.widget.fragment.LedFragment
import app.widget.fragment.LedSettingsFragment
import app.widget.fragment.NumericDataTypes
import app.widget.level.LevelDisplaySettings
import app.ui.widget.LevelSliderFragment
import app.ui.widget.LevelSliderSettingsFragment
import app.widget.levelslider.LevelSliderSettings
import app.widget.levelslider.LevelSliderWithSwitchFragment
import app.widget.levelslider.LevelSliderWithSwitchSettings
import app.widget.linkbutton.LinkButtonSettings
import app.widget.linkbutton.LinkButtonSettingsFragment
import app.widget.linkbutton.LinkButtonViewFragment
import app.ui.widget2.LinkButtonWidgetView
import app.lottie.LottieSettingsFragment
import app.map2.MapLocationWidget
import app.map2.MapWidgetSettings
import app.map2.StringLocationDataTypes
import app.hilt.inject.MenuSettingsFragment
import app.widget.numeric.NumberInputBehaviorSettings
import app.widget.numeric.NumberInputSettings
import app.ui.colorpicker.PlayerColorSettingsFragment
import app.ui.colorpicker.PlayerWidgetFragment
import app.ui.colorpicker.StringDataWidget
import radialgauge.RadialGaugeFragment
import app.widget.gauge.RadialGaugeSettings
import app.widget.hilt3.RgbHiltFragment
import app.widget.hilt3.RgbWidgetFragment
import app.widget.hilt3.RgbWidgetSettingsFragment
import app.ui.widgets.RgbLightControlFragment
import app.ui.widgets.RgbLightIconSettingsFragment
import app.ui.widgets.RgbLightSettingsFragment
import app.injection3.SegmentedControlColorFragment
import app.injection3.SegmentedControlSettingsFragment
import app.slider.SliderDataSettings
import app.slider.SliderFragment
import app.slider.SliderSettings
import app.slider.VerticalSliderSettings
import app.cynono.CynoNoFragment
import app.cynono.StandardWidget
import app.weltera.slider.StepSliderDataTile
import app.weltera.slider.StepSliderStyleTile
import app.weltera.slider.VerticalStepSliderSettings
import app.widget.hilt.StyledButtonFragment
import app.widget.hilt.StyledButtonSettings
import app.widget.hilt.StyledWidgetFragment
import app.switchsettings.SwitchColorSettings
import app.switchsettings.SwitchSettingsFragment
import app.switchsettings.SwitchWidgetFragment
import app.table.settings.TableColumnsSettingsFragment
import app.table.settings.TableSettingsFragment
import table.TableWidgetFragment
import app.terminal.TerminalPreviewWidget
import app.terminal.TerminalSettingsFragment
import app.terminal.TerminalWidgetSettings
import app.ui.hilt.StringDataTypeFilter
import app.textwidget.TextWidgetFragment
import app.widget.settings.TextWidgetPreviewFragment
import app.widget.display.ValueDisplaySettingsFragment
import app.widget.hilt2.TimeInputFragment
import app.widget.hilt2.TimeInputSettings
import app.widget.hilt2.TimeWidgetValueUpdater
import app.video.VideoWidgetAdapter
import widgets.webhook.WebHookAbstractFragment
import widgets.webhook.WebHookFragment
import widgets.webhook.WebHookSettingsFragment
import app.widget.settings.WidgetBindingFragment
import app.widget.settings.WidgetConstructorFragment
import app.widget.settings.WidgetPropertiesFragment

/**
 * Factory interface for creating widget fragments.
 */
interface WidgetFragmentFactory {

    /**
     * Creates a display fragment for the widget type.
     *
     * @param widgetType The type of widget
     * @return The display fragment, or null if not available
     */
    fun createDisplayFragment(widgetType: WidgetType): Fragment? {
        // Each branch calls a constructor, so every call returns a fresh fragment that can be
        // attached once and is not shared between callers. A bare name such as LED and a qualified
        // one such as WidgetType.DIGIT4_DISPLAY name the same enum entry through the WidgetType.*
        // import, so mixing the two forms changes nothing at runtime.
        return when (widgetType) {
            LED -> LedSettingsFragment()
            LCD -> LcdColorFragment()
            WidgetType.DIGIT4_DISPLAY -> ValueDisplaySettingsFragment()
            LABELED_VALUE_DISPLAY -> LabeledValueDisplaySettings()
            WidgetType.TEXT -> TextWidgetFragment()
            WidgetType.TERMINAL -> TerminalSettingsFragment()
            WidgetType.SWITCH -> SwitchColorSettings()
            WidgetType.BUTTON -> ButtonSettingsFragment()
            STYLED_BUTTON -> StyledButtonSettings()
            ICON_BUTTON -> IconButtonSettings()
            IMAGE_BUTTON -> ImageButtonSettingsFragment()
            WidgetType.LINK_BUTTON -> LinkButtonSettingsFragment()
            // This class is reached only through its package path because its simple name is not
            // imported. Shortening it to a bare name needs a matching import, and that import must
            // not collide with another ImageButtonSettings.
            LINK_IMAGE_BUTTON -> app.ui.widget2.ImageButtonSettings()
            WidgetType.GAUGE -> GaugeSettingsFragment()
            RADIAL_GAUGE -> RadialGaugeSettings()
            ENHANCED_GAUGE -> GaugeSettings()
            // This is written with its package and not imported, like several later branches, so
            // the package path alone selects the class.
            WidgetType.TEXT_INPUT -> app.ui.hilt.TextInputSettingsFragment()
            NUMBER_INPUT -> NumberInputSettings()
            TIME_INPUT -> TimeInputFragment()
            WidgetType.PLAYER -> PlayerColorSettingsFragment()
            ALIAS_NAME -> AliasSettingsFragment()
            // SLIDER and VERTICAL_SLIDER get different classes here, while createEditorFragment
            // and createSettingsFragment send both to one shared class. Splitting or merging a
            // pair therefore has to be done in each lookup separately.
            WidgetType.SLIDER -> SliderSettings()
            VERTICAL_SLIDER -> VerticalSliderSettings()
            // STEP_SLIDER and VERTICAL_STEP_SLIDER also get separate display fragments here, but
            // they share StepSliderFragment and StepSliderDataTile in the other two lookups.
            STEP_SLIDER -> StepSliderStyleTile()
            VERTICAL_STEP_SLIDER -> VerticalStepSliderSettings()
            // In a comma branch, both entries build the same class. A call with VERTICAL_STEP
            // gives a new StepSettingsFragment just as STEP does, and the fragment cannot tell
            // from this mapping which of the two types chose it.
            WidgetType.STEP, VERTICAL_STEP -> app.ui.steps.StepSettingsFragment()
            LEVEL_DISPLAY, VERTICAL_LEVEL_DISPLAY -> LevelDisplaySettings()
            WidgetType.MAP -> MapWidgetSettings()
            WidgetType.WEBHOOK -> WebHookFragment()
            WidgetType.TABLE -> TableSettingsFragment()
            WidgetType.MENU -> MenuSettingsFragment()
            TWO_AXIS_JOYSTICK -> JoystickAppearanceFragment()
            WidgetType.RGB -> RgbHiltFragment()
            RGB_LIGHT_CONTROL -> RgbLightIconSettingsFragment()
            LEVEL_SLIDER -> LevelSliderSettingsFragment()
            LEVEL_SLIDER_WITH_SWITCH -> LevelSliderSettings()
            ICON_SEGMENTED_CONTROL -> IconColorSettings()
            SEGMENTED_CONTROL -> SegmentedControlColorFragment()
            WidgetType.ICON -> IconSettingsFragment()
            WidgetType.IMAGE -> ImageSettings()
            ENHANCED_GRAPH -> SuperGraphSettings()
            SIMPLE_AGGREGATION_GRAPH -> GraphSettingsFragment()
            GRADIENT_RAMP -> CytaLinSettings()
            // VIDEO, TABS, SLOPE, the two animation types, the device types, DATA_STREAM_VALUE,
            // BATTERY and the four header types have no display branch and reach the else,
            // returning null. createWidgetIntent still produces an intent for all of them, so
            // whatever uses this result must cope with null for a widget that does open.
            FORMATTED_TEXT -> FormattedTextFragment()
            else -> null
        }
    }

    /**
     * Creates an editor fragment for the widget type.
     *
     * @param widgetType The type of widget
     * @return The editor fragment, or null if not available
     */
    fun createEditorFragment(widgetType: WidgetType): Fragment? {
        // This lookup lists exactly the types that createWidgetIntent sends to WidgetEditActivity.
        // A new type added there with no branch here lands in else and gets null. Each branch
        // builds a new fragment on every call.
        return when (widgetType) {
            LED -> LedFragment()
            LCD -> LcdDemoValueSetter()
            WidgetType.DIGIT4_DISPLAY -> app.widget.display.ValueDisplayFragment()
            LABELED_VALUE_DISPLAY -> app.settings.labeledvalue.LabeledValueDisplayFragment()
            WidgetType.TEXT -> TextWidgetPreviewFragment()
            WidgetType.TERMINAL -> TerminalPreviewWidget()
            WidgetType.SWITCH -> SwitchWidgetFragment()
            WidgetType.BUTTON -> ButtonWidgetFragment()
            STYLED_BUTTON -> StyledWidgetFragment()
            ICON_BUTTON -> IconWidgetFragment()
            IMAGE_BUTTON -> imagebutton.ImageButtonWidgetFragment()
            WidgetType.LINK_BUTTON -> LinkButtonViewFragment()
            LINK_IMAGE_BUTTON -> LinkButtonWidgetView()
            WidgetType.GAUGE -> GaugeWidgetFragment()
            RADIAL_GAUGE -> RadialGaugeFragment()
            ENHANCED_GAUGE -> GaugeWidgetSettings()
            WidgetType.TEXT_INPUT -> app.ui.hilt.TextInputFragment()
            NUMBER_INPUT -> app.widget.numeric.NumberInputFragment()
            TIME_INPUT -> TimeWidgetValueUpdater()
            WidgetType.PLAYER -> PlayerWidgetFragment()
            // VIDEO has an editor and a settings fragment but no display branch. For a video
            // widget, createDisplayFragment returns null while this and createSettingsFragment
            // both return a fragment.
            WidgetType.VIDEO -> video.VideoWidgetFragment()
            ALIAS_NAME -> AliasWidgetPreparer()
            // One editor class serves both orientations. With either SLIDER or VERTICAL_SLIDER,
            // this returns a new SliderFragment, and nothing in this mapping passes which
            // orientation was asked for.
            WidgetType.SLIDER, VERTICAL_SLIDER -> SliderFragment()
            STEP_SLIDER, VERTICAL_STEP_SLIDER -> app.weltera.slider.StepSliderFragment()
            WidgetType.STEP, VERTICAL_STEP -> app.ui.steps.StepWidgetFragment()
            LEVEL_DISPLAY, VERTICAL_LEVEL_DISPLAY -> leveldisplay.LevelDisplayFragment()
            WidgetType.MAP -> MapLocationWidget()
            WidgetType.WEBHOOK -> WebHookAbstractFragment()
            WidgetType.TABLE -> TableWidgetFragment()
            // TABS appears only in this lookup and in createSettingsFragment. The display lookup
            // has no branch for it and returns null.
            WidgetType.TABS -> app.tabs2.TabsViewFragment()
            WidgetType.MENU -> app.hilt.inject.MenuWidget()
            TWO_AXIS_JOYSTICK -> TwoAxisJoystickFragment()
            WidgetType.RGB -> RgbWidgetFragment()
            RGB_LIGHT_CONTROL -> RgbLightControlFragment()
            LEVEL_SLIDER -> LevelSliderFragment()
            LEVEL_SLIDER_WITH_SWITCH -> LevelSliderWithSwitchFragment()
            // SLOPE likewise has an editor here and CynoNoFragment in settings, but no display
            // fragment.
            SLOPE -> StandardWidget()
            ICON_SEGMENTED_CONTROL -> app.hilt.widget2.IconSegmentedControlFragment()
            SEGMENTED_CONTROL -> app.injection3.SegmentedControlFragment()
            WidgetType.ICON -> IconWidgetView()
            WidgetType.IMAGE -> app.widget.image.ImageClickBehavior()
            ENHANCED_GRAPH -> SuperGraphFragment()
            SIMPLE_AGGREGATION_GRAPH -> GraphWidgetFragment()
            GRADIENT_RAMP -> CytaLinWidgetFragment()
            IMAGE_ANIMATION -> app.hilt.ImageAnimationViewBinder()
            LOTTIE_ANIMATION -> app.lottie.LottieAnimationBinder()
            FORMATTED_TEXT -> FormattedTextWidgetFragment()
            // From here to the end of the list, the device, data-stream, battery and header types
            // each have an editor and a settings fragment but no display fragment.
            DEVICE_STATUS -> DeviceStatusWidgetProvider()
            DEVICE_LAST_REPORTED -> app.injection.LastReportedWidgetUpdater()
            DEVICE_TAGS -> app.injection2.DeviceTagsWidgetFragment()
            DATA_STREAM_VALUE -> app.widget.datastream.DataStreamValueSettings()
            BATTERY -> BatteryWidgetFragment()
            HEADER_IMAGE -> headerimage.HeaderImageValueFormatter()
            // HEADER_BUTTON's editor and settings fragments both come from the galtavex package
            // and are written in full, since neither is imported.
            HEADER_BUTTON -> galtavex.HeaderButtonWidget()
            HEADER_IMAGE_ANIMATION -> app.widget.imageanimation.HeaderImageClickBinder()
            HEADER_LOTTIE_ANIMATION -> app.hilt.widget.HeaderLottieAnimationBinder()
            else -> null
        }
    }

    /**
     * Creates a settings fragment for the widget type.
     *
     * @param widgetType The type of widget
     * @return The settings fragment, or null if not available
     */
    fun createSettingsFragment(widgetType: WidgetType): Fragment? {
        // The settings lookup covers every editor type except WidgetType.TEXT, which has no branch
        // here. A text widget therefore gets a display fragment and an editor but null for
        // settings, even though createWidgetIntent opens it.
        return when (widgetType) {
            LED -> NumericDataTypes()
            LCD -> LcdDataStreamFragment()
            WidgetType.DIGIT4_DISPLAY -> app.widget.display.SupportedDataTypes()
            LABELED_VALUE_DISPLAY -> app.settings.labeledvalue.SupportedDataTypes()
            WidgetType.TERMINAL -> TerminalWidgetSettings()
            WidgetType.SWITCH -> SwitchSettingsFragment()
            WidgetType.BUTTON -> ButtonAbstractFragment()
            STYLED_BUTTON -> StyledButtonFragment()
            ICON_BUTTON -> IconButtonFragment()
            IMAGE_BUTTON -> ImageButtonFragment()
            // LINK_BUTTON uses the imported app.widget.linkbutton.LinkButtonSettings. The next
            // branch for LINK_IMAGE_BUTTON is a different class with the same simple name.
            WidgetType.LINK_BUTTON -> LinkButtonSettings()
            // Fully qualified so that it does not clash with the imported
            // app.widget.linkbutton.LinkButtonSettings that LINK_BUTTON uses on the line above.
            LINK_IMAGE_BUTTON -> app.ui.widget2.LinkButtonSettings()
            // GAUGE, RADIAL_GAUGE and the two level-display types each build their own
            // NumericDataSelector. Because every branch calls the constructor again, a gauge and a
            // radial gauge never share a settings instance.
            WidgetType.GAUGE -> NumericDataSelector()
            RADIAL_GAUGE -> NumericDataSelector()
            // ENHANCED_GAUGE gets GaugeSettings2 here, while createDisplayFragment gives it
            // GaugeSettings and createEditorFragment gives it GaugeWidgetSettings. These are three
            // separate imported classes.
            ENHANCED_GAUGE -> GaugeSettings2()
            WidgetType.TEXT_INPUT -> StringDataTypeFilter()
            NUMBER_INPUT -> NumberInputBehaviorSettings()
            TIME_INPUT -> TimeInputSettings()
            WidgetType.PLAYER -> StringDataWidget()
            WidgetType.VIDEO -> VideoWidgetAdapter()
            ALIAS_NAME -> AliasWidgetSettings()
            // Both slider orientations share SliderDataSettings, matching the shared
            // SliderFragment in the editor lookup.
            WidgetType.SLIDER, VERTICAL_SLIDER -> SliderDataSettings()
            STEP_SLIDER, VERTICAL_STEP_SLIDER -> StepSliderDataTile()
            WidgetType.STEP, VERTICAL_STEP -> app.ui.steps.SliderSettingsFragment()
            // LEVEL_DISPLAY and VERTICAL_LEVEL_DISPLAY share one branch, and it builds the same
            // NumericDataSelector class that GAUGE and RADIAL_GAUGE use.
            LEVEL_DISPLAY, VERTICAL_LEVEL_DISPLAY -> NumericDataSelector()
            WidgetType.MAP -> StringLocationDataTypes()
            WidgetType.WEBHOOK -> WebHookSettingsFragment()
            WidgetType.TABLE -> TableColumnsSettingsFragment()
            WidgetType.TABS -> app.tabs2.TabsEditorFragment()
            WidgetType.MENU -> app.hilt.inject.MenuSettingsFragment2()
            TWO_AXIS_JOYSTICK -> JoystickConstructorFragment()
            WidgetType.RGB -> RgbWidgetSettingsFragment()
            RGB_LIGHT_CONTROL -> RgbLightSettingsFragment()
            LEVEL_SLIDER -> app.ui.widget.LevelSliderSettings()
            LEVEL_SLIDER_WITH_SWITCH -> LevelSliderWithSwitchSettings()
            SLOPE -> CynoNoFragment()
            ICON_SEGMENTED_CONTROL -> IconListSettings()
            SEGMENTED_CONTROL -> SegmentedControlSettingsFragment()
            WidgetType.ICON -> IconListFragment()
            WidgetType.IMAGE -> ImageUrlsSettings()
            ENHANCED_GRAPH -> SuperGraphSettingsFragment2()
            SIMPLE_AGGREGATION_GRAPH -> GraphWidgetSettings()
            GRADIENT_RAMP -> CytaLinRangeSettings()
            IMAGE_ANIMATION -> ImageAnimationSettingsFragment()
            LOTTIE_ANIMATION -> LottieSettingsFragment()
            FORMATTED_TEXT -> TextWidgetSettings()
            // This bare DataTypeList resolves to the imported app.widgets.DataTypeList.
            // DEVICE_TAGS below needs its package written out to reach the other class.
            DEVICE_STATUS -> DataTypeList()
            DEVICE_LAST_REPORTED -> LastReportedWidgetSettings()
            // Written with its package because app.widgets.DataTypeList is imported under the
            // same simple name for DEVICE_STATUS.
            DEVICE_TAGS -> app.injection2.DataTypeList()
            DATA_STREAM_VALUE -> DataStreamValueSettings2()
            BATTERY -> BatteryWidgetAdapter()
            HEADER_IMAGE -> HeaderImageSettingsFragment()
            HEADER_BUTTON -> galtavex.HeaderButtonFragment()
            HEADER_IMAGE_ANIMATION -> HeaderImageAnimationSettings()
            // HEADER_LOTTIE_ANIMATION is the last listed type. Anything else, including
            // WidgetType.TEXT, falls through to else and returns null.
            HEADER_LOTTIE_ANIMATION -> app.hilt.widget.HeaderLottieSettingsFragment()
            else -> null
        }
    }

    /**
     * Creates an intent for opening the widget in [WidgetEditActivity].
     * Returns null if the widget's type is not handled there.
     */
    fun createWidgetIntent(
        context: Context,
        widget: Widget,
        dashBoardType: DashBoardType,
        gridMode: GridMode,
        dashboardId: Long,
        isEditable: Boolean,
        position: Int,
        pageType: PageType?,
        pageId: Int
    ): Intent? {
        // The listed types are exactly the ones createEditorFragment maps to a non-null fragment,
        // so a type gets an intent only when an editor exists for it. A type added to one list and
        // not the other either opens an activity with no editor or never opens at all.
        // WidgetEditActivity.createIntent takes pageId before pageType, the reverse of this method's
        // parameter order.
        return when (widget.type) {
            // Widgets that use the widget edit activity
            LED, LCD, WidgetType.DIGIT4_DISPLAY, LABELED_VALUE_DISPLAY,
            WidgetType.TEXT, WidgetType.TERMINAL, WidgetType.SWITCH,
            WidgetType.BUTTON, STYLED_BUTTON, ICON_BUTTON, IMAGE_BUTTON,
            WidgetType.LINK_BUTTON, LINK_IMAGE_BUTTON,
            WidgetType.GAUGE, RADIAL_GAUGE, ENHANCED_GAUGE,
            WidgetType.TEXT_INPUT, NUMBER_INPUT, TIME_INPUT, WidgetType.PLAYER, WidgetType.VIDEO, ALIAS_NAME,
            WidgetType.SLIDER, VERTICAL_SLIDER, STEP_SLIDER, VERTICAL_STEP_SLIDER, WidgetType.STEP, VERTICAL_STEP,
            LEVEL_DISPLAY, VERTICAL_LEVEL_DISPLAY, WidgetType.MAP, WidgetType.WEBHOOK, WidgetType.TABLE,
            WidgetType.TABS, WidgetType.MENU, TWO_AXIS_JOYSTICK, WidgetType.RGB, RGB_LIGHT_CONTROL, LEVEL_SLIDER, LEVEL_SLIDER_WITH_SWITCH,
            SLOPE, ICON_SEGMENTED_CONTROL, SEGMENTED_CONTROL,
            WidgetType.ICON, WidgetType.IMAGE,
            ENHANCED_GRAPH, SIMPLE_AGGREGATION_GRAPH, GRADIENT_RAMP,
            IMAGE_ANIMATION, LOTTIE_ANIMATION,
            FORMATTED_TEXT, DEVICE_STATUS, DEVICE_LAST_REPORTED, DEVICE_TAGS,
            DATA_STREAM_VALUE, BATTERY,
            HEADER_IMAGE, HEADER_BUTTON, HEADER_IMAGE_ANIMATION, HEADER_LOTTIE_ANIMATION
            -> WidgetEditActivity.createIntent(
                context,
                widget,
                dashBoardType,
                gridMode,
                dashboardId,
                isEditable,
                position,
                pageId,
                pageType
            )

            // Other types, or no type at all
            else -> null
        }
    }

    /**
     * Creates a placeholder fragment for the widget type.
     *
     * @param widgetType The type of widget
     * @return The placeholder fragment
     */
    fun createPlaceholderFragment(widgetType: WidgetType): Fragment {
        // Matched by the constant's position in WidgetType's declaration order
        return when (widgetType.ordinal) {
            // This branch is checked first, so the entry at ordinal 49 always gets
            // WidgetBindingFragment. Inserting or reordering constants in WidgetType before that
            // position moves a different type into this branch without any compile error.
            49 -> WidgetBindingFragment()

            // Entries whose ordinal is in this list get WidgetPropertiesFragment, and every other
            // ordinal falls to WidgetConstructorFragment. This method therefore never returns
            // null, unlike the three lookups above. Since no ordinal appears twice, the order of
            // the branches does not change which fragment a type gets.
            10, 29, 30, 55, 56, 58, 59, 60, 61, 62, 63, 64, 65, 66
            -> WidgetPropertiesFragment()

            // Default placeholder
            else -> WidgetConstructorFragment()
        }
    }
}
