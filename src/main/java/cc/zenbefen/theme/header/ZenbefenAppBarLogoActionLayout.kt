/*
 * Builds an app bar from an inflated layout that holds a logo, a navigation icon button and an
 * action container. The action container stays a ViewStub until actionContainer is first read. The
 * constructor reads styled attributes, inflates the layout, and then applies the logo, icon and
 * description. The navigation button is created on demand by getOrCreateNavigationIcon, cached in
 * navigationIconButton, and rebuilt with the layout for the new design when onContentDesignChanged
 * runs. Clicks go through onNavigationClick, which is read at click time. Each layout pass hides
 * the logo while the inflated action container reaches over it, and shows the logo again once
 * there is room.
 */
package cc.zenbefen.theme.header

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cc.zenbefen.theme.list.backRes
import cc.zenbefen.theme.material.ZenbefenImageView
import cc.zenbefen.theme.material.ZenbefenMaterialIconButton
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.postToParent
import com.google.android.flexbox.FlexboxLayout
import app.resources5.ResourceIds
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res3.ViewIds

/**
 * App bar layout with a logo, a navigation icon and a lazily inflated action container.
 */
class ZenbefenAppBarLogoActionLayout : ActionBarLayout {

    private val logoView: ZenbefenImageView by lazy { findViewById<ZenbefenImageView>(ViewIds.logo)!! }
    /**
     * The first read of this property inflates the stub and sets actionLayoutInflated, so onLayout
     * can compare positions without forcing the inflation itself.
     */
    private val actionLayout by lazy {
        actionLayoutInflated = true
        findViewById<ViewStub>(ViewIds.actionLayoutStub)!!.inflate() as FlexboxLayout
    }

    private var actionLayoutInflated = false

    private var navigationIconButton: ZenbefenMaterialIconButton? = null

    /**
     * The button's click listener reads this when clicked, so a value assigned after the button
     * exists still takes effect; setNavigationOnClickListener overwrites it.
     */
    var onNavigationClick: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ThemeAttrs.appBarLogoActionStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {

        clipChildren = false
        clipToPadding = false

        @SuppressLint("CustomViewStyleable")
        val ta = context.obtainStyledAttributes(
            attrs,
            Styleable.appBarLogoAction,
            defStyleAttr,
            StyleRes.appBarLogoAction
        )

        innerContentDesign = ta.getInt(Styleable.appBarLogoActionContentDesign, 0)
        val logoViewSrc = ta.getResourceId(Styleable.appBarLogoActionLogo, 0)
        val icon = ta.getResourceId(Styleable.appBarLogoActionNavigationIcon, 0)
        val contentDescriptionId = ta.getResourceId(Styleable.appBarLogoActionNavigationContentDescription, 0)
        // The array is recycled before inflation. Each of the three resource ids defaults to 0,
        // meaning not set, and the matching step below is skipped for 0.
        ta.recycle()

        // This must run before logoView or the navigation container is looked up, because those
        // lookups assert with !! that the views exist.
        LayoutInflater.from(context).inflate(LayoutIds.appBarLogoAction, this, true)
        if (logoViewSrc != 0) {
            logoView.setImageResource(logoViewSrc)
        }
        if (icon != 0) {
            setNavigationZenbefenIcon(icon)
        }
        if (contentDescriptionId != 0) {
            // This creates the button even when no icon attribute was given, so a description
            // alone still yields a button.
            getOrCreateNavigationIcon().contentDescription = context.getString(contentDescriptionId)
        }
    }

    override val actionContainer: FlexboxLayout
        get() = actionLayout

