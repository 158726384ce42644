/*
 * Connects an EnhancedGauge widget's dashboard view to its handlers. A click listener on the gauge
 * view is added when the view is created and removed when it is destroyed, and each click is
 * forwarded to onWidgetClicked. Each value update also recomputes the widget's trendFluctuation
 * from its trend settings.
 */
package gauge

import android.view.View
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.dashboard.ViewIds as DashboardViewIds
import cc.zenbefen.dashboard.views.gauge.EnhancedGaugeView
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.displays.EnhancedGauge

class GaugeWidgetSettings : TileSpanSizeCalculator<EnhancedGauge>() {

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: EnhancedGauge) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        val enhancedGaugeView = widgetView.findViewById<View>(DashboardViewIds.enhancedGauge)
        // The lookup may return null or a view of another type, and the is check skips both.
        if (enhancedGaugeView is EnhancedGaugeView) {
            enhancedGaugeView.setOnClickListener(this::handleClick)
        }
    }

    override fun onWidgetViewDestroyed(widgetView: View) {
        super.onWidgetViewDestroyed(widgetView)
        val enhancedGaugeView = widgetView.findViewById<View>(DashboardViewIds.enhancedGauge)
        if (enhancedGaugeView is EnhancedGaugeView) {
            // Clearing the listener stops the destroyed view from holding a reference to
            // handleClick.
            enhancedGaugeView.setOnClickListener(null)
        }
    }

    private fun handleClick(view: View) {
        onWidgetClicked()
    }

    override fun setWidgetValue(widget: OnePinWidget, textValue: String?) {
        super.setWidgetValue(widget, textValue)
        // Any widget that is not an EnhancedGauge throws here, after super has already stored the
        // value.
        widget as EnhancedGauge

        // trendFluctuation is zero when there is no text or the indicator is off. Otherwise it is
        // the minimum moved one unit away from zero: 2.5 gives 3.5, -2 gives -3, and 0 gives 1.
        widget.trendFluctuation =
            if (textValue.isNullOrEmpty() || !widget.isShowTrendIndicator) {
                0.0f
            } else {
                val sign = if (widget.trendFluctuationMin >= 0) 1f else -1f
                widget.trendFluctuationMin + sign
            }
    }
}
