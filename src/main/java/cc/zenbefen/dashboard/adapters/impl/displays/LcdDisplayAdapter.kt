/*
 * Shows an LCD widget as text on an LCDView, in one of two modes. In advanced mode the widget text
 * is written as it is, or the screen is cleared. Otherwise, two format lines are expanded by
 * formatLine, which replaces /value1/ and /value2/ with the pin values, and the lines are joined
 * into one string. The first line is forced to exactly 16 characters. bindContent caches the view
 * that bindWidget writes to, and onRecycle drops it.
 */
package cc.zenbefen.dashboard.adapters.impl.displays

import app.dashboard.adapters.BaseWidgetAdapter
import android.content.Context
import android.view.View
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.lcd.LCDView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.theme.material.isNightMode
import java.util.regex.Matcher
import java.util.regex.Pattern

class LcdDisplayAdapter : BaseWidgetAdapter(LayoutIds.LCD) {

    companion object {
        private val value1Pattern = Pattern.compile("/value1/", Pattern.CASE_INSENSITIVE)
        private val value2Pattern = Pattern.compile("/value2/", Pattern.CASE_INSENSITIVE)

        // Substitutes the pin values for the placeholders; the returned state is passed on to the next line
        private fun formatLine(lcdWidget: LCD, text: String?, out: StringBuilder, start: Int): Int {
            var processing = start
            if (text != null && text.isNotEmpty()) {
                var formatted = text
                if (processing == 0 || processing == 1) {
                    val value1 = lcdWidget.getValue(0)
                    val stringMatcher = value1Pattern.matcher(formatted)
                    if (stringMatcher.find()) {
                        // Only the first match is replaced. quoteReplacement stops a $ or \ in the
                        // pin value from being read as a group reference, and a null value becomes
                        // empty.
                        formatted = stringMatcher.replaceFirst(
                            Matcher.quoteReplacement(value1 ?: "")
                        )
                        processing = if (processing == 0) 2 else 0
                    }
                }

                if (processing == 0 || processing == 2) {
                    val value2 = lcdWidget.getValue(1)
                    val stringMatcher = value2Pattern.matcher(formatted)
                    if (stringMatcher.find()) {
                        formatted = stringMatcher.replaceFirst(
                            Matcher.quoteReplacement(value2?.toString() ?: "")
                        )
                        processing = if (processing == 0) 1 else 0
                    }
                }

                out.append(formatted)
            }
            return processing
        }
    }

    private var lcdView: LCDView? = null

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val lcdWidget = widget as LCD

        lcdView?.setTextColorLight(lcdWidget.isTextLight)
        // The background uses the theme's dark color in night mode and its light color otherwise.
        // When resources are missing, the light color is used.
        lcdView?.let { lcdView ->
            lcdView.color = (if (lcdView.resources
                        ?.configuration
                        ?.let { isNightMode(it) } == true) lcdWidget.themeColor.darkColor
            else lcdWidget.themeColor.lightColor)
        }

        if (lcdWidget.isAdvancedMode) {
            val text: String? = lcdWidget.getValue(0)
            // Advanced mode clears the screen when pin 0 is empty, its value is null or empty, or
            // the value is the command clr. Otherwise it writes the widget text from the top-left
            // cell.
            if (
                lcdWidget.isPinEmpty(0)
                || text == null
                || text.isEmpty()
                || "clr" == text
            ) {
                lcdView?.clear()
            } else {
                lcdView?.writeText(0, 0, lcdWidget.text)
            }
        } else {
            if (lcdWidget.isPinEmpty(0)
                && lcdWidget.isPinEmpty(1)
            ) {
                lcdView?.clear()
            } else {
                val formatLine1 = lcdWidget.textFormatLine1
                val formatLine2 = lcdWidget.textFormatLine2
                val line1: String?
                val line2: String?
                if ((formatLine1 == null || formatLine1.isEmpty())
                    && (formatLine2 == null || formatLine2.isEmpty())
                ) {
                    line1 = "/value1/"
                    line2 = "/value2/"
                } else {
                    line1 = formatLine1
                    line2 = formatLine2
                }

                val builder = StringBuilder()

                val index = formatLine(lcdWidget, line1, builder, 0)

                if (builder.length >= 16) {
                    builder.delete(16, builder.length)
                } else {
                    for (i in builder.length until 16) {
                        builder.append(' ')
                    }
                }

                formatLine(lcdWidget, line2, builder, index)

                // The screen is cleared before writing, so the new text starts on an empty
                // display.
                lcdView?.clear()
                //write final builder value
                lcdView?.writeText(0, 0, builder.toString())
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        lcdView = view.findViewById(ViewIds.LCD_VIEW)
    }

    override fun onRecycle(view: View) {
        lcdView = null
    }
}
