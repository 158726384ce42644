/*
 * Screen for creating a new data stream of a product from a base stream and an array of allowed
 * data types passed as intent extras. On first creation it seeds DataStreamConstructorViewModel
 * with them and adds DataStreamCreateFragment. When the fragment reports a created stream, the
 * activity returns it with the product id as RESULT_OK and finishes. On resume it may show a
 * one-time notice tracked in app preferences.
 */
package cc.zenbefen.constructor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.edit
import app.datastream.ui.DataStreamCreateFragment
import app.dialogs.MessageDialogFragment2
import app.prefs.AppPreferences
import app.res.LayoutIds
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util2.getParcelableFromIntent
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType

class DataStreamCreateActivity : DataStreamCreateActivityBase(), DataStreamCreateFragment.OnDataStreamCreateListener {

    private val viewModel by viewModels<DataStreamConstructorViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityDataStream)

        // Runs only on first creation, and a missing base stream leaves the screen empty.
        if (supportFragmentManager.fragments.isEmpty()) {
            val stream = dataStreamExtra
            if (stream != null) {
                viewModel.openNewStream(productIdExtra, stream, dataTypesExtra)
                supportFragmentManager.beginTransaction()
                    .replace(ViewIds.viewo6, DataStreamCreateFragment())
                    .commit()
            }
        }
    }

    private val dataStreamExtra: DataStream?
        get() = intent.getParcelableFromIntent(K_DATA_STREAM, DataStream::class.java)

    private val dataTypesExtra: Array<DataType>
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        get() {
            // Uses the typed getSerializableExtra on API 33 and later and the deprecated untyped
            // one with a cast before that; either way, a missing extra falls back to
            // DataStream.DEFAULT_VIRTUAL_DS_TYPES.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(K_DATA_TYPES, Array<DataType>::class.java)
            } else {
                intent.getSerializableExtra(K_DATA_TYPES) as Array<DataType>?
            } ?: DataStream.DEFAULT_VIRTUAL_DS_TYPES
        }

    /**
     * Defaults to 0 when the extra is missing.
     */
    private val productIdExtra: Int
        get() = intent.getIntExtra(K_PRODUCT_ID, 0)

    /**
     * Returns the created stream and product id under the same keys the caller used to launch this
     * screen.
     */
    override fun onDataStreamCreate(dataStream: DataStream) {
        val resultIntent = Intent()
        resultIntent.putExtra(K_PRODUCT_ID, productIdExtra)
        resultIntent.putExtra(K_DATA_STREAM, dataStream)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Runs on every resume. The flag defaults to true and is cleared after showing, so the notice
     * appears once. Without preferences, it never appears.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (AppPreferences.getPrefs()?.getBoolean(K_VIRTUAL_DS_ONLY_SHOWN, true) == true) {
            val dialog = MessageDialogFragment2.createWithTitleAndMessage(ResourceIds.At, getString(ResourceIds.Xi))
            dialog.show(supportFragmentManager, "limit")
            AppPreferences.getPrefs()?.edit {
                putBoolean(K_VIRTUAL_DS_ONLY_SHOWN, false)
            }
        }
    }

    companion object LAUNCHER {
        private const val K_DATA_STREAM = "dataStream"
        private const val K_PRODUCT_ID = "productId"
        private const val K_DATA_TYPES = "dataTypes"
        /**
         * Preference key, not an intent extra: its value stays true while the notice is still due
         * and is set to false after showing, despite the name.
         */
        private const val K_VIRTUAL_DS_ONLY_SHOWN = "virtDsOnlyShown"

        fun createIntent(
            context: Context, productId: Int, baseDataStream: DataStream, dataTypes: Array<DataType>
        ): Intent {
            val intent = Intent(context, DataStreamCreateActivity::class.java)
            intent.putExtra(K_PRODUCT_ID, productId)
            intent.putExtra(K_DATA_STREAM, baseDataStream)
            // The enum array is stored as a Serializable, which is why dataTypesExtra reads it
            // back with getSerializableExtra.
            intent.putExtra(K_DATA_TYPES, dataTypes)
            return intent
        }
    }
}
