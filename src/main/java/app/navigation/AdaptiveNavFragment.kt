/*
 * Hosts a navigation shell that switches between no navigation, a bottom bar and a side navigation
 * bar by window shape, and slides a secondary menu panel beside the content. Window bounds drive
 * two separate choices: onLayoutChanged picks a NavLayoutState whose ConstraintSet goes onto
 * contentFrame, while updateOrientation sets isLandscape, which with isSecondaryOpened resolves a
 * PanelState that is animated or applied as a ConstraintSet on the root. Subclasses supply the
 * item listener and fill each bar in setupNavigationView; badge visibility is recorded and
 * replayed when a bar is filled later. All view work depends on _binding, which exists only
 * between onCreateView and onDestroyView.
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
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.annotation.UiThread
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.util.forEach
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.window.layout.WindowMetricsCalculator
import cc.zenbefen.theme.list.isLtr
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.MaterialShapeDrawable
import app.ui.binding3.MainNavCompactBinding
import com.zenbefen.android.R

abstract class AdaptiveNavFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window, so callers that may run without a view read this field instead.
     */
    private var _binding: MainNavCompactBinding? = null
    /**
     * Written only by updateOrientation; the landscape test compares it with the current window
     * height.
     */
    private var currentScreenWidth = 0
    private var isLandscape = false

    /**
     * Requested panel state; with isLandscape it is the only input to resolveState.
     */
    private var isSecondaryOpened = false
    /**
     * Kept so a new transition or onDestroyView can cancel the running one.
     */
    private var stateAnimator: AnimatorSet? = null
    /**
     * When false, onLayoutChanged always resolves to NavLayoutState.Empty regardless of window
     * size.
     */
    protected var isAdaptiveMode = false
        private set

    /**
     * Passed to resolveLayoutRes as its back flag and used by animateSecondaryState to decide
     * whether the menu or the content moves in the fixed states.
     */
    protected open val isStartSide: Boolean = true
    /**
     * Created disabled and enabled only while the panel is open, so back presses pass to other
     * handlers when it is closed.
     */
    private val backPressedCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                closeSecondary()
            }
        }
    }

    /**
     * Re-attached to both bars after every programmatic selection in selectTab.
     */
    protected abstract val itemSelectedListener: NavigationBarView.OnItemSelectedListener?

    protected open fun shouldHideNavOnCreate(): Boolean = true
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    protected val binding get() = _binding!!

    //region State
    private var currentState: PanelState = PanelState.SwipeState.Closed
    /**
     * Held lazily so the same instance that is added in onCreateView can be removed in
     * onDestroyView; it fires on every layout pass of contentFrame, and applyLayout ignores
     * unchanged results.
     */
    private val layoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onLayoutChanged()
        }
    }
    /**
     * Reset to Empty in onCreateView so the first applyLayout call on a new view always loads a
     * layout.
     */
    private var currentLayout: NavLayoutState = NavLayoutState.Empty
    /**
     * A fragment field, so it outlives the view; entries recorded while no view exists are
     * replayed when a bar is set up in applyLayout.
     */
    private val previousBadgeVisibility by lazy {
        SparseBooleanArray()
    }
    //endregion


    fun selectTab(@IdRes tabId: Int) {
        // Does nothing without a view; the selection is not stored for later.
        _binding?.let { binding ->
            binding.navigationBar.apply {
                // Detaching the listener first keeps itemSelectedListener from receiving this
                // programmatic selection; both bars are updated so they agree after a layout
                // switch.
                setOnItemSelectedListener(null)
                selectedItemId = tabId
                setOnItemSelectedListener(itemSelectedListener)
            }
            binding.bottomBar.apply {
                setOnItemSelectedListener(null)
                selectedItemId = tabId
                setOnItemSelectedListener(itemSelectedListener)
            }
        }
    }


    /**
     * Re-evaluates the layout only on an actual change; setting the same value twice does nothing.
     */
    protected fun setAdaptiveMode(enabled: Boolean) {
        if (this.isAdaptiveMode != enabled) {
            this.isAdaptiveMode = enabled
            onLayoutChanged()
        }
    }

    protected fun setSecondaryFragment(fragment: Fragment, tag: String?) {
        childFragmentManager.commit {
            replace(R.id.fragment_container, fragment, tag)
        }
    }

    /**
     * menuContainer is the menuLayout id, or 0 when no view exists.
     */
    fun setMenuFragment(menu: Fragment) {
        childFragmentManager.commit {
            replace(menuContainer, menu)
        }
    }


    /**
     * Programmatically open the secondary panel.
     */
    fun openSecondary() {
        // Not guarded like closeSecondary; a repeat call is absorbed because updateSecondaryState
        // returns when the resolved state is unchanged.
        isSecondaryOpened = true
        backPressedCallback.isEnabled = true
        updateSecondaryState()
    }

    /**
     * Programmatically close the secondary panel.
     */
    fun closeSecondary() {
        // The guard stops back handling and the click overlay from re-running the transition on an
        // already closed panel.
        if (isSecondaryOpened) {
            isSecondaryOpened = false
            backPressedCallback.isEnabled = false
            updateSecondaryState()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MainNavCompactBinding.inflate(inflater, container, false)
        _binding = binding

        // The overlay listener returns true for every event, so touches on clickView never reach
        // the content beneath; only ACTION_UP closes the panel.
        binding.contentFrame.consumeTouchEvents()
        binding.clickView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) closeSecondary()
            true
        }

        // Invisible child that reports configuration changes.
        binding.root.addView(object : View(binding.root.context) {
            override fun onConfigurationChanged(newConfig: Configuration?) {
                super.onConfigurationChanged(newConfig)
                updateOrientation()
            }
        })

        currentLayout = NavLayoutState.Empty
        binding.navigationBar.apply {
            // Bars are filled here only when shouldHideNavOnCreate returns true; otherwise
            // applyLayout fills the bar for the active layout once its menu is found empty.
            if (shouldHideNavOnCreate()) {
                setupNavigationView(this)
            }
            setOnItemSelectedListener(itemSelectedListener)
            // onApplyInsets returns the insets unchanged, so the navigation bar handles them by
            // default.
            setOnApplyWindowInsetsListener { _, insets ->
                onApplyInsets(insets)
            }
        }


        binding.bottomBar.apply {
            background?.let { background ->
                if (background is MaterialShapeDrawable) {
                    // Forces the compat shadow to be drawn by the shape drawable on every API
                    // level.
                    background.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
                }
            }
            if (shouldHideNavOnCreate()) {
                setupNavigationView(this)
            }
            setOnItemSelectedListener(itemSelectedListener)
        }

        binding.contentFrame.addOnLayoutChangeListener(layoutChangeListener)

        // The navigation bar gets top padding from the system bars and bottom padding from the
        // IME; the bottom bar keeps its own top padding and takes only the IME bottom.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentFrame) { _, windowInsets ->
            applyWindowInsets(windowInsets, binding)
        }

        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets children also receive the animation callbacks
        // while the keyboard animates.
        ViewCompat.setWindowInsetsAnimationCallback(
            binding.contentFrame,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
            ) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    animations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    var hackedInsets = insets
                    // While the bottom bar is shown, children get insets reduced by its height.
                    val bottomBar = _binding?.bottomBar
                    // insets.inset subtracts the bar height from the bottom of every inset type,
                    // clamped at zero, for example an IME bottom of 800px with a 56px bar gives
                    // 744px.
                    if (bottomBar != null && bottomBar.visibility == View.VISIBLE) {
                        hackedInsets = WindowInsetsCompat
                            .Builder(insets.inset(0, 0, 0, bottomBar.height))
                            .setVisible(WindowInsetsCompat.Type.ime(), false)
                            .build()
                    }
                    return hackedInsets
                }

            }
        )
        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The animator is cancelled while _binding is still set, because cancelling runs
        // onAnimationEnd, which reads binding.
        stateAnimator?.cancel()
        stateAnimator = null
        // Listeners are cleared so the destroyed views no longer call back into this fragment.
        _binding?.let { binding ->
            binding.clickView.setOnTouchListener(null)
            binding.navigationBar.setOnItemSelectedListener(null)
            binding.bottomBar.setOnItemSelectedListener(null)
            binding.contentFrame.removeOnLayoutChangeListener(layoutChangeListener)
            ViewCompat.setWindowInsetsAnimationCallback(
                binding.contentFrame,
                null
            )
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh insets pass so padding is set on the new view.
        ViewCompat.requestApplyInsets(view)
        updateOrientation()
        // The first constraint state is applied directly without animation, after
        // updateOrientation has set isLandscape from the current window.
        currentState = resolveState(isSecondaryOpened, isLandscape)
        applyConstraintState(currentState)
        onLayoutChanged()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again with the next view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    @UiThread
    fun setNotificationVisibility(@IdRes itemId: Int, visible: Boolean) {
        // Recorded before the view check, so a change made without a view still applies when a bar
        // is next set up.
        previousBadgeVisibility.put(itemId, visible)
        val binding = _binding
        if (binding != null) {
            if (visible) {
                // Showing creates a badge if needed; hiding below only touches existing badges and
                // never creates one.
                binding.bottomBar.getOrCreateBadge(itemId).isVisible = true
                binding.navigationBar.getOrCreateBadge(itemId).isVisible = true
            } else {
                binding.bottomBar.getBadge(itemId)?.isVisible = false
                binding.navigationBar.getBadge(itemId)?.isVisible = false
            }
        }
    }

    /**
     * Sets up again every navigation view that is currently visible.
     */
    fun setupVisibleNavigationViews() {
        // Does nothing without a view; hidden bars are left as they are.
        _binding?.let { binding ->
            if (binding.navigationBar.visibility == View.VISIBLE) {
                setupNavigationView(binding.navigationBar)
            }
            if (binding.bottomBar.visibility == View.VISIBLE) {
                setupNavigationView(binding.bottomBar)
            }
        }
    }


    protected open fun onStateChanged(layout: NavLayoutState) {
        // optional override point for child
    }

    //region Private helpers

    private fun updateOrientation() {
        // Returns without updating when the fragment is not attached to an activity.
        val activity = activity ?: return
        val windowMetrics =
            WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        val bounds = windowMetrics.bounds
        val width = bounds.width()
        currentScreenWidth = width

        val height = bounds.height()
        // Strictly wider counts as landscape, so a 1080x2400 window is portrait and a square
        // window is portrait too.
        val newLandscape = currentScreenWidth > height
        if (isLandscape != newLandscape) {
            isLandscape = newLandscape
            // An orientation flip switches between swipe and fixed states without animation, via
            // applyConstraintState.
            updateSecondaryState(false)
        }
    }

    private val menuContainer: Int
        get() = _binding?.menuLayout?.id ?: 0

    private fun animateSecondaryState(target: PanelState) {
        val resources = resources
        // Cancelling stops the previous transition at its current values; each ObjectAnimator
        // below has one target value, so it starts from wherever the view is now.
        stateAnimator?.cancel()
        var panelWidth = resources.getDimensionPixelSize(R.dimen.menu_width).toFloat()
        // In swipe states the content and overlay sit 16dp above the menu so they cover it while
        // sliding; in fixed states the menu sits above.
        if (target is PanelState.SwipeState) {
            binding.menuLayout.elevation = 0f
            binding.contentFrame.elevation = dpToPx(16f)
            binding.clickView.elevation = dpToPx(16f)
        } else {
            binding.menuLayout.elevation = dpToPx(16f)
            binding.contentFrame.elevation = dpToPx(0f)
            binding.clickView.elevation = dpToPx(0f)
        }
        // Views are shown before an opening animation starts and hidden only after a closing one
        // ends, so they stay visible for the whole motion.
        if (target.isOpened()) {
            binding.menuLayout.isVisible = true
            binding.clickView.isVisible = true
        }
        val animator = AnimatorSet().also { stateAnimator = it }
        if (target is PanelState.SwipeState) {
            // The menu stays in place and the content and overlay move aside by the menu width,
            // for example 300px to the right in LTR and -300px in RTL.
            if (target == PanelState.SwipeState.Opened) {
                var panelTranslationX = panelWidth
                if (!isLtr) {
                    panelTranslationX = -panelTranslationX
                }
                animator.playTogether(
                    ObjectAnimator.ofFloat(binding.menuLayout, "translationX", 0f),
                    ObjectAnimator.ofFloat(
                        binding.contentFrame,
                        "translationX",
                        panelTranslationX
                    ),
                    ObjectAnimator.ofFloat(
                        binding.clickView,
                        "translationX",
                        panelTranslationX
                    )
                )
            } else {
                animator.playTogether(
                    ObjectAnimator.ofFloat(binding.menuLayout, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                )
            }
        } else {
            // This path changes only translations and elevations; the ConstraintSet is loaded only
            // by applyConstraintState.
            if (target == PanelState.FixedState.Opened) {
                if (isStartSide) {
                    animator.playTogether(
                        ObjectAnimator.ofFloat(binding.menuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                    )
                } else {
                    var panelTranslationX = panelWidth
                    if (!isLtr) {
                        panelTranslationX = -panelTranslationX
                    }
                    animator.playTogether(
                        ObjectAnimator.ofFloat(binding.menuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(
                            binding.contentFrame,
                            "translationX",
                            panelTranslationX
                        ),
                        ObjectAnimator.ofFloat(
                            binding.clickView,
                            "translationX",
                            panelTranslationX
                        )
                    )
                }
            } else {
                // With a 300px menu, the start-side menu moves to -300px in LTR and +300px in RTL.
                if (isLtr) {
                    panelWidth = -panelWidth
                }
                if (isStartSide) {
                    animator.playTogether(
                        ObjectAnimator.ofFloat(
                            binding.menuLayout,
                            "translationX",
                            panelWidth
                        ),
                        ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                    )
                } else {
                    animator.playTogether(
                        ObjectAnimator.ofFloat(binding.menuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.clickView, "translationX", 0f)
                    )
                }
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hiding on end keeps the closed menu and overlay from taking touches; AnimatorSet
                // also calls this when cancelled.
                if (target.isClosed()) {
                    binding.menuLayout.isVisible = false
                    binding.clickView.isVisible = false
                }
            }
        })
        animator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animator.start()
    }

    /**
     * Returning on an unchanged state keeps repeated open or close requests from restarting the
     * animation.
     */
    private fun updateSecondaryState(animated: Boolean = true) {
        val target = resolveState(isSecondaryOpened, isLandscape)
        if (currentState == target) return
        currentState = target
        if (animated) {
            animateSecondaryState(target)
        } else {
            applyConstraintState(target)
        }
    }

    /**
     * Called on every contentFrame layout pass, on adaptive mode changes and from onViewCreated;
     * without an activity it returns before changing anything.
     */
    private fun onLayoutChanged() {
        val newLayout = if (isAdaptiveMode) {
            val activity = activity ?: return
            val windowMetrics =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
            val bounds = windowMetrics.bounds
            val width = bounds.width()
            // Uses the same strict width-over-height test as updateOrientation, but decides the
            // navigation layout, not the panel state.
            if (width > bounds.height()) NavLayoutState.Landscape else NavLayoutState.Portrait
        } else {
            NavLayoutState.Empty
        }

        applyLayout(newLayout)
    }

    private fun applyConstraintState(target: PanelState) {
        val constraintSet = ConstraintSet().apply {
            // requireContext throws if the fragment is detached.
            load(requireContext(), resolveLayoutRes(target, isStartSide))
        }
        constraintSet.applyTo(binding.root)
    }

    //endregion

    fun applyLayout(newLayout: NavLayoutState) {
        // The equality check keeps repeated layout passes from reloading the ConstraintSet and
        // calling onStateChanged.
        if (currentLayout == newLayout) return
        currentLayout = newLayout
        val layoutId = when (newLayout) {
            NavLayoutState.Empty -> R.layout.navigation_none
            NavLayoutState.Portrait -> R.layout.navigation_bottom
            NavLayoutState.Landscape -> R.layout.navigation_rail
        }
        ConstraintSet().apply {
            load(requireContext(), layoutId)
            // Applies to contentFrame, so only that subtree is re-constrained; this requires a
            // view to exist.
            applyTo(_binding!!.contentFrame)
        }
        // Landscape fills the side navigationBar; Portrait and Empty fill the bottomBar.
        val wasNavView = newLayout == NavLayoutState.Landscape
        if (wasNavView) {
            // A bar is filled only while its menu is empty, so setupNavigationView runs once per
            // bar per view, and stored badges are replayed right after.
            if (binding.navigationBar.menu.size() == 0) {
                binding.navigationBar.apply {
                    setupNavigationView(this)
                    previousBadgeVisibility.forEach { itemId, visible ->
                        binding.navigationBar.getOrCreateBadge(itemId).isVisible = visible
                    }
                }
            }
        } else {
            if (binding.bottomBar.menu.size() == 0) {
                binding.bottomBar.apply {
                    setupNavigationView(this)
                    previousBadgeVisibility.forEach { itemId, visible ->
                        binding.bottomBar.getOrCreateBadge(itemId).isVisible = visible
                    }
                }
            }
        }
        onStateChanged(newLayout)
    }

    protected abstract fun setupNavigationView(navView: NavigationBarView)

    private fun onApplyInsets(insets: WindowInsets): WindowInsets {
        return insets
    }

    private fun applyWindowInsets(
        windowInsets: WindowInsetsCompat,
        binding: MainNavCompactBinding
    ): WindowInsetsCompat {
        // Only the top of the system bars is used; the IME bottom becomes bottom padding so the
        // bars sit above the keyboard.
        val statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        binding.navigationBar.updatePadding(
            top = statusBars.top,
            bottom = ime.bottom
        )
        binding.bottomBar.updatePadding(
            top = binding.bottomBar.paddingTop,
            bottom = ime.bottom
        )
        // The IME is marked not visible in the returned insets, which this view passes on to its
        // children.
        val systemInsets = WindowInsetsCompat.Builder(windowInsets)
            .setVisible(WindowInsetsCompat.Type.ime(), false)
            .build()
        return systemInsets
    }

    //region Static helpers

    companion object {

        /**
         * Resolves the adaptive panel state from the given flags.
         *
         * @param isSecondaryOpen Whether the secondary panel is expanded.
         * @param landscape       Whether the device is in landscape orientation.
         */
        private fun resolveState(isSecondaryOpen: Boolean, landscape: Boolean): PanelState =
            when {
                // Landscape always gives a fixed state and portrait a swipe state; for example
                // landscape with the panel closed gives FixedState.Closed.
                landscape && isSecondaryOpen -> PanelState.FixedState.Opened
                landscape && !isSecondaryOpen -> PanelState.FixedState.Closed
                !landscape && isSecondaryOpen -> PanelState.SwipeState.Opened
                else -> PanelState.SwipeState.Closed
            }

        /**
         * Resolves the [ConstraintSet] resource for the given [state].
         */
        private fun resolveLayoutRes(state: PanelState, back: Boolean): Int = when (state) {
            PanelState.SwipeState.Opened -> R.layout.menu_opened
            // The back flag, fed from isStartSide, picks the docked layouts only for fixed states;
            // when false, fixed states reuse the swipe layouts.
            PanelState.FixedState.Opened -> if (back) R.layout.menu_docked_opened else R.layout.menu_opened
            PanelState.SwipeState.Closed -> R.layout.menu_closed
            PanelState.FixedState.Closed -> if (back) R.layout.menu_docked_closed else R.layout.menu_closed
        }
    }

    //endregion
}
