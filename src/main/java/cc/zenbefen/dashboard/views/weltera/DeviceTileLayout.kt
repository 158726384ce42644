/*
 * Base for dashboard tiles in a card layout. At construction it resolves text alignment and column
 * count from the theme. It computes the pixel text size and hands it to subclasses through
 * onTextSizeChanged. The size comes either from fixed dp values per FontSize or, when a
 * TextSizeStore is set, from the store's size times a lazily resolved FontScale factor, with the
 * store listener tied to window attach and detach. It also packs child view state into its own
 * saved state, and the companion's applyTileLayout sets a spacer's ratio and margins from the
 * column count.
 */
package cc.zenbefen.dashboard.views.weltera

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import cc.zenbefen.dashboard.ColorResIds
import cc.zenbefen.dashboard.DimenResIds
import cc.zenbefen.dashboard.StringIds
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.enums.TextAlignment
import cc.zenbefen.theme.material.ZenbefenCardLayout
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.shape.MaterialShapeDrawable
import app.grid.FontScale
import app.grid.ScaleResolver
import app.res3.ThemeAttrs

abstract class DeviceTileLayout : ZenbefenCardLayout {

    /**
     * Changing the size category re-notifies subclasses with the recomputed textSize; setting the
     * same value does nothing.
     */
    var fontSize: FontSize = FontSize.SMALL
        set(value) {
            if (field != value) {
                field = value
                onTextSizeChanged(textSize)
            }
        }
    var index: Int = -1

    /**
     * Notifies even when the same store is set again. The listener is registered on attach, or
     * moved to the new store when one is set while attached.
     */
    var tileFontSizeCache: TextSizeStore? = null
        set(value) {
            if (isAttachedToWindow && field !== value) {
                field?.removeListener(onFontSizeChangedListener)
                value?.addListener(onFontSizeChangedListener)
            }
            field = value
            onTextSizeChanged(textSize)
        }
    private var interactive = true
    /**
     * Must be assigned before textSize is read while a store is set, since fontSizeFactorHelper
     * resolves it lazily on first use.
     */
    lateinit var fontSizeFactorHelperFactory: ScaleResolver
    protected val maxColumns: Int
    /**
     * Without a store: 28 dp for LARGE, 24 dp for MEDIUM, 18 dp otherwise. With one, the store
     * size is multiplied by the FontScale factor and truncated, e.g. size 40 with factor 0.75
     * gives 30.
     */
    protected val textSize: Int
        get() = if (tileFontSizeCache == null) {
            when (fontSize) {
                FontSize.LARGE -> dpToPxInt(28)
                FontSize.MEDIUM -> dpToPxInt(24)
                else -> dpToPxInt(18)
            }
        } else {
            (currentFontSize * fontSizeFactorHelper.scaleFor(fontSize)).toInt()
        }

    protected val alignment: cc.zenbefen.model.core.enums.TextAlignment
    /**
     * The default throws if no store is set; textSize reads it only after checking for a store.
     */
    protected open val currentFontSize: Int
        get() = tileFontSizeCache!!.getSize()

    private val fontSizeFactorHelper: FontScale by lazy {
        fontSizeFactorHelperFactory.resolveScale(GridMode.COLUMNS_8, false)
    }
    /**
     * Add and remove must get the same instance, hence one lazily created object.
     */
    private val onFontSizeChangedListener: TextSizeStore.TextSizeListener by lazy {
        object : TextSizeStore.TextSizeListener {
            override fun onSizeChanged(size: Int) {
                val scaledSize = (size * fontSizeFactorHelper.scaleFor(fontSize)).toInt()
                onTextSizeChanged(scaledSize)
            }
        }
    }

