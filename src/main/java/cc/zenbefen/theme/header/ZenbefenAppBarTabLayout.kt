/*
 * Turns an array of widget tabs into TabLayout tabs, tagging each with an analytics title and
 * marking tabs past a visible limit with an icon. setTabs rebuilds all tabs only when the stored
 * array differs from the given one; otherwise it just refreshes tags and selection. Text colours
 * follow the content design through setContentDesign.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab as WidgetTab
import cc.zenbefen.theme.material.findTabById
import colors.getColorFromAttr
import com.google.android.material.tabs.TabLayout
import app.resources5.ResourceIds
import app.res3.DrawableIds
import app.res3.ThemeAttrs

/**
 * Tab layout.
 */
class ZenbefenAppBarTabLayout : TabLayout, ContentDesignSetter {

    private var contentDesign = 0

    override fun setContentDesign(contentDesign: Int) {
        // The field starts at 0, so a first call with 0 returns without applying colours and
        // leaves the ones from the style.
        if (this.contentDesign == contentDesign) return

        applyTabColors(contentDesign)
        this.contentDesign = contentDesign
    }

    private var tabs: Array<WidgetTab>? = null
    private var analyticsTitle: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        ThemeAttrs.appBarTabStyle
    )

    private fun addTab(
        tab: WidgetTab,
        position: Int,
        widgetLimit: Int?,
        useCompatibilityMode: Boolean
    ): TabLayout.Tab = newTab().setId(
        if (useCompatibilityMode) {
            // In compatibility mode the tab id is its position; otherwise it is the widget tab's
            // id.
            position
        } else {
            tab.id
        }
    ).also {
        val tabText = if (tab.label.isNullOrEmpty()) {
            // Unlabelled tabs get a numbered default label counting from 1, so position 0 reads as
            // 1.
            resources.getString(ResourceIds.defaultTabLabel, position + 1)
        } else {
            tab.label!!
        }

        if (widgetLimit == null || position < widgetLimit) {
            it.text = tabText
        } else {
            // Two spaces are appended and the span covers only the last one, so the icon replaces
            // it and one space separates the icon from the text.
            val ssb = SpannableStringBuilder(tabText).append("  ")
            // ALIGN_CENTER exists only from API 29; older versions use ImageSpan's default
            // alignment.
            val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ImageSpan(context, DrawableIds.tabLimitIcon, ImageSpan.ALIGN_CENTER)
            } else {
                ImageSpan(context, DrawableIds.tabLimitIcon)
            }
            ssb.setSpan(
                drawable,
                ssb.length - 1,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = ssb
        }
    }

    private fun applyTabColors(design: Int) {
        // Design 2 uses the light colour attributes; every other value uses the default ones.
        if (design == 2) {
            setTabTextColors(
                getColorFromAttr(ThemeAttrs.tabTextColorLight),
                getColorFromAttr(ThemeAttrs.tabSelectedTextColorLight)
            )
        } else {
            setTabTextColors(
                getColorFromAttr(ThemeAttrs.tabTextColor),
                getColorFromAttr(ThemeAttrs.tabSelectedTextColor)
            )
        }
    }

    fun setTabs(
        tabs: Array<WidgetTab>,
        analytics: WidgetAnalytics.InteractionAnalytics? = null,
        selectedId: Int = 0,
        maxVisible: Int? = null,
        limitVisible: Boolean = true
    ) {
        // The title is null unless analytics is given and enabled.
        val title = analytics
            ?.takeIf { it.enabled }
            ?.title

        if (this.tabs == null || !this.tabs.contentEquals(tabs)) {
            // Stores an array built by passing each tab to WidgetTab's constructor, then falls
            // through to a full rebuild.
            this.tabs = tabs.map(::WidgetTab).toTypedArray()
        } else {
            if (this.analyticsTitle != title) {
                this.analyticsTitle = title
                repeat(tabCount) { position ->
                    getTabAt(position)?.setTag(title)
                }
            }

            if (getTabAt(selectedTabPosition)?.id != selectedId) {
                findTabById(selectedId)?.select()
            }
            return
        }

        this.analyticsTitle = title
        removeAllTabs()

        // The mode is decided once for the whole array, so every tab uses the same id scheme.
        val useCompatibilityMode = WidgetTab.isCompatibilityMode(tabs)

        // With 5 tabs and maxVisible 3, limitVisible true adds tabs 0 to 2. limitVisible false
        // adds all 5, and tabs 3 and 4 get the limit icon because addTab still receives
        // maxVisible.
        tabs.forEachIndexed { index, tab ->
            if (maxVisible == null || index < maxVisible || !limitVisible) {
                val tabItem = addTab(tab, index, maxVisible, useCompatibilityMode)
                tabItem.setTag(title)
                // Selection matches the widget tab's id, not the TabLayout tab id set above.
                if (selectedId == tab.id) {
                    addTab(tabItem, true)
                } else {
                    addTab(tabItem)
                }
            }
        }
    }
}
