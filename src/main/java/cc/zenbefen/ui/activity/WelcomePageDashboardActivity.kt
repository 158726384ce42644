/*
 * Shows one TilePageFragment for the tile and page ids that createIntent puts into the launching
 * intent. onCreate reads those extras and adds the fragment to the container layout. The back
 * transition is always a slide-to-bottom exit.
 */
package cc.zenbefen.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import resources.AnimRes
import resources.IdRes
import resources.LayoutRes
import base.BaseActivity
import fragments.TilePageFragment

class WelcomePageDashboardActivity : BaseActivity() {

    override fun shouldShowNavigationUp(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity, so the transition set next applies to that
        // finish.
        super.onBackPressed()
        overridePendingTransition(AnimRes.backEnter, AnimRes.slideToBottomExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityContainer)
        // After recreation the fragment manager restores the earlier fragment, so adding only when
        // the list is empty avoids stacking a second one. A missing id extra reaches the fragment
        // as -1.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragmentContainer, TilePageFragment.newInstance(
                        intent.getIntExtra(IntentFactory.TILE_ID, -1),
                        intent.getIntExtra(IntentFactory.PAGE_ID, -1)))
                .commit()
        }
    }

    companion object IntentFactory {

        /**
         * The keys are private, so createIntent is the only outside way to fill these extras.
         */
        private const val TILE_ID = "tile_id"

        private const val PAGE_ID = "page_id"

        @JvmStatic
        fun createIntent(context: Context, tileId: Int, pageId: Int): Intent {
            val intent = Intent(context, WelcomePageDashboardActivity::class.java)
            intent.putExtra(TILE_ID, tileId)
            intent.putExtra(PAGE_ID, pageId)
            return intent
        }
    }
}
