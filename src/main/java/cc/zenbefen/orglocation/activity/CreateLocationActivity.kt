/*
 * Runs a screen for creating an organization location, gated by a server-side name check. Name
 * edits schedule a check one second after the last change. A successful check stores the accepted
 * name and reveals the address picker. The street address comes from a search dialog, a picker
 * screen or the selection callbacks, which fill the address fields and widen the visible form
 * through updateViews. Submitting copies the fields into the shared location object and sends a
 * create action; the response either returns the created location to the caller or shows the
 * error.
 */
package cc.zenbefen.orglocation.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.contracts.AddressPickerContract
import app.dialogs.AddressSearchDialogFragment
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.dialogs.MessageDialogFragment2
import androidx.core.math.MathUtils
import app.misc.ResponseErrorMessages
import app.permission2.PercentWidthOrientation
import app.permission2.getApp
import app.resources5.ResourceIds as StringResId
import app.ui.binding10.SettingsLayoutBinding
import app.util2.DeviceUtils
import app.util2.getParcelableFromBundle
import cc.zenbefen.client.protocol.action.organization.CheckOrgLocationNameAction
import cc.zenbefen.client.protocol.action.organization.CreateOrgLocationAction
import cc.zenbefen.client.protocol.response.organization.CheckOrgLocationNameResponse
import cc.zenbefen.client.protocol.response.organization.CreateOrgLocationResponse
import cc.zenbefen.model.additional.Address
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import cc.zenbefen.theme.utils.BooleanCallback

/**
 * Receives street text from the address search dialog and full addresses or countries from the
 * pickers, all through the listener overrides below.
 */
class CreateLocationActivity : CreateLocationActivityBase(), AddressSearchDialogFragment.OnAddressSearchedListener, CountrySelectionListener {

    /**
     * EXTRA_LOCATION and ARG_LOCATION hold the same key, so the bundle written in
     * onSaveInstanceState is the one read back in onCreate. LOCATION_CHECK is the handler message
     * code for a delayed name check.
     */
    companion object {
        private const val EXTRA_LOCATION = "location"
        private const val ARG_LOCATION = EXTRA_LOCATION
        private const val LOCATION_CHECK = 100
    }
    /**
     * A null result means no address was picked and is ignored.
     */
    private val addressLauncher = registerForActivityResult(AddressPickerContract()) {
        it?.run { onAddressPicked(this) }
    }

    private lateinit var binding: SettingsLayoutBinding
    /**
     * Cached so the margin is reassigned only on a real height change; setting layoutParams
     * requests another layout, and this comparison makes the next pass a no-op.
     */
    private var lastScrollHeight = 0
    /**
     * Single source of truth for the form, mutated by field reads and picker callbacks and
     * replaced wholesale on restore.
     */
    private var location = OrgLocation()
    private lateinit var orientationHelper: PercentWidthOrientation
    /**
     * Runs checkLocationName for LOCATION_CHECK messages; returning false for any other code lets
     * the handler treat it as unhandled.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper(),
        Handler.Callback {
            if (it.what == LOCATION_CHECK) {
                checkLocationName()
                return@Callback true
            } else {
                return@Callback false
            }
        })
    }

    /**
     * Name most recently sent for checking; a successful check response stores this value as the
     * location name.
     */
    private var lastQuery = ""

    /**
     * Cancels any pending delayed check, so an explicit call does not run a second check later.
     * Empty text and text equal to the last sent name send nothing: pressing Done twice on "Dock"
     * sends one request.
     */
    private fun checkLocationName() {
        mainHandler.removeMessages(LOCATION_CHECK)
        val query = binding.minInput.getText()
        if (!TextUtils.isEmpty(query) && !TextUtils.equals(lastQuery, query)) {
            lastQuery = query
            sendAction(CheckOrgLocationNameAction(query))
        }
    }

    /**
     * Country is not read here; it lives only in location and is set by the country and address
     * callbacks.
     */
    private fun readFieldsIntoLocation() {
        location.name = binding.minInput.getText()
        location.building = binding.nameInput.getText()
        location.street = binding.pickerLayout.getText()
        location.city = binding.valueInput.getText()
        location.state = binding.maxInput.getText()
        location.zip = binding.unitInput.getText()
    }

