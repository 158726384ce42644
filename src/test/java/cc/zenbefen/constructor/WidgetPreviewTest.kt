package cc.zenbefen.constructor

import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fragment.IconWidgetView
import app.templates.ConstructorSettings
import app.test.AppStartup
import cc.zenbefen.client.protocol.action.organization.product.EditProductDataStreamAction
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.EnhancedGauge
import cc.zenbefen.model.core.widget.displays.Icon
import gauge.GaugeWidgetSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import standin.cloud.Seed
import ui.binding.ConstraintPairBinding

/**
 * The editor previews that WidgetFragmentFactory.createEditorFragment names for ICON and
 * ENHANCED_GAUGE, hosted as the widget editor hosts them, on a widget bound to the plug's Power
 * stream (an integer 0..1) that the cloud stand-in lists.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetPreviewTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    /**
     * An icon without a value shows the stream's minimum; a tap steps the value up and stops at
     * the maximum. The enhanced gauge's trend moves one unit past its minimum fluctuation once a
     * value is generated.
     */
    @Test
    fun previewRules() {
        AppStartup.run()
        link.events.onServerAction(EditProductDataStreamAction(Seed.PLUG_PRODUCT, DataStream(1, "Power", 0, PinType.VIRTUAL, IntValueType(0, 1))))

        val (icon, iconModel) = open(Icon().apply { id = 1; dataStreamId = 1 }, IconWidgetView())
        link.until { (iconModel.widgetPreviewLiveData.value as Icon).value == "0" }
        val iconView = widgetView(icon)
        iconView.performClick()
        assertEquals("1", (iconModel.widgetPreviewLiveData.value as Icon).value)
        iconView.performClick()
        assertEquals("1", (iconModel.widgetPreviewLiveData.value as Icon).value)

        // The generated-value previews listen for shakes, as on a phone with an accelerometer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val gauge = EnhancedGauge().apply { id = 2; dataStreamId = 1; isShowTrendIndicator = true; trendFluctuationMin = 2.5f }
        val (_, gaugeModel) = open(gauge, GaugeWidgetSettings())
        link.until { (gaugeModel.widgetPreviewLiveData.value as EnhancedGauge).trendFluctuation == 3.5f }
    }

    /** A stream whose minimum lies above its maximum still previews a value between them. */
    @Test
    fun anInvertedRangePreviewsAValue() {
        AppStartup.run()
        link.events.onServerAction(EditProductDataStreamAction(Seed.PLUG_PRODUCT, DataStream(1, "Power", 0, PinType.VIRTUAL, IntValueType().apply { min = 10; max = 0 })))
        val (_, model) = open(EnhancedGauge().apply { id = 2; dataStreamId = 1 }, GaugeWidgetSettings())
        link.until { (model.widgetPreviewLiveData.value as EnhancedGauge).value?.toInt() in 0..10 }
    }

    private fun <F : Fragment> open(widget: Widget, preview: F): Pair<F, WidgetConstructorViewModel> {
        val host = Robolectric.buildActivity(WidgetTypeSettingsTest.Host::class.java)
        val viewModel = ViewModelProvider(host.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WidgetConstructorViewModel(
                SavedStateHandle(), ConstructorSettings(), null, null, link.events) as T
        })[WidgetConstructorViewModel::class.java]
        host.setup()
        viewModel.loadWidget(widget, DashBoardType.TILE, productId = Seed.PLUG_PRODUCT, isDarkThemeEnabled = false)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, preview).commitNow()
        link.until { viewModel.findDataStream(1)?.valueType != null }
        return preview to viewModel
    }

    private fun widgetView(preview: Fragment) =
        ConstraintPairBinding.bind(preview.requireView()).contentLayout.getChildAt(0)
}
