/*
 * Hosts fragments in a side panel beside a main container and switches between four ConstraintSet
 * layouts as the panel opens or closes, the window is resized or rotated, or a fold changes.
 * Transactions from showFragmentInSidePanel go on the back stack, and the back stack listener then
 * shows or hides the panel; hideSidePanel animates the layout and pops side panel entries when its
 * transition finishes. Window size class, orientation, fold state and sidePanelShown are kept in
 * fields and fed to computeWindowState, and applyWindowState reapplies the layout only when the
 * computed state changes or a caller forces it. onCreate must run first, since it inflates binding
 * and registers the callbacks.
 */
package cc.zenbefen.core.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowMetricsCalculator
import app.res3.AnimRes
import app.resource.IdRes
import app.resource.StringRes
import app.ui.binding3.SidePanelBinding
import app.util2.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity that hosts fragments in a side panel next to its main container.
 */
abstract class SidePanelActivity : BiometricPushActivity(), SidePanelContainer {

    protected lateinit var binding: SidePanelBinding

    /**
     * Created on the first onWidgetTouchStart and null until then, so every notification goes
     * through ?. and does nothing before a listener registers.
     */
    private var sidePanelListeners: HashSet<SidePanelListener>? = null
    /**
     * Number of back stack entries for which shouldPopBackStackEntry is true; recounted from
     * scratch on every back stack change.
     */
    private var sidePanelEntryCount = 0
    /**
     * Back stack size seen at the previous change, compared with the new size to tell a push from
     * a pop.
     */
    private var lastBackStackSize = 0
    protected var isLandscape = false
        private set
    /**
     * Set in showSidePanel and cleared only when the hide transition ends or is cancelled.
     */
    private var sidePanelShown = false

    private val backStackListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            // Shows or hides the side panel when entries are added to or removed from the back stack
            val backStackCount = supportFragmentManager.backStackEntryCount

            // A larger stack means a push: the panel is shown only if the new top entry is a side
            // panel entry.
            if (backStackCount > lastBackStackSize) {
                val entry = supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                if (shouldPopBackStackEntry(entry)) {
                    showSidePanel()
                }
            } else if (backStackCount < lastBackStackSize) {
                // On a pop, the panel is hidden once the new top entry is not a side panel entry,
                // or once the stack is empty.
                if (backStackCount > 0) {
                    val entry = supportFragmentManager.getBackStackEntryAt(backStackCount - 1)
                    if (!shouldPopBackStackEntry(entry) && sidePanelShown) {
                        hideSidePanel()
                    }
                } else if (backStackCount == 0 && sidePanelShown) {
                    hideSidePanel()
                }
            }
            sidePanelEntryCount = 0
            for (i in 0 until backStackCount) {
                val entry = supportFragmentManager.getBackStackEntryAt(i)
                if (shouldPopBackStackEntry(entry)) {
                    sidePanelEntryCount++
                }
            }

            val topIsSidePanelEntry = if (backStackCount > 0) {
                shouldPopBackStackEntry(supportFragmentManager.getBackStackEntryAt(backStackCount - 1))
            } else {
                false
            }
            // Enabled only with exactly one side panel entry and that entry on top: with the stack
            // [main, panel] back hides the panel with its animation, while with [panel, panel] the
            // callback is off and back goes to the other handlers.
            backPressCallback.isEnabled = sidePanelEntryCount == 1 && topIsSidePanelEntry
            onSidePanelStateChanged(backPressCallback.isEnabled)

