/*
 * Shows a side menu beside a content frame and moves between four drawer states derived from two
 * flags: whether the menu is open and whether the window is wider than tall. refreshState resolves
 * the flags to a DrawerState, skips the work when it equals menuState, and otherwise either
 * animates translations and elevations or loads a whole ConstraintSet. Orientation flips, detected
 * through a hidden child view's configuration callback, take the unanimated path. Closing through
 * a tap on clickView or through the back callback animates. All view access goes through binder,
 * so these paths must only run while the view exists.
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
import app.resource.Dimens
import app.resource.Layouts
import app.ui.binding3.InsetsFragmentBinding
import app.util2.DeviceUtils
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.dpToPx
import androidx.window.layout.WindowMetricsCalculator

open class SlidingMenuFragment : Fragment() {

    private var binding: InsetsFragmentBinding? = null

    /**
     * When true, wide mode uses the narrow layering, with content above the menu.
     */
    private var keepMenuElevated: Boolean = false

    private var screenWidth: Int = 0

    private var isLandscape: Boolean = false

    private var isMenuOpen: Boolean = false

    /**
     * Reference to the running animation.
     */
    private var runningAnimator: AnimatorSet? = null

    /**
     * While true, wide states use their dedicated wide layouts, and an opening wide menu leaves
     * everything untranslated.
     */
    private var isInitialState: Boolean = true

    private val backCallback: MenuBackCallback by lazy {
        MenuBackCallback(this)
    }

    private var menuState: DrawerState = DrawerState.NarrowState.NarrowClosed

    private val binder
        get() = binding!!

    /**
     * Also disables the back callback, so back presses go to other handlers once the menu is
     * closed.
     */
    fun closeMenu() {
        isMenuOpen = false
        backCallback.isEnabled = false
        refreshState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = InsetsFragmentBinding.inflate(inflater, container, false).apply {
            contentFrame.consumeTouchEvents()
            // Returns true for every event, so touches on the overlay never reach views below it;
            // only the release closes the menu.
            clickView.setOnTouchListener { _, e ->
                if (e.action == MotionEvent.ACTION_UP) closeMenu()
                true
            }
            // hook into the configuration change
            root.addView(
                object : View(root.context) {
                    override fun onConfigurationChanged(newConfig: Configuration?) {
                        super.onConfigurationChanged(newConfig)
                        updateLandscapeState()
                    }
                },
            )
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling before binding is cleared matters: cancel runs the end listener, which reads
        // binder and would throw once binding is null.
        runningAnimator?.cancel()
        runningAnimator = null
        binding?.clickView?.setOnTouchListener(null)
        binding = null
        // A recreated view starts from the default narrow layout.
        isLandscape = false
        menuState = DrawerState.NarrowState.NarrowClosed
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // On a recreated view in landscape, isLandscape was reset to false, so this flip applies
        // the wide layout immediately.
        updateLandscapeState()
        // close the menu on back press
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    private fun updateLandscapeState() {
        val activity = activity ?: return
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        screenWidth = metrics.bounds.width()
        // A square window counts as not landscape. For example, 1080 by 2340 gives narrow and 2340
        // by 1080 gives wide.
        val newIsLandscape = screenWidth > metrics.bounds.height()
        if (isLandscape != newIsLandscape) {
            isLandscape = newIsLandscape
            refreshState(animate = false)
        }
    }

    /**
     * Animates fragments transition.
     */
    private fun animateToState(state: DrawerState) {
        // Cancel comes first because an AnimatorSet's cancel also calls onAnimationEnd, so a
        // pending close sets the views GONE. Doing this before the visibility changes below keeps
        // a new opening visible and stops two animators from driving the same translationX.
        runningAnimator?.cancel()
        val isNarrowMode = state is DrawerState.NarrowState

        // Narrow mode layers content and overlay above the menu, so moving them aside uncovers it.
        if (isNarrowMode) {
            // config elevation
            with(binder) {
                menuLayout.elevation = 0f
                contentFrame.elevation = 16f.dpToPx()
                clickView.elevation = 16f.dpToPx()
                // prepare secondary menu for the animation
                if (state == DrawerState.NarrowState.NarrowOpened) {
                    // menu container needs to be visible in the open state
                    menuLayout.visibility = View.VISIBLE
                    clickView.visibility = View.VISIBLE
                }
            }
        } else {
            // config elevation
            with(binder) {
                if (keepMenuElevated) {
                    menuLayout.elevation = 0f
                    contentFrame.elevation = 16f.dpToPx()
                    clickView.elevation = 16f.dpToPx()
                } else {
                    menuLayout.elevation = 16f.dpToPx()
                    contentFrame.elevation = 0f.dpToPx()
                    clickView.elevation = 0f.dpToPx()
                }
                // prepare secondary menu for the animation
                if (state == DrawerState.WideState.WideOpened) {
                    // menu container needs to be visible in the open state
                    menuLayout.visibility = View.VISIBLE
                    clickView.visibility = View.VISIBLE
                }
            }
        }
        // Every translation uses this one dimension. For example, with 280 px, opened content
        // moves to 280 in left-to-right and to -280 in right-to-left.
        val translationXOffset =
            resources.getDimensionPixelSize(Dimens.slidingMenuWidth).toFloat()

        val drawerSlideAnimator = AnimatorSet()

        if (isNarrowMode) {
            if (state == DrawerState.NarrowState.NarrowOpened) {
                // Opening shifts content and overlay toward the end side while the menu stays at
                // 0.
                val offset = if (DeviceUtils.isRtl(requireContext())) -translationXOffset else translationXOffset
                drawerSlideAnimator.playTogether(
                    ObjectAnimator.ofFloat(binder.menuLayout, "translationX", 0f),
                    ObjectAnimator.ofFloat(binder.contentFrame, "translationX", offset),
                    ObjectAnimator.ofFloat(binder.clickView, "translationX", offset),
                )
            } else {
                drawerSlideAnimator.playTogether(
                    ObjectAnimator.ofFloat(binder.menuLayout, "translationX", 0f),
                    ObjectAnimator.ofFloat(binder.contentFrame, "translationX", 0f),
                    ObjectAnimator.ofFloat(binder.clickView, "translationX", 0f),
                )
            }
        } else {
            if (state == DrawerState.WideState.WideOpened) {
                // While isInitialState is true, an opened wide menu moves nothing and leaves
                // positioning to the wide layouts.
                if (isInitialState) {
                    drawerSlideAnimator.playTogether(
                        ObjectAnimator.ofFloat(binder.menuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(binder.contentFrame, "translationX", 0f),
                        ObjectAnimator.ofFloat(binder.clickView, "translationX", 0f),
                    )
                } else {
                    val offset =
                        if (DeviceUtils.isRtl(requireContext())) -translationXOffset else translationXOffset

                    drawerSlideAnimator.playTogether(
                        ObjectAnimator.ofFloat(binder.menuLayout, "translationX", 0f),
                        ObjectAnimator.ofFloat(binder.contentFrame, "translationX", offset),
                        ObjectAnimator.ofFloat(binder.clickView, "translationX", offset),
                    )
                }
            } else {
                // Closing in wide mode moves the menu itself out toward the start side instead of
                // moving the content: -280 in left-to-right and 280 in right-to-left, with content
                // back at 0.
                val offset = if (!DeviceUtils.isRtl(requireContext())) -translationXOffset else translationXOffset

                drawerSlideAnimator.playTogether(
                    ObjectAnimator.ofFloat(binder.menuLayout, "translationX", offset),
                    ObjectAnimator.ofFloat(binder.contentFrame, "translationX", 0f),
                    ObjectAnimator.ofFloat(binder.clickView, "translationX", 0f),
                )
            }
        }

        drawerSlideAnimator.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Hiding waits for the end, so the menu and overlay remain visible while they
                    // slide out; opening states keep the visibility set above.
                    if (state == DrawerState.NarrowState.NarrowClosed || state == DrawerState.WideState.WideClosed) {
                        with(binder) {
                            menuLayout.visibility = View.GONE
                            clickView.visibility = View.GONE
                        }
                    }
                }
            },
        )

        runningAnimator = drawerSlideAnimator
        runningAnimator?.duration =
            resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        runningAnimator?.start()

    }

    /**
     * Maps the two flags to a state; for example, isOpen false with isWide true gives WideClosed.
     */
    private fun resolveState(isOpen: Boolean, isWide: Boolean): DrawerState =
        when {
            isWide && isOpen -> DrawerState.WideState.WideOpened
            isWide && !isOpen -> DrawerState.WideState.WideClosed
            !isWide && isOpen -> DrawerState.NarrowState.NarrowOpened
            else -> DrawerState.NarrowState.NarrowClosed
        }

    /**
     * Calculates and applies the new state.
     */
    private fun refreshState(animate: Boolean = true) {
        val newState = resolveState(
            isOpen = isMenuOpen,
            isWide = isLandscape,
        )
        if (menuState == newState) return // no change needed

        // Recorded before animating, so repeated calls with the same flags during an animation do
        // not restart it.
        menuState = newState

        if (animate) {
            animateToState(newState)
        } else {
            // The unanimated path swaps the whole constraint layout and leaves translations and
            // elevations as they are.
            applyConstraintState(newState)
        }
    }

    private fun applyConstraintState(state: DrawerState) {
        val newConstraintSet = ConstraintSet().apply {
            // Only the layout's constraints are used: they are loaded into a ConstraintSet and
            // applied to the existing root, so the view instances and the binding survive.
            load(requireContext(), getLayoutSpacing(state, isInitialState))
        }
        newConstraintSet.applyTo(binder.root)
    }

    companion object {
        /**
         * Narrow states always map to the shared opened and closed layouts; wide states use their
         * own layouts only while isInitialState is true.
         */
        fun getLayoutSpacing(state: DrawerState, isInitialState: Boolean): Int = when (state) {
            is DrawerState.NarrowState.NarrowOpened -> Layouts.slidingMenuOpened
            is DrawerState.NarrowState.NarrowClosed -> Layouts.slidingMenuClosed
            is DrawerState.WideState.WideOpened -> if (isInitialState) Layouts.slidingMenuWideOpened else Layouts.slidingMenuOpened
            is DrawerState.WideState.WideClosed -> if (isInitialState) Layouts.slidingMenuWideClosed else Layouts.slidingMenuClosed
        }
    }

    /**
     * Starts disabled through the false passed to OnBackPressedCallback, so back presses pass
     * through until it is enabled. It is built lazily once per fragment and registered again for
     * each view lifecycle.
     */
    private class MenuBackCallback(private val menu: SlidingMenuFragment) : OnBackPressedCallback(
        false,
    ) {
        override fun handleOnBackPressed() {
            menu.closeMenu()
        }
    }
}
