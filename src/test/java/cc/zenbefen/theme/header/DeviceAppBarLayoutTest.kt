/*
 * Builds a themed app bar for each test with widget animation off and feeds it Header objects
 * holding status and data-stream label widgets. Results are read back by walking the view tree:
 * shownTexts gathers the text of visible TextViews, while findLine and countLines look for
 * HeaderWidgetsLayout views. The landscape case measures and lays out the bar at 900 pixels wide
 * before setting the header. It then turns hideEmptyWidgets on and back off and expects the same
 * number of widget lines as before.
 */
package cc.zenbefen.theme.header

import android.view.View
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import android.widget.TextView
import app.test.AppStartup
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The device header draws its label widgets: a header set on the app bar shows each label in the
 * widget lines, and empty labels go when the bar hides empty widgets.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAppBarLayoutTest {

    private fun appBar(): DeviceAppBarLayout {
        AppStartup.run()
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme)
        // With widget animation off, the assertions can read visibility straight after each change
        // rather than mid-animation.
        return DeviceAppBarLayout(context).also { it.animateWidgets = false }
    }

    /**
     * Builds a status label whose lifecycle status carries the given name, which the tests then
     * look for among the shown texts.
     */
    private fun status(id: Int, name: String) = DeviceStatusWidget().apply {
        setId(id)
        tabId = -300
        lifecycleStatus = LifecycleStatus(name)
    }

    /**
     * A data-stream label with no value set: the empty widget that hideEmptyWidgets is expected to
     * hide.
     */
    private fun emptyValue(id: Int) = DataStreamValueWidget().apply {
        setId(id)
        tabId = -301
    }

    /**
     * The walk is depth first, and an invisible view drops its whole subtree, so a visible
     * TextView inside a GONE parent is not counted.
     */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun headerLabelsShowInTheWidgetLine() {
        val appBar = appBar()
        appBar.setHeader(Header().apply { widgets.add(status(1, "Online")) })

        // Filtering to "Online" ignores other text on the bar, but the check still fails if the
        // label shows twice or not at all.
        assertEquals(listOf("Online"), shownTexts(appBar).filter { it == "Online" })
    }

    @Test
    fun emptyLabelsHideOnlyWhenEmptyWidgetsAreHidden() {
        val appBar = appBar()
        val header = Header().apply {
            widgets.add(status(1, "Online"))
            widgets.add(emptyValue(2))
        }
        appBar.setHeader(header)
        val line = findLine(appBar)!!
        // With hiding off, both the status and the empty value are visible in the first line
        // found.
        assertEquals(2, (0 until line.childCount).count { line.getChildAt(it).visibility == View.VISIBLE })

        appBar.hideEmptyWidgets = true
        // Once the flag is set, only the status stays visible. The setter alone, with no new
        // header, must apply the change.
        assertEquals(1, (0 until line.childCount).count { line.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    @Config(qualifiers = "w900dp-h400dp-land")
    fun landscapeRefreshesAddNoEmptyLines() {
        val appBar = appBar()
        // The width is exactly 900 and the height unspecified, so the bar picks its own height
        // before being laid out at that size.
        appBar.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        appBar.layout(0, 0, 900, appBar.measuredHeight)
        appBar.setHeader(Header().apply { widgets.add(status(1, "Online")) })
        // Baseline count of HeaderWidgetsLayout lines for this header.
        val lines = countLines(appBar)

        appBar.hideEmptyWidgets = true
        // Turning the flag on and back off refreshes the widgets twice, and neither refresh may
        // leave extra lines behind.
        appBar.hideEmptyWidgets = false

        assertEquals(lines, countLines(appBar))
    }

    /**
     * Counts HeaderWidgetsLayout views anywhere in the tree without looking inside one, so a line
     * nested in another line is not counted.
     */
    private fun countLines(view: View): Int = when (view) {
        is HeaderWidgetsLayout -> 1
        is ViewGroup -> (0 until view.childCount).sumOf { countLines(view.getChildAt(it)) }
        else -> 0
    }

    /**
     * Returns the first line found, depth first in child order, or null when there is none. The
     * caller's !! turns that null into a failure.
     */
    private fun findLine(view: View): HeaderWidgetsLayout? = when (view) {
        is HeaderWidgetsLayout -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findLine(view.getChildAt(it)) }
        else -> null
    }
}