            lastBackStackSize = backStackCount
        }
    }

    private val backPressCallback by lazy {
        object : OnBackPressedCallback(false) {

            /**
             * Disabling stops a second back press during the hide animation from reaching this
             * callback; the entries themselves are popped when the transition finishes.
             */
            override fun handleOnBackPressed() {
                hideSidePanel()
                isEnabled = false
            }
        }
    }

    /**
     * Holds Compact(0) until updateWindowSizeClass measures the window in onCreate.
     */
    private var windowSizeClass: WindowSizeClass = WindowSizeClass.Compact(0)
    private var foldingState: FoldState = FoldState.Off
    /**
     * Last state applied by applyWindowState, compared against so an unchanged state is not
     * reapplied.
     */
    private var windowState: WindowState = WindowState.DualPaneState.DualPaneClosedState

    protected val mainContainerId: Int
        get() = binding.mainContainer.id

    protected val sidePanelContainerId: Int
        get() = binding.sidePanelContainer.id

    /**
     * The set ignores duplicate registrations, so a listener added twice is notified once and
     * removed by a single onWidgetTouchEnd.
     */
    override fun onWidgetTouchStart(listener: SidePanelListener) {
        if (sidePanelListeners == null) {
            sidePanelListeners = HashSet()
        }

        sidePanelListeners?.add(listener)
    }

    override fun onWidgetTouchEnd(listener: SidePanelListener) {
        sidePanelListeners?.remove(listener)
    }

    /**
     * Closes the panel through navigateBack while it is shown; otherwise the activity finishes.
     */
    fun handleNavigateUp() {
        DeviceUtils.hideKeyboard(this)

        if (sidePanelShown) {
            navigateBack()
        } else {
            finishActivity2()
        }
    }

    /**
     * In landscape a Compact width gives the dual pane states and wider classes the single pane
     * states; in portrait a Folding state gives the single pane states and no fold the dual pane
     * states; panelShown then picks Opened or Closed. For example, landscape with a Medium width
     * and the panel shown gives SinglePaneOpenedState.
     */
    protected open fun computeWindowState(
        windowSizeClass: WindowSizeClass,
        foldingState: FoldState,
        landscape: Boolean,
        panelShown: Boolean
    ): WindowState {
        return if (landscape) {
            if (windowSizeClass is WindowSizeClass.Compact) {
                if (panelShown) {
                    WindowState.DualPaneState.DualPaneOpenedState
                } else {
                    WindowState.DualPaneState.DualPaneClosedState
                }
            } else {
                if (panelShown) {
                    WindowState.SinglePaneState.SinglePaneOpenedState
                } else {
                    WindowState.SinglePaneState.SinglePaneClosedState
                }
            }
        } else {
            if (foldingState is FoldState.Folding) {
                if (panelShown) {
                    WindowState.SinglePaneState.SinglePaneOpenedState
                } else {
                    WindowState.SinglePaneState.SinglePaneClosedState
                }
            } else {
                if (panelShown) {
                    WindowState.DualPaneState.DualPaneOpenedState
                } else {
                    WindowState.DualPaneState.DualPaneClosedState
                }
            }
        }
    }

    /**
     * Pops the back stack, or calls [hideSidePanel] when the back stack is empty.
     */
    fun navigateBack() {
        // popBackStack runs later; the back stack listener then hides the panel if the new top
        // entry is not a side panel entry.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            hideSidePanel()
        }
    }

    /**
     * Hides the side panel with an [AutoTransition]. When the transition ends or is cancelled,
     * the side panel entries are popped and all [SidePanelListener]s are notified.
     */
    fun hideSidePanel() {
        val hideTransition = AutoTransition()
        hideTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                // NOOP
            }

            // End and cancel run the same steps, so an interrupted transition still pops the
            // entries, hides the container and notifies the listeners.
            override fun onTransitionEnd(transition: Transition) {
                popSidePanelEntries()
                binding.sidePanelContainer.visibility = View.GONE
                sidePanelShown = false
                sidePanelListeners?.forEach { it.onSidePanelToggled(sidePanelShown) }
                onSidePanelHidden()
            }

            override fun onTransitionCancel(transition: Transition) {
                popSidePanelEntries()
                binding.sidePanelContainer.visibility = View.GONE
                sidePanelShown = false
                sidePanelListeners?.forEach { it.onSidePanelToggled(sidePanelShown) }
                onSidePanelHidden()
            }

            override fun onTransitionPause(transition: Transition) {
                // NOOP
            }

            override fun onTransitionResume(transition: Transition) {
                // NOOP
            }
        })

        // panelShown false selects a Closed state, and passing the transition makes
        // applyWindowState animate the switch to it.
        applyWindowState(windowSizeClass, foldingState, isLandscape, false, hideTransition)
    }

    /**
     * The default counts every entry as a side panel entry; an override returning false makes
     * popSidePanelEntries stop at that entry and keeps it from showing the panel.
     */
    protected open fun shouldPopBackStackEntry(entry: FragmentManager.BackStackEntry): Boolean {
        return true
    }

    /**
     * Finishes the activity.
     */
    protected fun finishActivity2() {
        finish()
    }

    /**
     * Called after the back press callback has been enabled or disabled.
     */
    protected open fun onSidePanelStateChanged(enabled: Boolean) {
    }

    /**
     * Called after the side panel has been hidden.
     */
    protected open fun onSidePanelHidden() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SidePanelBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)

        // Count the side panel entries already on the back stack
        sidePanelEntryCount = 0
        // Entries restored by the fragment manager after recreation are counted so sidePanelShown
        // and the back callback match the restored stack; seeding lastBackStackSize keeps the
        // listener from taking them for a new push.
        lastBackStackSize = supportFragmentManager.backStackEntryCount
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            val entry = supportFragmentManager.getBackStackEntryAt(i)
            if (shouldPopBackStackEntry(entry)) {
                sidePanelEntryCount++
            }
        }

        sidePanelShown = sidePanelEntryCount > 0
        sidePanelListeners?.forEach { it.onSidePanelToggled(sidePanelShown) }

        val entryIsSidePanelEntry = if (sidePanelEntryCount > 0) {
            shouldPopBackStackEntry(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1))
        } else {
            false
        }
        // Same rule as in the back stack listener: enabled only for a single side panel entry that
        // is on top.
        backPressCallback.isEnabled = sidePanelEntryCount == 1 && entryIsSidePanelEntry
        onSidePanelStateChanged(backPressCallback.isEnabled)

        onBackPressedDispatcher.addCallback(backPressCallback)
        supportFragmentManager.addOnBackStackChangedListener(backStackListener)

        // Invisible view that reports configuration changes so the window size class can be recomputed
        val root2 = binding.root
        // A 0 by 0 size with all four edges tied to the parent makes this view stretch over the
        // whole root, and its onConfigurationChanged reruns updateWindowSizeClass after a rotation
        // or resize.
        root2.addView(object : View(this) {

            override fun onConfigurationChanged(newConfig: Configuration) {
                super.onConfigurationChanged(newConfig)
                updateWindowSizeClass()
            }
        }.apply {
            id = IdRes.viewIdCapE
        }, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = 0
            bottomToBottom = 0
            startToStart = 0
            endToEnd = 0
        })

        // Measures once now so a layout is applied before any configuration change arrives.
        updateWindowSizeClass()

        lifecycleScope.launch(Dispatchers.Main) {
            // Fold updates are collected only while the activity is at least STARTED; collection
            // is cancelled on stop and restarted on the next start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                val windowLayoutInfoFlow = WindowInfoTracker
                    .getOrCreate(this@SidePanelActivity)
                    .windowLayoutInfo(this@SidePanelActivity)

                windowLayoutInfoFlow.collect { layoutInfo ->
                    val foldingFeature = layoutInfo.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
                    // Only a fold whose bounds start at the top edge and that is half opened or
                    // flat counts; both states give Folding with the fold's left bound, and no
                    // fold or any other fold gives Off.
                    val foldState = if (foldingFeature === null) {
                        FoldState.Off
                    } else if (foldingFeature.isHalfOpenedFeature()) {
                        FoldState.Folding(foldingFeature.bounds.left)
                    } else if (foldingFeature.isFlatFeature()) {
                        FoldState.Folding(foldingFeature.bounds.left)
                    } else {
                        FoldState.Off
                    }
                    applyFoldingState(foldState)
                }
            }
        }
    }

    /**
     * Adds or replaces the given [fragment] in the side panel and puts the transaction on the back stack
     * under [backStackName]. Nothing happens if the top back stack entry already has that name.
     * Custom animations are used when the back stack is not empty.
     */
    fun showFragmentInSidePanel(
        fragment: Fragment,
        backStackName: String? = null,
        tag: String? = null,
        replace: Boolean = false
    ) {
        // Skip if the top back stack entry already has this name
        if (backStackName != null && supportFragmentManager.backStackEntryCount > 0) {
            val entry = supportFragmentManager.getBackStackEntryAt(
                supportFragmentManager.backStackEntryCount - 1
            )
            // Only the top entry is compared, so a matching name deeper in the stack does not
            // block the push, and a null name never does.
            if (entry.name == backStackName) {
                return
            }
        }

        val ft = supportFragmentManager.beginTransaction()

        if (supportFragmentManager.backStackEntryCount > 0) {
            // Animate only when the back stack already has entries.

            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The arguments are enter, exit, popEnter and popExit, so the outgoing and
                // re-entering fragments both use animHold.
                ft.setCustomAnimations(
                    AnimRes.animEnterLandscape,
                    AnimRes.animHold,
                    AnimRes.animHold,
                    AnimRes.animPopExitLandscape
                )
            } else {
                ft.setCustomAnimations(
                    AnimRes.animEnterPortrait,
                    AnimRes.animHold,
                    AnimRes.animHold,
                    AnimRes.animPopExitPortrait
                )
            }
        }

        // replace removes the fragments already in the side panel container; add puts the new one
        // over them.
        if (replace) {
            ft.replace(sidePanelContainerId, fragment, tag)
        } else {
            ft.add(sidePanelContainerId, fragment, tag)
        }

        // The resulting back stack change runs the back stack listener, which shows the panel.
        ft.addToBackStack(backStackName)
        ft.commit()
    }

    /**
     * Shows the side panel with an [AutoTransition] and notifies all [SidePanelListener]s.
     */
    private fun showSidePanel() {
        // Listeners hear of the change before the layout animates.
        sidePanelShown = true
        sidePanelListeners?.forEach { it.onSidePanelToggled(sidePanelShown) }

        // Show side panel

        binding.sidePanelContainer.visibility = View.VISIBLE

        val transition = AutoTransition()
        // The container is made visible before the layout change so the AutoTransition animates it
        // into the Opened layout.
        applyWindowState(windowSizeClass, foldingState, isLandscape, true, transition)
    }

    /**
     * Pops entries from the top of the back stack as long as they belong to the side panel.
     */
    private fun popSidePanelEntries() {
        // Skipped while finishing or once state is saved, because popBackStackImmediate throws
        // after the fragment manager has saved its state.
        if (!isFinishing && !supportFragmentManager.isStateSaved) {
            while (supportFragmentManager.backStackEntryCount > 0) {
                val entry = supportFragmentManager.getBackStackEntryAt(
                    supportFragmentManager.backStackEntryCount - 1
                )
                if (!shouldPopBackStackEntry(entry)) {
                    return
                }
                // Pops synchronously, one entry at a time, so each new top entry can be checked
                // before the next pop.
                supportFragmentManager.popBackStackImmediate()
            }
        }
    }

    private fun updateWindowSizeClass() {
        val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
        val width = windowMetrics.bounds.width()
        val widthDp = width / resources.displayMetrics.density
        // Orientation comes from the window bounds, not the configuration, so any window wider
        // than tall counts as landscape.
        val landscape = width > windowMetrics.bounds.height()

        // Breakpoints are in dp while the class keeps the pixel width: 1080 px at density 2.625 is
        // about 411 dp, below 600, giving Compact(1080); 600 to below 840 dp is Medium and 840 dp
        // or more Expanded.
        applyWindowSizeClass(
            if (widthDp < 600.0f) {
                WindowSizeClass.Compact(width)
            } else if (widthDp < 840.0f) {
                WindowSizeClass.Medium(width)
            } else {
                WindowSizeClass.Expanded(width)
            },
            landscape
        )
    }

    private fun applyWindowSizeClass(windowSizeClass: WindowSizeClass, landscape: Boolean) {
        // When either value changed, force makes applyWindowState reload the layout even if the
        // computed state is the same, since the width used for the fold ratio may differ.
        if (windowSizeClass == this.windowSizeClass && isLandscape == landscape) {
            return
        }
        this.windowSizeClass = windowSizeClass
        isLandscape = landscape
        applyWindowState(this.windowSizeClass, foldingState, landscape, sidePanelShown, force = true)
    }

    private fun applyFoldingState(foldState: FoldState) {
        if (foldState == foldingState) {
            return
        }
        foldingState = foldState
        // Forced so the percent width for the new fold is applied even when the computed state is
        // unchanged.
        applyWindowState(windowSizeClass, foldingState, isLandscape, sidePanelShown, force = true)
    }

    private fun applyWindowState(
        windowSizeClass: WindowSizeClass,
        foldState: FoldState,
        landscape: Boolean = false,
        panelShown: Boolean = false,
        transition: Transition? = null,
        force: Boolean = false
    ) {
        val windowState = computeWindowState(windowSizeClass, foldState, landscape, panelShown)

        // Unless forced, a call that computes the current state again does nothing.
        if (!force && windowState == this.windowState) {
            return
        }

        this.windowState = windowState

        ConstraintSet().apply {
            // Loading the set for the state and applying it replaces the constraints of the root's
            // children with those of that layout.
            load(this@SidePanelActivity, windowState.mapStateToLayoutId)

            // Pins the configuration view from onCreate to the parent's edges in the new set so it
            // keeps covering the root.
            connect(IdRes.viewIdCapE, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(IdRes.viewIdCapE, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(IdRes.viewIdCapE, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(IdRes.viewIdCapE, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            if (foldState is FoldState.Folding) {
                // The panel takes the share of the window past the fold: with foldState.width 1000
                // and windowSizeClass.width 2400 it gets 1 - 1000/2400, about 0.58 of the parent
                // width.
                constrainPercentWidth(sidePanelContainerId, 1.0f - (foldState.width.toFloat() / windowSizeClass.width))
            }

            if (transition != null) {
                // Keeps the container visible while the layout animates, even when hiding; the
                // hide transition's end and cancel callbacks set it to GONE afterwards.
                setVisibility(sidePanelContainerId, ConstraintSet.VISIBLE)
                // Called before applyTo so the transition records the old layout and animates to
                // the new one.
                TransitionManager.beginDelayedTransition(binding.root, transition)
            }

            applyTo(binding.root)
        }
    }

    companion object {

        /**
         * Each of the four states maps to its own resource id, which applyWindowState loads into
         * the ConstraintSet.
         */
        private val WindowState.mapStateToLayoutId: Int
            get() = when (this) {
                WindowState.DualPaneState.DualPaneClosedState -> {
                    StringRes.stringIdF
                }

                WindowState.DualPaneState.DualPaneOpenedState -> {
                    StringRes.stringIdG
                }

                WindowState.SinglePaneState.SinglePaneClosedState -> {
                    StringRes.stringIdD
                }

                WindowState.SinglePaneState.SinglePaneOpenedState -> {
                    StringRes.stringIdE
                }
            }

        /**
         * A fold counts only when its bounds begin at the top of the window.
         */
        private fun FoldingFeature.isHalfOpenedFeature(): Boolean {
            return bounds.top == 0 && state == FoldingFeature.State.HALF_OPENED
        }

        private fun FoldingFeature.isFlatFeature(): Boolean {
            return bounds.top == 0 && state == FoldingFeature.State.FLAT
        }
    }
}