    /**
     * Returns the cached button, or inflates one into the navigation container and caches it. The
     * layout follows contentDesign: 1 and 2 have their own layouts, and any other value uses the
     * default one.
     */
    private fun getOrCreateNavigationIcon(): ZenbefenMaterialIconButton {
        navigationIconButton?.let { return it }
        val navigationContainer = findViewById<FrameLayout>(ViewIds.navigationIconContainer)!!
        val inflater = LayoutInflater.from(context)
        val layoutRes = when (contentDesign) {
            1 -> LayoutIds.navigationIconButtonDesign1
            2 -> LayoutIds.navigationIconButtonDesign2
            else -> LayoutIds.navigationIconButton
        }
        val button = inflater.inflate(layoutRes, navigationContainer, false) as ZenbefenMaterialIconButton
        button.setId(ViewIds.navigationIcon)
        button.text = navigationIconButton?.text
        button.contentDescription = navigationIconButton?.contentDescription
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            button.tooltipText = navigationIconButton?.tooltipText
        }
        navigationIconButton = button
        // The listener reads onNavigationClick when clicked rather than capturing its current
        // value.
        button.setOnClickListener { onNavigationClick?.invoke() }
        navigationContainer.addView(button)
        button.postToParent(4.dpToPxInt())
        return button
    }

    /**
     * Also drops the cached button, so the next setter inflates a fresh one with the current
     * design.
     */
    fun clearNavigationIcon() {
        val navigationContainer = findViewById<FrameLayout>(ViewIds.navigationIconContainer)!!
        navigationContainer.removeAllViews()
        navigationIconButton = null
    }

    /**
     * Each of these three presets sets an icon and a matching description, creating the button if
     * needed.
     */
    fun setDefaultNavigation() {
        setNavigationZenbefenIcon(backRes)
        setNavigationContentDescription(ResourceIds.defaultNavigationDescription)
    }

    fun setAlternateNavigation() {
        setNavigationZenbefenIcon(ResourceIds.alternateNavigationIcon)
        setNavigationContentDescription(ResourceIds.alternateNavigationDescription)
    }

    fun setBackNavigation() {
        setNavigationZenbefenIcon(ResourceIds.backIcon)
        setNavigationContentDescription(ResourceIds.backNavigationDescription)
    }

    override fun onContentDesignChanged(design: Int) {
        super.onContentDesignChanged(design)
        // Without a button nothing is rebuilt; a button made later picks its layout at that time.
        val oldButton = navigationIconButton ?: return
        oldButton.setOnClickListener(null)
        val navigationContainer = findViewById<FrameLayout>(ViewIds.navigationIconContainer)!!
        val inflater = LayoutInflater.from(context)
        val layoutRes = when (design) {
            1 -> LayoutIds.navigationIconButtonDesign1
            2 -> LayoutIds.navigationIconButtonDesign2
            else -> LayoutIds.navigationIconButton
        }
        val button = inflater.inflate(layoutRes, navigationContainer, false) as ZenbefenMaterialIconButton
        button.setId(ViewIds.navigationIcon)
        // navigationIconButton still refers to the old button here, so its text, description and
        // tooltip carry over; the field is reassigned only afterwards.
        button.text = navigationIconButton?.text
        button.contentDescription = navigationIconButton?.contentDescription
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            button.tooltipText = navigationIconButton?.tooltipText
        }
        navigationIconButton = button
        button.setOnClickListener { onNavigationClick?.invoke() }
        // The old button leaves the container only after its replacement is fully built.
        navigationContainer.removeView(oldButton)
        navigationContainer.addView(button)
        button.postToParent(4.dpToPxInt())
    }

    /**
     * The logo is set INVISIBLE rather than GONE, so its bounds stay in place. For example, with
     * the logo's right edge at 120 px and the action container's left edge at 110 px, the logo
     * hides; it returns once that left edge passes 120 px, but only if it has a drawable.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Checking the flag first keeps this pass from inflating the stub through the lazy
        // property.
        if (actionLayoutInflated) {
            if (actionLayout.left <= logoView.right) {
                if (logoView.visibility == VISIBLE) {
                    logoView.visibility = INVISIBLE
                }
            } else {
                if (logoView.visibility == INVISIBLE && logoView.drawable != null) {
                    logoView.visibility = VISIBLE
                }
            }
        } else {
            if (logoView.visibility == INVISIBLE && logoView.drawable != null) {
                logoView.visibility = VISIBLE
            }
        }
    }

    fun setNavigationZenbefenIcon(@DrawableRes resId: Int) {
        getOrCreateNavigationIcon().setIcon(resId)
    }

    fun setNavigationContentDescription(@StringRes descriptionId: Int) {
        getOrCreateNavigationIcon().contentDescription = context.getString(descriptionId)
        // tooltipText exists only from API 26, so older versions get the description alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getOrCreateNavigationIcon().tooltipText = context.getString(descriptionId)
        }
    }

    fun setNavigationOnClickListener(listener: View.OnClickListener?) {
        // The wrapper passes the button that exists at click time, which can be null after
        // clearNavigationIcon. A null listener clears onNavigationClick.
        onNavigationClick = listener?.let { { it.onClick(navigationIconButton) } }
    }
}