    private fun onSubmitClicked(v: View) {
        readFieldsIntoLocation()
        // The label stays on "creating" until the create response resets it or the screen
        // finishes.
        binding.actionButton.setText(StringResId.creating)
        sendAction(CreateOrgLocationAction(location))
    }

    // Keeps the scroll view's bottom margin in step with the height of the bottom content layout
    private fun onLayoutChanged(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom:Int) {
        if (lastScrollHeight != binding.contentLayout.height) {
            lastScrollHeight = binding.contentLayout.height
            val lp = binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = lastScrollHeight
            binding.scrollView.layoutParams = lp
        }
    }

    private fun onNavigationClicked(v: View) {
        finish()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // IME_NULL covers the Enter key of a hardware keyboard; returning true consumes the
        // action, so the editor does no default handling.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
            checkLocationName()
            DeviceUtils.hideKeyboard(this, binding.minInput.editText)
            return true
        } else {
            return false
        }
    }

    private fun onAddressSearchClicked(v: View) {
        showAddressSearch()
    }

    private fun onPickAddressClicked(v: View) {
        // The picker contract takes no input.
        addressLauncher.launch(null)
    }

    private fun onCountryClicked(v: View) {
        showCountryPicker()
    }

    private fun showAddressSearch() {
        // Seeds the search with the street text already shown.
        AddressSearchDialogFragment.newInstance(binding.pickerLayout.getText()).show(supportFragmentManager, "AddressSearch")
    }

    private fun onAddressPicked(address: Address) {
        onAddressSelected(address)
    }

    /**
     * Three states: name and street both set shows the whole form and rewrites every field from
     * location; name only shows just the street row; no name hides everything. Only the first
     * state writes text into the fields.
     */
    private fun updateViews() {
        if (!location.name.isNullOrEmpty() && !location.street.isNullOrEmpty()) {
            binding.minInput.setText(location.name)
            binding.nameInput.setText(location.building)
            binding.pickerLayout.setText(location.street)
            binding.valueInput.setText(location.city)
            binding.maxInput.setText(location.state)
            binding.unitInput.setText(location.zip)
            binding.timePicker.setText(location.country)
            binding.contentGroup.visibility = View.VISIBLE
            binding.pickerLayout.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.VISIBLE
        } else if (!location.name.isNullOrEmpty()) {
            binding.contentGroup.visibility = View.GONE
            binding.pickerLayout.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        } else {
            binding.contentGroup.visibility = View.GONE
            binding.pickerLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.GONE
        }
    }

    private fun showCountryPicker() {
        // Passes the stored country, which holds a display name.
        ListPickerDialog.createCountryPicker(location.country).show(supportFragmentManager, "CountryListPicker")
    }

    override fun onCountrySelected(country: String?, id: Int, displayName: String?) {
        binding.timePicker.setText(displayName)
        // The display name, not the country code, is what gets stored and sent.
        location.country = displayName
    }

    override fun onAddressSelected(address: Address) {
        binding.pickerLayout.setText(address.streetAddress)
        // Clears the building field so a value from an earlier address is not kept with the new
        // street.
        binding.nameInput.setText("")
        binding.valueInput.setText(address.city)
        binding.maxInput.setText(address.state)
        binding.unitInput.setText(address.zip)

        location.setAddress(address)
        // A null country leaves the earlier choice in place.
        if (address.country != null) {
            binding.timePicker.setText(address.country)
            location.country = address.country
        }
        updateViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // isInMultiWindowMode needs API 24, the first level above M; older devices are treated as
        // never in multi-window mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            orientationHelper.handleConfigurationChange(lifecycle, newConfig, isInMultiWindowMode)
        } else {
            orientationHelper.handleConfigurationChange(lifecycle, newConfig, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.setAppBarInsetsListenerFlagged(binding.appBarLayout, binding.contentLayout)
        binding.root.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) }
        binding.scrollView.setImeAnimationListener {
            val lp = binding.scrollView.layoutParams as ViewGroup.MarginLayoutParams
            // The margin never drops below the bottom layout height: with a 120 px layout, an 800
            // px keyboard gives 800 and a hidden keyboard gives 120.
            lp.bottomMargin = MathUtils.clamp(it, binding.contentLayout.height, Int.MAX_VALUE)
            binding.scrollView.layoutParams = lp
        }

        val zenbefenApp = getApp()
        val userProfile = zenbefenApp.accountRepository
        val org = userProfile.organization
        // Falls back to the generic term when the account has no organization.
        val term = org?.locationTerm ?: LocationTerm.LOCATION
        // Restoring before updateViews below lets the saved location decide which parts of the
        // form are visible.
        if (savedInstanceState != null) {
            savedInstanceState.getParcelableFromBundle(EXTRA_LOCATION, OrgLocation::class.java)?.run {
                location = this
            }
        }
        binding.appBarLayout.showBackButton()
        binding.appBarLayout.setNavigationOnClickListener { onNavigationClicked(it) }
        binding.appBarLayout.setTitle(term.createNewTerm);
        binding.minInput.setExternalValidation(true)
        // Checks the name one second after the last edit
        binding.minInput.setOnEditLayoutListener(BooleanCallback { mainHandler.removeMessages(LOCATION_CHECK); mainHandler.sendEmptyMessageDelayed(LOCATION_CHECK, 1000) })
        binding.minInput.editText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? -> onEditorAction(v, actionId, event) }
        binding.pickerLayout.setOnClickListener { onAddressSearchClicked(it) }
        binding.saveButton.setOnClickListener { onPickAddressClicked(it) }
        binding.timePicker.setOnClickListener { onCountryClicked(it) }
        binding.actionButton.setOnClickListener { onSubmitClicked(it) }
        updateViews()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        orientationHelper.handleConfigurationChange(lifecycle, newConfig, isInMultiWindowMode)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Built here, after onCreate has inflated the binding.
        orientationHelper = PercentWidthOrientation(binding.containerLayout)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            orientationHelper.handleConfigurationChange(lifecycle, resources.configuration, isInMultiWindowMode)
        } else {
            orientationHelper.handleConfigurationChange(lifecycle, resources.configuration, false)
        }
        addActionResponseListener(214.toShort()) { response ->
            if (response is CheckOrgLocationNameResponse) {
                if (response.isSuccess) {
                    // The name is accepted only once the server confirms it, so the name last sent
                    // is taken and text typed since then keeps waiting for its own check;
                    // updateViews then reveals the address picker.
                    val typedName = binding.minInput.getText()
                    // Field text is read first because the full-form branch of updateViews
                    // rewrites every field from location, and this keeps unsaved edits.
                    readFieldsIntoLocation()
                    location.name = lastQuery
                    // The error is cleared only if the field still holds the checked name.
                    if (typedName == lastQuery) binding.minInput.clearError()
                    updateViews()
                    // Puts back the user's current text, which updateViews may have replaced with
                    // the checked name.
                    binding.minInput.setText(typedName)
                } else {
                    val message = response.errorMessage
                    if (!TextUtils.isEmpty(message)) {
                        binding.minInput.setError(message)
                    } else {
                        binding.minInput.setError(ResponseErrorMessages.responseMessage(this, response))
                    }
                }
            }
        }
        addActionResponseListener(208.toShort()) { response ->
            if (response is CreateOrgLocationResponse) {
                if (response.isSuccess) {
                    // A success without a body only resets the button label.
                    response.objectBody?.run {
                        val resultIntent = Intent()
                        // The caller finds the created location under the "location" extra.
                        resultIntent.putExtra(ARG_LOCATION, this)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } ?: run { binding.actionButton.setText(StringResId.create) }
                } else {
                    val code = response.code
                    val message = response.errorMessage
                    // Code 10 puts the message on the name field and any other code shows it in a
                    // dialog. The label reset on the next line runs in both cases.
                    if (code == 10.toShort()) {
                        binding.minInput.setError(message)
                    } else
                    MessageDialogFragment2.createWithMessage(message).show(supportFragmentManager, "error")
                    binding.actionButton.setText(StringResId.create)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies unsaved field text into location so a recreated activity restores it.
        readFieldsIntoLocation()
        outState.putParcelable(ARG_LOCATION, location)
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending name check so none is sent while the screen is stopped.
        mainHandler.removeMessages(LOCATION_CHECK)
    }

    override fun onAddressSearched(streetAddress: String) {
        binding.pickerLayout.setText(streetAddress)
        location.street = streetAddress
        // Opens the keyboard on the building field, the next thing to fill after the street.
        DeviceUtils.showKeyboard(binding.nameInput, window)
        updateViews()
    }
}
