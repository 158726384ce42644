/*
 * Builds the canvas's editable header from three stacked parts: the action row, the title, and a
 * vertical panel holding the two widget lines with their add buttons, the widget box, the tag
 * chips and two more add buttons. The host passes in a header through setHeader or the add, update
 * and remove methods. Each of these edits a local list of widgets and then calls refreshWidgets,
 * which hands the widgets out to the views again. Clicks on a shown widget go back through
 * onWidgetClick with the widget found in that list, and the add buttons only invoke the listeners
 * the host set.
 */
package cc.zenbefen.constructor.widget.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.res.ViewIds
import app.resources5.ResourceIds
import app.widget.WidgetContainer
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.header.HeaderWidgetsLayout
import cc.zenbefen.theme.header.TagChipsView
import cc.zenbefen.theme.header.ZenbefenAppBarActionLayout
import cc.zenbefen.theme.header.ZenbefenAppBarTitleLayout
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.appbar.AppBarLayout
import com.zenbefen.android.R

/**
 * The widget canvas's editable header: the title and actions on top, then the header's widgets as
 * the device screen lays them out (line one: tabIds -300..-302, line two: -400..-402, the widget
 * box: -200, the page actions: -100/-101, the tags), each line with its own add button.
 */
class WidgetListAppBarLayout : AppBarHeader {

