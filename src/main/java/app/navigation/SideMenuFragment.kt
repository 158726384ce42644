/*
 * Hosts content between a start menu and an end menu, opens one menu at a time, and closes it on a
 * tap of the click view or a back press. openMenu and closeMenu set flags and call refreshState.
 * refreshState reduces the open flag, the window orientation and the layout direction to one of
 * six MenuState singletons, and it acts only when that singleton changes. User-driven changes
 * animate translations, elevations and visibility through animateState. View creation and
 * orientation changes instead load a ConstraintSet from a layout resource chosen by titleRes. The
 * binding and animator exist only between onCreateView and onDestroyView, and the back callback is
 * registered once per view lifecycle.
 */
package app.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import cc.zenbefen.theme.list.isLtr
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx
import app.ui.binding3.TripleFragmentBinding
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.zenbefen.android.R
import app.util2.DeviceUtils

/**
 * Base fragment for showing side menus next to its content, in landscape and portrait mode.
 */
open class SideMenuFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; code that may run outside that window must
     * use the nullable form.
     */
    private var binding: TripleFragmentBinding? = null
    /**
     * Throws IllegalStateException when no view exists, so every caller of it, including the
     * animation end listener, needs a live view.
     */
    private val requireBinding: TripleFragmentBinding
        get() = checkNotNull(binding)

    /**
     * Window width in pixels from the last orientation check; it is only compared with the height
     * there.
     */
    private var screenWidth: Int = 0
    /**
     * True when the window is wider than tall, so a square window counts as portrait. It lives on
     * the fragment, so it survives view recreation.
     */
    private var landscape: Boolean = false
    /**
     * The only user-driven input to resolveState; openMenu sets it and closeMenu clears it.
     */
    private var menuOpen = false
    /**
     * Picks the end variant over the start variant of an open state. It is recomputed only in
     * openMenu, so a direction change while the menu is open applies on the next open.
     */
    private var reverseLayout: Boolean = false

    /**
     * The last started set, kept so that a new transition or view destruction can cancel it.
     */
    private var animator: AnimatorSet? = null

    /**
     * Default for isStartAligned; subclasses change the behaviour by overriding that function, not
     * this field.
     */
    private val startsAtStart: Boolean = true

    /**
     * When true, landscape layouts keep the content in place and move the menus instead
     */
    protected open fun isStartAligned(): Boolean = startsAtStart

    /**
     * Created on first access and registered in onViewCreated. It is enabled only while the menu
     * is open, so back presses pass through otherwise.
     */
    private val backCallback: OnBackPressedCallback by lazy { MenuBackCallback(this) }

    /**
     * Dual states come only from portrait and Single states only from landscape; at most one of
     * the two flags is true in any state.
     */
    private sealed class MenuState(val isStartOpened: Boolean, val isEndOpened: Boolean) {
        sealed class DualSideState(isStartOpened: Boolean, isEndOpened: Boolean) : MenuState(isStartOpened, isEndOpened) {
            data object DualSideClosedState : DualSideState(false, false) {
                override fun toString(): String = "Closed"
            }

            data object DualSideStartOpenedState : DualSideState(true, false) {
                override fun toString(): String = "StartOpened"
            }

            data object DualSideEndOpenedState : DualSideState(false, true) {
                override fun toString(): String = "EndOpened"
            }
        }

        sealed class SingleSideState(isStartOpened: Boolean, isEndOpened: Boolean) : MenuState(isStartOpened, isEndOpened) {
            /**
             * Shares the "Closed" text with DualSideClosedState, but the two are distinct objects,
             * so the equality check in refreshState still tells them apart.
             */
            data object SingleSideClosedState : SingleSideState(false, false) {
                override fun toString(): String = "Closed"
            }

            data object SingleSideStartOpenedState : SingleSideState(true, false) {
                override fun toString(): String = "StartOpened"
            }

            data object SingleSideEndOpenedState : SingleSideState(false, true) {
                override fun toString(): String = "EndOpened"
            }
        }
    }

    companion object {
        /**
         * Example: open, portrait, reverseLayout true gives DualSideEndOpenedState. A closed menu
         * ignores reverseLayout and depends only on orientation.
         */
        private fun resolveState(menuOpen: Boolean, landscape: Boolean, reverseLayout: Boolean): MenuState = when {
            menuOpen && landscape && reverseLayout -> MenuState.SingleSideState.SingleSideEndOpenedState
            menuOpen && landscape && !reverseLayout -> MenuState.SingleSideState.SingleSideStartOpenedState
            menuOpen && !landscape && reverseLayout -> MenuState.DualSideState.DualSideEndOpenedState
            menuOpen && !landscape && !reverseLayout -> MenuState.DualSideState.DualSideStartOpenedState
            !menuOpen && landscape -> MenuState.SingleSideState.SingleSideClosedState
            else -> MenuState.DualSideState.DualSideClosedState
        }

        /**
         * Only Single states consult reverse, and applyConstraints fills it from isStartAligned().
         * Example: SingleSideClosedState with true gives side_menu_closed_land, with false
         * side_menu_closed.
         */
        private fun titleRes(state: MenuState, reverse: Boolean): Int = when (state) {
            MenuState.DualSideState.DualSideEndOpenedState -> R.layout.side_menu_end_opened
            MenuState.SingleSideState.SingleSideEndOpenedState -> if (reverse) R.layout.side_menu_end_opened_land else R.layout.side_menu_end_opened
            MenuState.DualSideState.DualSideStartOpenedState -> R.layout.side_menu_start_opened
            MenuState.SingleSideState.SingleSideStartOpenedState -> if (reverse) R.layout.side_menu_start_opened_land else R.layout.side_menu_start_opened
            MenuState.DualSideState.DualSideClosedState -> R.layout.side_menu_closed
            MenuState.SingleSideState.SingleSideClosedState -> if (reverse) R.layout.side_menu_closed_land else R.layout.side_menu_closed
        }
    }

    /**
     * The last state acted on, by animation or by constraints; refreshState skips all work when
     * the resolved state equals it.
     */
    private var currentState: MenuState = MenuState.DualSideState.DualSideClosedState

    /**
     * Opens the menu
     */
    fun openMenu() {
        menuOpen = true

        // Read at every open, so the chosen side follows the direction at the moment of opening.
        reverseLayout = !isLtr

        // Enable back button handling
        backCallback.isEnabled = true
        // If the menu is already open with the same direction, the resolved state is unchanged and
        // nothing animates.
        refreshState()
    }

    /**
     * Closes the menu if it is open
     */
    fun closeMenu() {
        // Keeps a repeated back press or scrim tap from re-running refreshState on an already
        // closed menu.
        if (!menuOpen) return

        menuOpen = false

        // Disable back button handling
        backCallback.isEnabled = false

        refreshState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false because the fragment manager attaches the returned
        // root itself.
        binding = TripleFragmentBinding.inflate(inflater, container, false)

        requireBinding.contentFrame.consumeTouchEvents()

        // Every touch on the click view goes to onMenuTouch, which consumes it.
        requireBinding.clickView.setOnTouchListener { _, event -> onMenuTouch(event) }

        // A bare child view that overrides only onConfigurationChanged, so the fragment re-checks
        // orientation whenever the view hierarchy receives a configuration change.
        requireBinding.root.addView(
            object : View(requireBinding.root.context) {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    super.onConfigurationChanged(newConfig)
                    updateLayoutOrientation()
                }
            },
        )

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancel any running animations
        animator?.cancel()
        animator = null

        // Clear the touch listener
        binding?.clickView?.setOnTouchListener(null)

        // Cleared last: cancelling a running set above fires MenuAnimatorListener.onAnimationEnd,
        // which reads requireBinding and would throw if the binding were already null.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A newly inflated view shows the closed portrait layout, so the state is reset to match it
        // and the current state's constraints are then applied without animation.
        currentState = MenuState.DualSideState.DualSideClosedState
        // If the orientation changed, this already applies constraints, and the refreshState below
        // then finds the state unchanged.
        updateLayoutOrientation()
        // menuOpen survives view recreation, so a menu that was open when the old view was
        // destroyed is restored here without animation.
        refreshState(animated = false)

        // Tied to viewLifecycleOwner, so the callback is removed with the view and added again for
        // the next one; it is skipped when no activity is attached.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    private fun onMenuTouch(event: MotionEvent): Boolean {
        // Closing waits for ACTION_UP, so a tap closes the menu once the finger lifts. Returning
        // true for every event keeps the whole gesture on the click view.
        if (event.action == MotionEvent.ACTION_UP) {
            closeMenu()
        }
        return true
    }

    private fun animateState(state: MenuState) {
        // Ensure any previous animator is canceled before starting a new one
        animator?.cancel()

        // Menu width in pixels; the branches below flip its sign by layout direction. Example: 300
        // px, LTR, opening start in portrait moves the content to -300.
        var value: Float = resources.getDimensionPixelSize(R.dimen.side_menu_width).toFloat()

        // Initialize elevations based on state type
        if (state is MenuState.DualSideState) {
            // Portrait raises the content and click view above the menus, so sliding content
            // uncovers a menu beneath. Landscape raises the menus above the content instead.
            requireBinding.startMenuLayout.elevation = 0f
            requireBinding.endMenuLayout.elevation = 0f
            requireBinding.contentFrame.elevation = 16f.dpToPx()
            requireBinding.clickView.elevation = 16f.dpToPx()
        } else {
            requireBinding.startMenuLayout.elevation = 16f.dpToPx()
            requireBinding.endMenuLayout.elevation = 16f.dpToPx()
            requireBinding.contentFrame.elevation = 0f.dpToPx()
            requireBinding.clickView.elevation = 0f.dpToPx()
        }

        // Show the relevant views before animating
        if (state.isStartOpened) {
            // Set after the cancel above, because cancelling a running set fires the old listener,
            // which hides these views for a closed target. A closed target leaves visibility as it
            // is until its own listener runs.
            requireBinding.startMenuLayout.visibility = View.VISIBLE
            requireBinding.endMenuLayout.visibility = View.GONE
            requireBinding.clickView.visibility = View.VISIBLE
        } else if (state.isEndOpened) {
            requireBinding.startMenuLayout.visibility = View.GONE
            requireBinding.endMenuLayout.visibility = View.VISIBLE
            requireBinding.clickView.visibility = View.VISIBLE
        }

        // Create list of animation objects
        val list: ArrayList<Animator> = ArrayList()

        // Every branch below adds four animators, one per view, and each animates from the view's
        // current translationX to the given target.
        val animatorSet = AnimatorSet()

        if (state is MenuState.DualSideState) {
            // Both menus stay at 0, while the content and click view slide together by the signed
            // width.
            if (state == MenuState.DualSideState.DualSideStartOpenedState) {
                // Inverse value if in LTR mode, so we can use same code for both
                if (!DeviceUtils.isRtl(requireContext())) {
                    value *= -1f
                }

                list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", value))
                list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", value))
            } else if (state == MenuState.DualSideState.DualSideEndOpenedState) {
                // Inverse value if in RTL mode so we can use same code for both
                if (DeviceUtils.isRtl(requireContext())) {
                    value *= -1f
                }

                list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", value))
                list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", value))
            } else {
                // Closed portrait returns all four views to 0.
                list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
            }
        } else {
            if (state == MenuState.SingleSideState.SingleSideStartOpenedState) {
                // A start-aligned layout keeps the content at 0 and moves the end menu by the
                // signed width; otherwise the content slides as in portrait.
                if (isStartAligned()) {
                    // Inverse value if in LTR mode
                    if (!DeviceUtils.isRtl(requireContext())) {
                        value *= -1f
                    }

                    list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", value))
                    list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
                } else {
                    // Inverse value if in LTR mode so we can use same code for both
                    if (!DeviceUtils.isRtl(requireContext())) {
                        value *= -1f
                    }

                    list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", value))
                    list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", value))
                }
            } else if (state == MenuState.SingleSideState.SingleSideEndOpenedState) {
                // Mirrors the start case: here the sign flips only in RTL, and a start-aligned
                // layout moves the start menu rather than the content.
                if (isStartAligned()) {
                    if (DeviceUtils.isRtl(requireContext())) {
                        value *= -1f
                    }

                    list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", value))
                    list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
                } else {
                    if (DeviceUtils.isRtl(requireContext())) {
                        value *= -1f
                    }

                    list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", value))
                    list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", value))
                }
            } else {
                // Closed landscape pushes both menus off in opposite directions. When not
                // start-aligned, every translation returns to 0.
                if (isStartAligned()) {
                    // Example with 300 px in RTL: the start menu goes to -300 and the end menu to
                    // +300; LTR gives the reverse.
                    if (DeviceUtils.isRtl(requireContext())) {
                        list.add(
                            ObjectAnimator.ofFloat(
                                requireBinding.startMenuLayout,
                                "translationX",
                                value * -1,
                            ),
                        )
                        list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", value))
                        list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                        list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
                    } else {
                        list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", value))
                        list.add(
                            ObjectAnimator.ofFloat(
                                requireBinding.endMenuLayout,
                                "translationX",
                                value * -1,
                            ),
                        )
                        list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                        list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
                    }
                } else {
                    list.add(ObjectAnimator.ofFloat(requireBinding.startMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.endMenuLayout, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.contentFrame, "translationX", 0f))
                    list.add(ObjectAnimator.ofFloat(requireBinding.clickView, "translationX", 0f))
                }
            }
        }

        // The listener captures the target state, so a cancelled set still acts on the state it
        // was heading to.
        animatorSet.addListener(MenuAnimatorListener(state, this@SideMenuFragment))
        // Stored before start, so a later animateState or onDestroyView can cancel this set.
        animator = animatorSet

        animatorSet.playTogether(list)

        // Every transition uses the platform medium animation time.
        animatorSet.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

        animator?.start()
    }

    private fun updateLayoutOrientation() {
        // Without an attached activity the window cannot be measured, so landscape keeps its old
        // value.
        val localActivity = activity ?: return

        // Calculate landscape or portrait screen orientation
        val windowMetricsCalculator = WindowMetricsCalculator.getOrCreate()
        val windowMetrics: WindowMetrics = windowMetricsCalculator.computeCurrentWindowMetrics(localActivity)
        screenWidth = windowMetrics.bounds.width()

        val height = windowMetrics.bounds.height()
        // Example: bounds of 1080 by 2400 give portrait, and 2400 by 1080 give landscape.
        val newOrientation = screenWidth > height

        // Skip if the orientation didn't change
        if (landscape == newOrientation) return
        // Configuration changes that keep the orientation return above and cause no relayout.
        landscape = newOrientation
        // Orientation changes snap to the new layout rather than animate.
        refreshState(animated = false)
    }

    private fun refreshState(animated: Boolean = true) {
        val newState = resolveState(menuOpen, landscape, reverseLayout)

        // States are singletons, so equality here means the same state object; an unchanged state
        // does nothing.
        if (currentState == newState) return

        currentState = newState

        // The animated path changes only translations, elevations and visibility, while the other
        // path only replaces the root's constraints.
        if (animated) {
            animateState(newState)
        } else {
            applyConstraints(newState)
        }
    }

    private fun applyConstraints(state: MenuState) {
        val layout = ConstraintSet()
        // ConstraintSet.load reads the constraints from that layout file, and applyTo needs the
        // binding root to be a ConstraintLayout.
        layout.load(requireContext(), titleRes(state, isStartAligned()))
        layout.applyTo(requireBinding.root)
    }

    /**
     * Hides the views only when a transition to a Closed state ends, so they stay visible while
     * sliding shut.
     */
    private class MenuAnimatorListener(
        private val state: MenuState,
        private val fragment: SideMenuFragment,
    ) : AnimatorListenerAdapter() {
        /**
         * Also runs when the set is cancelled, so it needs a live binding; onDestroyView cancels
         * before clearing it.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)

            // Hide views if state is closed
            if (!state.isStartOpened && !state.isEndOpened) {
                fragment.requireBinding.startMenuLayout.visibility = View.GONE
                fragment.requireBinding.endMenuLayout.visibility = View.GONE
                fragment.requireBinding.clickView.visibility = View.GONE
            }
        }
    }
}
