/*
 * Shows a tile's welcome page by placing a WelcomePageFragment built from the tile and page ids in
 * the launching Intent. createIntent writes those ids, and the tileId and pageId properties read
 * them back. After creation, onPostCreate finds the page's analytics through the dashboard
 * repository and passes its title to the analytics handler. The analyticsSent flag is saved in
 * onSaveInstanceState and restored in onPostCreate, so a recreated activity does not report again.
 */
package cc.zenbefen.pages.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.permission2.getApp
import app.permission2.getDashboardRepository
import app.util2.toBundle
import cc.zenbefen.model.core.enums.PageType
import app.pages.WelcomePageFragment
import pageresources.ContainerIds
import pageresources.LayoutIds

class WelcomePageDashboardActivity : WelcomePageDashboardActivityBase() {

    companion object {
        fun createIntent(context: Context, tileId: Int, pageId: Int) =
            Intent(context, WelcomePageDashboardActivity::class.java).apply {
                putExtra("tile_id", tileId)
                putExtra("page_id", pageId)
            }
    }

    /**
     * Read from the launching Intent on every access. It is -1 when the extra is missing, for
     * example when the Intent was not built with createIntent.
     */
    private val tileId: Int
        get() = intent.getIntExtra("tile_id", -1)

    private val pageId: Int
        get() = intent.getIntExtra("page_id", -1)

    /**
     * Stored under "analytics_sent" in the saved state. onPostCreate reads it back before deciding
     * whether to report.
     */
    private var analyticsSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ROOT)
        // On recreation the fragment manager has already restored the earlier fragment, so a new
        // fragment is only added on a first start.
        if (supportFragmentManager.fragments.isEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(ContainerIds.CONTAINER, WelcomePageFragment.newInstance(tileId, pageId))
            transaction.commit()
        }
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        analyticsSent = savedInstanceState?.getBoolean("analytics_sent") ?: false
        // The page's interaction analytics are reported only once per activity instance
        if (!analyticsSent) {
            getDashboardRepository().welteRa
                ?.getTileTemplateByDeviceId(tileId)
                ?.getPage(PageType.WELCOME, pageId)
                ?.analytics
                ?.let {
                    if (!it.title.isNullOrEmpty()) {
                        val userProperties = getApp().accountRepository.userProperties
                        if (userProperties == null) {
                            getApp().analyticsHandler.setUserId(it.title!!)
                        } else {
                            getApp().analyticsHandler.trackEventWithBundle(it.title!!, userProperties.toBundle())
                        }
                        // Set only after a non-empty title has been passed to the analytics
                        // handler. If any step of the welteRa lookup chain is null, or the title
                        // is empty, the flag stays false and the lookup runs again on the next
                        // creation.
                        analyticsSent = true
                    }
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("analytics_sent", analyticsSent)
    }
}
