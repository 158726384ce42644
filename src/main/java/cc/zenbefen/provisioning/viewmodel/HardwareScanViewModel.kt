/*
 * Builds the name and icon lists offered after a hardware scan and keeps them in the saved state,
 * so they survive the view model being recreated. When the scan supplies possible names, the
 * non-blank ones are listed, with icons looked up by position through the name-to-template
 * bindings. Otherwise every named template from the repository's welteRa is listed. The names and
 * icons arrays are filled together in the init block, and views read them, with the scan prefix,
 * through the read-only getters.
 */
package cc.zenbefen.provisioning.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.provisioning.model.HardwareScanData
import cc.zenbefen.theme.utils.ThemeIcons

class HardwareScanViewModel(
    state: SavedStateHandle,
    dashboardRepository: DashboardRepository,
    hardwareScanData: HardwareScanData,
) : ViewModel() {

    /**
     * Restored from saved state and only overwritten when the scan data has a non-null prefix, so
     * a restored value otherwise stays.
     */
    private val prefix: MutableLiveData<String?> = state.getLiveData(PREFIX)
    private val names: MutableLiveData<Array<String?>> = state.getLiveData(NAMES, emptyArray())
    private val icons: MutableLiveData<Array<String?>> = state.getLiveData(ICONS, emptyArray())
    /**
     * True when names came from the scan, false when they came from all templates.
     */
    private val filter: MutableLiveData<Boolean> = state.getLiveData(FILTER, false)

    init {
        if (hardwareScanData.prefix != null) {
            prefix.value = hardwareScanData.prefix!!
        }
        val welteRa = dashboardRepository.welteRa
        if (hardwareScanData.possibleNames.isNullOrEmpty().not()) {
            //when we got valid possible names - filter list
            filter.value = true
            // Whitespace-only names are dropped, so ["A", " "] becomes ["A"].
            val possibleNames = hardwareScanData.possibleNames!!
                .filter { it.trim().isNotEmpty() }
                .toTypedArray<String?>()

            var icons = emptyArray<String?>()

            val bindings = hardwareScanData.templateToNamesBindings
            // If bindings or welteRa is missing, or the counts differ, every name gets the default
            // icon; for example, 3 names with 2 bindings give 3 default icons.
            if (bindings == null || welteRa == null || bindings.size != possibleNames.size) {
                possibleNames.forEach {
                    icons += ThemeIcons.getDefaultIcon().code
                }
            } else {
                for (i in bindings.indices) {
                    // A binding whose template isn't found, or has no icon name, gets the default
                    // icon.
                    val icon = welteRa.getTemplateByID(bindings[i])?.iconName ?: ThemeIcons.getDefaultIcon().code
                    icons += icon
                }
            }

            this.names.value = possibleNames
            this.icons.value = icons
        } else {
            //when no possible names available - show all templates
            filter.value = false
            // Without welteRa there is nothing to list, so both arrays are set empty.
            if (welteRa == null) {
                this.names.value = emptyArray()
                this.icons.value = emptyArray()
            } else {
                var names = emptyArray<String?>()
                var icons = emptyArray<String?>()
                // Templates with a null or empty name are skipped along with their icon, keeping
                // both arrays the same length. A null templates list leaves both arrays empty.
                welteRa.templates?.forEach { template ->
                    val name = template.name
                    if (name.isNullOrEmpty().not()) {
                        names = names.plusElement(name)
                        icons = icons.plusElement(template.iconName ?: ThemeIcons.getDefaultIcon().code)
                    }
                }
                this.names.value = names
                this.icons.value = icons
            }
        }
    }

    val namesLiveData: LiveData<Array<String?>> get() = names
    val iconsLiveData: LiveData<Array<String?>> get() = icons
    val prefixLiveData: LiveData<String?> get() = prefix

    companion object {
        private const val PREFIX = "prefix"
        private const val NAMES = "names"
        private const val ICONS = "icons"
        private const val FILTER = "filter"
    }
}
