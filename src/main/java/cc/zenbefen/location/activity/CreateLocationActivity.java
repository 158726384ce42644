/*
 * Runs a form for creating an organization location. The user first enters a name, which is
 * checked with the server. The address fields, country picker, map button and create button appear
 * only once the model holds a name, which a successful check sets. The orgLocation field is the
 * shared model: collectFields copies view text into it, refreshFields copies it back and toggles
 * visibility, and the address, map and country callbacks write into both. Create sends the
 * collected model, and a successful response finishes with the new location as the result.
 */
package cc.zenbefen.location.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.widget.IconView;
import cc.zenbefen.widget.block.EditLayoutListener;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Address;
import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.organization.CheckOrgLocationNameAction;
import com.zenbefen.android.model.protocol.action.organization.CreateOrgLocationAction;
import com.zenbefen.android.model.protocol.response.organization.CheckOrgLocationNameResponse;
import com.zenbefen.android.model.protocol.response.organization.CreateOrgLocationResponse;

import org.apache.commons.lang3.ArrayUtils;

import base.BaseActivity;

import dialog.ErrorDialog;

import util.Countries;
import app.util2.DeviceUtils;
import util.ErrorMessages;

import fragment.AddressSearchFragment;
import fragment.CountryPickerDialog;

import layout.LayoutHelper;

import res.AnimRes;
import res.IdRes;
import res.PluralRes;
import res.StringRes;

import filter.AddressInputFilter;
import filter.NameInputFilter;

import databinding.CreateLocationBinding;

