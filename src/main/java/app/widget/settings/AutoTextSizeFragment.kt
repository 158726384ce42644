/*
 * Fits the text size of the AutoSizeTextView children in a widget preview to the height of one
 * grid cell. onViewCreated first measures a spare TextView and adds fixed dimensions to get
 * textHeightPx, then registers a layout listener on the root view. For each width,
 * applyGridTextSize derives a cell height and a maximum text size from the grid mode. fitTextSize
 * then steps down to a size whose measured line fits and caches it by width in sizeCache.
 * applyFontSize records the font family and typeface from each AutoSizeTextView and applies the
 * cached or newly computed size, and the listener reapplies sizes after each layout.
 */
package app.widget.settings

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import app.dashboard.adapters.BaseWidgetAdapter
import app.grid.ScaleResolver
import app.res3.DimenIds
import cc.zenbefen.dashboard.DashboardDimens
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.WidgetGridLayout.AutoSizeTextView
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.spToPxInt
import javax.inject.Inject
import logging.LogUtils

abstract class AutoTextSizeFragment<T : Widget> : BaseWidgetPreviewFragment<T>() {

    @Inject
    lateinit var factorHelperFactory: ScaleResolver

    // The vertical space reserved for the text line.
    private var textHeightPx: Int = 0

    /**
     * Last maximum size derived by applyGridTextSize; the listener treats a value above 0 as proof
     * that one was derived.
     */
    private var maxTextSizePx: Int = 0

    // Cached typeface used when measuring text.
    private var typeface: Typeface? = null
    /**
     * Stays null until applyFontSize runs, and fitTextSize refuses to measure while it is null.
     */
    private var fontFamilyId: Int? = null

    /**
     * Maps a width in px to a fitted text size; a lookup default of 0f means no size has been
     * computed for that width.
     */
    private val sizeCache by lazy { SparseArray<Float>() }
    /**
     * Floor for the downward search; fitTextSize gives up when the maximum is at or below it.
     */
    private val minTextSize by lazy { spToPxInt(12) }

    /**
     * Inflated without a parent and never attached; it serves only as a ruler for measuring text.
     */
    private val measureTextView by lazy {
        layoutInflater.inflate(LayoutIds.textView, null) as TextView
    }

