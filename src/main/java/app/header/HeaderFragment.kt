/*
 * Base fragment that shows a header app bar above a list and rebuilds both whenever the
 * activity-scoped view model publishes a new header or theme. onCreateView inflates the binding
 * and configures the app bar and list. onViewCreated subscribes to the header and theme live data,
 * and both routes end in applyHeader. applyHeader asks the subclass for list items, pushes a
 * possibly reverted header copy into the app bar, syncs the tab layout, and rebuilds the title
 * only when the design changes. onResume posts a delayed runnable that enables widget animation
 * once, and onDestroyView removes that runnable and the listeners and clears cached state so a
 * recreated view starts fresh.
 */
package app.header

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.animation.OvershootItemAnimator
import app.constructor.fragment.UpgradeDialogFragment
import app.factory.WidgetFragmentFactory
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.navigateBack
import app.res.Drawables
import app.resources5.ResourceIds
import app.templates.ThemeMode
import app.util.ZenbefenListAdapter
import app.widget.filter.WidgetAddCallbacks
import cc.zenbefen.constructor.viewmodel.GaltaVexViewModel
import cc.zenbefen.constructor.widget.header.ConstructorHeaderWidgetFactory
import cc.zenbefen.constructor.widget.header.WidgetListAppBarLayout
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.other.DeviceTags
import cc.zenbefen.theme.header.DeviceAppBarLayout.Companion.designIndex
import cc.zenbefen.theme.material.isNightMode
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.DeviceRefreshListBinding

abstract class HeaderFragment : EnhancedGaugeTheme() {

    lateinit var themeProvider: WidgetFragmentFactory

    lateinit var widgetMenuInterceptor: WidgetAddCallbacks

    private var binding: DeviceRefreshListBinding? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Together with lastCustomDesign, caches what the current title was built from; null means no
     * title has been built for this view yet.
     */
    private var lastDesign: Int? = null
    private var lastCustomDesign: Boolean? = null

    private val headerViewModel: GaltaVexViewModel by activityViewModels()
    /**
     * Theme used by the last applyHeader call; the theme observer compares against it to skip
     * rebuilds when the theme value did not change.
     */
    private var themeMode: ThemeMode = ThemeMode.None

    /**
     * Lazy, so one function instance serves every header emission; after applying the header it
     * also stops any swipe-refresh indicator.
     */
    private val headerCallbackProvider = lazy {
        { newHeader: Header ->
            applyHeader(newHeader)
            binding?.swipeRefresh?.setRefreshing(false)
        }
    }

    protected open val isAnimateWidgetsEnabled: Boolean = true

    /**
     * Built once per fragment instance and reused for every header; requireContext means first
     * access must happen while attached, which holds because only applyHeader reads it.
     */
    private val deviceTagsProvider = lazy { WidgetListAppBarLayout.createDefaultTags(requireContext()) }

    /**
     * Lazy, so onResume posts and onDestroyView removes the very same Runnable instance;
     * removeCallbacks matches by instance, so a fresh object would not be removed.
     */
    private val animationRunnableProvider = lazy {
        Runnable {
            val scene = binding?.appbar ?: return@Runnable
            // Already animating, so a repeated post changes nothing.
            if (scene.animateWidgets) {
                return@Runnable
            }
            scene.animateWidgets = true
        }
    }

    protected val listAdapter: ZenbefenListAdapter?
        get() = binding?.run { list.adapter as ZenbefenListAdapter? }

    private fun getHeaderCallback() = headerCallbackProvider.value

    private fun getDeviceTags() = deviceTagsProvider.value

    private fun getAnimationRunnable() = animationRunnableProvider.value

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    protected fun requireBinding(): DeviceRefreshListBinding = binding!!

    protected fun getViewModel() : GaltaVexViewModel {
        return headerViewModel
    }

    protected fun isDarkTheme() = getViewModel().theme.value == ThemeMode.Dark

    /**
     * True for Light, None and a null theme value, so it is not the same test as themeMode ==
     * ThemeMode.Light used in applyHeader.
     */
    protected fun isLightTheme() = getViewModel().theme.value != ThemeMode.Dark

    private fun showBetaDialog() {
        UpgradeDialogFragment().show(childFragmentManager, "beta_dialog")
    }

    open fun onListCreated(list: RecyclerView) { }

    /**
     * sameTheme is true when theme equals uiTheme; isLight is true only when theme is exactly
     * Light.
     */
    abstract fun createAdapterItems(header: Header, sameTheme: Boolean, isLight: Boolean) : Array<ListItem>

    open fun onAdapterCreated(adapter: ZenbefenListAdapter) { }

