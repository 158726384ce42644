/*
 * Hosts a content frame, a navigationBar, a bottomBar and start/end menus, and rearranges them for
 * narrow and wide windows. onCreateView inflates the binding and wires the touch, inset and layout
 * listeners, and onViewCreated reads the window size, picks a nav layout state and registers the
 * back handler. Menu changes come from showMenu, hideMenu or a change in window shape and go
 * through refreshMenuState. That method turns menuOpen, wideScreen and endAligned into a
 * DrawerState2, then either snaps to a ConstraintSet or animates translations. View access goes
 * through bindingNullable, which is set only between onCreateView and onDestroyView.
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
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.window.layout.WindowMetricsCalculator
import app.resource.DimenRes
import app.resource.StringRes
import app.ui.binding3.MainNavWideBinding
import app.util2.DeviceUtils
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.MaterialShapeDrawable

internal abstract class ResponsiveNavFragment : Fragment() {
    /**
     * Subclasses return false to skip filling both bars' menus in onCreateView; setLayoutState
     * still calls setupNavigationView on a bar whose menu is empty.
     */
    protected open val shouldSetupNav: Boolean = true

    /**
     * Non-null view of bindingNullable that throws if read before onCreateView or after
     * onDestroyView, so callbacks that may fire late read bindingNullable instead.
     */
    protected val binding: MainNavWideBinding get() = bindingNullable!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the window is wider than tall, wideScreen flips here and the menu snaps to its
        // horizontal closed constraints without animating.
        updateWindowSize()
        updateStateFromWidth()
        // Registered against viewLifecycleOwner so the dispatcher drops it when the view is
        // destroyed; the same lazy callback is added again for a recreated view and keeps its
        // enabled flag.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = MainNavWideBinding.inflate(inflater, container, false)
            .also { this.bindingNullable = it }
        val contentFrame = binding.contentFrame
        contentFrame.consumeTouchEvents()
        // Returning true for every event keeps touches on clickView from reaching views below;
        // only ACTION_UP closes the menu, and hideMenu does nothing when it is already closed.
        binding.clickView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) hideMenu()
            true
        }
        // Invisible child that reports configuration changes so the window size is re-read
        binding.root.addView(object : View(binding.root.context) {
            protected override fun onConfigurationChanged(newConfig: Configuration?) {
                super.onConfigurationChanged(newConfig)
                updateWindowSize()
            }
        })
        // Reset so setLayoutState compares against Empty; a recreated view would otherwise inherit
        // the old value and skip loading constraints into the new contentFrame.
        layoutState = NavLayoutState.Empty

        val navigationBar = binding.navigationBar
        if (shouldSetupNav) navigationBar.setupNavigationView()
        navigationBar.setOnItemSelectedListener(createNavigationListener())
        // A View listener replaces the bar's own inset handling; returning the insets untouched
        // leaves its padding to the contentFrame listener below.
        navigationBar.setOnApplyWindowInsetsListener { _, insets -> insets }

        // Only a MaterialShapeDrawable background is switched to always draw its compat shadow;
        // other backgrounds are left as they are.
        binding.bottomBar.apply {
            val bg = background
            if (bg != null) {
                if (bg is MaterialShapeDrawable) {
                    bg.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
                }
            }
            if (shouldSetupNav) setupNavigationView()
            setOnItemSelectedListener(createNavigationListener())
        }
        // Every layout pass of contentFrame re-evaluates the nav layout state; setLayoutState
        // returns early when nothing changed, so repeated passes do no constraint work.
        binding.contentFrame.addOnLayoutChangeListener(layoutListener)
        // Status bar top goes to navigationBar, navigation bar bottom to both bars, and the
        // returned insets mark navigation bars as not visible for descendants of contentFrame.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentFrame) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding.navigationBar.updatePadding(top = top, bottom = bottom)
            binding.bottomBar.updatePadding(bottom = bottom)
            WindowInsetsCompat.Builder(insets)
                .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
                .build()
        }
        // While insets animate, such as a keyboard sliding in, descendants get the bottom inset
        // reduced by the bottom bar's height whenever that bar is visible, e.g. 900px with a 168px
        // bar gives 732px, and inset() never goes below zero. DISPATCH_MODE_CONTINUE_ON_SUBTREE
        // still lets children receive their own callbacks.
        ViewCompat.setWindowInsetsAnimationCallback(
            binding.contentFrame,
            object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // Reads bindingNullable rather than binding so a dispatch during teardown sees
                    // null instead of throwing.
                    val bottomBar = bindingNullable?.bottomBar
                    if (bottomBar != null && bottomBar.visibility == View.VISIBLE) {
                        return WindowInsetsCompat.Builder(insets.inset(0, 0, 0, bottomBar.height))
                            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
                            .build()
                    }
                    return insets
                }
            }
        )
        return binding.root
    }

    /**
     * Fills a bar's menu; called on both bars from onCreateView when shouldSetupNav is true, and
     * from setLayoutState on whichever bar is targeted while its menu is empty.
     */
    protected abstract fun NavigationBarView.setupNavigationView(): Unit

    /**
     * Called once per bar, so navigationBar and bottomBar each get their own listener instance.
     */
    protected abstract fun createNavigationListener(): NavigationBarView.OnItemSelectedListener

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling a running set fires its end listener, which reads binding, so this must
        // happen before bindingNullable is cleared.
        animatorSet?.cancel()
        animatorSet = null
        bindingNullable?.apply {
            clickView.setOnTouchListener(null)
            navigationBar.setOnItemSelectedListener(null)
            bottomBar.setOnItemSelectedListener(null)
            contentFrame.removeOnLayoutChangeListener(layoutListener)
            ViewCompat.setWindowInsetsAnimationCallback(contentFrame, null)
        }
        // From here binding throws; only bindingNullable may be read until the next onCreateView.
        bindingNullable = null
    }

    /**
     * Snaps the whole root to the constraints for state with no animation; refreshMenuState uses
     * it when the window's shape flips.
     */
    private fun applyMenuConstraints(state: DrawerState2) {
        ConstraintSet().apply {
            load(
                requireContext(),
                resolveLayoutId(
                    state,
                    isStartMenuEnabled
                )
            )
            applyTo(binding.root)
        }
    }

    /**
     * Selects the Split constraint variants for horizontal states, and decides whether horizontal
     * states move the other menu or shift the content instead.
     */
    protected open val isStartMenuEnabled: Boolean = true

    /**
     * Hook run at the end of each setLayoutState call that actually changes the state.
     */
    protected open fun onStateChanged(state: NavLayoutState) {
    }

    /**
     * Animates translationX of both menus, contentFrame and clickView from their current values to
     * targets chosen by state and layout direction, after setting elevation and visibility so the
     * moving views stack correctly.
     */
    private fun animateMenuState(state: DrawerState2) {
        // Cancelling first matters: the old set's end listener may hide the menus, and that has to
        // happen before this call makes the new menu visible.
        animatorSet?.cancel()
        // The slide distance, e.g. a 280px sideMenuWidth; each branch flips its sign for layout
        // direction.
        var menuOffset =
            resources.getDimensionPixelSize(DimenRes.sideMenuWidth).toFloat()

        // Vertical states raise content and clickView 16dp above the menus, so the content slides
        // off a menu underneath; horizontal states raise the menus above the content instead.
        if (state is DrawerState2.VerticalState) {
            binding.startMenuLayout.elevation = 0f
            binding.endMenuLayout.elevation = 0f
            binding.contentFrame.elevation = dpToPx(16f)
            binding.clickView.elevation = dpToPx(16f)
        } else {
            binding.startMenuLayout.elevation = dpToPx(16f)
            binding.endMenuLayout.elevation = dpToPx(16f)
            binding.contentFrame.elevation = dpToPx(0f)
            binding.clickView.elevation = dpToPx(0f)
        }


        // Only the menu that can open is shown; when neither flag is set, visibility is left alone
        // here and the end listener hides all three views.
        if (state.startOpenable) {
            binding.startMenuLayout.visibility = View.VISIBLE
            binding.endMenuLayout.visibility = View.GONE
            binding.clickView.visibility = View.VISIBLE
        } else if (state.endOpenable) {
            binding.startMenuLayout.visibility = View.GONE
            binding.endMenuLayout.visibility = View.VISIBLE
            binding.clickView.visibility = View.VISIBLE
        }


        val animatorSet = AnimatorSet()

        if (state is DrawerState2.VerticalState) {
            when (state) {
                DrawerState2.VerticalState.Closed -> animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                        binding.startMenuLayout,
                        "translationX",
                        0f
                    ),
                    ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                )

                DrawerState2.VerticalState.StartOpened -> {
                    // With a 280px offset in a left-to-right layout, contentFrame and clickView
                    // end at -280, and in right-to-left at +280; both menus go to 0.
                    if (!DeviceUtils.isRtl(requireContext())) menuOffset = -menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(
                            binding.contentFrame,
                            "translationX",
                            menuOffset
                        ),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", menuOffset)
                    )
                }

                else -> { // EndOpened
                    // Mirror of StartOpened: content moves to +280 left-to-right and -280
                    // right-to-left.
                    if (DeviceUtils.isRtl(requireContext())) menuOffset = -menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(
                            binding.contentFrame,
                            "translationX",
                            menuOffset
                        ),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", menuOffset)
                    )
                }
            }
        } else {
            when (state) {
                // With the start menu enabled the content stays at 0 and the end menu moves to
                // -280 (left-to-right) or +280; otherwise content shifts as in the vertical state.
                DrawerState2.HorizontalState.StartOpened -> if (isStartMenuEnabled) {
                    val w = if (!DeviceUtils.isRtl(requireContext())) -menuOffset else menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(
                            binding.endMenuLayout,
                            "translationX",
                            w
                        ),
                        ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                    )
                } else {
                    if (!DeviceUtils.isRtl(requireContext())) menuOffset = -menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(
                            binding.contentFrame,
                            "translationX",
                            menuOffset
                        ),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", menuOffset)
                    )
                }

                // With the start menu enabled the start menu moves to +280 (left-to-right) or -280
                // while the content stays at 0.
                DrawerState2.HorizontalState.EndOpened -> if (isStartMenuEnabled) {
                    val t = if (DeviceUtils.isRtl(requireContext())) -menuOffset else menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            t
                        ),
                        ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                    )
                } else {
                    if (DeviceUtils.isRtl(requireContext())) menuOffset = -menuOffset
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.startMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(
                            binding.endMenuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(
                            binding.contentFrame,
                            "translationX",
                            menuOffset
                        ),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", menuOffset)
                    )
                }

                else -> { // Closed
                    // With the start menu disabled, menus, content and clickView all return to 0.
                    if (isStartMenuEnabled) {
                        // Left-to-right pushes the start menu to +280 and the end menu to -280;
                        // right-to-left swaps the signs, and content returns to 0.
                        var storageWidth = menuOffset
                        if (DeviceUtils.isRtl(requireContext())) storageWidth = -storageWidth
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(
                                binding.startMenuLayout,
                                "translationX",
                                storageWidth
                            ),
                            ObjectAnimator.ofFloat(
                                binding.endMenuLayout,
                                "translationX",
                                -storageWidth
                            ),
                            ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                            ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                        )
                    } else {
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(binding.startMenuLayout, "translationX", 0f),
                            ObjectAnimator.ofFloat(binding.endMenuLayout, "translationX", 0f),
                            ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                            ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                        )
                    }
                }
            }
        }

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Also runs when the set is cancelled, and uses the state captured by this call,
                // so a cancelled close still hides all three views.
                if (!state.endOpenable && !state.startOpenable) {
                    binding.startMenuLayout.visibility = View.GONE
                    binding.endMenuLayout.visibility = View.GONE
                    binding.clickView.visibility = View.GONE
                }
            }
        })

        this.animatorSet = animatorSet
        // Duration comes from the platform's medium animation time.
        animatorSet.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        this.animatorSet?.start()
    }

    /**
     * Wide means width strictly greater than height, so a 1080x2340 window and a square window
     * both count as narrow; only a change in that flag triggers a refresh, which does not animate.
     */
    private fun updateWindowSize() {
        val act = activity ?: return
        val size = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act)
        screenWidth = size.bounds.width()
        val isWide = screenWidth > size.bounds.height()
        if (wideScreen != isWide) {
            wideScreen = isWide
            refreshMenuState(animate = false)
        }
    }

    /**
     * Returns without work when the resolved state equals menuState, so repeated show or hide
     * calls don't restart the animation.
     */
    private fun refreshMenuState(animate: Boolean = true) {
        val newState = resolveMenuState(menuOpen, wideScreen, endAligned)

        if (menuState == newState) return
        menuState = newState

        if (animate) animateMenuState(newState)
        else applyMenuConstraints(newState)
    }

    /**
     * Disabling the back callback lets later back presses reach other handlers.
     */
    fun hideMenu() {
        if (!menuOpen) return
        menuOpen = false
        backCallback.isEnabled = false
        refreshMenuState()
    }

    /**
     * endAligned is cleared first, so this always resolves to a StartOpened state; enabling the
     * back callback makes the next back press close the menu.
     */
    fun showMenu() {
        menuOpen = true
        endAligned = false
        backCallback.isEnabled = true
        refreshMenuState()
    }

    companion object LayoutResolver {
        /**
         * When open, width picks Horizontal (wide) or Vertical (narrow) and isEndAligned picks End
         * or Start; when closed only width matters. Example: open, wide, not end-aligned gives
         * HorizontalState.StartOpened.
         */
        private fun resolveMenuState(
            isMenuOpen: Boolean,
            isWideScreen: Boolean,
            isEndAligned: Boolean
        ): DrawerState2 {
            return if (isMenuOpen) {
                if (isWideScreen) {
                    if (isEndAligned) DrawerState2.HorizontalState.EndOpened
                    else DrawerState2.HorizontalState.StartOpened
                } else {
                    if (isEndAligned) DrawerState2.VerticalState.EndOpened
                    else DrawerState2.VerticalState.StartOpened
                }
            } else {
                if (isWideScreen) DrawerState2.HorizontalState.Closed
                else DrawerState2.VerticalState.Closed
            }
        }

        /**
         * Vertical states always map to the single resource, horizontal ones to the Split variant
         * when constraint is true; any other DrawerState2 throws.
         */
        private fun resolveLayoutId(state: DrawerState2, constraint: Boolean): Int {
            return when (state) {
                DrawerState2.VerticalState.EndOpened -> StringRes.menuEndOpened
                DrawerState2.HorizontalState.EndOpened -> if (constraint) StringRes.menuEndOpenedSplit else StringRes.menuEndOpened
                DrawerState2.VerticalState.StartOpened -> StringRes.menuStartOpened
                DrawerState2.HorizontalState.StartOpened -> if (constraint) StringRes.menuStartOpenedSplit else StringRes.menuStartOpened
                DrawerState2.VerticalState.Closed -> StringRes.menuClosed
                DrawerState2.HorizontalState.Closed -> if (constraint) StringRes.menuClosedSplit else StringRes.menuClosed
                else -> throw IllegalArgumentException("Unknown state: $state")
            }
        }
    }


    /**
     * Constraints go to contentFrame only, not the root, and a call with the current state returns
     * at once.
     */
    fun setLayoutState(state: NavLayoutState) {
        if (layoutState == state) return
        layoutState = state
        val layoutId = when (state) {
            NavLayoutState.Landscape -> StringRes.navConstraintsLandscape
            NavLayoutState.Portrait -> StringRes.navConstraintsPortrait
            NavLayoutState.Empty -> StringRes.navConstraintsDefault
        }
        ConstraintSet().apply {
            load(requireContext(), layoutId)
            applyTo(binding.contentFrame)
        }
        // A bar's menu is filled only while it is empty, then each badge visibility stored in
        // menuVisibility is replayed onto it by item id, with getOrCreateBadge making the badge
        // when absent.
        if (state == NavLayoutState.Landscape) {
            if (binding.navigationBar.menu.size() == 0) {
                binding.navigationBar.also {
                    it.setupNavigationView()
                    val visibility = menuVisibility
                    for (index in 0 until visibility.size()) {
                        val itemId = visibility.keyAt(index)
                        val isVisible = visibility.valueAt(index)
                        binding.navigationBar.getOrCreateBadge(itemId).isVisible = isVisible
                    }
                }
            }
        } else {
            if (binding.bottomBar.menu.size() == 0) {
                binding.bottomBar.also {
                    it.setupNavigationView()
                    val visibility = menuVisibility
                    for (index in 0 until visibility.size()) {
                        val itemId = visibility.keyAt(index)
                        val isVisible = visibility.valueAt(index)
                        binding.bottomBar.getOrCreateBadge(itemId).isVisible = isVisible
                    }
                }
            }
        }
        onStateChanged(state)
    }

    /**
     * Landscape or Portrait only when useSplitLayout is true, by the same width greater than
     * height rule as updateWindowSize; otherwise Empty. A detached fragment returns without
     * changing state.
     */
    private fun updateStateFromWidth() {
        val state = if (useSplitLayout) {
            val act = activity ?: return
            val size = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act)
            val width = size.bounds.width()
            val isLandscape = width > size.bounds.height()
            if (isLandscape) NavLayoutState.Landscape else NavLayoutState.Portrait
        } else {
            NavLayoutState.Empty
        }
        setLayoutState(state)
    }

    /**
     * Starts disabled; showMenu and hideMenu toggle it so back presses are caught only while the
     * menu is open.
     */
    private val backCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                hideMenu()
            }
        }
    }

    private var bindingNullable: MainNavWideBinding? = null

    /**
     * Lazy so the very instance added in onCreateView is the one removed in onDestroyView.
     */
    private val layoutListener: View.OnLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateStateFromWidth() }
    }

    /**
     * Menu item id to badge visibility, replayed onto a bar when setLayoutState fills its menu.
     */
    private val menuVisibility: SparseBooleanArray by lazy { SparseBooleanArray() }

    private var endAligned: Boolean = false
    private var animatorSet: AnimatorSet? = null
    private var layoutState: NavLayoutState = NavLayoutState.Empty
    /**
     * Starts as VerticalState.Closed, matching menuOpen and wideScreen both false, so the first
     * refresh in a narrow window changes nothing.
     */
    private var menuState: DrawerState2 = DrawerState2.VerticalState.Closed
    private var menuOpen: Boolean = false
    /**
     * Written only by updateWindowSize; true when the window is wider than tall.
     */
    private var wideScreen: Boolean = false

    private var screenWidth: Int = 0
    private var useSplitLayout: Boolean = false
}
