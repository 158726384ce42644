/*
 * Hosts the organization screen: onCreate puts an OrganizationFragment in the main container, and
 * handleAction turns action objects into fragments shown in the side panel. Edits made in those
 * fragments come back through the listener callbacks (country, meta field, name) and go to the
 * shared OrganizationInfoViewModel. The caller gets an "id" extra back, either the index picked in
 * onIndexSelected or the organization id from a server response watched after onPostCreate.
 */
package cc.zenbefen.organization.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.action2.EmptyMetaFieldAction
import app.action2.ScreenBase
import app.action2.ShowMetaFieldListAction
import app.action2.ShowMetaFieldOrganizationAction
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog2
import app.forms.AbstractAppMetaFieldFragment
import app.meta.AppMetaField
import app.organization.ui.IntValueListener
import app.organization.ui.OrganizationFragment
import app.organization2.MetaFieldHostFragment
import app.organization2.OrganizationNameEditFragment
import app.permission2.getApp
import app.res3.ThemeAttrs
import app.settings.fragment.UserInviteFragment
import com.google.android.material.color.MaterialColors
import app.ui.fragments.FragmentFactory
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.model.additional.InviteContractorAction
import cc.zenbefen.model.core.business.Contractor
import cc.zenbefen.organization.viewmodel.OrganizationInfoViewModel
import java.time.ZoneId
import javax.inject.Inject

class OrganizationActivity : OrganizationActivityBase(), CountrySelectionListener,
    AbstractAppMetaFieldFragment.OnAppMetaFieldChangedListener,
  OrganizationNameEditFragment.OnOrganizationNameChangedListener,
  IntValueListener {

  companion object

  @Inject
  lateinit var fragmentFactory: FragmentFactory

  private val viewModel by viewModels<OrganizationInfoViewModel>()

  /**
   * Only value is used; key and listItemId are ignored, and a null value falls back to the
   * device's zone id, such as "UTC". If the view model has no field 123, nothing changes.
   */
  override fun onCountrySelected(key: String?, listItemId: Int, value: String?) {
    // Meta field 123 holds the time zone
    viewModel.getMetaField(123)?.apply {
      this.label = value ?: ZoneId.systemDefault().id
      // The qualified receiver is needed because inside apply `this` is the AppMetaField; the edit
      // then takes the same view model path as edits from fragments.
      this@OrganizationActivity.onMetaFieldChanged(this)
    }
  }

  /**
   * A ScreenBase that matches none of the three inner cases is not handed to super and so is
   * dropped.
   */
  override fun handleAction(any: Any) {
    when (any) {
      is ScreenBase -> {
        when (any) {
          is ShowMetaFieldListAction -> {
            getApp().analyticsHandler.trackSimpleEvent("bl_view_addmember")
            showFragmentInSidePanel(UserInviteFragment(), "UserInvite")
          }

          is EmptyMetaFieldAction -> {
            // An empty string is passed when there is no organization or it has no name.
            fragmentFactory.createNamedFragment(viewModel.getOrganization()?.name ?: "").let {
              showFragmentInSidePanel(it, "NameEdit")
            }
          }

          is ShowMetaFieldOrganizationAction -> {
            // An id the view model does not know opens nothing; a known id uses the tag
            // "meta_<id>", for example "meta_123".
            viewModel.getMetaField(any.metaFieldId)?.let { metaField ->
              when (any.metaFieldId) {
                // Field 123 opens a list picker seeded with the current label, and every other
                // field opens the generic host fragment.
                123 -> {
                  showFragmentInSidePanel(
                    ListPickerDialog2.newTimeZonePicker(metaField.label?.toString()),
                    "meta_${any.metaFieldId}")
                }

                else -> {
                  showFragmentInSidePanel(
                    MetaFieldHostFragment.newInstance(metaField),
                    "meta_${any.metaFieldId}")
                }
              }
            }
          }

        }
      }

      is InviteContractorAction -> {
        // A null fragment from the factory means nothing is shown.
        fragmentFactory.createSettingsFragment()?.let {
          showFragmentInSidePanel(it, "ContractorInvite")
        }
      }

      is Contractor -> {
        fragmentFactory.createContractorFragment(any)?.let {
          showFragmentInSidePanel(it, "ContractorInfo")
        }
      }

      else -> super.handleAction(any)
    }
  }

  override fun closeScreen() {
    finish()
  }

  override fun onMetaFieldChanged(metaField: AppMetaField) {
    viewModel.updateMetaField(metaField)
  }

  /**
   * In portrait the side panel is popped first; the index is then returned under "id", and the
   * activity finishes.
   */
  override fun onIndexSelected(index: Int) {
    if (!isLandscape) {
      navigateBack()
    }
    setResult(Activity.RESULT_OK, Intent().apply {
      putExtra("id", index)
    })
    finish()
  }

  /**
   * OrganizationFragment is put in place on every create, including recreation after a
   * configuration change.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding.layoutMain.setBackgroundColor(
      MaterialColors.getColor(binding.root, ThemeAttrs.panelBackgroundColor))
    supportFragmentManager.beginTransaction().apply {
      this.replace(mainContainerId, OrganizationFragment())
      this.commit()
    }
  }

  /**
   * A response without a body is ignored, and this handler sets the result without finishing, so
   * the screen stays open.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    // Report the changed organization id back to the caller
    addActionResponseListener(170) { serverEvent ->
      if (serverEvent is OrganizationResponse) {
        serverEvent.objectBody?.let {
          setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("id", it.id)
          })
          if (!isLandscape) {
            navigateBack()
          }
        }
      }
    }
  }

  override fun onOrganizationNameChanged(name: String?) {
    // A null name leaves the view model unchanged.
    name?.let { viewModel.updateName(it) }
  }
}
