/*
 * Edits one push or mail notification action of an automation in NotificationActionFragment and
 * sends the edited action back with its index. The caller passes the action and its index. The
 * save menu item asks the fragment to validate, and only a valid action is returned as the OK
 * result, together with the unchanged index. Back leaves without a result. LayoutHelper refits the
 * container after creation, after configuration changes and after multi-window changes.
 */
package cc.zenbefen.automation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;
import resources.TransitionRes;

import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;

import fragments.NotificationActionFragment;

import activities.BaseActivity;

import helpers.LayoutHelper;

public class AutomationNotificationActionActivity extends BaseActivity {

    /**
     * Points either to a new fragment or to the one restored under "action_fragment". It stays
     * null when the intent has no action and nothing was restored.
     */
    private NotificationActionFragment actionFragment;

    private LayoutHelper layoutHelper;

    public static Intent createNotificationActionIntent(Context context, BaseNotificationAutomationAction action,
            int actionIndex) {
        Intent intent = new Intent(context, AutomationNotificationActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("index", actionIndex);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.update(getLifecycle(), newConfig, isInMultiWindowModeCompat());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_notification_action);

        setUpToolbar();

        BaseNotificationAutomationAction action = getIntent().getParcelableExtra("action");
        if (action != null) {
            // Only PUSH and MAIL set a title; any other type keeps the screen's default title.
            switch (action.getType()) {
                case PUSH:
                    setTitle(StringRes.title_push_action);
                    break;
                case MAIL:
                    setTitle(StringRes.title_mail_action);
                    break;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("action_fragment");

        if (fragment == null) {
            if (action != null) {
                actionFragment = NotificationActionFragment.newInstance(action);
                fm.n()
                        .q(IdRes.container, actionFragment, "action_fragment")
                        .h();
            }
        } else {
            // After recreation the fragment manager restores the fragment, so the field is pointed
            // at it rather than creating a second one.
            actionFragment = (NotificationActionFragment) fragment;
        }

        // Created at the end of onCreate so it exists before onPostCreate and the configuration
        // callbacks call update on it.
        layoutHelper = new LayoutHelper((ConstraintLayout) getContentLayout(), IdRes.container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuRes.save, menu);
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        layoutHelper.update(getLifecycle(), newConfig, isInMultiWindowMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.action_save) {
            // When the fragment reports invalid input the screen stays open, but true is still
            // returned, so the click counts as handled.
            if (actionFragment.isValid()) {
                BaseNotificationAutomationAction action = actionFragment.getAction();
                Intent intent = new Intent();
                intent.putExtra("action", action);
                // The index is copied from the launch intent, or -1 if it was missing, so the
                // caller knows which action to replace.
                intent.putExtra("index", getIntent().getIntExtra("index", -1));
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(TransitionRes.close_enter, TransitionRes.close_exit);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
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
