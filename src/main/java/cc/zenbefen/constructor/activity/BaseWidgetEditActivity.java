/*
 * Opens a widget editor screen and fills its container with an editor fragment built by the
 * application object, provided that object implements the factory interface. createIntent packs
 * the widget, its id and type, and the dashboard and page context into extras under fixed keys.
 * The fields passed to the factory in showEditorFragment come from the base activity.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;

import editorfactory.WidgetFragmentFactory;

import constructorres.Ids;

public class BaseWidgetEditActivity extends BaseEditActivity {

    public static Intent createIntent(Context context, Widget widget,
                                      DashBoardType type, int dashBoardid,
                                      int tabId, PageType pageType) {
        Intent intent = new Intent(context, BaseWidgetEditActivity.class);
        intent.putExtra("widgetId", widget.getId());
        intent.putExtra("widgetType", widget.getType());
        intent.putExtra("widget", widget);
        intent.putExtra("dashboardType", type);
        // The dashboard id is stored under templateId and the tab id under pageId, matching the
        // key names the other editor activities use.
        intent.putExtra("templateId", dashBoardid);
        intent.putExtra("pageId", tabId);
        intent.putExtra("pageType", pageType);
        return intent;
    }

    @Override
    protected void showEditorFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.v0().isEmpty()) {
            return;
        }

        Fragment fragment;
        if (getAppInstance() instanceof WidgetFragmentFactory) {
            WidgetFragmentFactory factory = (WidgetFragmentFactory) getAppInstance();
            fragment = factory.createEditorFragment(this, this.widget, this.dashboardType, this.templateId, this.pageId, this.pageType);
        } else {
            fragment = null;
        }

        // Tagged WidgetEditor so it can be looked up by that tag later.
        if (fragment != null) {
            fragmentManager.n()
                    .q(Ids.fragment_container, fragment, "WidgetEditor")
                    .h();
        } else {
            // Without a factory, or when the factory returns null, there is nothing to edit, so
            // the activity closes.
            finish();
        }
    }
}
