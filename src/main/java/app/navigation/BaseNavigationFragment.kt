/*
 * Hosts a navigation shell with a bottom bar, a side navigation bar, a slide-out menu and a
 * content frame, and switches between two independent layout states. The drawer state comes from
 * the menu-open flag and the window's landscape check, and it either animates translations or
 * applies a ConstraintSet directly. The navigation layout state (Empty, Portrait or Landscape)
 * comes from updateState on each content layout pass and swaps ConstraintSets through setState.
 * Window insets are routed so that keyboard padding lands on the bars instead of the content. All
 * view work needs the binding, so it only runs between onCreateView and onDestroyView.
 */
package app.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import app.navigation.DrawerState.NarrowState
import app.navigation.DrawerState.WideState
import app.resource.DimenRes
import app.resource.LayoutRes
import app.ui.binding3.MainNavBottomBinding
import app.util2.DeviceUtils
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.MaterialShapeDrawable

abstract class BaseNavigationFragment : Fragment() {

    /**
     * When false, the wide drawer states reuse the narrow layouts, and the open menu pushes the
     * content aside instead of overlaying it.
     */
    protected open fun usesDefaultLayout(): Boolean = true
    /**
     * When true, both bars get their menu at creation. Otherwise setState fills only the bar in
     * use, and only once its menu is still empty.
     */
    protected open fun usesCustomMenu(): Boolean = true

