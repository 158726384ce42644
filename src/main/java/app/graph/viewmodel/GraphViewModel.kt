package app.graph.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.templates.ValuesCache
import app.templates.ValuesKey

/**
 * The sample values of the graph previews in the widget editor, kept per series (ValuesKey) for
 * the editor's activity, so that a rebound preview shows the same points.
 */
class GraphViewModel : ViewModel() {

    val cacheMap: LiveData<MutableMap<ValuesKey, ValuesCache>> = MutableLiveData(HashMap())
}
