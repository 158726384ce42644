package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.res3.ThemeAttrs
import app.ui.binding9.IndexedImageUrlRowBinding
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.loadImage

/**
 * List row with a numbered index, an image loaded from its url (a path on the server or a full
 * url), a title and an end icon that stays hidden until set.
 */
class ZenbefenListItemIndexedImageUrlLayout : IndexedImageUrlListItemBase {

    /** Set by the injector while the view is constructed. */
    lateinit var serverData: ServerData

    constructor(context: Context) : super(context, null, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, ThemeAttrs.listItemStyle)

    private lateinit var binding: IndexedImageUrlRowBinding

    private lateinit var titleHelper: TitleStyler

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        binding = IndexedImageUrlRowBinding.inflate(LayoutInflater.from(context), this)
        titleHelper = TitleStyler(binding.title)
        binding.iconEnd.visibility = GONE
    }

    fun bindTitleAndImage(imageUrl: String?, title: CharSequence?, titleMode: Int) {
        titleHelper.setStyle(titleMode)
        binding.title.text = title
        // With no url (or one the server data can't resolve) the image is hidden.
        val url = if (imageUrl.isNullOrEmpty()) null else serverData.getServerImageUrl(imageUrl)
        if (url == null) {
            binding.image.visibility = View.GONE
        } else {
            binding.image.loadImage(url)
            binding.image.visibility = View.VISIBLE
        }
    }

    fun setIndex(index: Int) {
        binding.index.text = index.toString()
    }

    fun setEndIcon(iconName: String?) {
        if (iconName.isNullOrEmpty()) {
            binding.iconEnd.visibility = View.GONE
        } else {
            binding.iconEnd.setIcon(iconName)
            binding.iconEnd.visibility = View.VISIBLE
        }
    }

    fun setEndIconColor(color: Int) {
        binding.iconEnd.setColor(color)
    }
}
