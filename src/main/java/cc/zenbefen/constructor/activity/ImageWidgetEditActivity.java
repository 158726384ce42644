/*
 * Hosts a widget editor panel, with image create and update screens placed over it in a separate
 * content container. addEditorFragment asks the application's factory for the editor, tags it
 * WidgetEditor in the edit panel, and finishes the activity when no editor is produced.
 * openImageCreate and openImageUpdate put image screens into the content container under fixed
 * tags. Each image result callback forwards the result to the tagged editor, if it implements
 * ImageResultListener, and then calls returnToEditor. Editor show and hide events are relayed the
 * same way.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import imageeditor.ImageFragmentFactory;
import imageeditor.ImageResultListener;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;

import widgeteditor.ImageEditorCallbacks;

import editorfactory.WidgetFragmentFactory;

import editorui.WidgetEditorPanel;

import constructorres.Ids;

public class ImageWidgetEditActivity extends ConstructorActivity
        implements ImageEditorCallbacks, ImageResultListener {

    /**
     * Uses the same extra keys as the other widget editor activities, so all of them can be
     * launched with identical arguments.
     */
    public static Intent createIntent(Context context, Widget widget,
                                      DashBoardType type, int templateId,
                                      int pageId, PageType pageType) {
        Intent intent = new Intent(context, ImageWidgetEditActivity.class);
        intent.putExtra("widgetId", widget.getId());
        intent.putExtra("widgetType", widget.getType());
        intent.putExtra("widget", widget);
        intent.putExtra("dashboardType", type);
        intent.putExtra("templateId", templateId);
        intent.putExtra("pageId", pageId);
        intent.putExtra("pageType", pageType);
        return intent;
    }

    @Override
    public void openImageCreate() {
        // The same string serves as the fragment tag and as the argument to the following call.
        getSupportFragmentManager()
                .n()
                .c(getContentContainerId(), ImageFragmentFactory.newCreateInstance(), "ImageCreate")
                .g("ImageCreate")
                .h();
    }

    @Override
    public void onImageDeleted(int imageId) {
        // The editor is found by the tag set in addEditorFragment. If it is missing or does not
        // implement ImageResultListener the result is dropped, but the activity still returns to
        // the editor.
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        if (fragment instanceof ImageResultListener) {
            ((ImageResultListener) fragment).onImageDeleted(imageId);
        }
        returnToEditor();
    }

    @Override
    public void onImageChanged(int widgetId, String imageHash) {
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        if (fragment instanceof ImageResultListener) {
            ((ImageResultListener) fragment).onImageChanged(widgetId, imageHash);
        }
        returnToEditor();
    }

    @Override
    public void onImageCreated(String imageHash) {
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        if (fragment instanceof ImageResultListener) {
            ((ImageResultListener) fragment).onImageCreated(imageHash);
        }
        returnToEditor();
    }

    @Override
    protected int getEditPanelId() {
        // The edit panel hosts the widget editor, while image screens go into the separate content
        // container.
        return Ids.edit_panel;
    }

    @Override
    protected ConstraintLayout getRootLayout() {
        return findViewById(Ids.root);
    }

    @Override
    protected View getContentContainer() {
        return findViewById(Ids.content_construct);
    }

    @Override
    protected int getContentContainerId() {
        return Ids.content_construct;
    }

    @Override
    public void openImageUpdate(int widgetId, String subId, boolean isDetachAvailable) {
        // The widget id is appended to the tag, for example ImageUpdate42, so update screens for
        // different widgets get distinct tags.
        getSupportFragmentManager()
                .n()
                .c(getContentContainerId(), ImageFragmentFactory.newUpdateInstance(widgetId, subId, isDetachAvailable),
                        "ImageUpdate" + widgetId)
                .g("ImageUpdate" + widgetId)
                .h();
    }

    @Override
    protected void onEditorShown() {
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        // The event is relayed only when the tagged editor implements WidgetEditorPanel.
        if (fragment instanceof WidgetEditorPanel) {
            ((WidgetEditorPanel) fragment).onShown();
        }
    }

    @Override
    protected void onEditorHidden() {
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        if (fragment instanceof WidgetEditorPanel) {
            ((WidgetEditorPanel) fragment).onHidden();
        }
    }

    @Override
    public void onBackPressed() {
        // While p0 reports more than zero, back goes through popEditor instead of default
        // handling.
        if (getSupportFragmentManager().p0() > 0) {
            popEditor();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void addEditorFragment() {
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

        if (fragment != null) {
            fragmentManager.n()
                    .q(getEditPanelId(), fragment, "WidgetEditor")
                    .h();
        } else {
            // No editor means nothing to show, so the activity finishes.
            finish();
        }
    }

}
