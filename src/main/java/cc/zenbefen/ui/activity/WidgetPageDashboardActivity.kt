/*
 * Shows one WidgetPageFragment for a tile id, a page id and a PageAppearanceAnimation, all carried
 * as extras set by createIntent. onCreate passes the three values to the fragment. onBackPressed
 * reads the same animation extra again to pick the exit transition.
 */
package cc.zenbefen.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenbefen.android.model.widget.controllers.PageAppearanceAnimation
import resources.AnimRes
import resources.IdRes
import resources.LayoutRes
import base.BaseActivity
import fragments.WidgetPageFragment

class WidgetPageDashboardActivity : BaseActivity() {

    override fun shouldShowNavigationUp(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // This reads the extra with no fallback. When it is absent, no transition is overridden,
        // unlike onCreate, which substitutes SLIDE_TO_TOP.
        val animation = intent.getSerializableExtra(IntentFactory.PAGE_ANIMATION) as PageAppearanceAnimation?
        animation?.let {
            // A SLIDE_TO_TOP page leaves with slide-to-bottom. Any other animation value uses
            // pageExit.
            if (it === PageAppearanceAnimation.SLIDE_TO_TOP) {
                overridePendingTransition(AnimRes.backEnter, AnimRes.slideToBottomExit)
            } else {
                overridePendingTransition(AnimRes.backEnter, AnimRes.pageExit)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityContainer)
        // The empty check stops a second fragment from being added over the one restored after
        // recreation. Missing ids become -1.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(IdRes.fragmentContainer,
                            WidgetPageFragment.newInstance(
                                    intent.getIntExtra(IntentFactory.TILE_ID, -1),
                                    intent.getIntExtra(IntentFactory.PAGE_ID, -1),
                                    intent.getSerializableExtra(IntentFactory.PAGE_ANIMATION) as PageAppearanceAnimation?
                                            ?: PageAppearanceAnimation.SLIDE_TO_TOP
                            )
                    )
                    .commit()
        }
    }

    companion object IntentFactory {

        private const val TILE_ID = "tile_id"

        private const val PAGE_ID = "page_id"

        /**
         * The animation travels as a Serializable extra, so it is cast back to
         * PageAppearanceAnimation when read. createIntent only accepts a non-null value.
         */
        private const val PAGE_ANIMATION = "page_animation"

        @JvmStatic
        fun createIntent(context: Context, tileId: Int, pageId: Int, animation: PageAppearanceAnimation): Intent {
            val intent = Intent(context, WidgetPageDashboardActivity::class.java)
            intent.putExtra(TILE_ID, tileId)
            intent.putExtra(PAGE_ID, pageId)
            intent.putExtra(PAGE_ANIMATION, animation)
            return intent
        }
    }
}
