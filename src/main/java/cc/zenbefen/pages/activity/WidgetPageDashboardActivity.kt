/*
 * Shows a tile's widget page. onCreate points PageViewModel at the tile and page ids and, on a
 * first start, places a WidgetPageFragment that uses the appearance animation from the Intent.
 * When the view model's sharing state becomes Unshared, the activity closes with RESULT_CANCELED.
 * finish() reads the same "page_animation" extra to choose its exit transition. Analytics are
 * reported once in onPostCreate, and the analyticsSent flag is carried through the saved instance
 * state.
 */
package cc.zenbefen.pages.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.res3.AnimRes
import app.permission2.getApp
import app.permission2.getDashboardRepository
import app.util2.toBundle
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.pages.viewmodel.PageViewModel
import app.pages.WidgetPageFragment
import pageresources.ContainerIds
import pageresources.LayoutIds
import sharing.page.SharingState

class WidgetPageDashboardActivity : WidgetPageDashboardActivityBase() {

    companion object {
        /**
         * The animation defaults to SLIDE_TO_TOP. The enum is stored as a Serializable extra, and
         * onCreate and finish() both read it back that way.
         */
        fun createIntent(
            context: Context,
            tileId: Int,
            pageId: Int,
            pageAppearanceAnimation: PageAppearanceAnimation = PageAppearanceAnimation.SLIDE_TO_TOP
        ) =
            Intent(context, WidgetPageDashboardActivity::class.java).apply {
                putExtra("tile_id", tileId)
                putExtra("page_id", pageId)
                putExtra("page_animation", pageAppearanceAnimation)
            }
    }

    /**
     * Read from the Intent on every access, with -1 when the extra is missing.
     */
    private val tileId: Int
        get() = intent.getIntExtra("tile_id", -1)

    private val pageId: Int
        get() = intent.getIntExtra("page_id", -1)

    /**
     * The viewModels delegate scopes this to the activity, so it survives configuration changes.
     * setPage is still called on every onCreate with the same ids.
     */
    private val viewModel by viewModels<PageViewModel>()

    private var analyticsSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ROOT)
        viewModel.setPage(tileId, pageId, PageType.WIDGET)
        // Because the activity is the lifecycle owner, updates arrive only while it is at least
        // started. Any state other than Unshared is ignored.
        viewModel.getState().observe(this) {
            when (it) {
                is SharingState.Unshared -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                else -> {
                }
            }
        }
        // Runs only on a first start, because after recreation the fragment manager has already
        // restored the fragment.
        if (supportFragmentManager.fragments.isEmpty()) {
            // The typed overload of getSerializableExtra is only available from API 33
            val animation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("page_animation", PageAppearanceAnimation::class.java)
            } else {
                intent.getSerializableExtra("page_animation") as PageAppearanceAnimation?
            }
            // A missing extra falls back to SLIDE_TO_TOP, the same default that createIntent uses.
            val appearanceAnimation = animation
                ?: PageAppearanceAnimation.SLIDE_TO_TOP
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(ContainerIds.CONTAINER, WidgetPageFragment.newInstance(tileId, pageId, appearanceAnimation))
            transaction.commit()
        }
    }

    override fun finish() {
        super.finish()
        // The typed overload of getSerializableExtra is only available from API 33
        val animation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("page_animation", PageAppearanceAnimation::class.java)
        } else {
            intent.getSerializableExtra("page_animation") as PageAppearanceAnimation?
        }
        // This runs right after super.finish(), so the override applies to this activity closing.
        // With no extra, nothing is overridden. SLIDE_TO_TOP pairs the enter animation with the
        // slide-to-top exit animation, and any other value uses the plain exit animation.
        animation?.let {
            if (it == PageAppearanceAnimation.SLIDE_TO_TOP) {
                overridePendingTransition(AnimRes.enterAnim, AnimRes.slideToTopExitAnim)
            } else {
                overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim)
            }
        }
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The flag is restored first, so after a rotation a report that was already made is not
        // repeated.
        analyticsSent = savedInstanceState?.getBoolean("analytics_sent") ?: false
        // The page's interaction analytics are reported only once per activity instance
        if (!analyticsSent) {
            getDashboardRepository().welteRa
                ?.getTileTemplateByDeviceId(tileId)
                ?.getPage(PageType.WIDGET, pageId)
                ?.analytics
                ?.let {
                    if (!it.title.isNullOrEmpty()) {
                        val userProperties = getApp().accountRepository.userProperties
                        if (userProperties == null) {
                            getApp().analyticsHandler.setUserId(it.title!!)
                        } else {
                            getApp().analyticsHandler.trackEventWithBundle(it.title!!, userProperties.toBundle())
                        }
                        // Set only after a non-empty title has reached the analytics handler. If
                        // the lookup finds nothing, the flag stays false and the next creation
                        // tries again.
                        analyticsSent = true
                    }
                }
        }
    }

    /**
     * Saves the flag that onPostCreate reads back from "analytics_sent".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("analytics_sent", analyticsSent)
    }
}