    /**
     * onNavigationClick, invokeAction and contentDesign come from the AppBarHeader base; the
     * lambda reads onNavigationClick at click time, so a listener set later still takes effect.
     */
    private val actionLayout = ZenbefenAppBarActionLayout(context).apply {
        onNavigationClick = { this@WidgetListAppBarLayout.onNavigationClick?.invoke() }
        onActionClick = { actionId -> invokeAction(actionId) }
        setContentDesign(this@WidgetListAppBarLayout.contentDesign)
    }
    private val titleLayout = ZenbefenAppBarTitleLayout(context).apply {
        setTitle(this@WidgetListAppBarLayout.title)
        setContentDesign(this@WidgetListAppBarLayout.contentDesign)
    }
    /**
     * A click on the panel itself, outside the views inside it that handle their own clicks, calls
     * onHeaderClick.
     */
    private val headerLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val padding = 16.dpToPxInt()
        setPaddingRelative(padding, 0, padding, 8.dpToPxInt())
        setOnClickListener { onHeaderClick?.invoke() }
    }
    private val line1Layout = HeaderWidgetsLayout(context)
    private val line2Layout = HeaderWidgetsLayout(context)
    private val widgetBox = WidgetContainer(context)
    private val tagsView = TagChipsView(context).apply { setTags(createDefaultTags(context)) }
    /**
     * lineRow creates the two line add buttons; these two are fields that addContent places below
     * the tags.
     */
    private val otherButton = addButton(R.string.canvas_header_add_widget) { onOtherWidgetAdd?.invoke() }
    private val headerActionButton = addButton(R.string.canvas_header_add_action) { onHeaderActionAdd?.invoke() }

    /**
     * The only list that refreshWidgets and the click handlers read; setHeader replaces it, while
     * the add, update and remove methods change it in place.
     */
    private var widgets: ArrayList<Widget> = arrayListOf()
    /**
     * Height of the widget box in grid cells; 0 or less keeps the box hidden.
     */
    private var additionalHeight = 0

    private var onFirstLineWidgetAdd: (() -> Unit)? = null
    private var onSecondLineWidgetAdd: (() -> Unit)? = null
    private var onOtherWidgetAdd: (() -> Unit)? = null
    private var onHeaderActionAdd: (() -> Unit)? = null
    private var onWidgetClick: ((Widget) -> Unit)? = null
    private var onHeaderClick: (() -> Unit)? = null

    /**
     * Property initializers run before this body, so every view addContent attaches already
     * exists.
     */
    constructor(context: Context) : super(context) {
        addContent()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addContent()
    }

    private fun addContent() {
        // A lambda rather than one object so each addView gets its own LayoutParams; scrollFlags 0
        // keeps every part from scrolling away with the content.
        val params = { AppBarLayout.LayoutParams(MATCH, WRAP).apply { scrollFlags = 0 } }
        addView(actionLayout, params())
        addView(titleLayout, params())
        headerLayout.addView(lineRow(line1Layout, R.string.canvas_header_add_first_line) { onFirstLineWidgetAdd?.invoke() })
        headerLayout.addView(lineRow(line2Layout, R.string.canvas_header_add_second_line) { onSecondLineWidgetAdd?.invoke() })
        // The box starts hidden with zero height; refreshWidgets gives it its real height from
        // additionalHeight.
        headerLayout.addView(widgetBox, LinearLayout.LayoutParams(MATCH, 0))
        widgetBox.visibility = View.GONE
        // Passes on the widget at -200 if the list has one; with none the click does nothing.
        widgetBox.setOnClickListener { widgets.firstOrNull { it.tabId == -200 }?.let { onWidgetClick?.invoke(it) } }
        headerLayout.addView(tagsView, LinearLayout.LayoutParams(MATCH, WRAP))
        tagsView.visibility = View.GONE
        tagsView.setOnClickListener { widgets.firstOrNull { it is DeviceTags }?.let { onWidgetClick?.invoke(it) } }
        headerLayout.addView(otherButton)
        headerLayout.addView(headerActionButton)
        addView(headerLayout, params())
    }

    private fun lineRow(line: HeaderWidgetsLayout, titleResId: Int, onAdd: () -> Unit): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Weight 1 with zero width lets the line take all the space the add button leaves, so
            // the button sits at the end of the row.
            addView(line, LinearLayout.LayoutParams(0, WRAP, 1f))
            addView(addButton(titleResId, onAdd))
        }

    private fun addButton(titleResId: Int, onAdd: () -> Unit) = ZenbefenMaterialButton(context).apply {
        setText(titleResId)
        setOnClickListener { onAdd() }
    }

    fun setup() {
        showBackButton()
    }

    @JvmName("setNavigationClickListener")
    fun setOnNavigationClick(listener: (() -> Unit)?) {
        onNavigationClick = listener
    }

    fun setOnFirstLineWidgetAddClick(listener: (() -> Unit)?) {
        onFirstLineWidgetAdd = listener
    }

    fun setOnSecondLineWidgetAddClick(listener: (() -> Unit)?) {
        onSecondLineWidgetAdd = listener
    }

    fun setOnOtherWidgetAddClick(listener: (() -> Unit)?) {
        onOtherWidgetAdd = listener
    }

    fun setOnHeaderActionAddClick(listener: (() -> Unit)?) {
        onHeaderActionAdd = listener
    }

    fun setOnWidgetClick(listener: ((Widget) -> Unit)?) {
        onWidgetClick = listener
    }

    fun setOnHeaderClick(listener: (() -> Unit)?) {
        onHeaderClick = listener
    }

    fun setOnActionClickListener(actionId: Int, action: () -> Unit) {
        putAction(actionId, action)
    }

    @JvmName("setTitleText")
    fun setTitle(title: CharSequence?) {
        this.title = title
    }

    override fun addAction(style: HeaderStyle) {
        actionLayout.addAction(style)
    }

    fun insertAction(style: HeaderStyle, index: Int) {
        actionLayout.addActionAt(style, index)
    }

    fun hasAction(actionId: Int): Boolean = actionLayout.hasAction(actionId)

    fun isActionVisible(actionId: Int): Boolean = actionLayout.isActionVisible(actionId)

    override fun removeAction(actionId: Int) {
        super.removeAction(actionId)
        actionLayout.removeAction(actionId)
    }

    override fun setActionVisible(actionId: Int, enabled: Boolean) {
        actionLayout.setActionVisible(actionId, enabled)
    }

    override fun setActionState(actionId: Int, enabled: Boolean) {
        actionLayout.setActionBadge(actionId, enabled)
    }

    override fun showBackButton() = actionLayout.setDefaultNavigation()

    override fun hideBackButton() = actionLayout.setAlternateNavigation()

    override fun setNavigationZenbefenIcon(resId: Int) = actionLayout.setNavigationZenbefenIcon(resId)

    override fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        actionLayout.setNavigationOnClickListener(listener)
    }

    /**
     * Shows or hides the header's widget lines; the title and actions stay.
     */
    @JvmOverloads
    fun setHeaderExpanded(expanded: Boolean, animate: Boolean = false) {
        // headerLayout is hidden as well as the bar collapsed, so the lines take no space while
        // collapsed.
        headerLayout.visibility = if (expanded) View.VISIBLE else View.GONE
        setExpanded(expanded, animate)
    }

    fun setHeader(header: Header) {
        // Fills a new list from the header's widgets, so adding or removing here does not change
        // the header's own list.
        widgets = arrayListOf<Widget>().apply { header.widgets.cloneToList(this) }
        additionalHeight = header.additionalHeight
        refreshWidgets()
    }

    fun clearHeader() {
        widgets = arrayListOf()
        additionalHeight = 0
        refreshWidgets()
    }

    fun addHeaderWidget(widget: Widget) {
        // Dropping any entry with the same id first makes adding a widget already shown replace it
        // instead of showing it twice.
        widgets.removeAll { it.id == widget.id }
        widgets.add(widget)
        refreshWidgets()
    }

    fun updateHeaderWidget(widget: Widget) {
        val index = widgets.indexOfFirst { it.id == widget.id }
        // An id not in the list is ignored here; addHeaderWidget is the way to add a new widget.
        if (index < 0) {
            return
        }
        widgets[index] = widget
        refreshWidgets()
    }

    fun removeHeaderWidget(widgetId: Int) {
        // Refreshes only when something was actually removed.
        if (widgets.removeAll { it.id == widgetId }) {
            refreshWidgets()
        }
    }

    /**
     * The widget box's height in grid cells (24 a row's width); 0 hides the box.
     */
    fun setAdditionalHeight(height: Int) {
        additionalHeight = height
        refreshWidgets()
    }

    private fun refreshWidgets() {
        // Descending tabId, as the device header orders them.
        val sorted = widgets.sortedByDescending { it.tabId }
        // -302..-300 is an ascending range, so tabIds -300, -301 and -302 all match; after the
        // sort line one shows them in the order -300, -301, -302.
        line1Layout.setWidgets(sorted.filter { it.tabId in -302..-300 })
        line2Layout.setWidgets(sorted.filter { it.tabId in -402..-400 })
        bindLineClicks(line1Layout)
        bindLineClicks(line2Layout)
        val box = widgets.firstOrNull { it.tabId == -200 }
        if (additionalHeight > 0) {
            widgetBox.visibility = View.VISIBLE
            widgetBox.layoutParams = widgetBox.layoutParams.apply {
                // One cell is the screen width over the grid's columns: on a 1080 px wide screen
                // with 24 columns and additionalHeight 3, 1080 / 24 = 45 px a cell, giving 135 px.
                // The integer division comes first.
                height = resources.displayMetrics.widthPixels / GridMode.COLUMNS_24.columns * additionalHeight
            }
            // With no widget at -200 the box is reset but stays visible as an empty area of the
            // set height.
            if (box != null) widgetBox.setWidget(box) else widgetBox.reset()
        } else {
            widgetBox.visibility = View.GONE
        }
        // Only whether a DeviceTags widget exists is shown here; the chips keep the sample tags
        // set when the view was created.
        tagsView.visibility = if (widgets.any { it is DeviceTags }) View.VISIBLE else View.GONE
        // The page actions stand in the action row as the device header shows them, -100 before -101.
        for ((tabId, actionId) in arrayOf(-100 to R.id.actionFirstButton, -101 to R.id.actionSecondButton)) {
            // Both action ids are removed on every refresh, so a button whose widget is gone, or
            // is no longer a HeaderButton, disappears; the override removes it from the base class
            // and the action row alike.
            removeAction(actionId)
            val button = widgets.firstOrNull { it.tabId == tabId } as? HeaderButton ?: continue
            addAction(HeaderStyle.ResourceHeaderStyle.Default(actionId, ResourceIds.pageAction, icon = button.icon, title = button.label))
            // The click hands over the HeaderButton found on this refresh; the next refresh binds
            // it again.
            putAction(actionId) { onWidgetClick?.invoke(button) }
        }
    }

    private fun bindLineClicks(line: HeaderWidgetsLayout) {
        // Must run after setWidgets so the listeners land on the current children; a child with no
        // widget id tag, or with an id not in the list, does nothing when clicked.
        for (index in 0 until line.childCount) {
            val child = line.getChildAt(index)
            child.setOnClickListener {
                val widgetId = child.getTag(ViewIds.tag_widget_id) as? Int
                widgets.firstOrNull { it.id == widgetId }?.let { onWidgetClick?.invoke(it) }
            }
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * The sample tags a device tags widget shows while its device is not known.
         */
        @JvmStatic
        fun createDefaultTags(context: Context): Array<Tag> = arrayOf(
            Tag(1, context.getString(R.string.canvas_header_sample_tag_first)),
            Tag(2, context.getString(R.string.canvas_header_sample_tag_second)),
        )
    }
}
