/*
 * Shows a map picker fragment and returns the picked address to its caller as the "address" extra
 * with result -1 (Activity.RESULT_OK), which CreateLocationActivity reads in onActivityResult.
 * Both going back and finishing after a pick play the map-close animation.
 */
package cc.zenbefen.location.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.model.additional.Address;
import com.mapbox.mapboxsdk.Mapbox;

import base.BaseActivity;

import map.MapPickerFragment;

import res.AnimRes;
import res.StringRes;

import databinding.SelectLocationOnMapBinding;

public class SelectLocationOnMapActivity extends BaseActivity implements MapPickerFragment.AddressPickListener {
    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(AnimRes.map_close_enter, AnimRes.map_close_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox is initialised with the access token before the layout holding the map is
        // inflated and the picker fragment is added.
        Mapbox.getInstance(this, getString(StringRes.mapbox_access_token));
        SelectLocationOnMapBinding binding = SelectLocationOnMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportFragmentManager().n().p(binding.container.getId(), new MapPickerFragment()).h();
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public void onAddressPicked(Address address) {
        Intent out = new Intent();
        out.putExtra("address", address);
        setResult(-1, out);
        finish();
        overridePendingTransition(AnimRes.map_close_enter, AnimRes.map_close_exit);
    }
}
