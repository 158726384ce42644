/*
 * Shows and edits one location meta field: the user picks an organization location from a loaded
 * list, or creates a new one, and then fills in building, unit, floor, room and zone inputs that
 * appear only when the field enables them. The locations come from the view model's LiveData, and
 * the observer in onViewCreated redraws the field each time a loaded list arrives. Each input
 * writes its error into one shared map keyed by the KEY_ constants, and the first non-null entry
 * is what gets reported. A read-only map child fragment, found by the tag "OrgLocationMap", is
 * added, updated or removed to match the chosen location.
 */
package app.contactfield

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.dialogs.OnListPickerCreateClickListener
import app.location.LocationPicker
import app.location.ReadOnlyLocationFragment
import app.permission2.locationTerm
import app.resources5.ResourceIds
import app.util2.NumberParser
import app.util2.StringUtils
import cc.zenbefen.metafields.device.viewmodel.LocationMetaFieldViewModel
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.model.core.organization.OrgLocation
import validation.ValidatedInput
import cc.zenbefen.theme.material.ZenbefenSnackbar
import databinding.FragmentLocationMetaFieldBinding
import device.metafield.state.LocationMetaFieldState

class LocationMetaFieldFragment : ServerListBaseFragment(LocationMetaField::class.java),
    OnListPickerCreateClickListener,
    CountrySelectionListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that window
     * throws.
     */
    private var _binding: FragmentLocationMetaFieldBinding? = null
    private val binding: FragmentLocationMetaFieldBinding
        get() = _binding!!
    private val viewModel: LocationMetaFieldViewModel by viewModels()
    /**
     * Maps each KEY_ constant to that input's error, where null means no error;
     * firstValidationError scans the map in its own iteration order, which for ArrayMap is not
     * necessarily the order the keys were written.
     */
    private val validationErrors = ArrayMap<String, String?>()

    /**
     * Set when the picker is asked for before locations are loaded; the LiveData observer then
     * opens the picker or shows a snackbar, and resets the flag.
     */
    private var pendingCreate: Boolean = false
    /**
     * A null model from the picker is ignored; otherwise the new location is stored on the field
     * and the list is fetched again so that later lookups by id can find it.
     */
    private val locationPicker: LocationPicker = LocationPicker { model ->
        val metaField = (this.metaField as LocationMetaField?) ?: return@LocationPicker
        if (model != null) {
            metaField.setOrgLocation(model)
            viewModel.fetchLocations()
            showLocation(metaField, model)
        }
    }

    // Collects the current errors of the enabled inputs without validating them again.
    private val currentError: String?
        get() {
            // Reads the errors the inputs already hold. Fields whose flag is disabled or that are
            // hidden are set to null, so they never count as errors.
            validationErrors[KEY_LOCATION] = if ((metaField as LocationMetaField?)?.isLocationEnabled == true)
                binding.pickerLocation.validationError else null
            validationErrors[KEY_BUILDING] = if ((metaField as LocationMetaField?)?.isBuildingNameEnabled == true &&
                binding.editBuilding.visibility == View.VISIBLE)
                binding.editBuilding.validationError else null
            validationErrors[KEY_UNIT] = if ((metaField as LocationMetaField?)?.isUnitEnabled == true &&
                binding.editUnit.visibility == View.VISIBLE)
                binding.editUnit.validationError else null
            validationErrors[KEY_FLOOR] = if ((metaField as LocationMetaField?)?.isFloorEnabled == true &&
                binding.editFloor.visibility == View.VISIBLE)
                binding.editFloor.validationError else null
            validationErrors[KEY_ROOM] = if ((metaField as LocationMetaField?)?.isRoomEnabled == true &&
                binding.editRoom.visibility == View.VISIBLE)
                binding.editRoom.validationError else null
            validationErrors[KEY_ZONE] = if ((metaField as LocationMetaField?)?.isZoneEnabled == true &&
                binding.editZone.visibility == View.VISIBLE)
                binding.editZone.validationError else null
            return firstValidationError
        }

    /**
     * Null when the map is empty or every entry is null.
     */
    private val firstValidationError: String?
        get() = validationErrors.values.firstOrNull { it != null }

    /**
     * Returns the first validation error rather than the entered text, after validating every
     * visible input again; hidden inputs get null. Unlike currentError, only visibility is checked
     * here, not the field's enabled flags.
     */
    override fun getInputText(): String? {
        validationErrors[KEY_LOCATION] = if (binding.pickerLocation.visibility == View.VISIBLE)
            binding.pickerLocation.validate() else null
        validationErrors[KEY_BUILDING] = if (binding.editBuilding.visibility == View.VISIBLE)
            binding.editBuilding.validate() else null
        validationErrors[KEY_UNIT] = if (binding.editUnit.visibility == View.VISIBLE)
            binding.editUnit.validate() else null
        validationErrors[KEY_FLOOR] = if (binding.editFloor.visibility == View.VISIBLE)
            binding.editFloor.validate() else null
        validationErrors[KEY_ROOM] = if (binding.editRoom.visibility == View.VISIBLE)
            binding.editRoom.validate() else null
        validationErrors[KEY_ZONE] = if (binding.editZone.visibility == View.VISIBLE)
            binding.editZone.validate() else null
        return firstValidationError
    }

    /**
     * The text inputs are validated only for their side effects on their own state; the result
     * comes from the base class alone.
     */
    override fun validate(): Boolean {
        if (binding.editBuilding.visibility == View.VISIBLE) binding.editBuilding.validate()
        if (binding.editFloor.visibility == View.VISIBLE) binding.editFloor.validate()
        if (binding.editRoom.visibility == View.VISIBLE) binding.editRoom.validate()
        if (binding.editUnit.visibility == View.VISIBLE) binding.editUnit.validate()
        if (binding.editZone.visibility == View.VISIBLE) binding.editZone.validate()
        return super.validate()
    }

    /**
     * The cast throws if any other MetaField type is passed in.
     */
    override fun bindMetaField(metaField: MetaField) {
        metaField as LocationMetaField
        binding.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultLocationIcon))

        if (isNameVisible) {
            binding.name.text = metaField.name
        } else {
            binding.name.visibility = View.GONE
        }

        binding.description.text = metaField.description
        binding.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.pickerLocation.setLabel(getSingleTermLabel())
        binding.pickerLocation.setRequired(metaField.isMandatory)

        // The location object stored on the field is used first, then a lookup by id in the view
        // model; when both give null the field is shown as empty.
        var model = metaField.getOrgLocation()
        if (model == null) model = viewModel.findLocation(metaField.getOrgLocationId())
        if (model == null) {
            clearLocation(metaField)
        } else {
            showLocation(metaField, model)
        }
    }

    fun getSingleTermLabel(): String = getString(locationTerm.singleTerm)

    /**
     * Same lookup as bindMetaField without rebinding icon, name and description; the observer
     * calls it whenever a new list is loaded.
     */
    fun refreshMetaField(metaField: LocationMetaField) {
        var model = metaField.getOrgLocation()
        if (model == null) model = viewModel.findLocation(metaField.getOrgLocationId())
        if (model == null) {
            clearLocation(metaField)
        } else {
            showLocation(metaField, model)
        }
    }

    private fun showLocation(metaField: LocationMetaField, model: OrgLocation) {
        // Clearing first drops errors left by a previously shown location before the new ones are
        // recorded.
        validationErrors.clear()

        binding.pickerLocation.setText(model.name)
        binding.pickerLocation.visibility = View.VISIBLE
        validationErrors[KEY_LOCATION] = binding.pickerLocation.validationError

        binding.locationFormatted.visibility = View.VISIBLE
        binding.locationFormatted.text = model.toFormattedString()

        refreshLocationMap()
        // Must run before currentError is read, so that the error map reflects which inputs are
        // now visible.
        bindFieldInputs(metaField, true)

        val error = currentError
        // Each call ends in exactly one of two outcomes: an error is reported, or a value change
        // is signalled.
        if (!error.isNullOrEmpty()) {
            reportError(error)
        } else {
            notifyValueChanged()
        }
    }

    private fun clearLocation(metaField: LocationMetaField) {
        binding.locationFormatted.visibility = View.GONE
        binding.pickerLocation.setText("")
        val locations = (viewModel.locationsLiveData.value as? LocationMetaFieldState.Loaded)?.locations
        // The picker stays hidden while the list is unloaded or empty, so there is nothing to
        // choose from.
        binding.pickerLocation.visibility = if (locations == null || locations.isEmpty()) View.GONE else View.VISIBLE

        hideLocationMap()
        bindFieldInputs(metaField, false)

        val error = currentError
        if (!error.isNullOrEmpty()) {
            reportError(error)
        } else {
            notifyValueChanged()
        }
    }

    /**
     * With visible false, all five inputs are hidden and their keys removed, so none of them can
     * report an error.
     */
    private fun bindFieldInputs(metaField: LocationMetaField, visible: Boolean) {
        if (visible) {
            bindTextField(binding.editBuilding, metaField.buildingName, metaField.isBuildingNameEnabled,
                metaField.isMandatory, KEY_BUILDING)
            bindTextField(binding.editUnit, metaField.unit, metaField.isUnitEnabled,
                metaField.isMandatory, KEY_UNIT)
            bindTextField(binding.editRoom, metaField.room, metaField.isRoomEnabled,
                metaField.isMandatory, KEY_ROOM)
            bindTextField(binding.editFloor, metaField.floorName, metaField.isFloorEnabled,
                metaField.isMandatory, KEY_FLOOR)
            bindTextField(binding.editZone, metaField.zone, metaField.isZoneEnabled,
                metaField.isMandatory, KEY_ZONE)
        } else {
            binding.editBuilding.visibility = View.GONE
            binding.editUnit.visibility = View.GONE
            binding.editRoom.visibility = View.GONE
            binding.editFloor.visibility = View.GONE
            binding.editZone.visibility = View.GONE
            validationErrors.remove(KEY_BUILDING)
            validationErrors.remove(KEY_UNIT)
            validationErrors.remove(KEY_ROOM)
            validationErrors.remove(KEY_FLOOR)
            validationErrors.remove(KEY_ZONE)
        }
    }

    /**
     * Text and the required flag are set even on a disabled input; only an enabled one shows and
     * records an error, e.g. enabled false removes the key and sets GONE.
     */
    private fun bindTextField(input: ValidatedInput, value: String?, enabled: Boolean, required: Boolean,
        key: String) {
        input.setText(value)
        input.setRequired(required)
        if (enabled) {
            validationErrors[key] = input.validationError
        } else {
            validationErrors.remove(key)
        }
        (input as View).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * The map is removed only when this fragment's child manager owns it; when no map fragment
     * exists, the container's visibility is left as it is.
     */
    private fun hideLocationMap() {
        val fragment = childFragmentManager.findFragmentByTag("OrgLocationMap")
        if (fragment != null) {
            if (fragment.parentFragmentManager == childFragmentManager) {
                childFragmentManager.beginTransaction().apply {
                    remove(fragment)
                    commit()
                }
            }
            binding.mapContainer.visibility = View.GONE
        }
    }

    /**
     * Looks the location up by id only, so a location chosen but not yet in the loaded list leaves
     * the map hidden until a later refresh finds it.
     */
    private fun refreshLocationMap() {
        val metaField = (this.metaField as LocationMetaField?) ?: run {
            hideLocationMap()
            return
        }
        val location = viewModel.findLocation(metaField.getOrgLocationId())
        if (location != null) {
            showLocationOnMap(location)
        } else {
            hideLocationMap()
        }
    }

    /**
     * An existing map fragment is reused and moved to the new location; if the tag belongs to some
     * other fragment type, nothing changes.
     */
    private fun showLocationOnMap(location: OrgLocation) {
        binding.mapContainer.visibility = View.VISIBLE

        val fragment = childFragmentManager.findFragmentByTag("OrgLocationMap")
        if (fragment != null) {
            if (fragment is ReadOnlyLocationFragment) {
                fragment.showLocation(location)
            }
        } else {
            childFragmentManager.beginTransaction().apply {
                replace(binding.mapContainer.id, ReadOnlyLocationFragment.newInstance(location),
                    "OrgLocationMap")
                commit()
            }
        }
    }

    /**
     * Without a loaded list, the request is deferred through pendingCreate and a refresh; the
     * observer calls this method again once a Loaded state arrives.
     */
    private fun showLocationPicker() {
        val state = viewModel.locationsLiveData.value
        if (state !is LocationMetaFieldState.Loaded) {
            pendingCreate = true
            viewModel.refreshLocations()
            return
        }

        val label = getString(locationTerm.selectTerm)
        val locations = state.locations
        val metaField = (this.metaField as LocationMetaField?)
        var selected = metaField?.getOrgLocation()
        // -1 is passed as the id when no meta field is bound.
        if (selected == null) selected = viewModel.findLocation(metaField?.getOrgLocationId() ?: -1)

        ListPickerDialog.createLocationPicker(label, locations, selected, state.locationCreatePermissionGranted, true)
            .show(childFragmentManager, "OrgLocationPicker")
    }

    override fun onCountrySelected(tag: String?, position: Int, value: String?) {
        // The selected value is parsed as a location id; text that cannot be parsed becomes -1.
        val locationId = NumberParser.parseInt(value, -1)
        val metaField = (this.metaField as LocationMetaField?)
        if (metaField != null) {
            val location = viewModel.findLocation(locationId)
            // Stores null when no location matches, so the field is cleared as well as the view.
            metaField.setOrgLocation(location)
            if (location == null) {
                clearLocation(metaField)
            } else {
                showLocation(metaField, location)
            }
        }
    }

    /**
     * Opens the picker for creating a new location, the same as the create action below.
     */
    override fun onCreateClick(tag: String?) {
        locationPicker.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, before any view exists, so that both create paths
        // can call show() later.
        locationPicker.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        _binding = FragmentLocationMetaFieldBinding.inflate(inflater, container, false)

        // Each input is tied to its key in the shared error map and to the setter that writes its
        // text back onto the LocationMetaField.
        binding.editBuilding.setTextValidator<LocationMetaField>(this, validationErrors, KEY_BUILDING) { mf, v -> mf.setBuildingName(v) }
        binding.editUnit.setTextValidator<LocationMetaField>(this, validationErrors, KEY_UNIT) { mf, v -> mf.setUnit(v) }
        binding.editFloor.setTextValidator<LocationMetaField>(this, validationErrors, KEY_FLOOR) { mf, v -> mf.setFloorName(v) }
        binding.editRoom.setTextValidator<LocationMetaField>(this, validationErrors, KEY_ROOM) { mf, v -> mf.setRoom(v) }
        binding.editZone.setTextValidator<LocationMetaField>(this, validationErrors, KEY_ZONE) { mf, v -> mf.setZone(v) }

        binding.pickerLocation.setOnClickListener { showLocationPicker() }
        // Visibility is left to the observer, which shows this action only when create permission
        // is granted.
        binding.actionCreateLocation.setText(locationTerm.createNewTerm)
        binding.actionCreateLocation.setOnClickListener { locationPicker.show() }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are detached before the binding is dropped, so the views hold no references
        // back to this fragment.
        _binding?.let { binding ->
            binding.editBuilding.setOnTextValidationChanged(null)
            binding.editUnit.setOnTextValidationChanged(null)
            binding.editFloor.setOnTextValidationChanged(null)
            binding.editRoom.setOnTextValidationChanged(null)
            binding.editZone.setOnTextValidationChanged(null)
            binding.pickerLocation.setOnClickListener(null)
            binding.actionCreateLocation.setOnClickListener(null)
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // States other than Loaded are ignored; an empty list either reports the pending request
        // or redraws the field, and a non-empty list either opens the deferred picker or redraws
        // the field.
        viewModel.locationsLiveData.observe(viewLifecycleOwner) { state ->
            if (state !is LocationMetaFieldState.Loaded) return@observe

            binding.actionCreateLocation.visibility =
                if (state.locationCreatePermissionGranted) View.VISIBLE else View.GONE

            val locations = state.locations
            if (locations.isEmpty()) {
                if (pendingCreate) {
                    ZenbefenSnackbar.makeTitle(view, getString(ResourceIds.noLocationsFound, getSingleTermLabel()))
                        .show()
                    pendingCreate = false
                } else {
                    val metaField = (this.metaField as LocationMetaField?)
                    if (metaField != null) refreshMetaField(metaField)
                }
            } else if (pendingCreate) {
                // Called with a loaded list, so the picker opens at once rather than deferring
                // again; the flag is reset afterwards.
                showLocationPicker()
                pendingCreate = false
            } else {
                val metaField = (this.metaField as LocationMetaField?)
                if (metaField != null) refreshMetaField(metaField)
            }
        }

        // Draws the map from whatever list is already loaded when the view is created.
        refreshLocationMap()
    }

    /**
     * Keys into validationErrors, one for each input.
     */
    companion object {
        private const val KEY_LOCATION = "location"
        private const val KEY_BUILDING = "building"
        private const val KEY_UNIT = "unit"
        private const val KEY_FLOOR = "floor"
        private const val KEY_ROOM = "room"
        private const val KEY_ZONE = "zone"
    }
}
