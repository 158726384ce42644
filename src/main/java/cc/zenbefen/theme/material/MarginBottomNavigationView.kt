/*
 * A bottom navigation item view whose default item margin comes from
 * DimenIds.bottomNavigationItemMargin.
 */
package cc.zenbefen.theme.material

import android.content.Context
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import app.res3.DimenIds

internal class MarginBottomNavigationView(context: Context) : BottomNavigationItemView(context) {
    override fun getItemDefaultMarginResId(): Int = DimenIds.bottomNavigationItemMargin
}
