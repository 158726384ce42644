/*
 * Hosts the blueprint list and opens the detail of a selected blueprint in a side panel. A launch
 * intent may carry an id extra. The activity then watches the list view model until the matching
 * blueprint is available and selects it once. It saves that it has done so, so recreation does not
 * select it again.
 */
package cc.zenbefen.blueprints.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import app.permission2.getApp
import app.blueprint.detail.BlueprintDetailFragment
import app.blueprint.host.BlueprintListHost
import app.blueprint.state.BlueprintListState
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.Blueprint
import colors.resolveColor
import app.res3.ThemeAttrs

class BlueprintActivity :
    BlueprintBaseActivity(),
    BlueprintListHost.Listener {

    private val viewModel: BlueprintListViewModel by viewModels()

    private var isDone = false

    override fun onBlueprintSelected(
        blueprint: Blueprint,
        data: ServerData
    ) {
        // The bundle is built inside the lambda passed to logEventLazy, not here. The plan entry
        // is null when there is no organization, plan or type.
        getApp().analyticsHandler.logEventLazy("bl_click_on_bp") {
            bundleOf(
                "bl_plan" to getApp().accountRepository.organization?.plan?.type?.toString(),
                "bl_bpid" to blueprint.product.templateIds.firstOrNull(),
                "bl_hard" to blueprint.product.boardType.toString(),
                "bl_connectivity" to blueprint.product.connectionType.toString()
            )
        }
        val fragment = BlueprintDetailFragment.newInstance(blueprint, data)
        // The tag uses the first template id, so a product with no template ids gets the tag
        // blueprint_null.
        showFragmentInSidePanel(
            fragment,
            "blueprint_${blueprint.product.templateIds.firstOrNull()}"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.root.setBackgroundColor(
            binding.root.resolveColor(ThemeAttrs.screenBackgroundColor)
        )
        // Adds the list host only on a fresh start. After recreation the fragment manager already
        // holds the restored fragments, and replacing them would swap in a new host.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.commit {
                replace(
                    mainContainerId,
                    BlueprintListHost()
                )
            }
        }
        if (intent.hasExtra("id")) {
            val blueprintId = intent.getStringExtra("id") ?: return
            // Restored from onSaveInstanceState, so a deep link that was already handled is not
            // handled again after recreation. A null bundle means a fresh launch, and the flag
            // starts false.
            isDone = savedInstanceState?.getBoolean("deep_link_done") == true
            viewModel.stateData
                .observe(this@BlueprintActivity) {
                    if (isDone) {
                        return@observe
                    }
                    if (it is BlueprintListState.Available) {
                        // Keeps waiting while the list lacks the id; each later Available state is
                        // checked again until a match is found.
                        val blueprint = it.blueprints.find { it.templateId == blueprintId } ?: return@observe
                        viewModel.selectBlueprint(blueprint)
                        isDone = true
                    }
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("deep_link_done", isDone)
    }

    companion object BlueprintIntents {

        fun createIntent(context: Context): Intent {
            return Intent(context, BlueprintActivity::class.java)
        }

        fun createIntentWithId(
            context: Context,
            blueprintId: String
        ): Intent {
            return Intent(context, BlueprintActivity::class.java).apply {
                putExtra("id", blueprintId)
            }
        }
    }
}
