/*
 * Before each bind, runs the base pre-bind step and then stamps the DeviceLastReported widget with
 * the current epoch time in milliseconds; other widget types fail the cast.
 */
package app.injection

import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported

class LastReportedWidgetUpdater : InjectableFragment() {

    override fun onBeforeBind(widget: Widget) {
        updateLastReported(widget as DeviceLastReported)
    }

    protected fun updateLastReported(widget: DeviceLastReported) {
        super.onBeforeBind(widget)
        widget.lastReportedAt = System.currentTimeMillis()
    }
}