    // Whether the menu is opened
    private var menuOpen = false
    /**
     * Starts disabled and closeMenu disables it again, so back presses only reach closeMenu while
     * some code has enabled it. It is registered against the view lifecycle in onViewCreated.
     */
    private val backCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = closeMenu()
        }
    }
    private var windowWidth = 0
    private var tablet = false
    private var landscape = false
    private var binding: MainNavBottomBinding? = null
    private var animator: AnimatorSet? = null
    /**
     * The last drawer state handed to refreshState, so repeated calls with the same inputs skip
     * animating.
     */
    private var layoutState: DrawerState = NarrowState.NarrowClosed
    private var currentState: NavLayoutState = NavLayoutState.Empty
    /**
     * Together with currentState, this lets setState skip repeated states, while still forcing the
     * first application after a view is inflated.
     */
    private var stateApplied = false

    /**
     * Badge visibility keyed by menu item id. It is replayed onto whichever bar setState
     * configures.
     */
    private val checkedItems by lazy { SparseBooleanArray() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MainNavBottomBinding.inflate(inflater, container, false).apply {
            this@BaseNavigationFragment.binding = this
            contentFrame.consumeTouchEvents()
            // Closing menu when user taps the click view.
            clickView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    closeMenu()
                }
                // Returning true consumes every touch on the click view, so taps on the dimmed
                // area never reach the content underneath.
                true
            }

            // A blank child view added only to receive configuration changes, which then
            // re-measure the window and may switch the drawer between narrow and wide.
            root.addView(object : View(root.context) {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    super.onConfigurationChanged(newConfig)
                    updateWindowSize()
                }
            })
            // A newly inflated view has no state applied yet, so the guard in setState does not
            // compare against a previous view.
            currentState = NavLayoutState.Empty
            stateApplied = false
            // These defaults mean updateWindowSize in onViewCreated sees a change whenever the
            // window is wider than tall. For example, 2400x1080 flips landscape to true and
            // applies the wide-closed constraints without animation.
            landscape = false
            layoutState = NarrowState.NarrowClosed
            navigationBar.apply {
                if (usesCustomMenu()) {
                    configureNavigation(this)
                }
                setOnItemSelectedListener(createItemListener())
                // Returning the insets untouched replaces the bar's own inset handling, so its
                // padding comes only from the contentFrame listener below.
                setOnApplyWindowInsetsListener { _, insets ->
                    insets
                }
            }
            bottomBar.apply {
                (background as? MaterialShapeDrawable)?.setShadowCompatibilityMode(
                    MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
                )

                if (usesCustomMenu()) {
                    configureNavigation(this)
                }
                setOnItemSelectedListener(createItemListener())
            }
            contentFrame.apply {
                addOnLayoutChangeListener(layoutChangeListener)
                // Pushes insets onto the bars. For example, with a 48px status bar and an 800px
                // keyboard, the navigation bar gets 48 top and 800 bottom padding, and the bottom
                // bar gets 800 bottom. With no keyboard, both bottoms are 0.
                ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                    val sb = WindowInsetsCompat.Type.systemBars()
                    val ime = WindowInsetsCompat.Type.ime()
                    val bottom = insets.getInsets(ime).bottom

                    navigationBar.updatePadding(
                        top = insets.getInsets(sb).top,
                        bottom = bottom,
                    )
                    bottomBar.updatePadding(bottom = bottom)

                    // Children of the content frame see the keyboard as hidden, so they do not
                    // also pad for it on top of the bars.
                    WindowInsetsCompat.Builder(insets)
                        .setVisible(ime, false)
                        .build()
                }
                // Continue-on-subtree lets the children still receive these animation callbacks
                // while the keyboard moves.
                ViewCompat.setWindowInsetsAnimationCallback(
                    this,
                    object : WindowInsetsAnimationCompat.Callback(
                        WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
                    ) {
                        override fun onProgress(
                            insets: WindowInsetsCompat,
                            animations: MutableList<WindowInsetsAnimationCompat>
                        ): WindowInsetsCompat {
                            return this@BaseNavigationFragment.binding?.bottomBar?.let { bottomView ->
                                if (bottomView.isVisible) {
                                    // While the keyboard animates, the bottom bar's height is
                                    // taken off the bottom inset. For example, a 168px bar shrinks
                                    // a 900px keyboard inset to 732, because the bar already sits
                                    // above that space.
                                    WindowInsetsCompat.Builder(
                                        insets.inset(
                                            0,
                                            0,
                                            0,
                                            bottomView.height
                                        )
                                    )
                                        .setVisible(WindowInsetsCompat.Type.ime(), false)
                                        .build()
                                } else {
                                    // Bottom navigation not visible let system apply insets
                                    insets
                                }
                            } ?: insets
                        }
                    }
                )
            }

        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling before the binding is cleared matters, because cancel triggers the end
        // listener, and that listener calls requireBinding.
        animator?.cancel()
        animator = null
        binding?.apply {
            clickView.setOnTouchListener(null)
            navigationBar.setOnItemSelectedListener(null)
            bottomBar.setOnItemSelectedListener(null)
            contentFrame.apply {
                removeOnLayoutChangeListener(layoutChangeListener)
                ViewCompat.setWindowInsetsAnimationCallback(this, null)
            }
        }
        binding = null
    }

    /**
     * Called for each bar at creation when usesCustomMenu is true, and from setState whenever the
     * bar about to be shown has an empty menu.
     */
    protected abstract fun configureNavigation(bottomNav: NavigationBarView)

    protected abstract fun createItemListener(): NavigationBarView.OnItemSelectedListener

    /**
     * Animates to the closed state for the current orientation. Nothing happens if that state is
     * already the recorded one.
     */
    fun closeMenu() {
        menuOpen = false
        backCallback.isEnabled = false
        refreshState()
    }

    /**
     * Runs on every layout pass of the content frame. The guard in setState keeps repeated
     * identical states from reloading constraints.
     */
    private val layoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records the window width and the landscape flag before choosing the layout state. This
        // may apply drawer constraints without animation.
        updateWindowSize()
        updateState()
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backCallback,
        )
    }

    /**
     * Called at the end of each setState call that gets past its repeat guard, after constraints
     * and menus are in place.
     */
    protected open fun onStateChanged(state: NavLayoutState) {
    }

    /**
     * Animates menu to provided state
     */
    private fun animateToState(drawerState: DrawerState) {
        // Cancelling first fires the previous end listener, which may hide the menu. The
        // visibility set below then happens after that, so an opening animation is not hidden by a
        // cancelled close.
        animator?.cancel()

        val isNarrowState = drawerState is NarrowState

        // In narrow states, the content and click view sit 16dp above the menu, so moving them
        // reveals the menu underneath. In wide states, the menu is raised above them instead.
        if (isNarrowState) {
            requireBinding().apply {
                menuLayout.elevation = 0f
                contentFrame.elevation = 16f.dpToPx()
                clickView.elevation = 16f.dpToPx()

                if (drawerState == NarrowState.NarrowOpened) {
                    menuLayout.visibility = View.VISIBLE
                    clickView.visibility = View.VISIBLE
                }
            }
        } else {
            requireBinding().apply {
                menuLayout.elevation = 16f.dpToPx()
                contentFrame.elevation = 0f.dpToPx()
                clickView.elevation = 0f.dpToPx()
                if (drawerState == WideState.WideOpened) {
                    menuLayout.visibility = View.VISIBLE
                    clickView.visibility = View.VISIBLE
                }
            }
        }

        // The menu width in pixels is the travel distance for every slide. For example, with a
        // 280px width, the content moves to 280 when opened.
        val capacity = requireContext().resources.getDimensionPixelSize(DimenRes.menuWidth).toFloat()
        val animators = AnimatorSet()
        if (isNarrowState) {

            if (drawerState == NarrowState.NarrowOpened) {
                // Under right-to-left layout the content slides left, so the same 280px becomes
                // -280.
                val dir = if (DeviceUtils.isRtl(requireContext())) -1 else 1
                animators.playTogether(
                    ObjectAnimator.ofFloat(
                        requireBinding().menuLayout, "translationX", 0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().contentFrame,
                        "translationX",
                        capacity * dir
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().clickView,
                        "translationX",
                        capacity * dir
                    )
                )
            } else {
                // Closing narrow returns everything to 0. The menu stays at 0 because the raised
                // content covers it until the end listener hides it.
                animators.playTogether(
                    ObjectAnimator.ofFloat(
                        requireBinding().menuLayout, "translationX", 0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().contentFrame,
                        "translationX",
                        0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().clickView,
                        "translationX",
                        0f
                    )
                )
            }
        } else if (drawerState == WideState.WideOpened) {
            // The default wide layout keeps the content still and lets the raised menu lie over it
            // at its resting position.
            if(usesDefaultLayout()) {
                animators.playTogether(
                    ObjectAnimator.ofFloat(
                        requireBinding().menuLayout, "translationX", 0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().contentFrame,
                        "translationX",
                        0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().clickView,
                        "translationX",
                        0f
                    )
                )
            } else {
                // Without the default layout, wide opening pushes the content the same way narrow
                // opening does.
                val dir = if (DeviceUtils.isRtl(requireContext())) -1 else 1
                animators.playTogether(
                    ObjectAnimator.ofFloat(
                        requireBinding().menuLayout, "translationX", 0f
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().contentFrame,
                        "translationX",
                        capacity * dir
                    ),
                    ObjectAnimator.ofFloat(
                        requireBinding().clickView,
                        "translationX",
                        capacity * dir
                    )
                )
            }
        } else {
            // Wide closing moves the menu off by its own width toward the start edge, while the
            // content rests at 0. That is -280 for left-to-right and +280 for right-to-left with a
            // 280px menu.
            val dir = if (DeviceUtils.isRtl(requireContext())) 1 else -1
            animators.playTogether(
                ObjectAnimator.ofFloat(
                    requireBinding().menuLayout, "translationX", capacity * dir
                ),
                ObjectAnimator.ofFloat(
                    requireBinding().contentFrame, "translationX", 0f
                ),
                ObjectAnimator.ofFloat(
                    requireBinding().clickView, "translationX", 0f
                )
            )
        }

        // Hiding only for the closed states, and also on cancel, keeps the invisible menu and
        // click view from catching touches.
        animators.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                if (drawerState == NarrowState.NarrowClosed || drawerState == WideState.WideClosed) {
                    requireBinding().menuLayout.visibility = View.GONE
                    requireBinding().clickView.visibility = View.GONE
                }
            }
        })

        animator = animators.also {
            it.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        }
        animator?.start()
    }

    /**
     * Fetches current window width
     */
    private fun updateWindowSize() {
        activity?.apply {
            // Measures the activity window, not the display, so split-screen and freeform sizes
            // count.
            val windowMetrics: WindowMetrics =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            windowWidth = windowMetrics.bounds.width()

            // A square window counts as portrait. For example, 1080x1080 gives false, and 1200x800
            // gives true.
            val newLandscape = windowWidth > windowMetrics.bounds.height()
            if (landscape != newLandscape) {
                landscape = newLandscape
                // Orientation changes jump straight to the final constraints instead of animating
                // the slide.
                refreshState(useAnimation = false)
            }
        }
    }

    /**
     * Applies state change without animation, e.g. on orientation change.
     */
    private fun applyConstraints(drawerState: DrawerState) {
        // Replaces the root's constraints with the ones stored in the chosen layout resource.
        // Translations set by earlier animations are left as they are.
        ConstraintSet().apply {
            load(
                requireContext(),
                getStateResId(drawerState, usesDefaultLayout())
            )
            applyTo(requireBinding().root)
        }
    }

    private fun requireBinding(): MainNavBottomBinding {
        // Throws when called outside the view lifecycle, where binding is null.
        return binding!!
    }

    /**
     * Uses the landscape flag as the wide flag, giving four combinations, one per DrawerState
     * object.
     */
    private fun stateFor(menuOpen: Boolean, isWideScreen: Boolean): DrawerState {
        return if (isWideScreen) {
            if (menuOpen) WideState.WideOpened else WideState.WideClosed
        } else {
            if (menuOpen) NarrowState.NarrowOpened else NarrowState.NarrowClosed
        }
    }

    /**
     * Skips when the derived state is unchanged. Otherwise it records the new state before
     * animating, so a second call during the animation is ignored.
     */
    private fun refreshState(useAnimation: Boolean = true) {
        val newState = stateFor(menuOpen, landscape)
        if (layoutState == newState) {
            return
        }

        layoutState = newState
        if (useAnimation) {
            animateToState(newState)
        } else {
            applyConstraints(newState)
        }

    }

    /**
     * Picks the layout state from the current window size and applies it.
     */
    private fun updateState() {
        // Orientation only matters when tablet is set. Otherwise the state is always Empty. A
        // missing activity returns without changing anything.
        val state = if (tablet) {
            activity?.let {
                val currentWindowMetrics = WindowMetricsCalculator.getOrCreate()
                    .computeCurrentWindowMetrics(it)
                if (currentWindowMetrics.bounds.width() > currentWindowMetrics.bounds.height()) {
                    NavLayoutState.Landscape
                } else {
                    NavLayoutState.Portrait
                }
            } ?: return
        } else {
            NavLayoutState.Empty
        }
        setState(state)
    }

    fun setState(state: NavLayoutState) {
        // Skips only after a state has been applied to this view, so the first call after
        // inflation runs even when it equals the Empty default.
        if (stateApplied && currentState == state) {
            return
        }
        stateApplied = true
        currentState = state
        // Each layout state maps to its own layout resource, whose constraints replace the root's.
        val stateLayoutId = when (state) {
            NavLayoutState.Empty -> LayoutRes.navigationEmpty
            NavLayoutState.Portrait -> LayoutRes.navigationPortrait
            NavLayoutState.Landscape -> LayoutRes.navigationLandscape
        }
        ConstraintSet().apply {
            load(requireContext(), stateLayoutId)
            applyTo(requireBinding().root)
        }
        val landscape = state == NavLayoutState.Landscape
        if (landscape) {
            // Only the bar that will be visible gets its menu built, and only once. A bar that
            // already has items keeps them and its badges as they are.
            if (requireBinding().navigationBar.menu.size() == 0) {
                configureNavigation(requireBinding().navigationBar)
                for (i in 0 until checkedItems.size()) {
                    val key = checkedItems.keyAt(i)
                    val value = checkedItems.valueAt(i)

                    // Each stored entry creates the badge if needed and sets whether it shows,
                    // keyed by the menu item id.
                    requireBinding().navigationBar
                        .getOrCreateBadge(key)
                        .setVisible(value)
                }
            }
        } else {
            if (requireBinding().bottomBar.menu.size() == 0) {
                configureNavigation(requireBinding().bottomBar)
                for (i in 0 until checkedItems.size()) {
                    val key = checkedItems.keyAt(i)
                    val value = checkedItems.valueAt(i)

                    requireBinding().bottomBar
                        .getOrCreateBadge(key)
                        .setVisible(value)
                }
            }
        }

        onStateChanged(state)
    }

    companion object {
        /**
         * Wide states fall back to the narrow layouts unless the default layout is used. For
         * example, WideOpened with defaultLayout false loads navigationNarrowOpened.
         */
        fun getStateResId(drawerState: DrawerState, defaultLayout: Boolean): Int {
            return when (drawerState) {
                NarrowState.NarrowOpened -> LayoutRes.navigationNarrowOpened
                NarrowState.NarrowClosed -> LayoutRes.navigationNarrowClosed
                WideState.WideOpened -> if (defaultLayout) {
                    LayoutRes.navigationWideOpened
                } else {
                    LayoutRes.navigationNarrowOpened
                }
                WideState.WideClosed -> if (defaultLayout) {
                    LayoutRes.navigationWideClosed
                } else {
                    LayoutRes.navigationNarrowClosed
                }
            }
        }
    }

}
