/*
 * Feeds ColorRampFragment from the activity-scoped TileTemplateConstructorViewModel. The ramp
 * comes from the view model's gradient info, the data stream is found in the current template by
 * that gradient's dataStreamId, and theme changes and the chosen ramp are written back to the view
 * model.
 */
package app.colorramp

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import app.templates.GradientInfo
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.displays.ColorRamp

class TileTemplateConstructorFragment : ColorRampFragment() {

    private val viewModel : TileTemplateConstructorViewModel by activityViewModels()

    override fun getRampLiveData(): LiveData<GradientInfo?> {
        return viewModel.getGradientInfo()
    }

    override fun getDataStream(): DataStream? {
        // Null when there is no gradient info or template yet, or when no stream in the template
        // has the matching id.
        val dataStreamId = viewModel.getGradientInfo().value?.dataStreamId ?: return null
        val template = viewModel.template.value ?: return null
        return template.dataStreams.firstOrNull { it.id == dataStreamId }
    }

    override fun getThemeMode(): ThemeMode {
        // Falls back to ThemeMode.None until a theme is set.
        return viewModel.themeLive.value ?: ThemeMode.None
    }

    override fun setThemeMode(theme: ThemeMode) {
        viewModel.setTheme(theme)
    }

    override fun applyRamp(colorRamp: ColorRamp) {
        viewModel.setColorRamp(colorRamp)
    }
}
