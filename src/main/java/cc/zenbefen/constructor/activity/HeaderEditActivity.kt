/*
 * Runs the header editor. It reads the header and its context from the launch intent, passes them
 * to the view model once, and hosts HeaderDesignFragment. The view model's header LiveData is
 * watched, and whenever it differs from the header that was passed in, a copy is set as the
 * activity result. Feature changes start another activity through resultLauncher, and the view
 * model reloads the header when that activity returns. When the activity is recreated with its
 * fragments restored, only the UI theme is refreshed.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import cc.zenbefen.constructor.viewmodel.GaltaVexViewModel
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.theme.material.isNightMode
import dagger.hilt.android.AndroidEntryPoint
import app.factory.FeatureListener
import app.factory.WidgetFragmentFactory
import app.header.HeaderDesignFragment
import javax.inject.Inject
import app.res.LayoutIds
import app.res.ViewIds
import app.util2.getParcelableFromIntent

@AndroidEntryPoint
class HeaderEditActivity : HeaderEditActivityBase(), FeatureListener {

    companion object Launcher {
        fun createIntent(
            context: Context,
            header: Header,
            dashBoardType: DashBoardType,
            gridMode: GridMode = GridMode.COLUMNS_24,
            templateId: Long,
            productId: Int,
            isBlueprint: Boolean = false,
            pageIndex: Int = -1,
            pageType: PageType? = null
        ): Intent {
            // The keys written here must match the keys read in onCreate: widget, dashboardType,
            // templateId, productId, pageId, pageType and blueprint.
            return Intent(context, HeaderEditActivity::class.java).apply {
                putExtra("widget", header)
                putExtra("dashboardType", dashBoardType)
                putExtra("gridMoe", gridMode)
                putExtra("templateId", templateId)
                putExtra("productId", productId)
                putExtra("pageId", pageIndex)
                putExtra("pageType", pageType)
                putExtra("blueprint", isBlueprint)
            }
        }
    }

    @Inject
    lateinit var presenter: WidgetFragmentFactory

    /**
     * The view model outlives configuration changes, so a recreated activity does not need to load
     * the header again.
     */
    private val viewModel: GaltaVexViewModel by viewModels()

    /**
     * This is read once and cached. It is null when the widget extra is missing, and then onCreate
     * sets nothing up. It is also the baseline that onPostCreate compares edits against.
     */
    private val headerLazy by lazy {
        intent.getParcelableFromIntent("widget", Header::class.java)
    }

    /**
     * Registration happens in a field initializer, which runs before the activity is created. The
     * Activity Result API requires registration before the STARTED state.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        activityResultRegistry
    ) { onResult(it) }

    /**
     * The result code and data are ignored, so any return reloads the header, including a cancel.
     */
    private fun onResult(result: ActivityResult) {
        viewModel.reloadHeader()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.headerEdit)

        // An empty fragment list means this is the first creation rather than a restore, which
        // stops the header from being loaded twice.
        if (supportFragmentManager.fragments.isEmpty()) {
            headerLazy?.let {
                // The typed getter is only available from API 33 on
                val dashboardType: DashBoardType =
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra("dashboardType", DashBoardType::class.java)
                    } else {
                        intent.getSerializableExtra("dashboardType") as DashBoardType?
                    }) ?: DashBoardType.TILE
                val templateId = intent.getLongExtra("templateId", 0)
                val isBlueprint = intent.getBooleanExtra("blueprint", false)
                val productId = intent.getIntExtra("productId", 0)
                // Without the extra, the value read here is 0, not the -1 default of createIntent.
                val pageId = intent.getIntExtra("pageId", 0)
                val pageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("pageType", PageType::class.java)
                } else {
                    // pageType may stay null and is passed to the view model as it is.
                    intent.getSerializableExtra("pageType") as PageType?
                }

                // The current night-mode flag becomes the theme argument.
                val nightModeOn = resources.configuration.isNightMode()
                viewModel.loadHeader(
                    it,
                    dashboardType,
                    productId = productId,
                    templateId = templateId,
                    blueprint = isBlueprint,
                    pageId = pageId,
                    pageType = pageType,
                    theme = nightModeOn
                )

                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(ViewIds.container, HeaderDesignFragment())
                transaction.commit()
            }
        } else {
            // After a restore the view model still holds its state, so only the theme is updated,
            // because night mode may have changed across the recreation.
            viewModel.setUiTheme(resources.configuration.isNightMode())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The observer is tied to this activity's lifecycle and is registered again on each
        // creation.
        viewModel.header.observe(this) {
            // The check uses equality. While the header is null or still equal to the original, no
            // result is set, so the caller gets RESULT_CANCELED. Each later change replaces the
            // previous result.
            if (it != null && it != headerLazy) {
                val intent = Intent()
                // A copy is sent instead of the instance held by the view model.
                intent.putExtra("widget", it.copy())
                setResult(RESULT_OK, intent)
            }
        }
    }

    override fun onFeatureChanged(feature: Feature) {
        // The factory may return null, and in that case nothing is launched.
        intentProvider.createIntent(
            this,
            feature
        )?.also(resultLauncher::launch)
    }

}
