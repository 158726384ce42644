/*
 * Hosts a navigation rail and a bottom bar in one view and switches the constraint set among
 * Empty, Portrait and Landscape based on the wide-layout flag and the window's aspect ratio. The
 * binding exists only between onCreateView and onDestroyView. onViewCreated and every later layout
 * pass call updateLayoutState, which calls setLayoutState. That method applies the constraints,
 * restores saved badges and then calls the updateNavigationState hook. Subclasses supply the item
 * listeners and the way a bar is hidden. Child fragments are swapped into the container through
 * the child fragment manager.
 */
package app.navigation

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.window.layout.WindowMetricsCalculator
import app.resource.IdRes
import app.resource.StringRes
import app.ui.binding3.NavigationRailBinding
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.MaterialShapeDrawable

abstract class BaseNavigationFragment2 : Fragment() {

    /**
     * Fixed at true, so shouldApplyInsets is true unless a subclass overrides it.
     */
    private val applyInsets: Boolean = true

    /**
     * Lazy, so the same instance is added in onCreateView and removed in onDestroyView. It fires
     * on every layout pass, and setLayoutState ignores repeats of the current state.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateLayoutState()
        }
    }

    private var binding: NavigationRailBinding? = null

    private var layoutState: NavLayoutState = NavLayoutState.Empty

    /**
     * Set in onCreateView so that the first setLayoutState on a new view applies constraints even
     * when the state is still Empty.
     */
    private var layoutPending: Boolean = false

    /**
     * While false, updateLayoutState always yields Empty and never reads the window metrics.
     */
    private var wideLayout: Boolean = false

    /**
     * Keeps each badge id's visibility apart from the views, so setLayoutState can put badges back
     * on a newly inflated bar.
     */
    private val badgeStates: SparseBooleanArray by lazy {
        SparseBooleanArray()
    }


    private fun passThroughInsets(view: View, insets: WindowInsets): WindowInsets {
        // Returns the insets unchanged, replacing the rail's own inset handling.
        return insets
    }

    /**
     * Pads the rail's top with the status-bar inset and its bottom with the navigation-bar inset,
     * and pads the bottom bar's bottom with the navigation-bar inset. For example, with a status
     * bar of 24 and a navigation bar of 48, the rail gets top 24 and bottom 48. Descendants
     * receive insets with navigation bars marked not visible.
     */
    private fun applyBarInsets(
        binding: NavigationRailBinding,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        val rail = binding.navigationBar
        rail.setPadding(
            rail.paddingLeft,
            statusTop,
            rail.paddingRight,
            navBottom
        )

        val bottom = binding.bottomBar
        bottom.setPadding(
            bottom.paddingLeft,
            bottom.paddingTop,
            bottom.paddingRight,
            navBottom
        )

        return WindowInsetsCompat.Builder(insets)
            .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
            .build()
    }

    private fun updateLayoutState() {
        val newState = if (wideLayout) {
            // When the fragment is detached while wide, this returns without changing the state.
            val activity = activity ?: return
            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)

            // A square window counts as Portrait. A window 2400 wide and 1080 high is Landscape.
            if (metrics.bounds.width() > metrics.bounds.height()) {
                NavLayoutState.Landscape
            } else {
                NavLayoutState.Portrait
            }
        } else {
            NavLayoutState.Empty
        }