    fun setHeaderListener(headerListener: (Header) -> Boolean) {
        getViewModel().updateHeader(headerListener)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return DeviceRefreshListBinding.inflate(inflater, group, false).also {
            binding = it
            if (isAnimateWidgetsEnabled) {
                // Kept so onDestroyView can detach the same listener.
                layoutChangeListener = it.root.attachLayoutListener(it.list)
            }
            // Pull-to-refresh is off; the header callback still resets the refreshing flag.
            it.swipeRefresh.setEnabled(false)

            it.root.setAppBarInsetsListenerFlagged(it.appbar, it.list)

            it.appbar.run {
                hideBackButton()
                setNavigationOnClickListener { this@HeaderFragment.navigateBack() }
                adapterProvider = ConstructorHeaderWidgetFactory()
                hideEmptyWidgets = false
                // Animation starts off; the runnable posted from onResume turns it on.
                animateWidgets = false
            }

            it.list.run {
                adapter = ZenbefenListAdapter().also {
                    onAdapterCreated(it)
                }
                onListCreated(this)
                // Change animations are disabled, so updateItems on existing items runs no change
                // animation.
                itemAnimator = OvershootItemAnimator(OvershootInterpolator(1f)).also {
                    it.supportsChangeAnimations = false
                }
            }
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            // Drops a pending animation post so it cannot run against a view that is being torn
            // down.
            it.root.removeCallbacks(getAnimationRunnable())
            it.appbar.clearActions()
            layoutChangeListener?.also { layoutChangeListener -> it.root.removeOnLayoutChangeListener(layoutChangeListener) }
            (it.list.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
        layoutChangeListener = null
        // Resetting the title cache forces the next view's first applyHeader to build a title.
        lastDesign = null
        lastCustomDesign = null
    }

    override fun onResume() {
        super.onResume()
        if (requireBinding().appbar.animateWidgets) {
            return
        }
        // Enables animation 200 ms after resume, and only while it is still off.
        requireBinding().root.postDelayed(getAnimationRunnable(), 200)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        ViewCompat.requestApplyInsets(view)
        // widgetMenuInterceptor is lateinit and must be assigned before the view is created, or
        // this throws.
        widgetMenuInterceptor.launchFromFragment(this)
        getViewModel().header.observe(viewLifecycleOwner) { newHeader ->
            getHeaderCallback()(newHeader!!)
        }
        getViewModel().theme.observe(viewLifecycleOwner) {
            // A theme arriving before any header is ignored; the header observer later applies it
            // using the current theme.
            val header = getViewModel().header.value ?: return@observe
            if (it != themeMode) {
                applyHeader(header)
            }
        }
    }

    fun applyHeader(header: Header) {
        // E.g. theme Dark and uiTheme Light gives sameTheme false and isLight false.
        themeMode = getViewModel().theme.value ?: ThemeMode.None
        val uiTheme = getViewModel().uiTheme.value ?: ThemeMode.None
        val sameTheme = themeMode == uiTheme
        listAdapter?.updateItems(createAdapterItems(header, sameTheme, themeMode == ThemeMode.Light))
        // A reverted copy is shown when the two theme flags disagree
        val headerCopy = if (isNightMode(resources.configuration)) {
            if (isDarkTheme()) header.copy() else header.revert()
        } else {
            // E.g. night configuration with theme Light gives header.revert(); day configuration
            // with theme None gives a plain copy, because isDarkTheme is false.
            if (isDarkTheme()) header.revert() else header.copy()
        }
        val headerWidgets = headerCopy.getWidgets()
        var deviceTags: DeviceTags? = null
        // Only the first DeviceTags widget in the copy gets the default tags; if there is none,
        // tags are left untouched.
        for (index in 0 until headerWidgets.size()) {
            val widget = headerWidgets.valueAt(index)
            if (widget is DeviceTags) {
                deviceTags = widget
                break
            }
        }
        deviceTags?.tags = getDeviceTags()
        binding?.appbar?.setHeader(headerCopy)
        val tabsWidget = headerCopy.getTabsWidget()
        if (tabsWidget != null) {
            // Null when the limit is inactive.
            val widgetLimit = if (getViewModel().widgetLimit.isActive) {
                getViewModel().widgetLimit.getWidgetItemCountLimit(WidgetType.TABS)
            } else null
            requireBinding().appbar.getOrAddTabLayout().setTabs(tabsWidget.getTabs(), tabsWidget.analytics, tabsWidget.getSelection(), widgetLimit, false)
        } else {
            // A header without a tabs widget removes any tab layout left from an earlier header.
            requireBinding().appbar.removeTabLayout()
        }

        val content = header.getContent(isLightTheme())
        val design = content.designIndex(isLightTheme())
        // Rebuilds the title only on the first call or when the design index or custom-design flag
        // changed.
        if (lastDesign == null || lastDesign != design || lastCustomDesign != header.isCustomDesign) {
            lastDesign = design
            lastCustomDesign = header.isCustomDesign
            val spannableStringBuilder = SpannableStringBuilder(getString(ResourceIds.header_constructor_title))
            // Six spaces are added and the icon covers the last four, leaving two plain spaces
            // between title and icon; for a 10-character title the span covers 12 to 16.
            spannableStringBuilder.append("      ")
            spannableStringBuilder.setSpan(
                ImageSpan(
                    requireContext(),
                    if (header.isCustomDesign && design == 2) Drawables.ic_beta_alt else Drawables.ic_beta
                ), spannableStringBuilder.length - 4, spannableStringBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Same range as the icon, so tapping the icon opens the beta dialog.
            spannableStringBuilder.setSpan(object :
                                      ClickableSpan() {
                override fun onClick(view: View) {
                    showBetaDialog()
                }
            }, spannableStringBuilder.length - 4, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding?.appbar?.title = spannableStringBuilder
        }
    }
}
