/*
 * Picker for a table meta field whose rows give text options and an optional image. Choosing a row
 * sets the selected row index and reloads the image. serverData must be assigned before
 * bindMetaField or a selection runs, because loadImage reads it and an unset lateinit throws.
 * Images load through Coil into the binding's image view. The icon shows instead whenever there is
 * no URL or the load fails.
 */
package app.contactfield

import android.view.View
import coil.dispose
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.TableMetaField

class TableMetaFieldFragment : ServerDataDialog(TableMetaField::class.java) {

    lateinit var serverData: ServerData

    /**
     * With a URL the view switches only when the request finishes: success hides the icon and
     * shows the image, while failure does the reverse. Without a URL the icon shows at once, and
     * dispose cancels any earlier request into the image view.
     */
    private fun loadImage(metaField: TableMetaField) {
        val imageUrl = serverData.getServerImageUrl(metaField.getSelectedImage())
        if (!imageUrl.isNullOrEmpty()) {
            binding?.let {
                val imageView = it.image
                if (imageView != null) {
                    val imageLoader = imageView.context.imageLoader
                    val request = ImageRequest.Builder(imageView.context)
                        .data(imageUrl)
                        .target(imageView)
                        .listener(object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) = Unit
                            // These callbacks read the binding again, so a request that finishes
                            // after the view is gone changes nothing.
                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                binding?.icon?.visibility = View.INVISIBLE
                                binding?.image?.visibility = View.VISIBLE
                            }

                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                binding?.icon?.visibility = View.VISIBLE
                                binding?.image?.visibility = View.GONE
                            }

                            override fun onCancel(request: ImageRequest) = Unit
                        })
                        .build()
                    imageLoader.enqueue(request)
                }
            }
        } else {
            binding?.let {
                it.icon.visibility = View.VISIBLE
                it.image.visibility = View.GONE
                it.image.dispose()
            }
        }
    }

    override fun bindMetaField(metaField: MetaField) {
        bindTableField(metaField as TableMetaField)
    }

    override fun getOptions(metaField: MetaField): Array<String> {
        return getTextOptions(metaField as TableMetaField)
    }

    override fun getSelectedText(metaField: MetaField): String? {
        return getAsText(metaField as TableMetaField)
    }

    override fun onOptionSelected(index: Int, option: String) {
        (metaField as TableMetaField?)?.let {
            it.setSelectedRowIndex(index)
            loadImage(it)
        }
    }

    protected fun getTextOptions(metaField: TableMetaField): Array<String> {
        val texts = metaField.texts
        return texts
    }

    protected fun getAsText(metaField: TableMetaField): String? {
        return metaField.getAsText(false)?.toString()
    }

    /**
     * Runs the inherited picker binding first so that name, description and picker text are set,
     * then loads the image for the current row.
     */
    protected fun bindTableField(metaField: TableMetaField) {
        super.bindMetaField(metaField)
        loadImage(metaField)
    }

    /**
     * Disposing the image view cancels any request still in flight into it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.image?.let { iv -> iv.dispose() }
        }
    }

}
