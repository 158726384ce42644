/*
 * Before rendering, sets the widget's value to the linked data stream's alias, or to its label
 * when the alias is null. If no stream matches the id, it sets the no-data-stream text instead.
 * The base transform then runs on the updated widget.
 */
package app.widget.alias

import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.widget.other.AliasName

class AliasWidgetPreparer : WidgetFragment<AliasName>() {
    override fun transformWidget(widget: AliasName): AliasName {
        val pin: DataStream? = viewModel.findDataStream(widget.getDataStreamId())
        if (pin == null) {
            widget.setValue(getString(ResourceIds.textNoDataStream))
        } else {
            val alias: String? = pin.getAlias()
            widget.setValue(if (alias == null) pin.getLabel() else alias)
        }
        return super.transformWidget(widget)
    }
}
