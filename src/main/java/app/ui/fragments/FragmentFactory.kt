/*
 * Supplies fragments through default methods: named ones come from
 * OrganizationNameEditFragment.newInstance, and the other three return null unless overridden, so
 * callers must handle null.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment
import app.organization2.OrganizationNameEditFragment
import cc.zenbefen.model.core.business.Contractor

interface FragmentFactory {

    fun createNamedFragment(name: String): Fragment = OrganizationNameEditFragment.newInstance(name)

    fun createContractorFragment(contractor: Contractor): Fragment? {
        return null
    }

    fun createSettingsFragment(): Fragment? {
        return null
    }

    fun createHomeFragment(): Fragment? {
        return null
    }
}