public class CreateLocationActivity extends BaseActivity
        implements AddressSearchFragment.AddressListener, CountryPickerDialog.CountryListener {

    /**
     * Inflated in onCreate; every other method assumes it is already set.
     */
    private CreateLocationBinding binding;

    /**
     * Replaced by the saved copy in onCreate when the activity is recreated; while its name is
     * empty, refreshFields keeps the address part of the form hidden.
     */
    private OrgLocation orgLocation = new OrgLocation();

    /**
     * Created in onCreate and used only to delay and cancel checkNameRunnable.
     */
    private Handler handler;

    private LayoutHelper layoutHelper;

    /**
     * Stops the same name from being sent twice, and on a successful reply it becomes the model's
     * name even if the field text has changed since.
     */
    private String lastCheckedName = "";

    // Delayed check of the entered location name
    private final Runnable checkNameRunnable = new Runnable() {
        @Override
        public void run() {
            checkNameAvailability();
        }
    };

    /**
     * Sends only for non-empty text that differs from the last sent name, so checking "Main" and
     * then checking again with "Main" still typed sends nothing the second time.
     */
    private void checkNameAvailability() {
        String text = this.binding.name.getText();
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(lastCheckedName, text)) {
            lastCheckedName = text;
            sendAction(new CheckOrgLocationNameAction(text));
        }
    }

    /**
     * Country is not read from a view here; the picker and address callbacks write it straight
     * into the model.
     */
    private void collectFields() {
        orgLocation.setName(binding.name.getText());
        orgLocation.setBuilding(binding.building.getText());
        orgLocation.setStreet(binding.street.getText());
        orgLocation.setCity(binding.city.getText());
        orgLocation.setState(binding.state.getText());
        orgLocation.setZip(binding.zip.getText());
    }

    /**
     * Prefills the search with the current street text; the choice comes back through the listener
     * callbacks further down.
     */
    private void showAddressSearch() {
        getSupportFragmentManager().n().e(AddressSearchFragment.newInstance(binding.street.getText()), "search").h();
    }

    /**
     * Request code 100 must match the check in onActivityResult, or the picked address is ignored.
     */
    private void openMapPicker() {
        startActivityForResult(new Intent(this, SelectLocationOnMapActivity.class), 100);
        overridePendingTransition(AnimRes.map_open_enter, AnimRes.map_open_exit);
    }

    /**
     * With an empty model name, only the name field stays visible. Otherwise every field is
     * overwritten from the model, so text typed since the last collectFields would be lost without
     * calling it first.
     */
    private void refreshFields() {
        if (TextUtils.isEmpty(orgLocation.getName())) {
            binding.street.setVisibility(View.GONE);
            binding.building.setVisibility(View.GONE);
            binding.city.setVisibility(View.GONE);
            binding.state.setVisibility(View.GONE);
            binding.zip.setVisibility(View.GONE);
            binding.addressHeader.setVisibility(View.GONE);
            binding.country.setVisibility(View.GONE);
            binding.createButton.setVisibility(View.GONE);
            binding.mapButton.setVisibility(View.GONE);
            return;
        }
        binding.name.setText(orgLocation.getName());
        binding.building.setText(orgLocation.getBuilding());
        binding.street.setText(orgLocation.getStreet());
        binding.city.setText(orgLocation.getCity());
        binding.state.setText(orgLocation.getState());
        binding.zip.setText(orgLocation.getZip());
        binding.country.setText(orgLocation.getCountry());
        binding.street.setVisibility(View.VISIBLE);
        binding.building.setVisibility(View.VISIBLE);
        binding.city.setVisibility(View.VISIBLE);
        binding.state.setVisibility(View.VISIBLE);
        binding.zip.setVisibility(View.VISIBLE);
        binding.addressHeader.setVisibility(View.VISIBLE);
        binding.country.setVisibility(View.VISIBLE);
        binding.createButton.setVisibility(View.VISIBLE);
        binding.mapButton.setVisibility(View.VISIBLE);
    }

    /**
     * Preselects the entry whose name equals the model's country ignoring case, so "france"
     * matches "France". The index stays -1 when the model has no country or no entry matches.
     */
    private void showCountryPicker() {
        int index;
        String[] countries = Countries.getNames();
        String myCountryName = orgLocation.getCountry();
        int index2 = -1;
        if (!TextUtils.isEmpty(myCountryName)) {
            int length = countries.length;
            index = -1;
            for (int i = 0; i < length; i++) {
                if (countries[i].equalsIgnoreCase(myCountryName)) {
                    index = i;
                    break;
                }
            }
            index2 = index;
        }
        CountryPickerDialog.newInstance(getString(StringRes.country), countries, index2).show(getSupportFragmentManager(), "countries");
    }

    @Override
    protected void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        ((IconView) findViewById(IdRes.icon)).setTextColor(theme.parseColor(theme.provisioning.getIconColor()));
    }

    /**
     * The index is not used; only the name is stored in the view and the model.
     */
    @Override
    public void onCountrySelected(int countryIndex, String countryName) {
        binding.country.setText(countryName);
        orgLocation.setCountry(countryName);
    }

    /**
     * Moves focus and the keyboard to the building field after a street is chosen.
     */
    @Override
    public void onStreetSelected(String street) {
        binding.street.setText(street);
        orgLocation.setStreet(street);
        DeviceUtils.showKeyboard(binding.building, getWindow());
    }

    @Override
    public ScreenStyle getScreenStyle(AppTheme theme) {
        return theme.widgetSettings.body;
    }

    /**
     * Acts only on request code 100 with result -1 (Activity.RESULT_OK) and a non-null "address"
     * extra, then fills the form the same way an address search result does.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent data) {
        super.onActivityResult(i, i2, data);
        if (i == 100 && i2 == -1 && data != null) {
            Address selectedAddress = (Address) data.getParcelableExtra("address");
            if (selectedAddress != null) {
                onAddressSelected(selectedAddress);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.layoutHelper.update(getLifecycle(), newConfig, isMultiWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = CreateLocationBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        setupToolbar();
        this.handler = new Handler();
        Organization org = UserProfile.INSTANCE.getOrganization();
        // Uses the organization's own term for a location, and falls back to the singular plural
        // resource when there is no organization or no term.
        String locationTerm = (org == null || org.getLocationTerm() == null) ? getResources().getQuantityString(PluralRes.location, 1) : org.getLocationTerm().term;
        this.toolbar.setTitle(getString(StringRes.title_create_location, locationTerm));
        // The saved model is restored here so that refreshFields at the end of onCreate shows it.
        if (savedInstanceState != null) {
            OrgLocation savedLocation = (OrgLocation) savedInstanceState.getParcelable("location");
            if (savedLocation != null) {
                this.orgLocation = savedLocation;
            }
        }
        this.binding.name.setRequired(true);
        this.binding.name.setExternalValidation(true);
        // Submitting cancels any pending check and checks at once. A real focus change instead
        // restarts the one-second delay, so quick changes produce a single request.
        this.binding.name.setOnEditLayoutListener(new EditLayoutListener() {
            // Remembers the last focus state so repeated callbacks with the same state do not
            // restart the timer.
            private boolean focused = false;

            @Override
            public void onTextSubmitted(String text) {
                CreateLocationActivity.this.handler.removeCallbacks(CreateLocationActivity.this.checkNameRunnable);
                CreateLocationActivity.this.checkNameAvailability();
            }

            @Override
            public void onFocusChanged(boolean focus) {
                if (this.focused != focus) {
                    this.focused = focus;
                    CreateLocationActivity.this.handler.removeCallbacks(CreateLocationActivity.this.checkNameRunnable);
                    CreateLocationActivity.this.handler.postDelayed(CreateLocationActivity.this.checkNameRunnable, 1000);
                }
            }
        });
        EditText nameEditText = this.binding.name.getEditText();
        nameEditText.setFilters(ArrayUtils.c(nameEditText.getFilters(), new NameInputFilter()));
        nameEditText.setInputType(8288);
        nameEditText.setImeOptions(6);
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these four action ids trigger an immediate check and close the keyboard;
                // returning false leaves any other id to default handling.
                if (actionId != 2 && actionId != 3 && actionId != 6 && actionId != 0) {
                    return false;
                }
                CreateLocationActivity.this.handler.removeCallbacks(CreateLocationActivity.this.checkNameRunnable);
                CreateLocationActivity.this.checkNameAvailability();
                DeviceUtils.hideKeyboard(v.getContext(), (EditText) v);
                return true;
            }
        });
        EditText addressEditText = this.binding.street.getEditText();
        addressEditText.setHint(StringRes.hint_street);
        addressEditText.setInputType(112);
        addressEditText.setClickable(true);
        // The street field takes no typing; a tap opens the address search instead.
        addressEditText.setFocusable(false);
        addressEditText.setInputType(0);
        addressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLocationActivity.this.showAddressSearch();
            }
        });
        this.binding.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLocationActivity.this.openMapPicker();
            }
        });
        this.binding.building.getEditText().setInputType(8304);
        this.binding.city.getEditText().setInputType(8304);
        this.binding.city.getEditText().setFilters(ArrayUtils.c(this.binding.city.getEditText().getFilters(), new AddressInputFilter()));
        this.binding.state.getEditText().setInputType(8304);
        this.binding.state.getEditText().setFilters(ArrayUtils.c(this.binding.state.getEditText().getFilters(), new AddressInputFilter()));
        this.binding.zip.getEditText().setInputType(8304);
        this.binding.country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateLocationActivity.this.showCountryPicker();
            }
        });
        this.binding.country.setHint(StringRes.country);
        this.binding.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are collected first so the action carries the current text. The button
                // shows a progress label until a response sets it back.
                CreateLocationActivity.this.collectFields();
                CreateLocationActivity.this.binding.createButton.setText(StringRes.action_creating);
                CreateLocationActivity.this.sendAction(new CreateOrgLocationAction(CreateLocationActivity.this.orgLocation));
            }
        });
        this.layoutHelper = new LayoutHelper((ConstraintLayout) getContentLayout(), IdRes.content);
        // Applies the initial visibility from the model, which may be empty or restored.
        refreshFields();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration config) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, config);
        this.layoutHelper.update(getLifecycle(), config, isInMultiWindowMode);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Updates the layout once creation is complete so the first layout matches the current
        // configuration and multi-window state.
        this.layoutHelper.update(getLifecycle(), getResources().getConfiguration(), isMultiWindow());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Collects fields before saving so typed but unsubmitted text survives recreation.
        collectFields();
        outState.putParcelable("location", orgLocation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending delayed check so it cannot fire while the activity is stopped.
        this.handler.removeCallbacks(this.checkNameRunnable);
    }

    @Override
    public void onAddressSelected(Address address) {
        // Building is cleared because a picked address replaces the street address. Country is
        // replaced only when the address carries one, so an earlier choice is otherwise kept.
        this.binding.street.setText(address.getStreetAddress());
        this.binding.building.setText("");
        this.binding.city.setText(address.getCity());
        this.binding.state.setText(address.getState());
        this.binding.zip.setText(address.getZip());
        orgLocation.setAddress(address);
        if (address.getCountry() != null) {
            binding.country.setText(address.getCountry());
            orgLocation.setCountry(address.getCountry());
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);
        // On success the last name sent for checking becomes the name, the field is marked valid
        // if it still shows that name, and the rest of the form is revealed keeping the typed text.
        if (response instanceof CheckOrgLocationNameResponse) {
            if (response.isSuccess()) {
                String currentName = binding.name.getText();
                // The other fields are collected before refreshFields overwrites them from the
                // model. The name field is then put back to the text the user currently sees,
                // which may differ from the name that was checked.
                collectFields();
                orgLocation.setName(lastCheckedName);
                if (TextUtils.equals(currentName, lastCheckedName)) {
                    binding.name.markValid();
                }
                refreshFields();
                binding.name.setText(currentName);
                return;
            }
            // Prefers the server's own message and falls back to a generic message for the
            // response.
            String errorMessage = ((CheckOrgLocationNameResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                binding.name.setError(errorMessage);
            } else {
                binding.name.setError(ErrorMessages.getMessage(this, response));
            }
        } else if (response instanceof CreateOrgLocationResponse) {
            if (response.isSuccess()) {
                CreateOrgLocationResponse orgResponse = (CreateOrgLocationResponse) response;
                // Looks up the created location by id in the user profile. If it is not found, the
                // activity stays open and only the button label is reset.
                OrgLocation location = UserProfile.INSTANCE.getLocation(orgResponse.getOrgLocationId());
                if (location != null) {
                    Intent out = new Intent();
                    out.putExtra("location", location);
                    setResult(-1, out);
                    finish();
                    overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
                    return;
                }
                binding.createButton.setText(StringRes.action_create);
                return;
            }
            String errorMessage2 = ((CreateOrgLocationResponse) response).getErrorMessage();
            // A code 10 error is shown on the name field and any other error in a dialog; in both
            // cases the button label is reset afterwards.
            if (response.getCode() == 10) {
                binding.name.setError(errorMessage2);
            } else {
                ErrorDialog.newInstance(errorMessage2).show(getSupportFragmentManager());
            }
            binding.createButton.setText(StringRes.action_create);
        }
    }

    @Override
    protected void onWindowInsets(View view, WindowInsets windowInsets) {
        super.onWindowInsets(view, windowInsets);
        // Pads the scroll content by the bottom system window inset so the last fields and the
        // create button can scroll clear of it.
        this.binding.scroll.getChildAt(0).setPadding(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }
}
