package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarMenuView

/**
 * [BottomNavigationView] that uses a [ThemedBottomNavigationView] as its menu view.
 */
class ZenbefenBottomNavigationView : BottomNavigationView {
    /**
     * Constructs a new [ZenbefenBottomNavigationView].
     *
     * @param context The context to use.
     */
    constructor(context: Context) : super(context)

    /**
     * Constructs a new [ZenbefenBottomNavigationView] with attributes from XML.
     *
     * @param context The context to use.
     * @param attrs The attribute set from XML for this view.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    /**
     * Material calls this while building the bar, so every menu item is laid out by
     * ThemedBottomNavigationView instead of the default menu view.
     */
    override fun createNavigationBarMenuView(
        context: Context,
    ): NavigationBarMenuView = ThemedBottomNavigationView(context)
}
