/*
 * Shows SunTimeFragment for the sun time trigger passed in the intent, and returns the fragment's
 * current trigger whenever the user goes back.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.TransitionRes;

import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;
import com.mapbox.mapboxsdk.Mapbox;

import fragments.SunTimeFragment;

import activities.BaseActivity;

public class AutomationSunSetLocationActivity extends BaseActivity {

    private SunTimeFragment sunTimeFragment;

    public static Intent createSunSetLocationIntent(Context context, SunTimeTrigger sunTimeTrigger) {
        Intent intent = new Intent(context, AutomationSunSetLocationActivity.class);
        intent.putExtra("trigger", sunTimeTrigger);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It acts as save, sending the edited trigger as the OK result
        // every time, so there is no cancel path.
        SunTimeTrigger sunTimeTrigger = sunTimeFragment.getTrigger();
        Intent intent = new Intent();
        intent.putExtra("trigger", sunTimeTrigger);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(TransitionRes.slide_pop_enter, TransitionRes.slide_pop_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mapbox SDK is set up with the token from string resources before the layout is
        // inflated and the fragment is added.
        Mapbox.getInstance(this, getString(StringRes.mapbox_access_token));
        setContentView(LayoutRes.activity_sun_set_location);

        setTitle(StringRes.title_sun_set_location);

        setUpToolbar();
        toolbar.setShadowEnabled(false);

        SunTimeTrigger sunTimeTrigger = getIntent().getParcelableExtra("trigger");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("fragment");

        // A new fragment is made only on first creation. After recreation the restored one under
        // tag "fragment" is reused, so onBackPressed reads the live trigger.
        if (fragment == null) {
            sunTimeFragment = SunTimeFragment.newInstance(sunTimeTrigger);
            fm.n()
                    .q(IdRes.container, sunTimeFragment, "fragment")
                    .h();
        } else {
            sunTimeFragment = (SunTimeFragment) fragment;
        }

    }

    @Override
    protected boolean isChildScreen() {
        return true;
    }

}