    /**
     * Both constructors run the same steps. The alignment attribute's data is used as an ordinal
     * into TextAlignment, so the theme must hold a valid index. The overridable
     * columnsCountAttribute, initTileLayout and configure then run before subclass fields are
     * initialized, so overrides must not rely on them.
     */
    constructor(context: Context) : super(context) {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(ThemeAttrs.tileTextAlignment, typedValue, true)
        alignment = cc.zenbefen.model.core.enums.TextAlignment.values()[typedValue.data]
        context.theme.resolveAttribute(columnsCountAttribute, typedValue, true)
        maxColumns = typedValue.data
        initTileLayout(context)
        configure(context, null)
        isFocusableInTouchMode = false
        // The card background's fill is recoloured rather than replaced, which keeps its shape.
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable).setFillColor(
                ContextCompat.getColorStateList(
                    context,
                    ColorResIds.tileBackground
                )
            )
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(ThemeAttrs.tileTextAlignment, typedValue, true)
        alignment = cc.zenbefen.model.core.enums.TextAlignment.values()[typedValue.data]
        context.theme.resolveAttribute(columnsCountAttribute, typedValue, true)
        maxColumns = typedValue.data
        initTileLayout(context)
        configure(context, attrs)
        isFocusableInTouchMode = false
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable).setFillColor(
                ContextCompat.getColorStateList(
                    context,
                    ColorResIds.tileBackground
                )
            )
        }
    }

    protected open val columnsCountAttribute: Int
        get() = ThemeAttrs.tileColumnsCount

    fun isInteractive(): Boolean = interactive

    protected open fun initTileLayout(context: Context) = Unit

    protected open fun onTextSizeChanged(size: Int) = Unit

    protected open fun configure(context: Context, attrs: AttributeSet?) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tileFontSizeCache?.addListener(onFontSizeChangedListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tileFontSizeCache?.removeListener(onFontSizeChangedListener)
    }

    /**
     * Only this view's own state goes into the shared container; children are frozen into
     * SavedState.childStates, which keeps them apart from sibling tiles that reuse the same child
     * ids.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * Every child restores from the one nested array, each taking the entries that match its own
     * ids.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            index = state.index2
            val n = childCount
            for (i in 0 until n) {
                getChildAt(i).restoreHierarchyState(state.childStates)
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.index2 = index
        savedState.childStates = SparseArray()
        for (i in 0 until childCount) {
            // When a child is saved it saves its states (and its children as well)
            getChildAt(i).saveHierarchyState(savedState.childStates)
        }
        return savedState
    }

    /**
     * Keeps the existing shape or gradient drawable and changes only its colour; any other
     * background falls back to View's behaviour.
     */
    override fun setBackgroundColor(color: Int) {
        val d = background
        if (d is MaterialShapeDrawable) {
            d.fillColor = ColorStateList.valueOf(color)
        } else if (d is GradientDrawable) {
            d.setColor(color)
        } else {
            super.setBackgroundColor(color)
        }
    }

    fun setOnTemplate(onTemplate: Boolean) {
        this.interactive = !onTemplate
    }

    /**
     * Parcel order is superstate, then index2, then childStates; the reading constructor must
     * follow that order.
     */
    class SavedState : View.BaseSavedState {

        var index2: Int = 0
        var childStates: SparseArray<Parcelable>? = null

        constructor(superState: Parcelable?) : super(superState)

        private constructor(`in`: Parcel, loader: ClassLoader) : super(`in`) {
            index2 = `in`.readInt()
            childStates = `in`.readSparseArray(loader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(index2)
            out.writeSparseArray(childStates)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(
                        source: Parcel,
                        loader: ClassLoader
                    ): SavedState {
                        return SavedState(source, loader)
                    }

                    // Without an explicit loader, the class's own loader is used to read
                    // childStates.
                    override fun createFromParcel(source: Parcel): SavedState {
                        return createFromParcel(source, SavedState::class.java.classLoader!!)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    companion object {

        /**
         * space must be a child of tileLayout with ConstraintLayout params, or the cast fails. The
         * ratio string differs for one column versus several. The ConstraintSet clone and apply
         * runs only when the ratio has changed, and one-column tiles get equal start and end
         * margins while others get none.
         */
        @JvmStatic
        fun applyTileLayout(space: View, tileLayout: DeviceTileLayout) {
            val lp = space.layoutParams as ConstraintLayout.LayoutParams
            val ratio = if (tileLayout.maxColumns == 1) {
                space.resources.getString(StringIds.singleColumn)
            } else {
                space.resources.getString(StringIds.multiColumn)
            }
            if (lp.dimensionRatio != ratio) {
                val cset = ConstraintSet()
                cset.clone(tileLayout)
                cset.setDimensionRatio(space.id, ratio)
                cset.applyTo(tileLayout)
            }
            if (tileLayout.maxColumns == 1) {
                val value =
                    tileLayout.resources.getDimensionPixelOffset(DimenResIds.singleColumnMargin)
                lp.marginStart = value
                lp.marginEnd = value
            } else {
                lp.marginStart = 0
                lp.marginEnd = 0
            }
        }
    }
}
