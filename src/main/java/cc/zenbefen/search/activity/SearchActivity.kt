/*
 * Hosts a single search screen that callers start through createIntent with a document type, and
 * that returns the picked item as an activity result. onCreate reads the type back from the
 * "doc_type" extra, asks the view model for recent filters and installs the search fragment for
 * that type. The fragment reports a choice through the OnSearchResultListener callbacks. Each
 * callback wraps the item in the matching SearchEntity under the "result" extra, sets RESULT_OK
 * and finishes.
 */
package cc.zenbefen.search.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import cc.zenbefen.client.protocol.dto.DeviceSearchDTO
import cc.zenbefen.client.protocol.dto.OrderSearchDTO
import cc.zenbefen.client.protocol.dto.OrgLocationSearchDTO
import cc.zenbefen.client.protocol.dto.OrganizationSearchDTO
import cc.zenbefen.client.protocol.dto.TourSearchDTO
import cc.zenbefen.client.protocol.dto.UserSearchDTO
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.search.viewmodel.SearchViewModel
import app.databinding.FragmentContainerBinding
import search.fragment.OnSearchResultListener
import search.fragment.SearchFragment
import app.search.SearchEntity

class SearchActivity : BaseSearchActivity(), OnSearchResultListener {

    /**
     * Scoped to this activity, so it survives configuration changes along with the restored
     * fragment.
     */
    private val viewModel by viewModels<SearchViewModel>()
    private lateinit var binding: FragmentContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The fragment list is empty only on a fresh start. After recreation the restored fragment
        // is kept, and the recent filters are not loaded again.
        if (supportFragmentManager.fragments.isEmpty()) {
            val type =
                (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The typed overload exists from API 33, so older devices need the
                        // deprecated call and a cast. A missing extra falls back to DEVICE in both
                        // branches.
                        intent.getSerializableExtra("doc_type", DocType::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getSerializableExtra("doc_type") as DocType?
                    }
                    ) ?: DocType.DEVICE

            viewModel.showRecentFilters(type)

            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, SearchFragment.newInstance(type))
                .commit()
        }
    }

    /**
     * All six callbacks follow this pattern. setResult must come before finish so that the caller
     * receives the entity.
     */
    override fun onUserSelected(user: UserSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.UserEntity(user))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOrganizationSelected(organization: OrganizationSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.OrganizationEntity(organization))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLocationSelected(location: OrgLocationSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.OrgLocationEntity(location))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDeviceSelected(device: DeviceSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.DeviceEntity(device))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onTourSelected(tour: TourSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.TourEntity(tour))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onOrderSelected(order: OrderSearchDTO) {
        val intent = Intent()
        intent.putExtra("result", SearchEntity.OrderEntity(order))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The key must match the "doc_type" read in onCreate; otherwise the search opens as
         * DEVICE.
         */
        fun createIntent(context: Context, docType: DocType): Intent {
            return Intent(context, SearchActivity::class.java)
                .putExtra("doc_type", docType)
        }
    }
}
