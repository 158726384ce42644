/*
 * Feeds ColorRampFragment from the activity-scoped WidgetConstructorViewModel: gradient info, the
 * data stream looked up by its id, and the theme are read from the view model, and theme changes
 * and the chosen ramp go back to it. The min and max that the base class reads are replaced by the
 * widget's own override bounds when the widget supports and enables them. For example, overrideMin
 * 100 and overrideMax 0 give a minimum of 0 and a maximum of 100.
 */
package app.colorramp

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import app.templates.GradientInfo
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.OverrideMinMaxWidget
import cc.zenbefen.model.core.widget.displays.ColorRamp

class WidgetConstructorFragment : ColorRampFragment() {

    private val viewModel : WidgetConstructorViewModel by activityViewModels()

    override fun getRampLiveData(): LiveData<GradientInfo?> {
        return viewModel.gradientInfoLiveData
    }

    override fun getDataStream(): DataStream? {
        // Passes -1 when the gradient info has no value yet.
        val dataStreamId = viewModel.gradientInfoLiveData.value?.dataStreamId ?: -1
        return viewModel.findDataStream(dataStreamId)
    }

    /**
     * Uses the override pair only when the widget implements OverrideMinMaxWidget and its flag is
     * on; otherwise the base class reads the value.
     */
    override fun readMinValue(specialDataStream: DataStream?): Double {
        val widget = viewModel.widgetLiveData.value
        if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
            // The lower of both override bounds, so the result does not rest on overrideMin
            // alone.
            return minOf(widget.overrideMin, widget.overrideMax)
        }
        return super.readMinValue(specialDataStream)
    }

    override fun readMaxValue(specialDataStream: DataStream?): Double {
        val widget = viewModel.widgetLiveData.value
        if (widget is OverrideMinMaxWidget && widget.isOverrideMinMax) {
            // Same pair as readMinValue, the higher one.
            return maxOf(widget.overrideMin, widget.overrideMax)
        }
        return super.readMaxValue(specialDataStream)
    }

    override fun getThemeMode(): ThemeMode {
        // Falls back to ThemeMode.None until a theme is set.
        return viewModel.themeSettingsLiveData.value ?: ThemeMode.None
    }

    override fun setThemeMode(theme: ThemeMode) {
        viewModel.setTheme(theme)
    }

    override fun applyRamp(colorRamp: ColorRamp) {
        viewModel.setColorRamp(colorRamp)
    }
}
