/*
 * Adapts the shared data stream fragment to creating a new stream. It retitles the app bar and
 * adds a checkmark create action. When the view model's state becomes Created, it passes the
 * current stream to the host activity, but only if that activity implements
 * OnDataStreamCreateListener. Snack messages from the view model appear over the binding's root
 * view.
 */
package app.datastream.ui

import android.os.Bundle
import android.view.View
import app.permission2.observeFragmentSnackMessages
import app.res.ViewIds
import app.resources5.ResourceIds
import app.templates.ActionState
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class DataStreamCreateFragment : DataStreamFragment() {
    /**
     * The host activity implements this to receive the new stream; if it does not, creation
     * finishes without any callback.
     */
    interface OnDataStreamCreateListener {
        fun onDataStreamCreate(stream: DataStream)
    }

    override fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appbar)
        appbar.setTitle(ResourceIds.datastream_new)
        appbar.addPrimaryIconAction(
            ViewIds.action_create,
            ResourceIds.ic_zenbefen_20_checkmark,
            ResourceIds.product_create_btn
        )
        // Adapter listeners are detached only when refreshDeviceStreams() reports false; on true
        // they stay attached.
        appbar.setOnActionClick {
            if (!viewModel.refreshDeviceStreams()) {
                removeAdapterListeners()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.getState().observe(viewLifecycleOwner) { state ->
            if (state is ActionState.Created) {
                // If the stream holds null when Created arrives, no callback fires.
                viewModel.getStream().value?.let { stream ->
                    (activity as? OnDataStreamCreateListener)?.onDataStreamCreate(stream)
                }
            }
        }
        viewModel.getSnackMessage().observeFragmentSnackMessages(this, requireBinding.root)
    }
}
