/*
 * Hosts ConditionFragment to create or edit the trigger of an automation. The intent action
 * records the mode: createTriggerIntent sets the create or edit string, and onCreate and
 * onBackPressed both compare against the create string. The fragment calls returnAutomationResult
 * to send its automation back as the OK result. In edit mode back does the same, while in create
 * mode back just closes. LayoutHelper keeps the container laid out across configuration and
 * multi-window changes.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.TransitionRes;

import com.zenbefen.android.model.automation.Automation;

import fragments.ConditionFragment;

import activities.BaseActivity;

import helpers.LayoutHelper;

public class AutomationTriggerActivity extends BaseActivity implements ConditionFragment.Listener {

    /**
     * Either newly created or the instance restored under "condition_fragment";
     * returnAutomationResult reads the automation from it.
     */
    private ConditionFragment<?> conditionFragment;

    private LayoutHelper layoutHelper;

    public static Intent createTriggerIntent(Context context, Automation automation, boolean create) {
        Intent intent = new Intent(context, AutomationTriggerActivity.class);
        intent.setAction(create ? "cc.zenbefen.CREATE_AUTOMATION_TRIGGER" : "cc.zenbefen.EDIT_AUTOMATION_TRIGGER");
        intent.putExtra("automation", automation);
        return intent;
    }

    @Override
    public void returnAutomationResult() {
        Intent intent = new Intent();
        intent.putExtra("automation", conditionFragment.getAutomation());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    public void onBackPressed() {
        // Leaving a new trigger with back sets no result, so the caller gets the default cancelled
        // result. An edited trigger is kept and returned instead.
        boolean createAutomation = "cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(getIntent().getAction());
        if (createAutomation) {
            finish();
            overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
        } else {
            returnAutomationResult();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.update(getLifecycle(), newConfig, isInMultiWindowModeCompat());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_trigger);

        toolbar.setShadowEnabled(false);

        Intent intent = getIntent();
        boolean createAutomation = "cc.zenbefen.CREATE_AUTOMATION_TRIGGER".equals(intent.getAction());

        // Create mode gets the close-style toolbar and edit mode the regular one.
        if (createAutomation) {
            setUpCloseToolbar();
        } else {
            setUpToolbar();
        }

        Automation automation = intent.getParcelableExtra("automation");
        if (automation != null) {
            // The title follows the rule type: SUNSET and TIME have their own titles, and every
            // other type gets the generic trigger title.
            switch (automation.getAutomationRule().getType()) {
                case SUNSET:
                    setTitle(StringRes.title_sunset_trigger);
                    break;
                case TIME:
                    setTitle(StringRes.title_time_trigger);
                    break;
                default:
                    setTitle(StringRes.title_trigger);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("condition_fragment");

        if (fragment == null) {
            if (automation != null) {
                // The mode flag is passed to the fragment too, so it sees the same create or edit
                // choice as this screen.
                conditionFragment = ConditionFragment.newInstance(automation, createAutomation);
                fm.n()
                        .q(IdRes.container, conditionFragment, "condition_fragment")
                        .h();
            }
        } else {
            conditionFragment = (ConditionFragment<?>) fragment;
        }

        // Built after the fragment setup so onPostCreate, which runs after onCreate, can update
        // it.
        layoutHelper = new LayoutHelper((ConstraintLayout) getContentLayout(), IdRes.container);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.update(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        layoutHelper.update(getLifecycle(), getResources().getConfiguration(), isInMultiWindowModeCompat());
    }

    @Override
    protected boolean isChildScreen() {
        return true;
    }

}
