package app.datastream.ui

import android.os.Bundle
import android.view.View
import app.permission2.observeActivitySnackMessages
import app.res.ViewIds
import app.resources5.ResourceIds
import app.templates.ActionState
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.header.addActionButton

/**
 * Defaults for a new stream, the title, the confirm action and the create-result callback come
 * from this screen.
 */
class DataStreamCreateFragment : BaseDataStreamFragment() {
    interface OnDataStreamCreateListener {
        fun onDataStreamCreate(stream: DataStream)
    }

    override fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appbar)
        appbar.setTitle(ResourceIds.datastream_new)
        appbar.addActionButton(
            ViewIds.action_create,
            ResourceIds.ic_zenbefen_20_checkmark,
            ResourceIds.product_create_btn
        )
        // Adapter listeners are detached only when refreshProductStreams() reports false; on true
        // they stay attached.
        appbar.setOnActionClick {
            if (!viewModel.refreshProductStreams()) {
                removeAdapterListeners()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is ActionState.Created) {
                viewModel.stream.value?.let { stream ->
                    (activity as? OnDataStreamCreateListener)?.onDataStreamCreate(stream)
                }
            }
        }
        viewModel.snackMessage.observeActivitySnackMessages(this, binding.root)
    }
}
