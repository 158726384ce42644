/*
 * Edits a super graph widget. The main editor sits in the edit panel, and per-stream editors open
 * over it in the content container, each tagged with its stream index. Deleting a stream that has
 * changes asks for confirmation first, holding the stream and its index in pendingStream and
 * pendingIndex until the dialog answers. Confirming removes the entry at that index; cancelling
 * inserts the held stream back into the graph's list and refreshes the editor. Leaving a stream
 * editor with back normalises the edited stream, passes it to the graph's stream at the same
 * index, and refreshes the editor before popping.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.GraphType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

import widgeteditor.WidgetEditorFragment;

import editorfactory.WidgetFragmentFactory;

import supergraph.DataStreamFragment;
import supergraph.StreamDeleteListener;
import supergraph.StreamEditListener;
import supergraph.SuperGraphFragment;

import editorui.ConfirmDialog;
import editorui.WidgetEditorPanel;

import constructorres.Ids;
import constructorres.Strings;

public class SuperGraphEditActivity extends ConstructorActivity
        implements StreamDeleteListener, StreamEditListener,
        ConfirmDialog.CancelListener, ConfirmDialog.ConfirmListener {

    /**
     * Stream held while the delete confirmation is open; removeDataStream clears it.
     */
    private GraphDataStream pendingStream;
    /**
     * Index of the held stream, -1 until the first delete request; removeDataStream and onCancel
     * ignore negative values.
     */
    private int pendingIndex = -1;

    public static Intent createIntent(Context context, Widget widget,
                                      DashBoardType type,
                                      int templateId, int pageId, PageType pageType) {
        Intent intent = new Intent(context, SuperGraphEditActivity.class);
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
    public void onDataStreamEdit(int graphId, SuperGraph graph, GraphDataStream graphDataStream,
                   int graphDataStreamIndex, String previousSelectedDataStream) {
        // One tag per stream index, for example GraphDataStream2, so reopening the same index
        // refreshes the existing editor instead of adding a second one.
        String currentTag = "GraphDataStream" + graphDataStreamIndex;

        Fragment fragment = getSupportFragmentManager().k0(currentTag);
        // An editor already open for this index is updated in place with the new graph and stream.
        if (fragment instanceof DataStreamFragment) {
            ((DataStreamFragment) fragment).update(graph, graphDataStream, graphDataStreamIndex);
        } else {
            getSupportFragmentManager()
                    .n()
                    .c(getContentContainerId(), DataStreamFragment.newInstance(graphId,
                                    graph, graphDataStreamIndex, previousSelectedDataStream),
                            currentTag)
                    .g(currentTag)
                    .h();
        }
    }

    @Override
    public void onDataStreamEditDone(SuperGraph graph, GraphDataStream graphDataStream, int graphDataStreamIndex) {
        Fragment fragment = getSupportFragmentManager()
                .k0("GraphDataStream" + graphDataStreamIndex);
        if (fragment instanceof DataStreamFragment) {
            // Pops only when the editor found under the tag still reports this same index.
            if (((DataStreamFragment) fragment).getDataStreamIndex() == graphDataStreamIndex) {
                popEditor();
            }
        }
    }

    @Override
    public void onDataStreamDelete(GraphDataStream stream, int index) {
        // Unchanged streams are removed at once; changed ones wait for the dialog's answer.
        if (stream.isChanged()) {
            pendingStream = stream;
            pendingIndex = index;
            ConfirmDialog.newInstance("StreamDeleteConfirm",
                    getString(Strings.are_you_sure_to_delete))
                    .show(getSupportFragmentManager(), "DeleteDataStreamConfirm");
        } else {
            removeDataStream(index);
        }
    }

    @Override
    public void onConfirm(String tag) {
        // The dialog was created with this tag, and any tag with this prefix is accepted.
        if (tag.startsWith("StreamDeleteConfirm")) {
            removeDataStream(pendingIndex);
        }
    }

    @Override
    public void onCancel(String tag) {
        if (tag.startsWith("StreamDeleteConfirm")) {
            // Nothing was held, or removeDataStream already cleared the held stream.
            if (pendingIndex < 0 || pendingStream == null) {
                return;
            }
            Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
            if (fragment instanceof SuperGraphFragment) {
                SuperGraphFragment graphsFragment = (SuperGraphFragment) fragment;
                SuperGraph graph = graphsFragment.getWidget();
                if (graph == null) {
                    return;
                }

                // An index inside the list inserts before the element now at that position; an
                // index at or past the end appends. For example, index 2 in a list of 2 adds it as
                // the third element.
                if (pendingIndex < graph.getDataStreams().size()) {
                    graph.getDataStreams().add(pendingIndex, pendingStream);
                } else {
                    graph.getDataStreams().add(pendingStream);
                }
                // The editor is redrawn from the same graph object it owns, now including the
                // restored stream.
                graphsFragment.updateGraph(graph);
            }
        }
    }

    private void removeDataStream(int index) {
        // Clearing the held stream first makes a later cancel ignore this delete.
        pendingStream = null;
        if (index < 0) {
            return;
        }

        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
        if (fragment instanceof SuperGraphFragment) {
            SuperGraphFragment graphsFragment = (SuperGraphFragment) fragment;
            SuperGraph graph = graphsFragment.getWidget();
            if (graph == null) {
                return;
            }

            // An out-of-range index leaves the list unchanged, but the stream editor is still
            // popped.
            if (index < graph.getDataStreams().size()) {
                graph.getDataStreams().remove(index);
            }
        }

        // Also reached when the tagged editor is not a SuperGraphFragment.
        popEditor();
    }

    @Override
    protected int getEditPanelId() {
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
    protected void onEditorShown() {
        Fragment fragment = getSupportFragmentManager().k0("WidgetEditor");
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
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.p0() > 0) {
            Fragment fragment = null;
            // The loop keeps the last DataStreamFragment in the collection's order, so with
            // several open, that one is saved.
            for (Fragment candidate : fragmentManager.v0()) {
                if (candidate instanceof DataStreamFragment) {
                    fragment = candidate;
                }
            }
            if (fragment instanceof DataStreamFragment) {
                DataStreamFragment dataStreamFragment = ((DataStreamFragment) fragment);

                GraphDataStream stream = dataStreamFragment.getDataStream();
                // A null stream skips saving, but the stream editor is still popped below.
                if (stream != null) {
                    Fragment widgetFragment = fragmentManager.k0("WidgetEditor");
                    if (widgetFragment instanceof WidgetEditorFragment) {
                        Widget widget = ((WidgetEditorFragment) widgetFragment).getWidget();
                        if (widget instanceof SuperGraph) {
                            SuperGraph graph = ((SuperGraph) widget);

                            // Cubic smoothing is forced off whenever missing points are not
                            // connected.
                            if (!stream.isConnectMissingPointsEnabled()) {
                                stream.setCubicSmoothingEnabled(false);
                            }

                            if (stream.getGraphType() == GraphType.BINARY) {
                                stream.verifyFlip();
                            }

                            // A Y range of zero height is widened: min = max = 0 becomes 0..100,
                            // and min = max = 5 becomes 0..5.
                            if (Float.compare(stream.getYAxisMin(), stream.getYAxisMax()) == 0) {
                                if (Float.compare(stream.getYAxisMin(), 0) == 0) {
                                    stream.setYAxisMax(100f);
                                } else {
                                    stream.setYAxisMin(0f);
                                }
                            }

                            int index = dataStreamFragment.getDataStreamIndex();
                            // An index beyond the graph's list skips the copy and the refresh.
                            if (index < graph.getDataStreams().size()) {
                                // The graph's existing stream object at this index is passed the
                                // edited stream through copy, instead of being replaced in the
                                // list.
                                graph.getDataStreams().get(index).copy(stream);

                                fragment = getSupportFragmentManager().k0("WidgetEditor");
                                if (fragment instanceof SuperGraphFragment) {
                                    SuperGraphFragment graphsFragment = (SuperGraphFragment) fragment;
                                    graphsFragment.updateGraph(graph);
                                }
                            }
                        }
                    }
                }
            }

            // Pops whether or not any of the saving steps above applied.
            popEditor();
            return;
        }
        // The inherited flag is set before default back handling runs.
        backPressed = true;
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
            fragment = factory.createEditorFragment(this,
                    this.widget, this.dashboardType, this.templateId, this.pageId, this.pageType);
        } else {
            fragment = null;
        }

        // Tagged WidgetEditor because onCancel, removeDataStream and onBackPressed look the editor
        // up by that tag.
        if (fragment != null) {
            fragmentManager.n()
                    .q(getEditPanelId(), fragment, "WidgetEditor")
                    .h();
        } else {
            // No editor means there is nothing to edit, so the activity finishes.
            finish();
        }
    }
}