        setLayoutState(newState)
    }

    /**
     * Throws outside the view lifecycle, before onCreateView or after onDestroyView.
     */
    protected fun requireBinding(): NavigationRailBinding = binding!!

    protected open val shouldApplyInsets: Boolean get() = applyInsets

    fun getSelectedItemId(): Int {
        // Returns 0 when there is no view.
        return binding?.navigationBar?.selectedItemId ?: 0
    }

    protected fun isWideLayout(): Boolean = wideLayout

    protected open fun updateNavigationState(state: NavLayoutState) {

    }

    /**
     * Only bars that are currently visible are passed to hideNavigation. Without a view, this does
     * nothing.
     */
    fun hideNavigationBars() {
        val binding = this.binding ?: return

        with(binding.navigationBar) {
            if (visibility == View.VISIBLE) {
                hideNavigation(this)
            }
        }
        with(binding.bottomBar) {
            if (visibility == View.VISIBLE) {
                hideNavigation(this)
            }
        }
    }

    fun setBadgeVisible(id: Int, isVisible: Boolean) {
        // The state is recorded before the views are touched, so it survives a call made while
        // there is no view.
        badgeStates.put(id, isVisible)

        binding?.let {
            if (isVisible) {
                it.bottomBar.getOrCreateBadge(id).isVisible = true
                it.navigationBar.getOrCreateBadge(id).isVisible = true
            } else {
                // getBadge is used instead of getOrCreateBadge so that hiding never creates a
                // badge.
                it.bottomBar.getBadge(id)?.isVisible = false
                it.navigationBar.getBadge(id)?.isVisible = false
            }
        }
    }

    protected fun setWideLayout(wideLayout: Boolean) {
        if (this.wideLayout != wideLayout) {
            this.wideLayout = wideLayout
            updateLayoutState()
        }
    }

    protected abstract fun hideNavigation(bar: NavigationBarView)

    protected abstract fun createItemSelectedListener(): NavigationBarView.OnItemSelectedListener

    /**
     * The listener is detached while the selection is set, so a programmatic selection does not
     * reach the item callbacks. Each bar then gets a fresh listener from
     * createItemSelectedListener.
     */
    fun selectItem(id: Int) {
        binding?.let { binding ->
            binding.navigationBar.apply {
                setOnItemSelectedListener(null)
                selectedItemId = id
                setOnItemSelectedListener(createItemSelectedListener())
            }

            binding.bottomBar.apply {
                setOnItemSelectedListener(null)
                selectedItemId = id
                setOnItemSelectedListener(createItemSelectedListener())
            }
        }
    }

    fun setLayoutState(state: NavLayoutState) {
        // Repeating the same state does nothing, except on a new view, which must get its
        // constraints applied.
        if (layoutState == state && !layoutPending) return

        this.layoutPending = false
        this.layoutState = state
        // Maps each state to the resource id that ConstraintSet.load reads. The constraints are
        // then applied to the binding root.
        val layoutId: Int = when (state) {
            NavLayoutState.Empty -> StringRes.constraintsEmpty
            NavLayoutState.Portrait -> StringRes.constraintsPortrait
            NavLayoutState.Landscape -> StringRes.constraintsLandscape
        }
        val constraintSet = ConstraintSet()
        constraintSet.load(requireContext(), layoutId)
        val binding = requireBinding()
        constraintSet.applyTo(binding.root)
        // In Landscape only the rail is checked, and in the other states only the bottom bar. When
        // that bar's menu has no items, badges are restored from badgeStates.
        if (state == NavLayoutState.Landscape) {
            if (requireBinding().navigationBar.menu.size() == 0) {
                hideNavigation(requireBinding().navigationBar)
                for (i in 0 until badgeStates.size()) {
                    val id = badgeStates.keyAt(i)
                    val isVisible = badgeStates.valueAt(i)
                    requireBinding().navigationBar.getOrCreateBadge(id).isVisible = isVisible
                }
            }
        } else {
            if (requireBinding().bottomBar.menu.size() == 0) {
                hideNavigation(requireBinding().bottomBar)

                for (i in 0 until badgeStates.size()) {
                    val id = badgeStates.keyAt(i)
                    val isVisible = badgeStates.valueAt(i)
                    requireBinding().bottomBar.getOrCreateBadge(id).isVisible = isVisible
                }
            }
        }
        // The subclass hook runs only after the constraints are in place.
        updateNavigationState(state)
    }

    protected fun showFragment(fragment: Fragment, tag: String? = null) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()

        // Replaces whatever is in the container. commit schedules the transaction and does not run
        // it at once.
        transaction.replace(IdRes.container, fragment, tag)
        transaction.commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NavigationRailBinding.inflate(inflater, container, false)
        val binding = this@BaseNavigationFragment2.binding!!
        // Resetting to Empty and marking the layout as pending makes onViewCreated apply
        // constraints to this new view.
        layoutState = NavLayoutState.Empty
        layoutPending = true

        binding.apply {
            navigationBar.apply {
                if (shouldApplyInsets) {
                    hideNavigation(this)
                }
                setOnItemSelectedListener(createItemSelectedListener())

                setOnApplyWindowInsetsListener { v, insets ->
                    passThroughInsets(v, insets)
                }
            }

            bottomBar.apply {
                val background = this.background
                if (background != null) {
                    if (background is MaterialShapeDrawable) {
                        // Forces the compatibility shadow to be drawn for the bottom bar's shape
                        // background.
                        background.shadowCompatibilityMode =
                            MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
                    }
                }
                if (shouldApplyInsets) {
                    hideNavigation(this)
                }
                setOnItemSelectedListener(createItemSelectedListener())
            }
            root.addOnLayoutChangeListener(layoutChangeListener)

            // ---- Inset handling (edge-to-edge) ----
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                applyBarInsets(binding, view, insets)
            }

            // During an insets animation, such as the keyboard sliding in, the bottom inset given
            // to children is reduced by the bottom bar's height while that bar is visible. For
            // example, a 56-pixel bar takes 56 off the bottom inset. CONTINUE_ON_SUBTREE lets
            // child views receive the animation too.
            ViewCompat.setWindowInsetsAnimationCallback(
                root,
                object : WindowInsetsAnimationCompat.Callback(
                    DISPATCH_MODE_CONTINUE_ON_SUBTREE
                ) {
                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        animations: List<WindowInsetsAnimationCompat>
                    ): WindowInsetsCompat {
                        val bottomNav = this@BaseNavigationFragment2.binding?.bottomBar
                        if (bottomNav != null && bottomNav.visibility == View.VISIBLE) {
                            val bottomNavHeight = bottomNav.height
                            val newInsets = insets.inset(0, 0, 0, bottomNavHeight)

                            val newInsets2 = WindowInsetsCompat.Builder(newInsets)
                                .setVisible(WindowInsetsCompat.Type.navigationBars(), false)
                                .build()
                            return newInsets2
                        } else {
                            return insets
                        }
                    }
                }
            )
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Listeners and the animation callback are removed before the binding is cleared, so no
        // callback outlives the view. Afterward, the public methods do nothing and requireBinding
        // throws.
        super.onDestroyView()
        binding?.let { binding ->
            binding.navigationBar.apply {
                setOnItemSelectedListener(null)
            }

            binding.bottomBar.apply {
                setOnItemSelectedListener(null)
            }

            binding.root.removeOnLayoutChangeListener(layoutChangeListener)

            ViewCompat.setWindowInsetsAnimationCallback(
                binding.root,
                null
            )
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Triggers applyBarInsets on the new view. updateLayoutState then applies the pending
        // constraints.
        ViewCompat.requestApplyInsets(view)
        updateLayoutState()
    }
}
