/*
 * Shows a single page inside a PageFragment hosted in this activity's fragment container. The
 * page, its type and a template id arrive as intent extras written by createIntent, and onCreate
 * reads them back under the same keys. The fragment is added only on a fresh start. When a server
 * response with action id 63 succeeds, the activity returns result code 2 to its caller and closes
 * with the same transition used for the back button.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import page.PageFragment
import cc.zenbefen.themes.AppTheme
import cc.zenbefen.widget.themed.ThemedToolbar
import com.zenbefen.android.model.Page
import com.zenbefen.android.model.enums.PageType
import com.zenbefen.android.model.protocol.ServerResponse
import base.BaseActivity
import res.Ids
import res.Layouts
import res.Transitions

/**
 * Activity that shows a single page in a [PageFragment]
 */
class PageActivity : BaseActivity() {

    override val usesToolbar: Boolean
        get() = true

    override fun usesAppTheme(appTheme: AppTheme): Boolean {
        return true
    }

    override fun onApplyTheme(appTheme: AppTheme) {
        super.onApplyTheme(appTheme)
        // The status bar takes the toolbar's default background color whatever the theme is.
        window.statusBarColor = ThemedToolbar.DEFAULT_BACKGROUND_COLOR
    }

    override fun onApplyLightTheme(appTheme: AppTheme) {
        super.onApplyLightTheme(appTheme)
        applyLightColor(appTheme.getLightColor())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, so the custom transition replaces the default one for the
        // finishing activity.
        overridePendingTransition(Transitions.enter, Transitions.exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activity_page)
        // After recreation the fragment manager restores the previous fragment by itself, so
        // adding here again would stack a second PageFragment.
        if (supportFragmentManager.fragments.isEmpty()) {
            val page: Page? = intent.getParcelableExtra<Page>("template")
            val pageType = intent.getSerializableExtra("pageType") as PageType?
            val templateId = intent.getIntExtra("templateId", -1)
            // If either required extra is missing, the container stays empty.
            if (page != null && pageType != null) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        Ids.fragmentContainer,
                        PageFragment.create(templateId, pageType, page)
                    )
                    .commit()
            }
        }
    }

    override fun onServerResponse(response: ServerResponse) {
        super.onServerResponse(response)
        if (response.actionId == 63) {
            if (response.isSuccess) {
                setResult(2)
                finish()
                overridePendingTransition(Transitions.enter, Transitions.exit)
            }
        }
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, page: Page, pageType: PageType, templateId: Int): Intent {
            val intent = Intent(context, PageActivity::class.java)
            intent.putExtra("template", page)
            intent.putExtra("pageType", pageType)
            intent.putExtra("templateId", templateId)
            return intent
        }
    }
}
