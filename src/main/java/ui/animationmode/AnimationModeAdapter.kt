/*
 * Lists animation images, each an IntArray, and keeps one of them selected, comparing images by
 * content rather than by reference. Holders report clicks through the shared imageListener. It
 * passes new picks to the outside listener and then calls selectImage, which redraws only the old
 * and new rows.
 */
package ui.animationmode

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import viewids.LayoutIds

class AnimationModeAdapter(private val animations: Array<IntArray>) :
    RecyclerView.Adapter<AnimationModeViewHolder>() {

    var selectedIndex: Int = 0
        private set
    private var selectedImage: IntArray = intArrayOf()
    private var colorIndex: Int = 0

    private var listener: OnImageSelectListener? = null

    /**
     * A click on the image that is already selected is ignored, so the outside listener only hears
     * real changes.
     */
    private val imageListener = object : OnImageSelectListener {
        override fun onImageSelected(image: IntArray) {
            if (image.contentEquals(selectedImage)) {
                return
            }
            listener?.onImageSelected(image)
            selectImage(image)
        }
    }

    override fun onViewRecycled(holder: AnimationModeViewHolder) {
        super.onViewRecycled(holder)
        holder.clearState()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimationModeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(LayoutIds.animationModeItem, parent, false)
        return AnimationModeViewHolder(view)
    }

    override fun onBindViewHolder(holder: AnimationModeViewHolder, position: Int) {
        val img = animations[position]
        holder.bindImage(img, colorIndex, img.contentEquals(selectedImage))
        holder.setListener(imageListener)
    }

    override fun getItemCount() = animations.size

    fun setColorIndex(colorIndex: Int) {
        this.colorIndex = colorIndex
        // Every row is rebound so each holder redraws with the new color index.
        notifyItemRangeChanged(0, itemCount)
    }

    fun setListener(listener: OnImageSelectListener?) {
        this.listener = listener
    }

    /**
     * For example, with rows A, B and C and A selected, selectImage(C) finds A at 0 and C at 2,
     * sets selectedIndex to 2 and refreshes rows 2 and 0. Passing null clears the selection, sets
     * selectedIndex to -1 and refreshes only the old row.
     */
    fun selectImage(image: IntArray?) {
        var removeItemPos = -1
        var addItemPos = -1

        var removeSelectedIndex = -1

        for ((index, img) in animations.withIndex()) {
            if (img.contentEquals(selectedImage)) {
                removeItemPos = index
            } else if (image != null && img.contentEquals(image)) {
                addItemPos = index
            }

            if (removeItemPos >= 0 && addItemPos >= 0) {
                break
            }
        }

        if (image == null) {
            selectedImage = intArrayOf()
            selectedIndex = -1
        } else {
            // A copy is kept so later changes to the caller's array cannot alter the stored
            // selection.
            selectedImage = image.clone()
            removeSelectedIndex = addItemPos
        }

        // Select new image
        if (removeSelectedIndex != -1) {
            selectedIndex = removeSelectedIndex
            notifyItemChanged(removeSelectedIndex)
        }

        // And unselect old
        if (removeItemPos != -1) {
            notifyItemChanged(removeItemPos)
        }
    }

    fun interface OnImageSelectListener {
        fun onImageSelected(image: IntArray)
    }
}