    private val layoutChangeListener by lazy {
        View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val width = right - left
            // True only when sizeCache holds a fitted size for this width, either cached earlier
            // or computed now.
            if (applyGridTextSize(width)) {
                binding.contentLayout.children
                    .firstOrNull()
                    ?.let {
                        it as ViewGroup?
                    }?.let { widgetLayout ->
                        val measuredTextSize = sizeCache.get(width)
                        for (widgetChild in widgetLayout.children) {
                            setTextSizeIfPositive(widgetChild, measuredTextSize!!, maxTextSizePx)
                            if (widgetChild is ViewGroup) {
                                for (widgetChildChild in widgetChild.children) {
                                    setTextSizeIfPositive(widgetChildChild, measuredTextSize, maxTextSizePx)
                                }
                            }
                        }
                    }
            } else if (maxTextSizePx > 0) {
                binding.contentLayout.children
                    .firstOrNull()
                    ?.let { it as ViewGroup? }
                    ?.let { widgetLayout ->
                        for (widgetChild in widgetLayout.children) {
                            applySpacingToView(widgetChild, maxTextSizePx)
                            if (widgetChild is ViewGroup) {
                                for (widgetChildChild in widgetChild.children) {
                                    applySpacingToView(widgetChildChild, maxTextSizePx)
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun applySpacingToView(view: View, textSizePx: Int) {
    }

    /**
     * Only AutoSizeTextView instances receive a size, and only a positive one.
     */
    private fun setTextSizeIfPositive(view: View, measuredTextSize: Float, maxTextSize: Int) {
        if (measuredTextSize > 0 && view is AutoSizeTextView) {
            view.setTextSizeMax(measuredTextSize)
        }
    }

    /**
     * Returns true once sizeCache holds a size for targetWidthPx; returns false for a maximum at
     * or below the floor, for no font family, or for a font that fails to load.
     */
    private fun fitTextSize(maxTextSize: Int, targetWidthPx: Int): Boolean {
        if (maxTextSize <= minTextSize || fontFamilyId == null) {
            return false
        }

        val cachedSize = sizeCache.get(targetWidthPx, 0f)
        if (cachedSize > 0) {
            return true
        }

        val cachedTypeface = typeface
            ?: try {
                ResourcesCompat.getFont(requireContext(), fontFamilyId!!)
            } catch (notFound: Resources.NotFoundException) {
                LogUtils.logException("WidgetsLayout", "", notFound)
                return false
            }.also {
                typeface = it
            }

        measureTextView.typeface = cachedTypeface
        // The loop decrements before measuring, so starting one above the maximum makes the
        // maximum itself the first size tried; for example, 40 becomes 41 and is tried as 40.
        var searchSize = maxTextSize.toFloat() + 1
        // Steps down 1px at a time until the measured height fits maxTextSize or the floor is
        // reached. The stored size is the last size tried. If 40 and 39 are too tall and 38 fits,
        // the cache gets 38.
        do {
            measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --searchSize)
            measureTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        } while ((measureTextView.measuredHeight > maxTextSize) && searchSize > minTextSize)
        // The steps are whole pixels from a whole start, so a line that never fits stops exactly
        // at minTextSize and that value is cached.
        sizeCache.put(targetWidthPx, searchSize)

        return true
    }

    private fun applyGridTextSize(textLineWidth: Int): Boolean {
        if (textLineWidth <= 0) {
            return false
        }

        val gridMode = viewModel.gridMode
        // Integer division drops the remainder; for example, a width of 1080 with 4 columns gives
        // a 270px cell.
        val cellSizePx = (textLineWidth / gridMode.columns)
        val previewHeight = gridMode.getGridCellHeight(cellSizePx)
        // Stored even when fitting later fails, so the listener's else branch can still see it.
        maxTextSizePx = viewModel.gridMode.getMaxTextSizeInPixels(previewHeight, textHeightPx)

        return fitTextSize(maxTextSizePx, textLineWidth)
    }

    private fun applyFontSize(autoSizeTextView: AutoSizeTextView) {
        val factorHelper = factorHelperFactory.resolveScale(viewModel.gridMode, autoSizeTextView.isWrapHeight)
        autoSizeTextView.setFontSizeFactorHelper(factorHelper)
        fontFamilyId = autoSizeTextView.fontFamilyId
        // A family id of 0 counts as no font, and the view keeps its text size.
        if (fontFamilyId != 0) {
            typeface = autoSizeTextView.fontTypeface
            // The width is 0 before the root is first measured, so applyGridTextSize returns false
            // here and the layout listener sizes the text later.
            val textLineWidth = binding.root.measuredWidth
            val resizedTextSize = sizeCache[textLineWidth, 0f]
            if (resizedTextSize > 0f) {
                autoSizeTextView.setTextSizeMax(resizedTextSize)
            } else {
                if (applyGridTextSize(textLineWidth)) {
                    val calculatedResizedTextSize = sizeCache[textLineWidth, 0f]
                    if (calculatedResizedTextSize > 0f) {
                        autoSizeTextView.setTextSizeMax(calculatedResizedTextSize)
                    }
                }
            }
        }
    }

    override fun onWidgetViewCreated(widgetView: View, viewAdapter: BaseWidgetAdapter, widget: T) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        (widgetView as ViewGroup).children.forEach {
            if (it is AutoSizeTextView) {
                applyFontSize(it)
            } else if (it is ViewGroup) {
                for (child in it.children) {
                    if (child is AutoSizeTextView) {
                        applyFontSize(child)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so the listener does not outlive this
        // view.
        binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recompute text sizes whenever the layout changes.
        binding.root.addOnLayoutChangeListener(layoutChangeListener)

        // Zero padding makes the measured height reflect only the line of text at the view's
        // default size.
        measureTextView.setPadding(0, 0, 0, 0)
        measureTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        textHeightPx = measureTextView.measuredHeight +
            resources.getDimensionPixelSize(DimenIds.fontSizeReserve) +
            2 * resources.getDimensionPixelOffset(DashboardDimens.textPaddingVertical)

        super.onViewCreated(view, savedInstanceState)
    }
}
