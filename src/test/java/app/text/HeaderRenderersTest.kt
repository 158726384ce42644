package app.text

import android.view.ContextThemeWrapper
import cc.zenbefen.constructor.widget.header.ConstructorHeaderWidgetFactory
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.enums.PinType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.Battery
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The labels of the constructor's header preview, as ConstructorHeaderWidgetFactory renders them.
 */
@RunWith(RobolectricTestRunner::class)
class HeaderRenderersTest {

    private fun text(widget: Widget, type: WidgetType): String {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme)
        val view = ZenbefenMaterialTextView(context)
        ConstructorHeaderWidgetFactory().createStatusWidget(type)!!.bindText(view, widget, 1)
        return view.text.toString()
    }

    /**
     * A value label's formatting without the /value/ token is shown as it is, even with no data
     * stream; with the token and no data stream it reads "No datastream"; the token is replaced by
     * the pin ("V5"), and no formatting shows the bare pin. The device status shows its placeholder;
     * a battery that hides its value shows no text.
     */
    @Test
    fun labelsOfTheConstructorsHeader() {
        val value = WidgetType.DATA_STREAM_VALUE
        assertEquals("Temp", text(DataStreamValueWidget().apply { valueFormatting = "Temp" }, value))
        assertEquals("No datastream", text(DataStreamValueWidget().apply { valueFormatting = "/value/ °C" }, value))

        val bound = DataStreamValueWidget().apply { setDataStream(DataStream(3, "t", 5, PinType.VIRTUAL, null)) }
        assertEquals("T=V5°C", text(bound.apply { valueFormatting = "T=/value/°C" }, value))
        assertEquals("V5", text(bound.apply { valueFormatting = null }, value))

        assertEquals("Online", text(bound, WidgetType.DEVICE_STATUS))
        assertEquals("", text(Battery().apply { isShowValue = false }, WidgetType.BATTERY))
    }
}
