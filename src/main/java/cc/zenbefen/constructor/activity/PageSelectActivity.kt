/*
 * Lets the user pick a page of a template and hands the choice back to the caller. It shows a
 * PageListFragment built from the intent's template id, blueprint flag and current and selected
 * page ids. onPageSelected returns RESULT_OK with the template id and the picked page id, then
 * closes. onCreate sets a RESULT_OK result with the incoming selection in advance, so leaving
 * without a pick still reports OK with the original pageIdSel.
 */
package cc.zenbefen.constructor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.constructor.ui.PageListFragment
import app.res.LayoutIds
import app.res.ViewIds

class PageSelectActivity : PageSelectActivityBase(), PageListFragment.OnPageSelectedListener {

    private val isBlueprint
        get() = intent.getBooleanExtra("blueprint", false)

    /**
     * createIntent stores a null under this key when pageIdCur is null, and getIntExtra then
     * returns the default. For example, null becomes -1.
     */
    private val pageIdCur: Int?
        get() = intent?.getIntExtra("pageIdCur", -1)

    private val pageIdSel: Int?
        get() = intent?.getIntExtra("pageIdSel", -1)

    /**
     * If the extra is missing, this defaults to -1, not the 0 used by the other screens.
     */
    private val templateId: Long
        get() = intent?.getLongExtra("templateId", -1) ?: -1

    /**
     * This overrides the default result set in onCreate with the page the user picked.
     */
    override fun onPageSelected(pageId: Int) {
        Intent().apply {
            putExtra("templateId", templateId)
            putExtra("pageIdSel", pageId)
        }.let {
            setResult(Activity.RESULT_OK, it)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.pageSelect)

        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .add(
                    ViewIds.pageSelectContainer,
                    PageListFragment.newInstance(templateId, isBlueprint, pageIdCur, pageIdSel)
                )
                .commit()
        }

        // This default result is set on every onCreate. Back navigation therefore returns
        // RESULT_OK with the unchanged pageIdSel.
        Intent()
            .apply {
                putExtra("templateId", templateId)
                putExtra("pageIdSel", pageIdSel)
            }
            .let {
                setResult(Activity.RESULT_OK, it)
            }
    }

    companion object {
        fun createIntent(
            context: Context,
            templateId: Long,
            blueprint: Boolean,
            pageIdCur: Int?,
            pageIdSel: Int?
        ): Intent {
            val intent = Intent(context, PageSelectActivity::class.java)
            // bundleOf packs the two nullable ids as null values instead of leaving the keys out.
            intent.putExtras(
                bundleOf(
                    "templateId" to templateId,
                    "pageIdCur" to pageIdCur,
                    "pageIdSel" to pageIdSel,
                    "blueprint" to blueprint
                )
            )
            return intent
        }
    }
}
