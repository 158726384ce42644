/*
 * Lets the user edit a wait step of an automation in WaitActionFragment. Once the fragment reports
 * a save, it returns the step with the index it was opened with; back closes without a result.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import resources.IdRes;
import resources.LayoutRes;
import resources.TransitionRes;

import com.zenbefen.android.model.automation.action.WaitAction;

import fragments.WaitActionFragment;

import activities.BaseActivity;

public class AutomationWaitActionActivity extends BaseActivity implements WaitActionFragment.Listener {

    public static Intent createWaitActionIntent(Context context, WaitAction action,
            int actionIndex) {
        Intent intent = new Intent(context, AutomationWaitActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("index", actionIndex);
        return intent;
    }


    @Override
    public void onWaitActionSaved(WaitAction action) {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        // The index comes unchanged from the launch intent, or -1 if absent, so the caller can
        // tell which action the result replaces.
        intent.putExtra("index", getIntent().getIntExtra("index", -1));
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_wait_action);

        setUpToolbar();

        WaitAction action = getIntent().getParcelableExtra("action");
        // A missing action becomes a new WaitAction, so the fragment always has one to edit.
        if (action == null) {
            action = new WaitAction();
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("action_fragment");

        // Skipped after recreation, when the fragment manager already holds the restored fragment
        // under this tag.
        if (fragment == null) {
            fm.n()
                    .q(IdRes.container, WaitActionFragment.newInstance(action), "action_fragment")
                    .h();
        }

    }

    @Override
    protected boolean isChildScreen() {
        return true;
    }


}
