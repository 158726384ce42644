/*
 * Hosts a menu pane and a content pane in one layout and moves them between open and closed.
 * openMenu and closeMenu set menuOpen and the back callback, then call refreshState. refreshState
 * maps menuOpen and the window orientation to one of four PanelState values. It then either
 * animates view translations through animateState or snaps the layout with a ConstraintSet.
 * Orientation is read again when the view is created and whenever a helper child view reports a
 * configuration change. The binding, the running animator and menuState belong to one view
 * lifecycle and are reset in onDestroyView.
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
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.window.layout.WindowMetricsCalculator
import com.zenbefen.android.R
import app.ui.binding3.FragmentPairBinding
import cc.zenbefen.theme.list.isLtr
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx

@Suppress("TooManyFunctions")
abstract class BaseMenuFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var binding: FragmentPairBinding? = null
    private var screenWidth: Int = 0
    /**
     * True when the window is wider than it is tall; this selects SwipeState over FixedState in
     * computeState.
     */
    private var isLandscape: Boolean = false

    /**
     * The requested open state; onDestroyView does not reset it, so it carries over to the next
     * view.
     */
    private var menuOpen: Boolean = false
    /**
     * Kept so that a later state change, or destruction of the view, can cancel an animation that
     * is still running.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Subclasses may override this; only the SwipeState layouts and animations depend on it.
     */
    protected open val isMenuAtStart: Boolean = true

    /**
     * The last state that was applied; refreshState does nothing when the newly computed state
     * equals it.
     */
    private var menuState: PanelState = PanelState.FixedState.Closed

    /**
     * Throws a NullPointerException when called outside the view lifecycle.
     */
    protected val getBinding: FragmentPairBinding
        get() = binding!!

    /**
     * Falls back to 0 when there is no view, so a transaction made then targets container id 0.
     */
    private val contentId: Int
        get() = binding?.contentFrame?.id ?: 0

    private val menuId: Int
        get() = binding?.menuLayout?.id ?: 0

    /**
     * Animates translationX of the menu, the content and the click overlay from their current
     * values to the target for the given state; sign and direction depend on layout direction and
     * isMenuAtStart.
     */
    private fun animateState(state: PanelState) {
        animatorSet?.cancel()

        // The base offset is the menu width in pixels; each branch below uses it as is, negates it
        // or replaces it with 0.
        var translateTo = resources.getDimensionPixelSize(R.dimen.nav_menu_width).toFloat()

        // In fixed states the content and overlay sit above the menu, so sliding the content
        // uncovers the menu; in swipe states the menu sits above the content instead.
        if (state is PanelState.FixedState) {
            getBinding.menuLayout.elevation = 0f
            getBinding.contentFrame.elevation = 16f.dpToPx()
            getBinding.clickView.elevation = 16f.dpToPx()
        } else {
            getBinding.menuLayout.elevation = 16f.dpToPx()
            getBinding.contentFrame.elevation = 0f.dpToPx()
            getBinding.clickView.elevation = 0f.dpToPx()
        }

        // Made visible only after the cancel at the top of this method has run. That cancel fires
        // the old set's end listener, which may set these views to GONE.
        if (state.isOpened()) {
            getBinding.menuLayout.visibility = View.VISIBLE
            getBinding.clickView.visibility = View.VISIBLE
        }

        val set = AnimatorSet()
        when (state) {
            is PanelState.FixedState -> {
                if (state == PanelState.FixedState.Opened) {
                    // In RTL the content moves the other way; for example, a width of 280px gives
                    // the content and the overlay a target of -280.
                    if (!isLtr) {
                        translateTo = -translateTo
                    }
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(
                            getBinding.contentFrame,
                            "translationX",
                            translateTo
                        ),
                        ObjectAnimator.ofFloat(
                            getBinding.clickView,
                            "translationX",
                            translateTo
                        )
                    )
                } else {
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(getBinding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(getBinding.clickView, "translationX", 0f)
                    )
                }
            }

            // With the menu at the start, every view returns to 0 and the constraint layout
            // positions the menu. Otherwise the content is pushed aside as in FixedState.Opened.
            PanelState.SwipeState.Opened -> {
                if (isMenuAtStart) {
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(getBinding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(getBinding.clickView, "translationX", 0f)
                    )
                } else {
                    if (!isLtr) {
                        translateTo = -translateTo
                    }
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(
                            getBinding.contentFrame,
                            "translationX",
                            translateTo
                        ),
                        ObjectAnimator.ofFloat(
                            getBinding.clickView,
                            "translationX",
                            translateTo
                        )
                    )
                }
            }

            else -> {
                // Only SwipeState.Closed reaches this branch; in LTR a 280px menu moves to -280,
                // off the start edge, and in RTL to +280.
                if (isLtr) {
                    translateTo = -translateTo
                }
                if (isMenuAtStart) {
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            translateTo
                        ),
                        ObjectAnimator.ofFloat(getBinding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(getBinding.clickView, "translationX", 0f)
                    )
                } else {
                    set.playTogether(
                        ObjectAnimator.ofFloat(
                            getBinding.menuLayout,
                            "translationX",
                            0f
                        ),
                        ObjectAnimator.ofFloat(getBinding.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(getBinding.clickView, "translationX", 0f)
                    )
                }
            }
        }
        // The menu and overlay are hidden only after a closing animation ends; cancel() also calls
        // onAnimationEnd.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (state.isClosed()) {
                    getBinding.menuLayout.visibility = View.GONE
                    getBinding.clickView.visibility = View.GONE
                }
            }
        })
        animatorSet = set
        // Uses the platform's medium animation duration.
        set.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        animatorSet?.start()
    }

    /**
     * Measures the current window; a change of orientation snaps to the new state without
     * animating.
     */
    private fun updateOrientation() {
        val act = activity ?: return
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(act)
        screenWidth = metrics.bounds.width()
        // A square window counts as portrait.
        val newIsLandscape = screenWidth > metrics.bounds.height()
        if (isLandscape != newIsLandscape) {
            isLandscape = newIsLandscape
            refreshState(false)
        }
    }

    /**
     * Starts disabled and is enabled only while the menu is open, so otherwise back presses go to
     * the activity's other handlers.
     */
    private val backCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() = closeMenu()
        }
    }

    /**
     * Loads the constraints from a layout resource chosen by state and applies them to the root;
     * translations and visibility are left untouched.
     */
    private fun applyConstraints(state: PanelState) {
        val set = ConstraintSet()
        set.load(requireContext(), computeLayoutRes(state, isMenuAtStart))
        set.applyTo(getBinding.root)
    }

    /**
     * Computes the state from menuOpen and isLandscape; it then animates or just applies
     * constraints, and it skips both when the state has not changed.
     */
    private fun refreshState(animate: Boolean = true) {
        val state = computeState(menuOpen, isLandscape)
        if (menuState == state) return
        menuState = state
        if (animate) animateState(state) else applyConstraints(state)
    }

    fun closeMenu() {
        // Returns early when already closed, so a second close does not refresh again.
        if (!menuOpen) return
        menuOpen = false
        backCallback.isEnabled = false
        refreshState()
    }

    /**
     * Has no guard; a repeated call reaches refreshState, which returns early because the state is
     * unchanged.
     */
    fun openMenu() {
        menuOpen = true
        backCallback.isEnabled = true
        refreshState()
    }

    /**
     * Replaces whatever sits in the menu container; commit() runs the transaction later, not
     * immediately.
     */
    fun setMenuFragment(menu: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(menuId, menu)
            .commit()
    }

    protected fun addContentFragment(
        fragment: Fragment,
        tag: String?
    ) {
        childFragmentManager
            .beginTransaction()
            .replace(
                contentId,
                fragment,
                tag
            )
            .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPairBinding.inflate(inflater, container, false)

        getBinding.contentFrame.consumeTouchEvents()
        // Consumes every touch; only ACTION_UP closes the menu, so tapping the overlay dismisses
        // it.
        getBinding.clickView.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                closeMenu()
            }
            true
        }
        // Helper child view that reports configuration changes
        getBinding.root.addView(object : View(getBinding.root.context) {
            override fun onConfigurationChanged(newConfig: Configuration) {
                super.onConfigurationChanged(newConfig)
                updateOrientation()
            }
        })
        return getBinding.root
    }

    /**
     * Cancels the animation and drops view references, so no listener touches a view that has been
     * released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        animatorSet?.cancel()
        animatorSet = null
        binding?.clickView?.setOnTouchListener(null)
        binding = null
        // The next view's refreshState compares against this value; if that view also computes
        // FixedState.Closed, it returns early and applies no ConstraintSet.
        menuState = PanelState.FixedState.Closed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // If the orientation flipped, this already refreshes, and the refreshState call below then
        // returns early.
        updateOrientation()
        refreshState(false)
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    companion object {

        /**
         * For example, an open menu in a 1920x1080 window gives SwipeState.Opened, and a closed
         * menu in a portrait window gives FixedState.Closed.
         */
        private fun computeState(menuOpen: Boolean, isLandscape: Boolean): PanelState =
            when (menuOpen) {
                true -> if (isLandscape) PanelState.SwipeState.Opened else PanelState.FixedState.Opened
                false -> if (isLandscape) PanelState.SwipeState.Closed else PanelState.FixedState.Closed
            }

        /**
         * Fixed states ignore menuAtStart; the swipe states use the "_start" layouts only when the
         * menu is at the start.
         */
        private fun computeLayoutRes(state: PanelState, menuAtStart: Boolean): Int =
            when (state) {
                PanelState.FixedState.Opened -> R.layout.constraints_menu_opened
                PanelState.SwipeState.Opened -> if (menuAtStart) R.layout.constraints_menu_opened_start else R.layout.constraints_menu_opened
                PanelState.FixedState.Closed -> R.layout.constraints_menu_closed
                PanelState.SwipeState.Closed -> if (menuAtStart) R.layout.constraints_menu_closed_start else R.layout.constraints_menu_closed
            }
    }
}
