/*
 * Hosts an app-bar row with three parts: a navigation icon button, a lazily inflated flexbox of
 * actions, and a content area filled on demand from a view stub. The constructor reads the content
 * design from styled attributes and then inflates the fixed layout that holds the stubs and
 * containers, so every lookup below depends on that inflation. The navigation setters build the
 * icon button on first use, and it is rebuilt from the design-specific layout whenever the content
 * design changes. Both build paths send clicks to onNavigationClick, which is read at click time.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout

import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import cc.zenbefen.theme.list.backRes
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.postToParent

import com.google.android.flexbox.FlexboxLayout

import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res3.ViewIds
import app.resources5.ResourceIds
import theme.ThemeOverlayHelper

class ZenbefenAppBarActionLayout : ActionBarLayout {

    private var navigationIcon: ZenbefenMaterialIconButton? = null
    /**
     * Inflating replaces the stub in the hierarchy, so a second lookup would find nothing; the
     * lazy holder keeps the inflated FlexboxLayout instead. The first access must follow the
     * constructor's layout inflation, or the !! throws.
     */
    private val actionLayoutLazy = lazy {
        val viewStub = findViewById<ViewStub>(ViewIds.actionLayoutStub)!!
        viewStub.inflate() as FlexboxLayout
    }

    /**
     * Exposes child action view group.
     *
     * @return Action view group.
     */
    override val actionContainer: FlexboxLayout
        get() = actionLayout

    private val actionLayout: FlexboxLayout
        get() = actionLayoutLazy.value

    /**
     * The overlay is always built from zenbefenAppBarActionLayoutStyle, whatever defStyleAttr is
     * passed.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = ThemeAttrs.zenbefenAppBarActionLayoutStyle
    ) : super(
        ThemeOverlayHelper.createThemedContext(
            context,
            attrs,
            ThemeAttrs.zenbefenAppBarActionLayoutStyle,
            StyleRes.zenbefenAppBarActionLayout
        ),
        attrs,
        defStyleAttr
    ) {
        // Here context is the constructor parameter, not the themed context passed to super. These
        // attributes therefore resolve without the overlay, while the inflation below uses
        // this.context.
        val ta = context.obtainStyledAttributes(
            attrs,
            Styleable.ZenbefenAppBarActionLayout,
            defStyleAttr,
            StyleRes.zenbefenAppBarActionLayout
        )

        // A missing attribute gives 0, which selects the plain navigationIconButton layout.
        val contentDesign = ta.getResourceId(Styleable.ZenbefenAppBarActionLayout_contentDesign, 0)
        innerContentDesign = contentDesign

        ta.recycle()

        LayoutInflater.from(this.context).inflate(LayoutIds.zenbefenAppBarActionLayout, this, true)

        clipChildren = false
        clipToPadding = false

        // The row follows the locale's direction, so it mirrors in right-to-left languages.
        layoutDirection = LAYOUT_DIRECTION_LOCALE
    }

    override fun onContentDesignChanged(contentDesign: Int) {
        super.onContentDesignChanged(contentDesign)

        navigationIcon?.setOnClickListener(null)

        val navigationIconContainer = findViewById<FrameLayout>(ViewIds.navigationIconContainer)!!
        val inflater = LayoutInflater.from(context)
        val newNavigationIcon = inflater.inflate(
            when (contentDesign) {
                1 -> LayoutIds.navigationIconButtonDesign1
                2 -> LayoutIds.navigationIconButtonDesign2
                else -> LayoutIds.navigationIconButton
            },
            navigationIconContainer,
            false
        ) as ZenbefenMaterialIconButton

        newNavigationIcon.id = ViewIds.navigationIcon
        // The outgoing button's text, description and tooltip carry over. This must run before
        // navigationIcon is reassigned, and all three are null when no button existed yet.
        newNavigationIcon.text = navigationIcon?.text
        newNavigationIcon.contentDescription = navigationIcon?.contentDescription

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            newNavigationIcon.tooltipText = navigationIcon?.tooltipText
        }

        navigationIcon = newNavigationIcon
        newNavigationIcon.setOnClickListener {
            onRebuiltNavigationClick(it)
        }
        // Clearing first leaves exactly one button in the container.
        navigationIconContainer.removeAllViews()
        navigationIconContainer.addView(newNavigationIcon)

        newNavigationIcon.postToParent(4.dpToPxInt())
    }

    /**
     * Returns the cached button if there is one. Otherwise it inflates a button for the current
     * content design, adds it to the container and wires its clicks.
     */
    private fun getOrCreateNavigationIcon(): ZenbefenMaterialIconButton {
        val currentNavigationIcon = navigationIcon
        if (currentNavigationIcon != null) {
            return currentNavigationIcon
        }

        val navigationIconContainer = findViewById<FrameLayout>(ViewIds.navigationIconContainer)!!
        val inflater = LayoutInflater.from(context)
        val navigationIcon = inflater.inflate(
            when (contentDesign) {
                1 -> LayoutIds.navigationIconButtonDesign1
                2 -> LayoutIds.navigationIconButtonDesign2
                else -> LayoutIds.navigationIconButton
            },
            navigationIconContainer,
            false
        ) as ZenbefenMaterialIconButton

        navigationIcon.id = ViewIds.navigationIcon
        navigationIcon.text = this.navigationIcon?.text
        navigationIcon.contentDescription = this.navigationIcon?.contentDescription

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            navigationIcon.tooltipText = this.navigationIcon?.tooltipText
        }

        this.navigationIcon = navigationIcon
        navigationIcon.setOnClickListener {
            onNavigationIconClick(it)
        }
        navigationIconContainer.addView(navigationIcon)

        navigationIcon.postToParent(4.dpToPxInt())

        return navigationIcon
    }

    /**
     * The first call inflates the stub into a FrameLayout; later calls find the stub gone and look
     * up ViewIds.contentContainer instead. Either way layoutRes is appended to the existing
     * children, and clearInflatedContent empties them.
     */
    fun inflateContent(@LayoutRes layoutRes: Int, onInflated: (FrameLayout) -> Unit) {
        val viewStub = findViewById<ViewStub>(ViewIds.contentStub)
        if (viewStub == null) {
            val container = findViewById<FrameLayout>(ViewIds.contentContainer)!!
            LayoutInflater.from(container.context).inflate(layoutRes, container, true)
            onInflated(container)
        } else {
            val container = viewStub.inflate() as FrameLayout
            LayoutInflater.from(container.context).inflate(layoutRes, container, true)
            onInflated(container)
        }
    }

    /**
     * Does nothing when no contentContainer view is found.
     */
    fun clearInflatedContent() {
        val contentContainer = findViewById<View>(ViewIds.contentContainer)
        (contentContainer as FrameLayout?)?.removeAllViews()
    }

    fun setDefaultNavigation() {
        setNavigationZenbefenIcon(backRes)
        setNavigationContentDescription(ResourceIds.defaultNavigationDescription)
    }

    fun setAlternateNavigation() {
        setNavigationZenbefenIcon(ResourceIds.alternateNavigationIcon)
        setNavigationContentDescription(ResourceIds.alternateNavigationDescription)
    }

    /**
     * Creates the button first if needed, so any of these setters works before a content design
     * change.
     */
    fun setNavigationZenbefenIcon(zenbefenIconId: Int) {
        getOrCreateNavigationIcon().setIcon(zenbefenIconId)
    }

    fun setNavigationContentDescription(@StringRes contentDescription: Int) {
        getOrCreateNavigationIcon().contentDescription = context.getString(contentDescription)

        // The same string also becomes the tooltip on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getOrCreateNavigationIcon().tooltipText = context.getString(contentDescription)
        }
    }

    /**
     * Sets a listener that receives the navigation icon when navigation is clicked.
     *
     * @param listener OnClickListener
     */
    fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        // The wrapper reads navigationIcon at click time, so after a rebuild the listener receives
        // the new button. A null listener clears onNavigationClick, and either way this replaces
        // any value set on it directly.
        onNavigationClick = if (listener == null) {
            null
        } else {
            {
                listener.onClick(navigationIcon)
            }
        }
    }

    /**
     * Read on each click rather than captured when a button is built, so changes also apply to
     * existing buttons.
     */
    var onNavigationClick: (() -> Unit)? = null

    /**
     * Both handlers ignore the clicked view and only invoke onNavigationClick.
     */
    private fun onNavigationIconClick(view: View) {
        onNavigationClick?.invoke()
    }

    private fun onRebuiltNavigationClick(view: View) {
        onNavigationClick?.invoke()
    }
}
